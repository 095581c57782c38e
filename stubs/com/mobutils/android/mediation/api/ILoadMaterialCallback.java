// Stand-in for the ad mediation SDK: result of MediationManager.requestMaterial.
package com.mobutils.android.mediation.api;

public interface ILoadMaterialCallback {
    void onSuccess(IMaterial material);

    void onFailed(String reason);
}
