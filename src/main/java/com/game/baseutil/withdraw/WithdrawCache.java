package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;

/**
 * Keeps the last withdraw status; the next status request carries its status and bean amount.
 */
public class WithdrawCache {
    private static final String KEY_STATUS = "withdraw_cache_last_status";
    private static final String KEY_BEAN_AMOUNT = "withdraw_cache_last_bean_amount";

    public static void save(WithdrawInfoModel model) {
        if (model == null) return;
        PrefUtil.setKey(KEY_STATUS, String.valueOf(model.status));
        PrefUtil.setKey(KEY_BEAN_AMOUNT, String.valueOf(model.beanAmount));
    }

    /** The last status, or null (the query is left out) before the first load. */
    public static String getCachedStatusParam() {
        return PrefUtil.getKeyString(KEY_STATUS, null);
    }

    public static String getCachedExtraParam() {
        return PrefUtil.getKeyString(KEY_BEAN_AMOUNT, null);
    }
}
