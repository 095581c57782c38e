/*
 * Shows a non-cancelable lottery dialog whose title states a card gap count. showDialog checks for
 * a live activity. The constructor stores the count and then runs init, which builds the views and
 * attaches this dialog as click listener to the close icon and the action text. Each click goes
 * from onClick through a tracer closure into onClickBody, which calls the BaseDialog listener's
 * onBack or onNext and then dismisses.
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

public class LotteryNotEnoughCardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The static initializer sets this onClick description before any instance exists, and every
     * onClick builds its join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    protected TextView tvAction;
    protected TextView tvTitle;
    protected ImageView ivClose;

    private int gapCount;

    static {
        ajc$preClinit();
    }

    // Join point describing the execution of onClick, handed to the tracer
    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryNotEnoughCardDialog.java", LotteryNotEnoughCardDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.lottery.dialog.LotteryNotEnoughCardDialog",
                        "android.view.View", "v", "", "void"), 64);
    }

    /**
     * Skips creating and showing the dialog when ContextUtil reports that the context's activity
     * is not alive.
     */
    public static void showDialog(Context context, int gapCount) {
        if (!ContextUtil.activityIsAlive(context)) {
            return;
        }
        new LotteryNotEnoughCardDialog(context, gapCount).show();
    }

    public LotteryNotEnoughCardDialog(@NonNull Context context, int gapCount) {
        super(context);
        // With both set to false, the back key and outside touches do not close the dialog, so
        // only the two click targets dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must be set before init, which formats the title with it; for example, a gap of 3 is
        // substituted into lottery_gap_card and the result is parsed as HTML.
        this.gapCount = gapCount;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_lottery_game_reward);
        tvAction = findViewById(R.id.tvAction);
        tvTitle = findViewById(com.daltedex.module_pixelpaint.R.id.tvTitle);
        ivClose = findViewById(R.id.ivClose);
        tvTitle.setText(Html.fromHtml(getContext().getString(R.string.lottery_gap_card,gapCount)));

        tvAction.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    static final void onClickBody(LotteryNotEnoughCardDialog dialog, View v, JoinPoint joinPoint) {
        // A click that FastClickUtils flags as a fast repeat is dropped without notifying the
        // listener or dismissing.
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
        tracer.aroundClick(new LotteryNotEnoughCardDialog$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
