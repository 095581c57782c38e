package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.mobutils.android.mediation.api.IMaterial;

/**
 * Callback of EmbededAdPresenter.showEmbededAd.
 */
public interface IAdListener {
    void onAdClick();

    void onFetchAdSuccess(IMaterial material);

    void onFetchAdFailed();

    /** Ads are switched off, so nothing is fetched. */
    void onAdDisable();
}
