/*
 * Shows the game-center daily sign-in state from a SigninInfo passed as a fragment argument and
 * lets the user sign in through NetApiManager.postSignin. A successful response replaces the held
 * info, redraws the views through bind and tells the listener; failures only raise a toast. Each
 * showing is counted in DialogManager from onCreate to onDestroy. The pending request is kept in a
 * CompositeSubscription that is cleared on destroy.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.game.matrix_crazygame.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

/**
 * The game-center daily sign-in dialog: signed days, today's cash and the sign-in button. "Today"
 * is taken from the server time handed in.
 */
public class GameCenterSignDialogFragment extends DialogFragment {

    public interface OnDialogClickListener {
        void onSigned(SigninInfo info);

        void onClose();
    }

    /**
     * Starts as the copy read from the arguments and is replaced by the server's answer after a
     * successful sign-in.
     */
    private SigninInfo mInfo;
    /**
     * Set only by newInstance and not stored in the arguments, so it can be null; every use checks
     * it first.
     */
    private OnDialogClickListener mListener;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public static GameCenterSignDialogFragment newInstance(SigninInfo info, long serverTime, OnDialogClickListener listener) {
        GameCenterSignDialogFragment fragment = new GameCenterSignDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putLong("server_time", serverTime);
        fragment.setArguments(bundle);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted here and released in onDestroy, so each dialog adds exactly one to DialogManager
        // while it exists.
        mInfo = (SigninInfo) requireArguments().getSerializable("info");
        DialogManager.getInstance().onDialogShow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_game_center_sign, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A zero or negative server time falls back to the device clock when today's date is
        // printed.
        long serverTime = requireArguments().getLong("server_time");
        ((TextView) view.findViewById(R.id.tvSignDate)).setText(
                new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(serverTime > 0 ? serverTime : System.currentTimeMillis())));
        view.findViewById(R.id.ivSignClose).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClose();
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.tvSignAction).setOnClickListener(v -> sign());
        bind(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Converts cents to a two-decimal amount: 150 gives 1.50, and 5 gives 0.05.
     */
    private static String yuan(int cents) {
        return String.format(Locale.CHINA, "%.2f", cents / 100f);
    }

    /**
     * Rewrites all three texts from mInfo. Once the user has signed, the reward line shows the
     * remaining double reward and the button is disabled; otherwise it shows today's reward and
     * the button is active.
     */
    private void bind(View view) {
        if (view == null || mInfo == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.tvSignDays)).setText("已连续签到" + mInfo.signedDays + "天");
        ((TextView) view.findViewById(R.id.tvSignReward)).setText(mInfo.hasSigned
                ? "明日签到再领现金，翻倍奖励剩余" + yuan(mInfo.doubleRewardCash) + "元"
                : "今日签到可领" + yuan(mInfo.todayRewardCash) + "元现金");
        TextView action = view.findViewById(R.id.tvSignAction);
        action.setText(mInfo.hasSigned ? "今日已签到" : "立即签到");
        action.setEnabled(!mInfo.hasSigned);
    }

    private void sign() {
        // Stops a second request after signing, because only bind disables the button.
        if (mInfo == null || mInfo.hasSigned) {
            return;
        }
        mSubscriptions.add(NetApiManager.getInstance().postSignin(new NetApiManager.ObserverCallBack<BaseResponse<SigninInfo>>() {
            @Override
            public void onNext(BaseResponse<SigninInfo> response) {
                // The response may arrive after the fragment has left its activity, in which case
                // nothing is touched.
                if (!isAdded()) {
                    return;
                }
                if (response != null && response.resultCode == 2000 && response.result != null) {
                    // Read before mInfo is replaced, so the toast shows the amount offered before
                    // signing rather than the value in the new info.
                    int reward = mInfo.todayRewardCash;
                    mInfo = response.result;
                    bind(getView());
                    ToastUtil.showMessage(getContext(), "签到成功，获得" + yuan(reward) + "元现金");
                    if (mListener != null) {
                        mListener.onSigned(mInfo);
                    }
                } else {
                    ToastUtil.showMessage(getContext(), "签到失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAdded()) {
                    ToastUtil.showMessage(getContext(), "网络异常，请稍候重试~");
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes a pending sign-in so its callback does not run on a destroyed
        // fragment; the counter is released to match onCreate.
        mSubscriptions.clear();
        DialogManager.getInstance().onDialogDismiss();
    }
}
