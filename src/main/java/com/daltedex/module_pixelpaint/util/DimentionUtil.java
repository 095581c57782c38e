/*
 * Passes dp-to-pixel conversion to DensityUtil, which rounds to the nearest pixel.
 */
package com.daltedex.module_pixelpaint.util;

public class DimentionUtil {

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
