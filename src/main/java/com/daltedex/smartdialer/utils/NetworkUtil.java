/*
 * Reports connectivity by asking the pixel-paint module's NetworkUtil with the app context.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return com.daltedex.module_pixelpaint.util.NetworkUtil.isConnected(BaseUtil.getAppContext());
    }
}
