/*
 * Shows one zhuitou ad item, bound straight from a given model or, when there is none, from the
 * handed-over embedded presenter's fetch. In that case the fetched material is turned into a model
 * and bound, and the item stays invisible until then. A failed, disabled or non-embedded fetch
 * dismisses the dialog. dismiss is the single exit: it clears the view holder's subscriptions on
 * every call, but only the first call destroys the presenter and tells the callback the chain is
 * over.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Follow-up of the failed-ad dialog: a zhuitou (install or open) ad for coupons. Without a model
 * it waits for the handed-over presenter's fetch. Closing it destroys the presenter and reports
 * the end of the dialog chain.
 */
public class RewardAdFailedZhuitouAdDialog extends BaseDialog {
    private final int failedTu;
    private ZhuitouAdModel model;
    private final EmbededAdPresenter presenter;
    private final DialogCallback callback;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ZhuitouAdViewHolderNew holder;
    private View itemView;
    /**
     * Guards dismiss so the presenter is destroyed and the callback fired at most once, even
     * though the holder, close button, fetch callbacks and show can all call dismiss.
     */
    private boolean finished;

    public RewardAdFailedZhuitouAdDialog(Context context, int failedTu, ZhuitouAdModel model,
                                         EmbededAdPresenter presenter, DialogCallback callback) {
        super(context);
        this.failedTu = failedTu;
        this.model = model;
        this.presenter = presenter;
        this.callback = callback;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_reward_failed_zhuitou_ad);
        // Back presses and outside taps do nothing, so the dialog ends only through the close
        // button, the holder or a failed fetch.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        itemView = findViewById(R.id.zhuitou_item);
        holder = new ZhuitouAdViewHolderNew(getContext(), itemView, findViewById(R.id.ad_btn),
                dialog -> dismiss(), subscriptions);
        findViewById(R.id.zhuitou_close).setOnClickListener(v -> dismiss());
        if (model != null) {
            bind();
        } else if (presenter != null) {
            // INVISIBLE keeps the item's space in the layout while the fetch is pending.
            itemView.setVisibility(View.INVISIBLE);
            // The fresh container is never attached to this dialog; only the material handed to
            // onFetchAdSuccess is used.
            presenter.showEmbededAd(new AdContainer(getContext()), null, new IAdListener() {
                @Override
                public void onAdClick() {
                }

                @Override
                public void onFetchAdSuccess(IMaterial material) {
                    if (!(material instanceof IEmbeddedMaterial)) {
                        dismiss();
                        return;
                    }
                    model = ZhuitouAdModel.generateFromMaterial((IEmbeddedMaterial) material);
                    bind();
                }

                @Override
                public void onFetchAdFailed() {
                    dismiss();
                }

                @Override
                public void onAdDisable() {
                    dismiss();
                }
            });
        }
    }

    private void bind() {
        itemView.setVisibility(View.VISIBLE);
        holder.bindData(model, "", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("event", "reward_ad_fetch_failed_zhuitou_dialog_show");
        // The stat carries the unit whose reward video failed, not the zhuitou ad's own unit.
        map.put("tu", failedTu);
        StatRecorder.record("path_direct_ad", map);
    }

    @Override
    public void show() {
        // With neither a model nor a presenter there is nothing to show, so the chain ends instead
        // of the dialog appearing.
        if (model == null && presenter == null) {
            dismiss();
            return;
        }
        super.show();
    }

    /** Coming back from the advertised app: grant the coupon or show the install hint. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns, for example, when the user comes back from the advertised app; this is
        // skipped while the model is still being fetched.
        if (hasFocus && model != null) {
            holder.onResume(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        subscriptions.clear();
        if (finished) return;
        finished = true;
        if (presenter != null) presenter.onDestroy();
        if (callback != null) callback.onAllDialogFinished();
    }
}
