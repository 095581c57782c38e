package com.daltedex.module_pixelpaint.anti;

import android.view.View;

/**
 * Hooks of OnStatTouchListener: preHandle may veto a touch, onSuc receives the tag the server
 * issued for the validated touch.
 */
public abstract class CouponStatCallback {

    public boolean preHandle(View target) {
        return true;
    }

    public abstract void onSuc(View target, int tag);
}
