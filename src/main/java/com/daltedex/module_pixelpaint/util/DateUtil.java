/*
 * A single helper giving the current date in the default time zone.
 */
package com.daltedex.module_pixelpaint.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Today's date, as yyyy-MM-dd. */
    public static String today() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; Locale.US keeps the digits Western on any device.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
