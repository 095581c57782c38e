package com.game.idiomhero.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Attention animations.
 */
public class AnimUtil {

    private static final long PERIOD_MS = 2000;

    /**
     * Shakes the view now and every two seconds; the returned task is what the caller removes
     * with view.removeCallbacks to stop it.
     */
    public static Runnable startShake(final View view) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(view, "rotation", 0f, -12f, 12f, -8f, 8f, 0f)
                        .setDuration(600)
                        .start();
                view.postDelayed(this, PERIOD_MS);
            }
        };
        view.post(task);
        return task;
    }
}
