package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * A/B experiment parameters. The value the experiment assigned is kept under "ezalter_&lt;param&gt;";
 * without one the default applies.
 */
public class EzalterUtil {

    public static String getValue(String param, String defaultValue) {
        return PrefUtil.getKeyString("ezalter_" + param, defaultValue);
    }

    /** The lottery entry on the withdraw page. */
    public static boolean isLottery() {
        return "true".equals(getValue("withdraw_lottery_entry", "true"));
    }

    /** Hide the bean section while the beans are still locked. */
    public static boolean isTestBean3() {
        return "true".equals(getValue("test_bean3", "false"));
    }
}
