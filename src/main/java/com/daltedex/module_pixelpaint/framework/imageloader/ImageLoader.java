/*
 * Collects a url, a placeholder, an error drawable and an animation switch in a fresh builder per
 * get(); show then turns them into Glide RequestOptions and loads into the view.
 */
package com.daltedex.module_pixelpaint.framework.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Fluent image loading over Glide: ImageLoader.get().url(..).placeholder(..).error(..).noAnim().show(view).
 */
public class ImageLoader {

    private String mUrl;
    private int mPlaceholder;
    private int mError;
    private boolean mNoAnim;

    public static ImageLoader get() {
        return new ImageLoader();
    }

    public ImageLoader url(String url) {
        mUrl = url;
        return this;
    }

    public ImageLoader placeholder(int drawableRes) {
        mPlaceholder = drawableRes;
        return this;
    }

    public ImageLoader error(int drawableRes) {
        mError = drawableRes;
        return this;
    }

    public ImageLoader noAnim() {
        mNoAnim = true;
        return this;
    }

    public void show(ImageView target) {
        // A null target makes show do nothing.
        if (target == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // A resource id of 0 means unset, so that option is left out.
        if (mPlaceholder != 0) options = options.placeholder(mPlaceholder);
        if (mError != 0) options = options.error(mError);
        if (mNoAnim) options = options.dontAnimate();
        // Glide.with(target) ties the request to the view's lifecycle.
        Glide.with(target).load(mUrl).apply(options).into(target);
    }
}
