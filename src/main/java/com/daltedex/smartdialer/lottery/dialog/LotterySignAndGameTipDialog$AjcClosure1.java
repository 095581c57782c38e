/*
 * Carries the state built in LotterySignAndGameTipDialog.onClick, and when run, casts each slot
 * back and forwards them to onClickBody; the run argument itself is not read.
 */
package com.daltedex.smartdialer.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotterySignAndGameTipDialog$AjcClosure1 extends AroundClosure {
    public LotterySignAndGameTipDialog$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        LotterySignAndGameTipDialog.onClickBody((LotterySignAndGameTipDialog) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
