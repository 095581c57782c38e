/*
 * Shows a lottery page made of a prize panel, a sign-in strip and a game view, all driven by one
 * LotteryModel that is either passed in as an argument or fetched from the server. onViewCreated
 * binds the views, subscribes to bus events, then shows the model. Each fetch that returns a model
 * goes through setupData, which rebinds all three views. A draw runs in steps: the panel asks
 * preHandleLottery whether drawing is allowed, onPanelStateStart requests a result and spins the
 * panel, and onPanelStateStop shows the reward and refetches. Network calls and bus listeners
 * share mSubscriptions, which onDestroyView clears.
 */
package com.daltedex.smartdialer.lottery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.baseutil.net.model.BooleanResult;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.dialog.BaseDialog;
import com.daltedex.module_pixelpaint.dialog.DialogOnClickListener;
import com.daltedex.module_pixelpaint.dialog.GetLotteryTicketDialog;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.lottery.dialog.LotteryNotEnoughCardDialog;
import com.daltedex.smartdialer.lottery.dialog.LotteryRuleAndStrategyDialog;
import com.daltedex.smartdialer.lottery.dialog.LotterySignAndGameTipDialog;
import com.daltedex.smartdialer.lottery.model.LotteryInfoRefreshEvent;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.daltedex.smartdialer.lottery.model.LotteryResult;
import com.daltedex.smartdialer.lottery.model.SignClickEvent;
import com.daltedex.smartdialer.lottery.model.SignRes;
import com.daltedex.smartdialer.lottery.signin.SignInItemView;
import com.daltedex.smartdialer.lottery.signin.SignInView;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.game.matrix_crazygame.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LotteryFragment extends BaseFragment implements View.OnClickListener, LotteryPanelStateListener {
    /**
     * These are matched against the draw result's rewardType in onPanelStateStop to choose the
     * reward dialog type.
     */
    public static final String COUPON = "coupon";
    public static final String CASH = "cash";
    private NestedScrollView mScrollView;

    /**
     * The model bound most recently. It stays null until an argument or the first fetch arrives,
     * and preHandleLottery, the sign-in handler and the video dialog read their ticket and video
     * counts from it.
     */
    private LotteryModel mModel;
    private LuckyMonkeyPanelView mLuckPanelView;

    private LotteryGameView mGameView;
    private SignInView mSignInView;
    /**
     * Holds the latest draw result, so the delayed stop, the stop callback and the reward dialog
     * all use the same prize id.
     */
    private LotteryResult mLotteryResult;

    /**
     * clear() unsubscribes everything but leaves the composite usable, so a recreated view can add
     * new subscriptions to the same instance.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * The model is stored under the "data" key, which onCreate reads back, so the two keys must
     * stay equal.
     */
    public static LotteryFragment newInstance(LotteryModel model) {
        LotteryFragment fragment = new LotteryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Serializable serializable = args.getSerializable("data");
            // The instanceof check also rejects a missing value, leaving mModel null so that
            // onViewCreated fetches instead.
            if (serializable instanceof LotteryModel) {
                this.mModel = (LotteryModel) serializable;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lottery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This id comes from a separate R class, and the view is exposed through
        // getNestedScrollView.
        mScrollView = view.findViewById(com.compat.R.id.scrollView);

        view.findViewById(R.id.ivStrategy).setOnClickListener(this);

        StatusBarUtil.setStatusBarView(this, view.findViewById(R.id.status_bar));

        mLuckPanelView = view.findViewById(R.id.luckPanel);
        mLuckPanelView.setPanelStateListener(this);

        mGameView = view.findViewById(R.id.gameView);

        mSignInView = view.findViewById(R.id.signInView);

        // This placeholder takes the sign-in strip's place whenever bindSignData hides the strip.
        mOccupyView = view.findViewById(R.id.OccupyView);

        // Bus listeners are registered per view, as onDestroyView drops them with the views.
        // Both deliver on the main thread because their handlers update views.
        initBus();
        // A model passed in as an argument is shown without a request. Only a missing one triggers
        // a fetch.
        if (mModel == null) {
            fetchData();
        } else {
            setupData(this.mModel);
        }
    }

    /**
     * SignClickEvent is routed to onSignInClick with its status and day, and
     * LotteryInfoRefreshEvent triggers a refetch. Under RxJava an error ends a subscription, so
     * after logging and reporting a failure that listener receives nothing more.
     */
    private void initBus() {
        mSubscriptions.add(RxBus.getIns().toObservable(SignClickEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signClickEvent -> onSignInClick(signClickEvent.status, signClickEvent.signDay), throwable -> {
                    TLog.i(getClass(), throwable.getMessage());
                    CrashReport.postCatchedException(throwable);
                }));
        mSubscriptions.add(RxBus.getIns().toObservable(LotteryInfoRefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lotteryInfoRefreshEvent -> fetchData(), throwable -> {
                    TLog.i(getClass(), throwable.getMessage());
                    CrashReport.postCatchedException(throwable);
                }));
    }

    /**
     * mModel is assigned before binding because bindSignData reads mModel.signInfo. The views must
     * already be bound, so this can only run after onViewCreated.
     */
    public void setupData(LotteryModel model) {
        this.mModel = model;
        mLuckPanelView.bindLuckPanData(mModel.totalTicketNum, mModel.ticketNum, mModel.leftSeconds, mModel.rewardList);
        bindSignData(mModel.signInfo);
        mGameView.bind(mModel);
    }

    private void fetchData() {
        // A null model is ignored, so the current display stays. On error, only the message
        // "down_line" is handled, and only when the host is LotteryActivity, which then switches
        // to its error page. Other errors are dropped silently.
        LotteryManager.fetchData(getContext(), mSubscriptions, new NetApiManager.ObserverCallBack<LotteryModel>() {
                    @Override
                    public void onNext(final LotteryModel lotteryModel) {
                        if (lotteryModel != null) {
                            setupData(lotteryModel);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (e != null && TextUtils.equals("down_line", e.getMessage())
                                && getActivity() instanceof LotteryActivity) {
                            ((LotteryActivity) getActivity()).changeToErrorPage(ErrorFragment.DOWN_LINE);
                        }
                    }
                }
        );

    }

    /**
     * onViewCreated already loads data, so the first onResume skips the fetch. Every later resume,
     * such as a return from another screen, refetches.
     */
    private boolean isFirst = true;
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            fetchData();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The strategy icon is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.ivStrategy:
                StatRecorder.recordEvent("path_lucky_coupon", "lucky_coupon_rule_tips");
                LotteryRuleAndStrategyDialog.showDialog(getActivity(), LotteryRuleAndStrategyDialog.strategy);
                break;
        }
    }

    public NestedScrollView getNestedScrollView() {
        return mScrollView;
    }

    @Override
    public boolean preHandleLottery(View view) {
        if (mModel == null) {
            return false;
        }
        // The click event is recorded with button "able" or "unable" before any dialog opens.
        Map<String, Object> params = new HashMap<>(5);
        params.put("event", "lucky_coupon_draw_click");
        params.put("days", mModel.days);
        params.put("rounds", mModel.rounds);
        if (mModel.ticketNum >= mModel.totalTicketNum && mModel.videoNum >= mModel.totalVideoNum) {
            params.put("button", "able");
            StatRecorder.record("path_lucky_coupon", params);
            return true;
        }

        params.put("button", "unable");
        StatRecorder.record("path_lucky_coupon", params);
        if (mModel.ticketNum < mModel.totalTicketNum) {
            LotteryNotEnoughCardDialog.showDialog(getActivity(), mModel.totalTicketNum - mModel.ticketNum);
        } else {
            if (mModel.hasLockVideo) {
                showVideoDialog(view.getContext());
            } else {
                lockVideo();
            }
        }
        return false;
    }

    /**
     * Asks the server to lock a video. Only result code 2000 with res true opens the video dialog,
     * and every other outcome shows a toast. The alive checks keep late callbacks from using a
     * finished activity.
     */
    private void lockVideo() {
        mSubscriptions.add(NetApiManager.getInstance().lockVideo(new NetApiManager.ObserverCallBack<BaseResponse<BooleanResult>>() {
            @Override
            public void onNext(BaseResponse<BooleanResult> result) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                if (result != null && result.resultCode == 2000 && result.result != null && result.result.res) {
                    showVideoDialog(getContext());
                } else {
                    ToastUtil.showMessage(getContext(), "网络异常，请稍候重试~");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                ToastUtil.showMessage(getContext(), "网络异常，请稍候重试~");
            }
        }));
    }

    private void showVideoDialog(Context context) {
        // prize_id is recorded as 0 here, while a real draw records its panel position plus one.
        Map<String, Object> params = new HashMap<>(2);
        params.put("event", "lucky_coupon_draw_result");
        params.put("prize_id", 0);
        StatRecorder.record("path_lucky_coupon", params);

        // The dialog is given the number of videos still needed, for example total 2 minus watched
        // 1 gives 1. Both closing paths refetch so the counts refresh.
        LotteryWatchVideoDialog videoDialog =
                new LotteryWatchVideoDialog(context, mModel.totalVideoNum - mModel.videoNum);
        videoDialog.setOnClickListener(new DialogOnClickListener<String>() {
            @Override
            public void onNext(String model) {
                fetchData();
            }

            @Override
            public void onBack() {
                fetchData();
            }
        });
        videoDialog.show();
    }

    @Override
    public void onPanelStateStart(View view, int tag) {
        mSubscriptions.add(NetApiManager.getInstance().lottery(tag, new NetApiManager.ObserverCallBack<BaseResponse<LotteryResult>>() {
            @Override
            public void onNext(final BaseResponse<LotteryResult> lotteryResult) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                if (lotteryResult != null && lotteryResult.resultCode == 2000 && lotteryResult.result != null) {
                    mLotteryResult = lotteryResult.result;
                    if (mLuckPanelView.getLuckPanelPosition(mLotteryResult.id) < 0) {
                        ToastUtil.showMessage(getContext(), "服务器异常，请稍后重试");
                        return;
                    }
                    Map<String, Object> params = new HashMap<>(2);
                    params.put("event", "lucky_coupon_draw_result");
                    params.put("prize_id", mLuckPanelView.getLuckPanelPosition(mLotteryResult.id) + 1);
                    StatRecorder.record("path_lucky_coupon", params);
                    mLuckPanelView.startGame();
                    // The position is looked up again from mLotteryResult when the delayed task
                    // runs. The alive check covers a page that closed during the delay.
                    mLuckPanelView.postDelayed(() -> {
                        if (!ContextUtil.activityIsAlive(getContext())) {
                            return;
                        }
                        mLuckPanelView.tryToStop(mLuckPanelView.getLuckPanelPosition(mLotteryResult.id));
                    }, 3 * 1000);
                } else if (lotteryResult != null && lotteryResult.resultCode == 20052) {
                    ToastUtil.showMessage(getContext(), "当日提现券领取已达上限~");
                } else {
                    ToastUtil.showMessage(getContext(), "服务器繁忙，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                ToastUtil.showMessage(getContext(), "网络异常，请稍候重试~");
            }
        }));
    }

    @Override
    public void onPanelStateStop() {
        if (!ContextUtil.activityIsAlive(getContext())) {
            return;
        }
        mLuckPanelView.stopChangeStatus();
        if (mLotteryResult == null) {
            return;
        }
        int type;
        if (TextUtils.equals(mLotteryResult.rewardType, COUPON)) {
            type = 2;
        } else if (TextUtils.equals(mLotteryResult.rewardType, CASH)) {
            type = 3;
        } else {
            type = 4;
        }
        final BaseDialog dialog = new GetLotteryTicketDialog(getContext(), type, mLotteryResult.rewardNum);
        // Both buttons clear the highlighted prize and refetch so the ticket counts update.
        dialog.setOnClickListener(new DialogOnClickListener<String>() {
            @Override
            public void onNext(String model) {
                mLuckPanelView.cancelStatus(mLotteryResult.id);
                fetchData();
            }

            @Override
            public void onBack() {
                mLuckPanelView.cancelStatus(mLotteryResult.id);
                fetchData();
            }
        });
        dialog.show();
    }

    /**
     * Fast repeat clicks are dropped before any work, stats included. An unreceived day opens a
     * tip dialog. A receiving day signs, unless tickets already equal the total, in which case a
     * toast is shown and no stats are recorded. A received day is only recorded.
     */
    private void onSignInClick(int status, int signDay) {
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        if (status == SignInItemView.STATUS_UNRECEIVE) {
            LotterySignAndGameTipDialog.showDialog(getActivity(), LotterySignAndGameTipDialog.sign);
        } else if (status == SignInItemView.STATUS_RECEIVING) {
            if (mModel.ticketNum == mModel.totalTicketNum) {
                ToastUtil.showMessage(getActivity(), "请先完成本轮抽奖活动~");
                return;
            }
            ticketSign(signDay);
        }
        // A status outside the three cases is recorded with an empty button value.
        String buttonType = "";
        switch (status) {
            case SignInItemView.STATUS_UNRECEIVE:
                buttonType = "unable";
                break;
            case SignInItemView.STATUS_RECEIVING:
                buttonType = "today";
                break;
            case SignInItemView.STATUS_RECEIVED:
                buttonType = "claimed";
                break;
        }
        StatRec.record("path_lucky_coupon", "lucky_coupon_signin_click",
                new Pair<>("times", signDay),
                new Pair<>("days", mModel == null ? "1" : mModel.days),
                new Pair<>("rounds", mModel == null ? "1" : mModel.rounds),
                new Pair<>("button", buttonType));
    }

    /**
     * Posts a sign-in for signDay. On result code 2000 with a result, the reward dialog shows the
     * response's award tag and amount. Confirming refetches and dismisses, while back only
     * dismisses. A failed response refetches and shows a toast, and a network error shows a toast
     * only.
     */
    private void ticketSign(int signDay) {

        mSubscriptions.add(NetApiManager.getInstance()
                .postTicketSign(new NetApiManager.ObserverCallBack<BaseResponse<SignRes>>() {
                    @Override
                    public void onNext(BaseResponse<SignRes> result) {

                        if (result != null && result.resultCode == 2000 && result.result != null) {

                            GetLotteryTicketDialog dialog = new GetLotteryTicketDialog(getContext(), result.result.getAwardTag(), result.result.getAward_num());
                            dialog.setOnClickListener(new DialogOnClickListener<String>() {
                                @Override
                                public void onNext(String s) {
                                    /**
                                     * 刷新数据
                                     */
                                    fetchData();

                                    dialog.dismiss();
                                }

                                @Override
                                public void onBack() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                            // The dialog-shown event is recorded right after show().
                            StatRec.record("path_lucky_coupon", "ticket_dialog_show", new Pair<>("type", "signin"), new Pair<>("from", "lucky_coupon_page"));
                        } else {
                            fetchData();
                            ToastUtil.showMessage(getActivity(), "签到失败");
                            TLog.i(getClass(), "ticketSign:onNext:" + result);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(getActivity(), "签到失败");
                        TLog.i(getClass(), "ticketSign:onError：" + e.getMessage());
                    }
                }, signDay));
    }

    /**
     * Declared here but bound in onViewCreated together with the other views.
     */
    private View mOccupyView;

    /**
     * Missing sign info or 7 or more signed days hides the strip and shows the placeholder. For
     * example, 6 signed days keeps the strip visible. Both inner branches call setData with
     * mModel.signInfo, the same object that setupData passed in as signInfo.
     */
    private void bindSignData(LotteryModel.SignDetail signInfo) {
        if (signInfo == null || signInfo.signedDays >= 7) {
            mSignInView.setVisibility(View.GONE);
            mOccupyView.setVisibility(View.VISIBLE);
        } else {
            mOccupyView.setVisibility(View.GONE);
            if (mSignInView.getVisibility() == View.GONE) {
                mSignInView.setVisibility(View.VISIBLE);
                mSignInView.setData(mModel.signInfo);
            } else {
                mSignInView.setData(mModel.signInfo);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSubscriptions.clear();
    }

}
