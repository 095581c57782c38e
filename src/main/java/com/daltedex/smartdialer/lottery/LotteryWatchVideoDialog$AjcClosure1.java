/*
 * Wraps the dialog's click body as an around-closure: run unpacks the dialog, view and join point
 * held in state and calls onClick_aroundBody0, returning null.
 */
package com.daltedex.smartdialer.lottery;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotteryWatchVideoDialog$AjcClosure1 extends AroundClosure {
    public LotteryWatchVideoDialog$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LotteryWatchVideoDialog.onClick_aroundBody0((LotteryWatchVideoDialog)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
