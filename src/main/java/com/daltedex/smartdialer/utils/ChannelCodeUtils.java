/*
 * Reads the distribution channel from the manifest meta-data, falling back to the default channel.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;

import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;

/**
 * The distribution channel: the manifest meta-data "CHANNEL_CODE", else the default channel.
 */
public class ChannelCodeUtils {

    private static final String DEFAULT_CHANNEL = "000000";

    public static String getChannelCode(Context context) {
        // A null context skips the manifest lookup. A non-string meta value, such as a number, is
        // turned into text by String.valueOf.
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        Object value = ManifestMetaInfoUtil.getInfoFromManifest(context, "CHANNEL_CODE");
        return value == null ? DEFAULT_CHANNEL : String.valueOf(value);
    }
}
