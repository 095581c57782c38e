package com.daltedex.module_pixelpaint.common;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.util.DateUtil;

public class CouponSourceUtil {
    /**
     * Remembers that this coupon source reached its daily cap today.
     */
    public static void setTodayLimit(int couponSourceId) {
        PrefUtil.setKey("coupon_source_today_limit_" + couponSourceId, DateUtil.today());
    }
}
