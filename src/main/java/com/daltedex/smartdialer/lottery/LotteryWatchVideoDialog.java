/*
 * Shows a dialog that asks the user to watch a set number of reward videos before going on to the
 * lottery. A touch on the action image passes through a stat listener whose callback stores a
 * coupon tag and starts a reward ad. Closing the ad submits that tag to the server, and a
 * successful reply raises the watched count and starts a short countdown that locks the button.
 * The button label is redrawn from the shared count, target and countdown flag. Close-icon clicks
 * pass through the tracer aspect before their body runs, and dismiss tears down the timer,
 * requests and ad.
 */
package com.daltedex.smartdialer.lottery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.daltedex.dialer.base.baseutil.net.model.BooleanResult;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.RewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.BaseDialog;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtils;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.cloud.autotrack.tracer.aspect.TracerAspect;
import com.game.matrix_crazygame.R;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.subscriptions.CompositeSubscription;

public class LotteryWatchVideoDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Filled by the static initializer, so it is set before any click builds a join point from it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    private final CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int couponTag) {
            mCouponTag = couponTag;
            if (mRewardAdHelper != null) {
                mRewardAdHelper.startRewardAD(null);
            }
        }

        @Override
        public boolean preHandle(View view) {
            if (mSeeAdCount >= mDiffNum) {
                if (mOnClickListener != null) {
                    mOnClickListener.onNext(null);
                }
                dismiss();
            }
            return !isCountDowning && mSeeAdCount < mDiffNum;
        }
    };

    protected ImageView ivClose;
    protected TextView tvAction;
    protected ImageView ivAction;
    protected TextView tvTitle;
    private CountDownTimerUtils downTimerUtils;
    private final CompositeSubscription mSubscriptions;
    private int mCouponTag;

    private RewardAdPresenter mRewardAdHelper;
    /**
     * Raised only in submit's success branch, and compared with mDiffNum wherever the button or
     * gate state is decided.
     */
    private int mSeeAdCount;
    private final int mDiffNum;
    /**
     * True while the post-submit timer runs; it blocks preHandle and switches the label to
     * seconds.
     */
    private boolean isCountDowning = false;

    public LotteryWatchVideoDialog(@NonNull Context context, int diffNum) {
        super(context);
        // The back key and outside touches cannot close it, so it closes through the close icon,
        // the target-met path in preHandle, or a direct dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Both must be set before init, which hands the subscription set to the touch listener and
        // uses the target for the title and button.
        mSubscriptions = new CompositeSubscription();
        mDiffNum = diffNum;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_lottery_watch_video);
        ivAction = findViewById(R.id.ivAction);
        tvAction = findViewById(R.id.tvAction);
        tvTitle = findViewById(R.id.tvSubTitle);
        ivClose = findViewById(R.id.ivClose);
        String subTitle =  mContext.getString(R.string.lottery_watch_video_title,mDiffNum);
        // The subtitle resource is formatted with the target count and parsed as HTML, so its
        // markup styles the text.
        tvTitle.setText(Html.fromHtml(subTitle));
        initAd();
        updateActionButton(0);
        ivAction.setOnTouchListener(OnStatTouchListener.newInstance(141,
                getContext(), mCouponStatCallback, mSubscriptions));
        ivClose.setOnClickListener(this);
    }

    static final void onClick_aroundBody0(LotteryWatchVideoDialog dialog, View view, JoinPoint joinPoint) {

        // Drops a tap that FastClickUtils treats as too quick; only the close icon is handled, so
        // other views do nothing here.
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.ivClose) {
            // The listener hears onBack before dismiss tears the dialog down.
            if (dialog.mOnClickListener != null) {
                dialog.mOnClickListener.onBack();
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Hands TracerAspect.aroundClick a closure holding this dialog, the view and the join
        // point; the closure's run calls onClick_aroundBody0, so the body executes only when the
        // aspect proceeds.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        TracerAspect aspect = TracerAspect.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        aspect.aroundClick((new LotteryWatchVideoDialog$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LotteryWatchVideoDialog.java", LotteryWatchVideoDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.lottery.LotteryWatchVideoDialog", "android.view.View", "v", "", "void"), 106);
    }

    static {
        initJoinPoints();
    }

    /**
     * 按钮更新
     *
     * @param time 倒计时剩余秒数
     */
    private void updateActionButton(int time) {
        // Three states: during a countdown only the remaining seconds show, with no icon; at or
        // past the target a plain final label; otherwise a count-over-target label with a leading
        // icon, such as 1/3 after one confirmed video.
        if (isCountDowning) {
            tvAction.setCompoundDrawables(null, null, null, null);
            tvAction.setCompoundDrawablePadding(0);
            tvAction.setText(time + "s");
            return;
        }
        int num = mSeeAdCount;
        if (num >= mDiffNum) {
            tvAction.setCompoundDrawables(null, null, null, null);
            tvAction.setCompoundDrawablePadding(0);
            tvAction.setText("去抽奖");
        } else {
            tvAction.setText(String.format("看视频抽奖(%d/%d)", num, mDiffNum));
            Drawable startIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_lottery_watch_video_dialog_action_drawable);
            tvAction.setCompoundDrawablesWithIntrinsicBounds(startIcon, null, null, null);
            // Gap between icon and text, converted from 4 dp to pixels for the screen density.
            tvAction.setCompoundDrawablePadding(DensityUtil.dp2px(4.0F));
        }
    }

    public void initAd() {
        //抽奖
        mRewardAdHelper = new RewardAdPresenter(getContext(), AdsConstant.AD_LOTTERY,
                new RewardPopListener() {
                    @Override
                    public void onAdClose(List<Object> awardList) {
                        // Submits the tag stored by onSuc once the reward ad closes.
                        submit(mCouponTag);
                    }

                    @Override
                    public void onFetchAdFailed() {
                    }
                });
        mRewardAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 6));
        mRewardAdHelper.setAutoGetCoupon(false);
    }

    /**
     * 提交领取资格
     */
    private void submit(int couponTag) {
        mSubscriptions.add(NetApiManager.getInstance().submitLotteryVideo(couponTag, new NetApiManager.ObserverCallBack<BaseResponse<BooleanResult>>() {
            @Override
            public void onNext(BaseResponse<BooleanResult> resultBaseResponse) {
                // Replies that arrive after the host activity is gone are ignored, so no view or
                // toast is touched.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                // Success needs a non-null reply with code 2000 and a true result. Any other reply
                // only toasts and leaves the count and button unchanged, so the user can try again
                // at once.
                if (resultBaseResponse != null
                        && resultBaseResponse.resultCode == 2000 && resultBaseResponse.result != null && resultBaseResponse.result.res) {
                    mSeeAdCount++;
                    startCountDown();
                } else {
                    ToastUtil.showMessage(getContext(), "网络异常，请稍候重试~");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                // A failed request still starts the countdown but does not raise the count, so the
                // button locks briefly and progress stays where it was.
                startCountDown();
                ToastUtil.showMessage(getContext(), "网络异常，请稍候重试~");
            }
        }));
    }

    //开始倒计时
    private void startCountDown() {
        // A running timer is cancelled first, so two timers never drive the label at once.
        if (null != downTimerUtils) {
            downTimerUtils.cancel();
            downTimerUtils = null;
        }
        // Reaching the target skips the lock and shows the final label, leaving the button
        // enabled.
        if (mSeeAdCount >= mDiffNum) {
            updateActionButton(0);
            return;
        }
        // Shows 3s right away, before the first tick.
        updateActionButton(3);
        ivAction.setEnabled(false);
        isCountDowning = true;
        // Runs for 4000 ms in 1000 ms steps; the tick label uses integer division, so 2600 ms left
        // shows 2s.
        downTimerUtils = new CountDownTimerUtils(tvAction, 4000, 1000, new CountDownTimerUtils.TimerCallBack() {
            @Override
            public void onTick(TextView view, long millisUntilFinished) {
                ivAction.setEnabled(false);
                isCountDowning = true;
                updateActionButton((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish(TextView view) {
                // Unlocks the button and clears the flag so preHandle accepts touches again.
                ivAction.setEnabled(true);
                isCountDowning = false;
                updateActionButton(0);
            }
        });
        downTimerUtils.start();
    }

    @Override
    public void dismiss() {
        // Stops the countdown, drops pending requests and releases the ad presenter on every way
        // out of the dialog.
        super.dismiss();
        mSubscriptions.clear();
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
            downTimerUtils = null;
        }
        if (null != mRewardAdHelper) {
            mRewardAdHelper.onDestroy();
        }
    }

}
