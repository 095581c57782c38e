/*
 * Shows a non-cancelable lottery dialog whose title, body text and tip image depend on a type
 * flag, rule (0) or strategy (1). showDialog checks for a live activity. The constructor stores
 * the type before init, which picks the texts and attaches this dialog as click listener. Clicks
 * flow from onClick through a tracer closure into onClickBody, which calls the BaseDialog
 * listener's onBack or onNext(null) and dismisses.
 */
package com.daltedex.smartdialer.lottery.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cloud.autotrack.tracer.aspect.TracerAspect;
import com.daltedex.module_pixelpaint.dialog.BaseDialog;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.game.matrix_crazygame.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LotteryRuleAndStrategyDialog extends BaseDialog implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * These are the values accepted for the type argument, and init compares mType against them.
     */
    public static final int rule = 0;
    public static final int strategy = 1;

    protected TextView tvAction;
    protected TextView tvTitle;
    protected TextView tvSubTitle;
    protected ImageView ivClose;
    protected ImageView mImgTip;
    /**
     * Set once in the constructor; a value other than rule or strategy leaves the layout's own
     * texts and the image's visibility unchanged.
     */
    private int mType;

    static {
        ajc$preClinit();
    }

    // Join point describing the execution of onClick, handed to the tracer
    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryRuleAndStrategyDialog.java", LotteryRuleAndStrategyDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.lottery.dialog.LotteryRuleAndStrategyDialog",
                        "android.view.View", "v", "", "void"), 79);
    }

    public static void showDialog(Context context, int type) {
        if (!ContextUtil.activityIsAlive(context)) {
            return;
        }
        new LotteryRuleAndStrategyDialog(context, type).show();
    }

    public LotteryRuleAndStrategyDialog(@NonNull Context context, int type) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Assigned before init because init branches on it.
        mType = type;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_lottery_stratefy_and_rule);
        tvAction = findViewById(R.id.tvAction);
        tvTitle = findViewById(com.daltedex.module_pixelpaint.R.id.tvTitle);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        ivClose = findViewById(R.id.ivClose);
        mImgTip = findViewById(R.id.imgTip);
        // Rule mode fixes four numbered lines in the subtitle and hides the tip image with GONE,
        // so it takes no layout space.
        if (mType == rule) {
            tvTitle.setText("玩游戏领抽奖卡规则");
            tvSubTitle.setText("1.每天玩指定游戏可领取2张抽奖卡 \n" +
                    "2.每天0时更新游戏抽奖卡任务 \n" +
                    "3.每轮抽奖中可按天累计领取游戏抽奖卡 \n" +
                    "4.不同游戏闯关数不可累计！");
            mImgTip.setVisibility(View.GONE);
        }
        // Strategy mode uses two numbered lines and shows the tip image; the two checks cannot
        // both match because the constants differ.
        if (mType == strategy) {
            tvTitle.setText("抽奖卡获得攻略");
            tvSubTitle.setText("1. 进入活动页面自动签到领取 \n" +
                    "2. 玩指定游戏闯关，每日领取2张");
            mImgTip.setVisibility(View.VISIBLE);
        }

        tvAction.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    static final void onClickBody(LotteryRuleAndStrategyDialog dialog, View v, JoinPoint joinPoint) {
        // Clicks that FastClickUtils flags as too fast are dropped before any listener call.
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        //头部返回
        if (v.getId() == R.id.ivClose) {
            if (dialog.mOnClickListener != null) {
                dialog.mOnClickListener.onBack();
            }
            dialog.dismiss();
            return;
        }
        // A click on any other view falls through with no effect.
        if (v.getId() == R.id.tvAction) {
            if (dialog.mOnClickListener != null) {
                dialog.mOnClickListener.onNext(null);
            }
            dialog.dismiss();
            return;
        }

    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        TracerAspect tracer = TracerAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The state order {dialog, view, joinPoint} must match the casts in the closure, whose run
        // is what calls onClickBody.
        tracer.aroundClick(new LotteryRuleAndStrategyDialog$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
