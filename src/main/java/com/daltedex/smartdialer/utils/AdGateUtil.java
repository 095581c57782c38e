package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.advertisement.util.AdUtils;

/**
 * The global switch for whether ads may be shown.
 */
public class AdGateUtil {

    public static boolean isAdOpen() {
        return AdUtils.isAdOpen();
    }
}
