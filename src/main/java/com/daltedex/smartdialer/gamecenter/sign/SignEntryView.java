/*
 * Drives the sign-in entry icon and its reminder badge. fetchSignInfo loads SigninInfo and the
 * server time, then shows a shaking badge unless the user has signed and has no double reward cash
 * left. Clicking the icon opens GameCenterSignDialogFragment with the cached info. mSigninInfo and
 * serverTime are shared between the fetch callback and the click, so the dialog cannot open until
 * a fetch has succeeded. clear stops the badge animation and drops its pending task.
 */
package com.daltedex.smartdialer.gamecenter.sign;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.login.LoginCheckOnClickListener;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.idiomhero.util.AnimUtil;
import com.game.matrix_crazygame.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * @desp 小游戏窝签到入口View类
 */
public class SignEntryView {

    private final ImageView ivSignEntry;
    private final ImageView ivSignEntryMark;
    /**
     * Runnable returned by AnimUtil.startShake. It is kept so it can be removed from the badge
     * before a new shake starts and in clear.
     */
    private Runnable mAnimTask;
    private final Context mContext;
    private final FragmentManager mFragmentManager;
    /**
     * Milliseconds, taken from the last successful response. showSignDialog raises it to
     * ServerTimeHelper's time when that is later.
     */
    private long serverTime;
    private SigninInfo mSigninInfo;
    /**
     * Stays null unless setOnDialogClickListener is called. Only dialogs created after that call
     * receive the listener.
     */
    private GameCenterSignDialogFragment.OnDialogClickListener mSignDialogListener;

    public SignEntryView(View view, FragmentManager fragmentManager) {
        mContext = view.getContext();
        mFragmentManager = fragmentManager;
        ivSignEntry = view.findViewById(R.id.iv_sign_entry);
        ivSignEntryMark = view.findViewById(R.id.iv_sign_entry_tip);
        setOnClick();
    }

    private void setOnClick() {
        ivSignEntry.setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(@Nullable View v) {
                StatRecorder.recordEvent("path_welfare_page", "signin_click");
                showSignDialog();
            }
        });
    }

    public void fetchSignInfo(CompositeSubscription compositeSubscription) {
        Subscription subscription =
                NetApiManager.getInstance().getSigninInfo(new NetApiManager.ObserverCallBack<BaseResponse<SigninInfo>>() {
                    @Override
                    public void onNext(BaseResponse<SigninInfo> response) {
                        // Responses arriving after the host activity is gone are dropped, so no
                        // views are touched.
                        if (!ContextUtil.activityIsAlive(mContext)) {
                            return;
                        }
                        // Only resultCode 2000 with a non-null result is used. Any other response
                        // keeps the previous info and badge state.
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            mSigninInfo = response.result;
                            // The timestamp is in seconds; for example "1000" becomes 1000000 ms.
                            // A non-numeric string throws NumberFormatException here.
                            serverTime = Long.parseLong(response.timestamp) * 1000;

                            // The badge hides only when already signed with no double reward cash.
                            // For example, signed with doubleRewardCash 0.5 still shows the
                            // shaking badge.
                            if (mSigninInfo.hasSigned && mSigninInfo.doubleRewardCash <= 0) {
                                ivSignEntryMark.clearAnimation();
                                ivSignEntryMark.setVisibility(View.GONE);
                            } else {
                                ivSignEntryMark.setImageResource(R.drawable.icon_sign_entry_get_cash);
                                ivSignEntryMark.setVisibility(View.VISIBLE);
                                // The earlier shake task is removed first, so repeated fetches do
                                // not leave an old task queued on the badge.
                                ivSignEntryMark.removeCallbacks(mAnimTask);
                                mAnimTask = AnimUtil.startShake(ivSignEntryMark);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        TLog.e("sign", "SignDialogFragment fetchData onError: %s", e.getMessage());
                    }
                });
        // Adding to the caller's composite lets the request be unsubscribed with the host. With
        // null, the subscription is not tracked.
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    private void showSignDialog() {
        // Clicks before a successful fetch do nothing.
        if (mSigninInfo == null) {
            return;
        }

        // Uses whichever time is later, so the dialog never gets a time older than
        // ServerTimeHelper's current value.
        if (serverTime < ServerTimeHelper.getServerTime()) {
            serverTime = ServerTimeHelper.getServerTime();
        }

        GameCenterSignDialogFragment gameCenterSignDialogFragment = GameCenterSignDialogFragment.newInstance(mSigninInfo, serverTime, mSignDialogListener);
        if (mFragmentManager != null) {
            // commitAllowingStateLoss adds the dialog even after state is saved, at the risk of
            // losing it on restore. Nothing is shown when no FragmentManager was given.
            mFragmentManager.beginTransaction().add(gameCenterSignDialogFragment, "sign_dialog").commitAllowingStateLoss();
        }

    }

    public void clear() {
        // Stops only the badge animation. The network request is left to the composite
        // subscription passed to fetchSignInfo.
        ivSignEntryMark.clearAnimation();
        ivSignEntryMark.removeCallbacks(mAnimTask);
    }

    public void setOnDialogClickListener(GameCenterSignDialogFragment.OnDialogClickListener onDialogClickListener) {
        mSignDialogListener = onDialogClickListener;
    }
}
