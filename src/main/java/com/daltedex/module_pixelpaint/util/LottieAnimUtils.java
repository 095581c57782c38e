/*
 * Starts a Lottie animation from an asset folder laid out as data.json beside an images subfolder,
 * and sends load failures to a warning log.
 */
package com.daltedex.module_pixelpaint.util;

import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class LottieAnimUtils {

    /** Plays the animation in assets &lt;folder&gt;/data.json with its images in &lt;folder&gt;/images. */
    public static void startLottieAnim(LottieAnimationView view, String assetFolder, boolean loop) {
        if (view == null) {
            return;
        }
        view.setFailureListener(e -> Log.w("LottieAnimUtils", "cannot load " + assetFolder, e));
        view.setImageAssetsFolder(assetFolder + "/images");
        view.setAnimation(assetFolder + "/data.json");
        // INFINITE repeats without end; 0 means a single play with no repeats.
        view.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        view.playAnimation();
    }
}
