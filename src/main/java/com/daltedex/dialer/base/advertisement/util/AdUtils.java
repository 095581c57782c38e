package com.daltedex.dialer.base.advertisement.util;

/**
 * Whether ads may be shown. No ad gate is configured for this app, so ads are open.
 */
public class AdUtils {

    public static boolean isAdOpen() {
        return true;
    }
}
