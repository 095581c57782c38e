package com.daltedex.smartdialer.framework.app;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The application context holder of the app module; the context is kept by BaseUtil.
 */
public class DaltedexApp {

    public static void setAppContext(Context context) {
        BaseUtil.setAppContext(context);
    }

    public static Context getAppContext() {
        return BaseUtil.getAppContext();
    }
}
