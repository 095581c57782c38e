/*
 * Reads the build's debug flag and a set of developer switches kept as boolean preferences.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.pref.UserPref;
import com.daltedex.dialer.base.project.BuildConfig;

/**
 * Debug-build flag and the developer switches the debug screen toggles.
 */
public class DaltedexUtils {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * Reads UserPref, unlike the other switches, which read PrefUtil. It defaults to off.
     */
    public static boolean isQaDebug() {
        return UserPref.getKeyBoolean("game_center_ass", false);
    }

    /**
     * This log switch and the encryption and log switches below default to on until a false value
     * is stored.
     */
    public static boolean logBBase() {
        return PrefUtil.getKeyBoolean("bbase_log_open", true);
    }

    public static boolean encryptSdkOpen() {
        return PrefUtil.getKeyBoolean("encrypt_sdk_open", true);
    }

    public static boolean logMediation() {
        return PrefUtil.getKeyBoolean("mediation_log_open", true);
    }

    public static boolean logUsage() {
        return PrefUtil.getKeyBoolean("usage_log_open", true);
    }
}
