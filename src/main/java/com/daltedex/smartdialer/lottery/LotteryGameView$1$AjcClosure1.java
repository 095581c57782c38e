/*
 * Wraps a click listener's state in an AspectJ around-closure, so the tracing advice can later run
 * the real click body by calling run.
 */
package com.daltedex.smartdialer.lottery;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotteryGameView$1$AjcClosure1 extends AroundClosure {
    public LotteryGameView$1$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        // State order is listener, view, join point, matching the array built in onClick.
        LotteryGameView$1.onClickImpl((LotteryGameView$1) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
