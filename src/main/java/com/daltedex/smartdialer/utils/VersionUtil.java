package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.project.BuildConfig;

public class VersionUtil {

    /** Version of the bundled game resources, released with the app. */
    public static String getJsVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
