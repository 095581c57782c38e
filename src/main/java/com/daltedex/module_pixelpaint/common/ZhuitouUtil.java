/*
 * Static helpers for zhuitou ads: an experiment switch that defaults to on, a once-per-day cap
 * stored as today's yyyy-MM-dd date in preferences, and a centered toast announcing coupons won.
 */
package com.daltedex.module_pixelpaint.common;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.util.DateUtil;

/**
 * Gates the zhuitou (install or open) ads: the experiment switch and today's coupon cap.
 */
public class ZhuitouUtil {
    private static final String KEY_TODAY_LIMIT = "zhuitou_today_limit_day";

    public static boolean canShowZhuiTouAd() {
        return EzParamUtils.getBoolValue("zhuitou_ad_switch", true);
    }

    public static boolean isTodayLimit() {
        // The cap lapses by itself when the date changes, and an unset key reads as empty, which
        // never matches.
        return DateUtil.today().equals(PrefUtil.getKeyString(KEY_TODAY_LIMIT, ""));
    }

    public static void setTodayLimit() {
        PrefUtil.setKey(KEY_TODAY_LIMIT, DateUtil.today());
    }

    /** For example "安装成功，获得3张提现券". */
    public static void showToast(Context context, String title, int amount) {
        ToastUtil.showMessageInCenter(context, String.format("%s，获得%s张提现券", title, amount));
    }
}
