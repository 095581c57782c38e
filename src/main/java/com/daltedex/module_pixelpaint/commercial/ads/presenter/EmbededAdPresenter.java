/*
 * Holds at most one fetched ad per presenter. showEmbededAd stores the newest container, view and
 * listener before any check, so deliver and the load callbacks use whatever the last call
 * supplied. The loading flag blocks a second request while one is pending. The destroyed flag
 * makes a late result free its ad instead of delivering it.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.ILoadMaterialCallback;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMaterialListener;
import com.mobutils.android.mediation.api.MediationManager;

/**
 * Fetches an embedded (native) ad for one tu. With a custom material view the ad's layout is
 * inflated into the container, which becomes its impression and click area; without one the ad is
 * only fetched. A second call while a fetch is pending only replaces the listener, and a call
 * after a fetch hands the fetched ad to the new listener.
 */
public class EmbededAdPresenter {
    /**
     * Ad unit id passed to the mediation manager; fixed for the presenter's life.
     */
    private final int tu;
    private AdContainer container;
    private AdCustomMaterialView materialView;
    private IAdListener listener;
    /**
     * Kept after delivery so later calls reuse it; null until a fetch succeeds and again after
     * onDestroy.
     */
    private IMaterial material;
    /**
     * True from requestMaterial until either callback runs.
     */
    private boolean loading;
    /**
     * Set by onDestroy and never cleared.
     */
    private boolean destroyed;

    public EmbededAdPresenter(int tu) {
        this.tu = tu;
    }

    public void showEmbededAd(AdContainer container, AdCustomMaterialView materialView, IAdListener listener) {
        // These are stored even when the call returns early, so a pending request delivers to the
        // newest listener and container.
        this.container = container;
        this.materialView = materialView;
        this.listener = listener;
        if (destroyed) return;
        if (!AdUtils.isAdOpen()) {
            if (listener != null) listener.onAdDisable();
            return;
        }
        // A second call after a fetch re-renders the same ad into the newly passed container.
        if (material != null) {
            deliver();
            return;
        }
        if (loading) return;
        loading = true;
        MediationManager manager = bbase.carrack().getMediationManager();
        // A source is created only when the manager has none for this tu.
        if (!manager.hasSource(tu)) {
            manager.createEmbeddedSource(tu, 1);
        }
        manager.requestMaterial(tu, new ILoadMaterialCallback() {
            @Override
            public void onSuccess(IMaterial fetched) {
                // Cleared first so a later call can request again, for example after a failure
                // leaves material null.
                loading = false;
                // The presenter was destroyed while the request was pending, so the ad is freed
                // and nobody is told.
                if (destroyed) {
                    fetched.destroy();
                    return;
                }
                material = fetched;
                deliver();
            }

            @Override
            public void onFailed(String reason) {
                loading = false;
                // Reads the field, so the listener from the latest call hears the failure.
                if (!destroyed && EmbededAdPresenter.this.listener != null) {
                    EmbededAdPresenter.this.listener.onFetchAdFailed();
                }
            }
        });
    }

    private void deliver() {
        // Renders only an embedded ad that has both a view and a container; otherwise the listener
        // still gets success below.
        if (materialView != null && container != null && material instanceof IEmbeddedMaterial) {
            IEmbeddedMaterial embedded = (IEmbeddedMaterial) material;
            // Clears earlier content so repeated delivery does not stack ad views.
            container.removeAllViews();
            View adView = LayoutInflater.from(container.getContext()).inflate(materialView.getLayoutId(), container, false);
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            embedded.setMaterialListener(new IMaterialListener() {
                @Override
                public void onClicked() {
                    if (listener != null) listener.onAdClick();
                }
            });
            embedded.onImpressionForCallToAction(container);
            // A tap on the container triggers the ad's callToAction, and the ad's click events
            // reach the listener through onAdClick.
            container.setOnClickListener(embedded::callToAction);
        }
        if (listener != null) listener.onFetchAdSuccess(material);
    }

    public void onDestroy() {
        destroyed = true;
        // Pending callbacks then reach no listener, and the held ad is freed.
        listener = null;
        if (material != null) {
            material.destroy();
            material = null;
        }
    }
}
