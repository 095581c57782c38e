package com.game.baseutil.withdraw.contract;

import com.daltedex.smartdialer.ledou.WithdrawBeanTaskInfo;
import com.game.baseutil.withdraw.WithdrawRequest;

/**
 * The host of a withdraw section: it owns the withdraw button, the payee check and the request.
 */
public interface WithdrawDelegate {
    void onBeanTaskSelected(WithdrawBeanTaskInfo taskInfo);

    /** False, after showing the hint, when the payee info must be entered again. */
    boolean checkWithdrawInfo(String hint);

    void withdraw(WithdrawRequest request);
}
