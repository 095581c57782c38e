package com.daltedex.smartdialer.common.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimateUtils {

    /**
     * A pulse that scales the view up by 10% around its centre and back; it repeats forever
     * when repeat is true and starts after startOffset ms.
     */
    public static Animation animationScale(boolean repeat, int startOffset) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setStartOffset(startOffset);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeat ? Animation.INFINITE : 1);
        return animation;
    }
}
