package com.game.baseutil.withdraw.contract;

import com.game.baseutil.withdraw.WithdrawRequest;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;

/**
 * A section of the withdraw page driven by its WithdrawDelegate.
 */
public interface WithdrawView {
    void bindDelegate(WithdrawDelegate delegate);

    void bindData(WithdrawInfoModel infoModel);

    TaskItem getBigCandoTask();

    WithdrawRequest onWithdrawBtnClick();

    void onSelectCancel();
}
