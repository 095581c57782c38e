/*
 * Returns an install-wide identifier. The first request generates a random UUID with its dashes
 * removed and stores it in the essential preferences, so later calls return the same value.
 */
package com.daltedex.smartdialer.tools;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.UUID;

/**
 * The activation identifier of this install, made once and kept.
 */
public class Activator {

    private static final String KEY = "activator_unique_identifier";

    /**
     * Synchronized so that two concurrent first calls cannot each generate and store a different
     * id.
     */
    public static synchronized String getUniqueIdentifier() {
        String id = PrefEssentialUtil.getKeyString(KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefEssentialUtil.setKey(KEY, id);
        }
        return id;
    }
}
