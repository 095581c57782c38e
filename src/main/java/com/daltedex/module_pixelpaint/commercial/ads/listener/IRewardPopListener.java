package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

/**
 * Lifecycle of a popup (full-screen) or reward ad.
 */
public interface IRewardPopListener {
    void onVideoComplete();

    void onFetchAdSuccess(IMaterial material);

    void onFetchAdFailed();

    void onReward(List<Object> extras);

    void onAdShow();

    void onAdClick();

    void onAdClose(List<Object> extras);

    /** Ads are switched off, so nothing is fetched. */
    void onAdDisable();
}
