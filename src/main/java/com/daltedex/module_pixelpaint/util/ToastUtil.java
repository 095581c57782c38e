/*
 * Passes the context and message unchanged to the base module's showMessage.
 */
package com.daltedex.module_pixelpaint.util;

import android.content.Context;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        com.daltedex.dialer.base.ui.ToastUtil.showMessage(context, message);
    }
}
