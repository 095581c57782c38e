/*
 * A Glide bitmap transformation that rounds corners with a radius converted from dp to pixels
 * once, in the constructor. Equality, the hash and the disk cache key all combine the class id
 * with that pixel radius, so Glide reuses a cached result only for the same radius.
 */
package com.daltedex.module_pixelpaint.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops the bitmap to rounded corners of the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.daltedex.module_pixelpaint.util.GlideRoundTransform";
    private final int radiusPx;

    public GlideRoundTransform(Context context, int radiusDp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : DensityUtil.getDisplayMetrics().density;
        // Rounds to the nearest pixel with a floor of 1: 3 dp at density 1.5 gives (int)(4.5 +
        // 0.5) = 5, and 0 dp still gives 1.
        radiusPx = Math.max(1, (int) (radiusDp * density + 0.5f));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key has to change with the radius, or a cached bitmap rounded with another radius
        // would be reused.
        messageDigest.update((ID + radiusPx).getBytes(StandardCharsets.UTF_8));
    }
}
