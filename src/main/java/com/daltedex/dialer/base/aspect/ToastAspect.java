package com.daltedex.dialer.base.aspect;

import android.util.Log;

import com.daltedex.smartdialer.utils.DaltedexUtils;

import org.aspectj.lang.JoinPoint;

/**
 * Advice run just before every Toast.show() call; in debug builds it logs the toast shown.
 */
public class ToastAspect {

    private static final ToastAspect sInstance = new ToastAspect();

    public static ToastAspect aspectOf() {
        return sInstance;
    }

    public void toastShow(JoinPoint joinPoint) {
        if (DaltedexUtils.isDebug() && joinPoint != null) {
            Log.d("ToastAspect", "show " + joinPoint.getTarget() + " at " + joinPoint.getSourceLocation());
        }
    }
}
