// Stand-in for the ad mediation SDK: events of a shown ad.
package com.mobutils.android.mediation.api;

public interface IMaterialListener {
    default void onShown() {
    }

    default void onClicked() {
    }

    default void onRewarded() {
    }

    default void onClosed() {
    }
}
