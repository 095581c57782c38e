// Stand-in for the Leto game SDK's colour helper: parses "#RRGGBB"/"#AARRGGBB", black on bad input.
package com.mgc.leto.game.base.utils;

import android.graphics.Color;

public class ColorUtil {
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }
}
