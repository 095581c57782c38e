/*
 * Asks the package manager whether any activity can handle an intent.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class IntentUtil {

    /** Whether some activity can handle the intent. */
    public static boolean hasActivityResolver(Intent intent) {
        Context context = BaseUtil.getAppContext();
        // Returns false for a null intent or when no app context is available. Flags 0 asks for no
        // extra matching options.
        return context != null && intent != null
                && context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
