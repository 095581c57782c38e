package com.daltedex.smartdialer;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The test-server switch, kept in pref "ylc_test_env"; it takes effect after a restart.
 */
public class TestEnvUtil {

    private static final String KEY = "ylc_test_env";

    public static boolean isTestEnv() {
        return PrefUtil.getKeyBoolean(KEY, false);
    }

    public static void setTestEnv() {
        PrefUtil.setKey(KEY, true);
    }
}
