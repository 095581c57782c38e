package com.game.idiomhero.util;

import java.util.Locale;

/**
 * Time formatting.
 */
public class DurationUtil {

    /** A remaining duration as HH:mm:ss. */
    public static String formatHms(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
