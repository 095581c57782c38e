/*
 * Holds the dialog, clicked view and join point from LotteryRuleAndStrategyDialog.onClick, and run
 * casts them back by index and calls onClickBody, returning null since the handler is void.
 */
package com.daltedex.smartdialer.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotteryRuleAndStrategyDialog$AjcClosure1 extends AroundClosure {
    public LotteryRuleAndStrategyDialog$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        LotteryRuleAndStrategyDialog.onClickBody((LotteryRuleAndStrategyDialog) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
