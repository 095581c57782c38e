/*
 * Shows a non-cancelable lottery tip dialog whose title depends on a type flag, game (0) or sign
 * (1), and whose subtitle is a fixed HTML string resource. showDialog checks for a live activity.
 * The constructor stores the type before init fills the views and attaches this dialog as click
 * listener. Clicks go from onClick through a tracer closure into onClickBody, which notifies the
 * BaseDialog listener and dismisses.
 */
package com.daltedex.smartdialer.lottery.dialog;

import android.content.Context;
import android.text.Html;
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

public class LotterySignAndGameTipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The static initializer builds this onClick join point part once, and every click reuses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public static final int game = 0;
    public static final int sign = 1;

    protected TextView tvAction;
    protected TextView tvTitle;
    protected TextView tvSubTitle;
    protected ImageView ivClose;
    private int mType;

    static {
        ajc$preClinit();
    }

    // Join point describing the execution of onClick, handed to the tracer
    private static void ajc$preClinit() {
        Factory factory = new Factory("LotterySignAndGameTipDialog.java", LotterySignAndGameTipDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.lottery.dialog.LotterySignAndGameTipDialog",
                        "android.view.View", "v", "", "void"), 72);
    }

    public static void showDialog(Context context, int type) {
        if (!ContextUtil.activityIsAlive(context)) {
            return;
        }
        new LotterySignAndGameTipDialog(context, type).show();
    }

    public LotterySignAndGameTipDialog(@NonNull Context context, int type) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Set before init, which reads it to choose the title.
        mType = type;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_lottery_sign_and_game);
        tvAction = findViewById(R.id.tvAction);
        tvTitle = findViewById(com.daltedex.module_pixelpaint.R.id.tvTitle);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        ivClose = findViewById(R.id.ivClose);
        // Only the title varies by type, so an unrecognised type keeps the layout's default title
        // text.
        if (mType == game) {
            tvTitle.setText("明日玩游戏闯关, \n可领抽奖卡2张~");
        }

        if (mType == sign) {
            tvTitle.setText("明日继续签到， \n还可以获得奖励哦~");
        }

        // The subtitle is the same for both types; the resource text is parsed as HTML, so markup
        // in it is rendered as styled text.
        tvSubTitle.setText(Html.fromHtml(getContext().getString(R.string.lottery_sign_and_game_tip)));

        tvAction.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    static final void onClickBody(LotterySignAndGameTipDialog dialog, View v, JoinPoint joinPoint) {
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        //头部返回
        if (v.getId() == R.id.ivClose) {
            // The listener is optional, and the dialog is dismissed whether or not one is set.
            if (dialog.mOnClickListener != null) {
                dialog.mOnClickListener.onBack();
            }
            dialog.dismiss();
            return;
        }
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
        // Builds the runtime join point for this click, with this dialog as both this and target
        // and the view as the argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        TracerAspect tracer = TracerAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        tracer.aroundClick(new LotterySignAndGameTipDialog$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
