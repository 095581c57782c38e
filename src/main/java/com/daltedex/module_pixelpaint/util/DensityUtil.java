package com.daltedex.module_pixelpaint.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class DensityUtil {

    /** The display metrics of the app (of the system when the app context is not set yet). */
    public static DisplayMetrics getDisplayMetrics() {
        Context context = BaseUtil.getAppContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }
}
