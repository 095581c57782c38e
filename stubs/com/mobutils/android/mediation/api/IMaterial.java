// Stand-in for the ad mediation SDK: one fetched ad.
package com.mobutils.android.mediation.api;

public interface IMaterial {
    int getTu();

    /** The ad's eCPM (in cents per thousand impressions). */
    int getEcpm();

    void destroy();
}
