package com.daltedex.dialer.base.advertisement.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Whether ads may be shown: the "ad_open" preference, on unless ads were turned off for this user.
 */
public class AdUtils {

    public static boolean isAdOpen() {
        return PrefUtil.getKeyBoolean("ad_open", true);
    }
}
