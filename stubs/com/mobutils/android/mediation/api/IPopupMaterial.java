// Stand-in for the ad mediation SDK: a full-screen (popup) ad.
package com.mobutils.android.mediation.api;

import android.content.Context;

public interface IPopupMaterial extends IMaterial {
    /** Shows the ad; the listener gets onShown, onRewarded and onClosed. */
    void show(Context context, IMaterialListener listener);
}
