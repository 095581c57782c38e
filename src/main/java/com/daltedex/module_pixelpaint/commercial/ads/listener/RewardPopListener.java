/*
 * Here onAdDisable and onFetchAdFailed do nothing too, so a subclass that does not override them
 * drops those outcomes.
 */
package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

/**
 * IRewardPopListener with empty bodies, so a caller overrides only the events it needs.
 */
public abstract class RewardPopListener implements IRewardPopListener {
    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onFetchAdSuccess(IMaterial material) {
    }

    @Override
    public void onFetchAdFailed() {
    }

    @Override
    public void onReward(List<Object> extras) {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdClose(List<Object> extras) {
    }

    @Override
    public void onAdDisable() {
    }
}
