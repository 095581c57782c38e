// Stand-in for the ad mediation SDK: an embedded (native / info-flow) ad.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    String getDescription();

    String getIconUrl();

    String getBannerUrl();

    /** Package of the advertised app, "" when it names none. */
    String getPackageName();

    /** Id of the SSP platform that served the ad. */
    int getSSPId();

    /** Listener told of show (impression) and click. */
    void setMaterialListener(IMaterialListener listener);

    /** Registers the view as the ad's impression area; reports the impression once. */
    void onImpressionForCallToAction(View view);

    /** Performs the ad's click action; reports the click. */
    void callToAction(View view);
}
