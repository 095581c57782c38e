/*
 * Both public methods build a short toast on the main thread, centring it only for
 * showMessageInCenter.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts; a null context (e.g. a detached fragment) shows nothing.
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        show(context, message, false);
    }

    public static void showMessageInCenter(Context context, String message) {
        show(context, message, true);
    }

    private static void show(Context context, String message, boolean center) {
        if (context == null) {
            return;
        }
        // The lambda captures context and message, so a posted toast still shows after the caller
        // returns.
        Runnable task = () -> {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, since Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
