/*
 * Wraps the dialog's click body as an AspectJ around-closure: onClick hands it to TracerAspect,
 * and run unpacks the dialog, view and join point stored in state to call onClick_aroundBody0.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RewardFailInfoFlowAdDialogV3$AjcClosure1 extends AroundClosure {

    public RewardFailInfoFlowAdDialogV3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] methodState = this.state;
        RewardFailInfoFlowAdDialogV3.onClick_aroundBody0(
                (RewardFailInfoFlowAdDialogV3) methodState[0], (View) methodState[1],
                (JoinPoint) methodState[2]);
        return null;
    }
}
