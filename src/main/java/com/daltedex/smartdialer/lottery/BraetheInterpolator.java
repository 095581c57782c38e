package com.daltedex.smartdialer.lottery;

import android.animation.TimeInterpolator;

/**
 * Maps progress to a single breathing pulse that rises quickly, falls more slowly, and ends at 0
 * rather than 1.
 */
public class BraetheInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        float x = 6 * input; // x runs over [0,6]; result stays within [0,1]

        if (x >= 0 && x < 6 * (1.0f - 0.6666666f)) {
            // rises from 0 to 1 over the first third
            return (float) (0.5 + 0.5 * Math.sin(3.1416f / (6 * 1.0f / 3.0f) * (x - (6 * 1.0f / 3.0f) / 2.0f - 0)));
        } else if (x >= (6 * (1.0f - 0.6666666f)) && x < 6) {
            // falls back from 1 to 0 over the rest, squared
            return (float) Math.pow(0.5 + 0.5 * Math.sin(3.1416f / (6 * 0.6666666f) * (x - (6 * 2.6666667f) / 2.0f - (0))), 2);
        } else {
            // Input 1.0 gives x = 6, which is outside both ranges, so the curve ends at 0.
            // Negative input also returns 0.
            return 0f;
        }
    }
}
