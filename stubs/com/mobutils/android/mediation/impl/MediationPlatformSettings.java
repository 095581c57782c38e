// Stand-in for the ad mediation SDK's global switches.
package com.mobutils.android.mediation.impl;

public class MediationPlatformSettings {
    public static final MediationPlatformSettings sSettings = new MediationPlatformSettings();

    public boolean cacheRequestActivityContext;
}
