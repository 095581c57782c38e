/*
 * Carries the activity, the clicked view and the join point so TracerAspect's around-advice can
 * run LotteryActivity's click handling through run.
 */
package com.daltedex.smartdialer.lottery;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotteryActivity$ClickClosure extends AroundClosure {
    public LotteryActivity$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        // The slot order must match the array built in LotteryActivity.onClick: activity, view,
        // join point.
        LotteryActivity.onClickBody((LotteryActivity) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
