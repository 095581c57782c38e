/*
 * startPopupAD checks the ad switch, shows the optional loading dialog and requests a material for
 * tu. For a popup material it shows the ad with a listener that maps the ad's events onto
 * IRewardPopListener. Both request outcomes dismiss the dialog, so setLoadingDialog must come
 * before startPopupAD for the dialog to appear.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.mobutils.android.mediation.api.ILoadMaterialCallback;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMaterialListener;
import com.mobutils.android.mediation.api.IPopupMaterial;

import java.util.ArrayList;

/**
 * Loads and shows a popup (table-screen) ad for a tu registered as a full-screen source, with the
 * loading dialog up while it loads, and reports through the listener.
 */
public class PopupAdPresenter {
    private final Context context;
    private final int tu;
    /**
     * Called without null checks, so it must not be null.
     */
    private final IRewardPopListener listener;
    private VideoLoadingDialog loadingDialog;
    /**
     * Set only after onFetchAdSuccess runs, so getEcpm inside that callback still returns the
     * earlier value.
     */
    private int ecpm;

    public PopupAdPresenter(Context context, int tu, IRewardPopListener listener) {
        this.context = context;
        this.tu = tu;
        this.listener = listener;
    }

    public void setLoadingDialog(VideoLoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /** eCPM of the shown ad, 0 before one is shown. */
    public int getEcpm() {
        return ecpm;
    }

    /**
     * Each call issues its own request and keeps no reference to the fetched ad beyond its
     * callbacks.
     */
    public void startPopupAD() {
        if (!AdUtils.isAdOpen()) {
            listener.onAdDisable();
            return;
        }
        if (loadingDialog != null) {
            // A failure to show the dialog is ignored, and the request still goes out.
            try {
                loadingDialog.show();
            } catch (Exception ignored) {
            }
        }
        bbase.carrack().getMediationManager().requestMaterial(tu, new ILoadMaterialCallback() {
            @Override
            public void onSuccess(IMaterial material) {
                dismissLoading();
                // A material that is not a popup is freed and reported as a failed fetch.
                if (!(material instanceof IPopupMaterial)) {
                    material.destroy();
                    listener.onFetchAdFailed();
                    return;
                }
                listener.onFetchAdSuccess(material);
                ecpm = material.getEcpm();
                ((IPopupMaterial) material).show(context, new IMaterialListener() {
                    @Override
                    public void onShown() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onClicked() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onRewarded() {
                        listener.onReward(new ArrayList<>());
                    }

                    @Override
                    public void onClosed() {
                        // On close the order is onVideoComplete, then freeing the ad, then
                        // onAdClose with an empty extras list.
                        listener.onVideoComplete();
                        material.destroy();
                        listener.onAdClose(new ArrayList<>());
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                dismissLoading();
                listener.onFetchAdFailed();
            }
        });
    }

    private void dismissLoading() {
        // Dismisses only a showing dialog and ignores any exception from dismiss.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
