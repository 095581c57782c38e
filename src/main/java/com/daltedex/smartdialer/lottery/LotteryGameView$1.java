/*
 * Click listener for the rules button. Each click builds a join point and hands a closure to the
 * tracing aspect's around advice. That advice can then run onClickImpl, which logs a click stat
 * and opens the rules dialog with the listener's stored context.
 */
package com.daltedex.smartdialer.lottery;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.smartdialer.lottery.dialog.LotteryRuleAndStrategyDialog;
import com.cloud.autotrack.tracer.aspect.TracerAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryGameView$1 implements View.OnClickListener {
    /**
     * Static descriptor for the onClick join point, filled once by the static initializer before
     * any click can use it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final LotteryGameView gameView;
    final Context context;

    static {
        initJoinPoints();
    }

    LotteryGameView$1(LotteryGameView gameView, Context context) {
        this.gameView = gameView;
        this.context = context;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LotteryGameView.java", LotteryGameView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.lottery.LotteryGameView$1", "android.view.View", "v", "", "void"), 77);
    }

    /**
     * Real click body, reached through the closure's run rather than called directly by onClick;
     * the view and join point arguments are not used.
     */
    static final void onClickImpl(LotteryGameView$1 listener, View view, JoinPoint joinPoint) {
        StatRec.record("path_lucky_coupon", "lucky_coupon_game_click", new Pair("button", "rules"));
        LotteryRuleAndStrategyDialog.showDialog(listener.context, LotteryRuleAndStrategyDialog.rule);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // the click body runs through the tracing aspect's around advice
        TracerAspect.aspectOf().aroundOnClick(new LotteryGameView$1$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
