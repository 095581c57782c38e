/*
 * Stores the privacy-policy acceptance as one boolean preference through PrefUtil, read and
 * written by the singleton's two methods.
 */
package com.daltedex.smartdialer.startup;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Whether the user has accepted the privacy policy (pref "user_privacy_has_accepted").
 */
public class UserPrivacyManager {

    private static final String KEY = "user_privacy_has_accepted";
    private static final UserPrivacyManager sInstance = new UserPrivacyManager();

    public static UserPrivacyManager getInstance() {
        return sInstance;
    }

    public boolean isHasAccepted() {
        // Defaults to false, so a fresh install counts as not accepted until setHasAccepted(true)
        // has run.
        return PrefUtil.getKeyBoolean(KEY, false);
    }

    public void setHasAccepted(boolean accepted) {
        PrefUtil.setKey(KEY, accepted);
    }
}
