/*
 * Runs one rewarded video for a single ad unit through the mediation manager. The constructor
 * registers the unit as an incentive source. startRewardAD checks the destroyed flag and the
 * global ad switch, shows the optional loading dialog and requests a material. A loaded incentive
 * material is kept, reported and shown, and its shown, clicked, rewarded and closed events go to
 * the listener. onDestroy sets the flag, hides the loading dialog and destroys any held material,
 * so load callbacks that arrive later release what they loaded instead of showing it.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.RewardPopListener;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.ILoadMaterialCallback;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMaterialListener;

import java.util.ArrayList;

/**
 * Loads and shows a rewarded video for a tu (registering the tu as a reward source), with the
 * loading dialog up while it loads, and reports through the listener. With autoGetCoupon (the
 * default) it claims one coupon for the tu itself after the video is closed.
 */
public class RewardAdPresenter {
    private static final String TAG = "RewardAdPresenter";
    private final Context context;
    private final int tu;
    private final RewardPopListener listener;
    private VideoLoadingDialog loadingDialog;
    private boolean autoGetCoupon = true;
    /**
     * Set only by onDestroy, and checked both before requesting and inside the load callbacks,
     * because a load can finish after the host is gone.
     */
    private boolean destroyed;
    /**
     * The material now on screen, kept so onDestroy can release it; it is cleared again when the
     * video closes.
     */
    private IMaterial material;

    public RewardAdPresenter(Context context, int tu, RewardPopListener listener) {
        this.context = context;
        this.tu = tu;
        this.listener = listener;
        // Registering here means the source exists before startRewardAD calls requestMaterial.
        bbase.carrack().getMediationManager().createIncentiveSource(tu);
    }

    public void setLoadingDialog(VideoLoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setAutoGetCoupon(boolean autoGetCoupon) {
        this.autoGetCoupon = autoGetCoupon;
    }

    /**
     * @param source where the video was asked for, only logged (may be null)
     */
    public void startRewardAD(String source) {
        TLog.i(TAG, "startRewardAD tu %d source %s", tu, source);
        if (destroyed) {
            return;
        }
        // With ads switched off, the listener gets onAdDisable and no dialog or request follows.
        if (!AdUtils.isAdOpen()) {
            listener.onAdDisable();
            return;
        }
        if (loadingDialog != null) {
            // A failure to show the dialog is swallowed so that the request still goes out.
            try {
                loadingDialog.show();
            } catch (Exception ignored) {
            }
        }
        bbase.carrack().getMediationManager().requestMaterial(tu, new ILoadMaterialCallback() {
            @Override
            public void onSuccess(IMaterial loaded) {
                dismissLoading();
                // A non-incentive material, or one arriving after onDestroy, is destroyed at once;
                // only the not-destroyed case reports a failed fetch.
                if (destroyed || !(loaded instanceof IIncentiveMaterial)) {
                    loaded.destroy();
                    if (!destroyed) {
                        listener.onFetchAdFailed();
                    }
                    return;
                }
                material = loaded;
                listener.onFetchAdSuccess(loaded);
                ((IIncentiveMaterial) loaded).show(context, new IMaterialListener() {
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
                        listener.onVideoComplete();
                        // The reward is reported with an empty list, because this presenter
                        // supplies no reward items.
                        listener.onReward(new ArrayList<>());
                    }

                    @Override
                    public void onClosed() {
                        // The material is released and the reference cleared before the coupon
                        // claim and the close callback run.
                        loaded.destroy();
                        material = null;
                        // The coupon request is asynchronous, so onAdClose fires right after it
                        // starts, not after it completes.
                        if (autoGetCoupon) {
                            getCoupon();
                        }
                        listener.onAdClose(new ArrayList<>());
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                dismissLoading();
                if (!destroyed) {
                    listener.onFetchAdFailed();
                }
            }
        });
    }

    private void getCoupon() {
        // Requests a count of 1 with the unit id as the coupon source; the outcome, success or
        // error, is only logged.
        ApiSevice.getInstance().getCoupon(tu, 1, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> result) {
                TLog.i(TAG, "getCoupon tu %d: %s", tu, result);
            }

            @Override
            public void onError(Throwable e) {
                TLog.w(TAG, "getCoupon failed: %s", e.getMessage());
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        dismissLoading();
        if (material != null) {
            material.destroy();
            material = null;
        }
    }

    private void dismissLoading() {
        // The isShowing check turns repeated calls from the load callbacks and onDestroy into
        // no-ops after the first dismissal.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
