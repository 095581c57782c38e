// Stand-in for the ad mediation SDK: a rewarded-video ad.
package com.mobutils.android.mediation.api;

import android.content.Context;

public interface IIncentiveMaterial extends IMaterial {
    /** Shows the ad; the listener gets onShown, onRewarded and onClosed. */
    void show(Context context, IMaterialListener listener);
}
