package com.daltedex.dialer.base.baseutil;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context, set once by the Application at start.
 */
public class BaseUtil {

    private static Context sAppContext;

    public static void setAppContext(Context context) {
        if (context instanceof Application && sAppContext != context) {
            ((Application) context).registerActivityLifecycleCallbacks(ActivityStack.getInst());
        }
        sAppContext = context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
