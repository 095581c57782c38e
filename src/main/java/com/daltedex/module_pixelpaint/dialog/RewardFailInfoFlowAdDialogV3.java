/*
 * Shows a dialog after a reward ad fails to load, with a close button, a bottom action button and
 * an optional feed ad. The constructor runs init, which sets the layout and wires both buttons,
 * and then initSteamAd. initSteamAd needs that layout to find the ad container, and when ads are
 * enabled it creates the presenter and requests an ad. Each click goes through onClick, which
 * passes an around-closure to TracerAspect. The closure calls onClick_aroundBody0, which records
 * stats, dismisses the dialog and informs the Callback. Dismissing the dialog also destroys the ad
 * presenter when one exists.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.cloud.autotrack.tracer.aspect.TracerAspect;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.daltedex.module_pixelpaint.util.DimentionUtil;
import com.daltedex.module_pixelpaint.util.GlideRoundTransform;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RewardFailInfoFlowAdDialogV3 extends BaseDialog implements View.OnClickListener {

    /**
     * Static description of the onClick join point, built once in ajc$preClinit and passed to
     * every Factory.makeJP call in onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private View closeIv;
    private View bottomBtn;

    /**
     * Receives the two button outcomes and may be null, in which case clicks only dismiss the
     * dialog and record stats.
     */
    private Callback listenter;

    static {
        // Runs when the class is initialised, so ajc$tjp_0 is set before any onClick reads it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        // Describes onClick as a method-execution join point that takes one View parameter named
        // view and returns void.
        ajc$tjp_0 = (factory = new Factory("RewardFailInfoFlowAdDialogV3.java", RewardFailInfoFlowAdDialogV3.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialogV3",
                "android.view.View", "view", "", "void"), 89);
    }

    public RewardFailInfoFlowAdDialogV3(@NonNull Context context, Callback listener) {
        super(context);
        this.listenter = listener;
        // init must run first because it sets the content view that initSteamAd searches for the
        // ad container.
        init();
        initSteamAd();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_reward_fail_infoflow_ad_v3);
        // Back presses and outside taps do not close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView descTv = findViewById(R.id.desc_tv);
        // The description resource is parsed as HTML, so markup in the string renders as styled
        // text.
        descTv.setText(Html.fromHtml(getContext().getString(R.string.reward_failed_optimize_desc)));

        closeIv = findViewById(R.id.close);
        closeIv.setOnClickListener(this);
        bottomBtn = findViewById(R.id.bottom_btn);
        bottomBtn.setOnClickListener(this);
        // The bottom button ignores taps for 500 ms after init, until the posted Runnable makes it
        // clickable again.
        bottomBtn.setClickable(false);
        bottomBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomBtn.setClickable(true);
            }
        }, 500);
    }

    @Override
    public void show() {
        super.show();
        StatRecorder.recordEvent("path_no_ads", "reward_failed_optimize_dialog_show");
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The presenter stays null when ads are disabled, so this check is required.
        if (embededAdPresenter != null) {
            embededAdPresenter.onDestroy();
        }
    }

    static final void onClick_aroundBody0(RewardFailInfoFlowAdDialogV3 dialog, View view, JoinPoint joinPoint) {
        // A tap that ClickUtils judges too fast after the previous one is dropped before any stat
        // or dismissal.
        if (ClickUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.close) {
            dialog.dismiss();
            StatRecorder.recordEvent("path_no_ads", "reward_failed_optimize_dialog_close_click");
            if (dialog.listenter != null) {
                dialog.listenter.onCloseClick();
            }
        } else if (id == R.id.bottom_btn) {
            // The click is recorded before the network check, so taps made while offline are
            // counted too.
            StatRecorder.recordEvent("path_no_ads", "reward_failed_optimize_dialog_bottom_button_click");

            // When offline, the method shows a toast and returns, so the dialog stays open and the
            // callback is not called.
            if (!NetworkUtil.isConnected(dialog.getContext())) {
                ToastUtil.showToast(dialog.getContext(), "\u7f51\u7edc\u5f02\u5e38\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                return;
            }

            dialog.dismiss();
            if (dialog.listenter != null) {
                dialog.listenter.onBottomBtnClick();
            }
        }
    }

    // 点击处理交由埋点切面环绕执行
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        TracerAspect tracerAspect = TracerAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        // The click logic runs only when the aspect invokes the closure's run, which calls
        // onClick_aroundBody0 with these same three values.
        tracerAspect.aroundOnClick(new RewardFailInfoFlowAdDialogV3$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * ------------------------start 信息流广告--------------------------------------
     * ---------------------------------------------------------------------------------------------
     */

    private AdContainer mAdContainer;
    /**
     * Created lazily in initSteamAd and left null when ads are off.
     */
    private EmbededAdPresenter embededAdPresenter;
    private AdCustomMaterialView adCustomMaterialView;
    /**
     * The material currently on screen, replaced on each successful fetch.
     */
    private IEmbeddedMaterial mMaterial;

    private void initSteamAd() {
        mAdContainer = findViewById(R.id.ad_view_container);
        // Hidden until bindData runs, so a disabled or failed ad leaves no empty space in the
        // dialog.
        mAdContainer.setVisibility(View.GONE);

        // With ads off this returns before the presenter exists, so no request is made.
        if (!AdUtils.isAdOpen()) return;

        if (null == adCustomMaterialView) {
            adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_fetch_reward_failed_dialog_v2);
        }

        if (null == embededAdPresenter) {
            embededAdPresenter = new EmbededAdPresenter(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU);
            int dialogMargin = DimentionUtil.dp2px(50);
            // The template width is the screen width minus a 50dp margin. For example, if
            // dp2px(50) returns 150 on a screen 1080 pixels wide, the width is 930.
            int width = DensityUtil.getDisplayMetrics().widthPixels - dialogMargin;
            bbase.carrack().setTemplateSize(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU, width);
        }

        requestStreamAd();
    }

    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer, adCustomMaterialView, new IAdListener() {
            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {
                // The old material is destroyed before the new one is checked, so a rejected
                // result leaves mMaterial null rather than stale.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }

                // Non-embedded materials, or a host activity that is no longer alive, are ignored
                // and the container keeps its current visibility.
                if (!(iMaterial instanceof IEmbeddedMaterial) || !ContextUtil.activityIsAlive(getContext()))
                    return;

                mMaterial = (IEmbeddedMaterial) iMaterial;

                bindData();
            }

            @Override
            public void onFetchAdFailed() {
                mAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDisable() {

            }
        });
    }

    private void bindData() {
        // The container is shown before the image loads. If the ad layout has no ad_image view,
        // the container appears without a picture.
        mAdContainer.setVisibility(View.VISIBLE);

        ImageView imageView = mAdContainer.findViewById(R.id.ad_image);
        if (null != imageView) {
            Log.i("zhuitou", String.format("ad image url: %s", mMaterial.getBannerUrl()));
            // Loads the banner with corners rounded to radius 8 at high priority.
            Glide.with(getContext())
                    .load(mMaterial.getBannerUrl())
                    .transform(new GlideRoundTransform(getContext(), 8))
                    .priority(Priority.HIGH)
                    .into(imageView);
        }
    }

    /**
     * onCloseClick fires after the close button dismisses the dialog. onBottomBtnClick fires only
     * when a network connection is present, after the dialog is dismissed.
     */
    public interface Callback {
        void onCloseClick();

        void onBottomBtnClick();
    }
}
