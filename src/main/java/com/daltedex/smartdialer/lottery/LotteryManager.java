/*
 * Loads lottery info from the network, then shows reward dialogs one after another. fetchData adds
 * the request to the caller's CompositeSubscription and ignores responses and errors once the
 * activity is no longer alive. On success it records the server time, passes the model to the
 * callback, then shows the sign-in reward dialog. The game-ticket dialog follows only after the
 * sign-in dialog is dismissed, or at once when there is no sign-in reward.
 */
package com.daltedex.smartdialer.lottery;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.dialog.GetLotteryTicketDialog;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.daltedex.smartdialer.lottery.model.SignRes;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.utils.ServerTimeHelper;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class LotteryManager {
    public static void fetchData(Context context, CompositeSubscription compositeSubscription, NetApiManager.ObserverCallBack<LotteryModel> callBack) {
        compositeSubscription.add(NetApiManager.getInstance().getLotteryInfo(new NetApiManager.ObserverCallBack<BaseResponse<LotteryModel>>() {
            @Override
            public void onNext(BaseResponse<LotteryModel> response) {
                // A finished activity cannot host toasts or dialogs, so late responses are
                // dropped, including the callback.
                if (!ContextUtil.activityIsAlive(context)) {
                    return;
                }
                if (response != null && response.resultCode == 2000 && response.result != null) {
                    // The response timestamp is parsed as an int and stored before the callback
                    // runs.
                    ServerTimeHelper.setServerTime(Integer.parseInt(response.timestamp));
                    if (callBack != null) {
                        callBack.onNext(response.result);
                    }
                    showSignInReward(context, response.result.receiveSigninReward, response.result.receiveGameTicketNum);
                } else if (response != null && response.resultCode == 20093) {
                    if (callBack != null) {
                        callBack.onError(new Throwable("down_line"));
                    }
                } else {
                    if (callBack != null) {
                        callBack.onNext(null);
                    }
                    ToastUtil.showMessage(context, "网络异常，请稍候重试~");
                }
            }

            @Override
            public void onError(Throwable e) {
                // The stack trace is printed even when the activity is gone; the callback and
                // toast are not.
                e.printStackTrace();
                if (!ContextUtil.activityIsAlive(context)) {
                    return;
                }
                if (callBack != null) {
                    callBack.onError(e);
                }
                ToastUtil.showMessage(context, "网络异常，请稍候重试~");
            }
        }));
    }

    /**
     * The sign-in dialog appears only for a non-empty award type and an award count above zero.
     * The game reward is chained to its dismissal so the two dialogs never stack.
     */
    public static void showSignInReward(Context context, SignRes signRes, int gameTicket) {
        if (signRes != null && !TextUtils.isEmpty(signRes.getAward_type()) && signRes.getAward_num() > 0) {
            GetLotteryTicketDialog dialog = new GetLotteryTicketDialog(context, signRes.getAwardTag(), signRes.getAward_num());
            dialog.setOnDismissListener(dialog1 -> showGameReward(context, gameTicket));
            dialog.show();
            StatRec.record("path_lucky_coupon", "ticket_dialog_show",
                    new Pair("type", "signin"), new Pair("from", "lucky_coupon_page"));
        } else {
            showGameReward(context, gameTicket);
        }
    }

    /**
     * Does nothing for zero or negative tickets; the dialog uses tag 0 for game tickets.
     */
    public static void showGameReward(Context context, int gameTicket) {
        if (gameTicket > 0) {
            new GetLotteryTicketDialog(context, 0, gameTicket).show();
            Map<String, Object> stat = new HashMap<>(3);
            stat.put("event", "ticket_dialog_show");
            stat.put("type", "game");
            stat.put("from", "lucky_coupon_page");
            StatRecorder.record("path_lucky_coupon", stat);
        }
    }
}
