package com.daltedex.smartdialer.utils;

import com.daltedex.ezalter.EzalterClient;

/**
 * A/B experiment parameters: the value the Ezalter client answers from the diversions the user was
 * put into; without one the default applies.
 */
public class EzalterUtil {

    public static String getValue(String param, String defaultValue) {
        return EzalterClient.getInstance().getParamValue(param, defaultValue);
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
