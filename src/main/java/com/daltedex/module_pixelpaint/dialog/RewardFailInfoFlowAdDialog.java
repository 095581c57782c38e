/*
 * Shows a non-cancelable dialog after a reward ad fails to load, offering an embedded info-flow
 * ad, a bottom banner (invite or lottery) and, under day-count rules, a shop entry, and may then
 * hand off to a follow-up ad dialog. The constructor runs init, initSteamAd and initZhuitou in
 * that order: init builds the views and starts a 3-second timer, initSteamAd binds a passed
 * material or requests one, and initZhuitou prefetches a second ad in the background. The two
 * status fields hold WAIT, SUCCESS or FAILED and decide what the close clicks do. Close clicks end
 * through callDismiss, which either opens the follow-up dialog, passing on the prefetch presenter
 * and callback, or releases the prefetched ad and reports onAllDialogFinished.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.ads.AdUtils;
import com.daltedex.module_pixelpaint.commercial.ads.InviteNewManager;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer;
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.puzzle.PuzzleActivity;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.DateUtil;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.daltedex.module_pixelpaint.util.DimentionUtil;
import com.daltedex.module_pixelpaint.util.GlideRoundTransform;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RewardFailInfoFlowAdDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Status values shared by the stream ad and the follow-up ad; a slot stays WAIT until its
     * fetch callback (or, for the stream ad, the timer) decides it.
     */
    private static final int AD_STATUS_WAIT = 0;
    private static final int AD_STATUS_SUCCESS = 1;
    private static final int AD_STATUS_FAILED = 2;

    /**
     * Reused for several events: "tu" is put once in the constructor and the "event" key is
     * overwritten before each record.
     */
    private Map<String, Object> statMap = new HashMap<>();
    private int failedTu;

    private EmbededAdPresenter embededAdPresenter;
    private IEmbeddedMaterial mMaterial;
    private AdCustomMaterialView adCustomMaterialView;
    private AdContainer mAdContainer;
    private View adContainerWrapper;
    private RelativeLayout rlBottom;
    private View rlBottomInvite;
    private ImageView mImgBottom;
    private View rightTopCloseIv;
    private View bottomCloseIv;
    private View bottomBeanIv;
    /**
     * Set to SUCCESS by onFetchAdSuccess, and to FAILED by onFetchAdFailed or by the timer when no
     * success arrived within 3 seconds.
     */
    private int mAdStatus = AD_STATUS_WAIT;

    private EmbededAdPresenter zhuitouAdPresenter;
    private IEmbeddedMaterial zhuitouMaterial;
    private AdContainer zhuitouAdContainer;
    private ZhuitouAdModel zhuitouAdModel;
    private int mZhuitouAdStatus = AD_STATUS_WAIT;
    private boolean mCanShowStreamAd = true;
    private boolean mCanShowZhuitou;

    /**
     * Prefix of a per-day counter key; today() appends a yyyyMMdd string, so every calendar day
     * counts from zero under its own key.
     */
    private static String KEY_FAIL_AD_SHOW_BEAN_COUNT = "ad_dialog_fail_show_bean_count_";
    /**
     * Once set true by reachAdFailTimeLimit, nothing here clears it, so counting and the shop
     * entry stop for good.
     */
    private static String KEY_FAIL_AD_HAVE_SHOW_BEAN = "ad_dialog_fail_have_show_bean";

    /**
     * Only onFinish matters; the 500 ms ticks are ignored. After 3 seconds it enables the close
     * view that init chose last and marks a still-pending stream ad as FAILED, so the bottom close
     * can end the dialog.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 500) {
        @Override
        public void onTick(long millisUntilFinished) {

        }
        @Override
        public void onFinish() {
            // A fetch that already succeeded keeps SUCCESS, so the bottom close will not dismiss
            // over a shown ad.
            if (mAdStatus != AD_STATUS_SUCCESS) {
                mAdStatus = AD_STATUS_FAILED;
            }
            bottomCloseIv.setClickable(true);
        }
    };

    private Context mContext;
    private DialogCallback mDialogCallback;

    /**
     * No material is passed, so initSteamAd requests a fresh stream ad.
     */
    public RewardFailInfoFlowAdDialog(@NonNull final Context context, int failedTu, boolean canShowZhuitou) {
        this(context, failedTu, null, canShowZhuitou);
    }

    /**
     * Stream ad allowed and no completion callback, so callDismiss notifies nobody.
     */
    public RewardFailInfoFlowAdDialog(@NonNull final Context context, int tu, IEmbeddedMaterial material, final boolean canShowZhuitou) {
        this(context, tu, material, true, canShowZhuitou, null);

    }

    public RewardFailInfoFlowAdDialog(@NonNull final Context context,
                                      int tu, IEmbeddedMaterial material,
                                      final boolean canShowStreamAd, final boolean canShowZhuitou,
                                      DialogCallback callback) {
        super(context);
        this.failedTu = tu;
        this.mContext = context;
        this.mCanShowStreamAd = canShowStreamAd;
        this.mCanShowZhuitou = canShowZhuitou;
        this.mMaterial = material;
        this.mDialogCallback = callback;

        statMap.put("tu", tu);

        // init must run first: initSteamAd calls setClickable on bottomCloseIv and looks up views
        // in the content layout.
        init();
        initSteamAd();
        initZhuitou();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_reward_fail_infoflow_ad);
        // Back and outside touches cannot close it, so every exit goes through the click handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        adContainerWrapper = findViewById(R.id.ad_container_wrapper);

        bottomCloseIv = findViewById(R.id.bottom_close);
        bottomCloseIv.setOnClickListener(this);
        // The close stays disabled until the timer finishes, the fetch fails, or ads are off.
        bottomCloseIv.setClickable(false);
        // Counting happens before isShowBean so this showing is included; e.g. the third
        // game-center showing today takes the count from 2 to 3, and reachAdFailTimeLimit then
        // returns true.
        addShowFailAdCount();
        if (isShowBean()) {
            bottomBeanIv = findViewById(R.id.bottom_bean);
            bottomBeanIv.setOnClickListener(this);
            bottomBeanIv.setVisibility(View.VISIBLE);
            StatRecorder.recordEvent("path_shop", "fail_dialog_shop_entry_show");
            StatRec.record("path_shop", "shop_entry_show",
                    Pair.create("source", "fail_dialog"),
                    Pair.create("timing", PixelPaintExpEntry.isUnlockBean() ? "open" : "lock"));
        }

        rlBottom = findViewById(R.id.rl_bottom);
        rlBottomInvite = findViewById(R.id.rl_bottom_invite);
        mImgBottom = findViewById(R.id.img_bottom);

        // Started here, the 3-second window counts from view setup, before initSteamAd sends its
        // request.
        if (null != timer) {
            timer.start();
        }

        // In the invite layout the normal bottom row is made INVISIBLE (keeping its space), and
        // bottomCloseIv is switched to the close view inside the invite area.
        if (InviteNewManager.showInviteEntry(failedTu)) {
            StatRec.record("path_game_center", "ad_invite_show");
            rlBottom.setVisibility(View.INVISIBLE);
            rlBottomInvite.setVisibility(View.VISIBLE);
            rlBottomInvite.setOnClickListener(this);

            bottomCloseIv = findViewById(R.id.bottom_close_invite);
            InviteNewManager.recordInviteOnce();

            // increaseDayCount bumps the counter at most once per date and getDayCount returns it
            // mod 2, so the banner alternates: 0 shows the lottery image and tags the view 0, 1
            // shows the invite image and tags it 1. Outside the test the tag stays null.
            if (EzParamUtils.isInCouponLotteryTest()) {
                RewrdFailInfoAdManager.increaseDayCount();
                if (RewrdFailInfoAdManager.getDayCount() == 0) {
                    rlBottomInvite.setTag(0);
                    mImgBottom.setImageResource(R.drawable.dlg_reward_fail_lottery);
                    StatRec.record("path_lucky_coupon", "lucky_coupon_entry_show",
                            Pair.create("position", "ad_banner"));
                } else if (RewrdFailInfoAdManager.getDayCount() == 1) {
                    mImgBottom.setImageResource(R.drawable.dlg_reward_failed_invite);
                    rlBottomInvite.setTag(1);
                }
            }
        } else {
            rlBottomInvite.setVisibility(View.INVISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
            bottomCloseIv = findViewById(R.id.bottom_close);
        }

        // Rewires whichever close view was chosen; setOnClickListener makes a view clickable, so
        // clickable is reset to false right after.
        bottomCloseIv.setOnClickListener(this);
        bottomCloseIv.setClickable(false);
    }

    /**
     * The shop entry needs the unlock flag and the count limit; reachAdFailTimeLimit also sets the
     * have-shown flag, so this check passes at most once.
     */
    private boolean isShowBean() {
        return PixelPaintExpEntry.isUnlockBean() && reachAdFailTimeLimit();
    }

    @Override
    public void show() {
        super.show();
        statMap.put("event", "reward_fail_dialog_show");
        StatRecorder.record("path_no_ads", statMap);

        Map<String, Object> map = new HashMap<>();
        map.put("event", "reward_ad_fetch_failed_info_flow_ad_dialog_show");
        map.put("tu", failedTu);
        StatRecorder.record("path_direct_ad", map);
    }


    @Override
    public void dismiss() {
        // Only the stream presenter and timer are released here; the prefetch presenter may still
        // be handed to the follow-up dialog, so callDismiss handles it.
        super.dismiss();
        if (embededAdPresenter != null) embededAdPresenter.onDestroy();
        if (null != timer) timer.cancel();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped, so one tap cannot dismiss twice or open
        // two pages.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bottom_close || id == R.id.bottom_close_invite) {
            if (id == R.id.bottom_close) {
                statMap.put("event", "reward_fail_dialog_bottom_close");
                StatRecorder.record("path_no_ads", statMap);
                Map<String, Object> map = new HashMap<>();
                map.put("event", "reward_ad_fetch_failed_info_flow_ad_close");
                map.put("sspid", AdUtils.getAdPlatform(mMaterial));
                StatRecorder.record("path_ad_show", map);
            } else {
                StatRec.record("path_game_center", "ad_invite_close");
            }
            // Only hides the row; whether the dialog ends depends on the checks below.
            rlBottom.setVisibility(View.INVISIBLE);
            // With the stream ad disabled there is no ad to wait for, so the close ends the dialog
            // and asks for a follow-up only if the caller allowed it.
            if (!mCanShowStreamAd) {
                callDismiss(mCanShowZhuitou);
                return ;
            }
            // Only a FAILED stream ad lets the bottom close end the dialog; in WAIT the view is
            // not clickable, and after SUCCESS it is hidden, leaving the ad's right-top close.
            if (mAdStatus == AD_STATUS_FAILED) {
                callDismiss(true);
            }
        } else if (id == R.id.right_top_close) {
            statMap.put("event", "reward_fail_dialog_right_top_close");
            StatRecorder.record("path_no_ads", statMap);
            Map<String, Object> map = new HashMap<>();
            map.put("event", "reward_ad_fetch_failed_info_flow_ad_close");
            map.put("sspid", AdUtils.getAdPlatform(mMaterial));
            StatRecorder.record("path_ad_show", map);

            // This close exists only on a bound ad view and always asks for the follow-up ad.
            callDismiss(true);

        } else if (id == R.id.rl_bottom_invite) {
            // Tag 0 is set only when the lottery image was chosen; a null or 1 tag opens the
            // invite page. The cast unboxes the Integer tag.
            if (v.getTag() != null && (int)v.getTag() == 0) {
                PixelPaintExpEntry.toLottery("ad_banner");
                StatRec.record("path_lucky_coupon", "lucky_coupon_entry_click",
                        Pair.create("position", "ad_banner"));
            } else {
                StatRec.record("path_game_center", "ad_invite_click");
                PixelPaintExpEntry.launchWebActivity(InviteNewManager.getInviteUrl(), false, "invite");
            }
        } else if (id == R.id.bottom_bean) {
            PixelPaintExpEntry.gotoBeanRetailSection();
            // Leaving for the shop skips the follow-up ad; the return keeps later branches from
            // running.
            callDismiss(false);

            Map<String, Object> map = new HashMap<>();
            map.put("event", "shop_entry_click");
            map.put("source", "fail_dialog");
            map.put("timing", PixelPaintExpEntry.isUnlockBean() ? "open" : "lock");
            StatRecorder.record("path_shop", map);
            return;
        }
    }

    /**
     * A WAIT prefetch status also opens the follow-up dialog, which then gets whatever
     * zhuitouAdModel holds at that moment. Otherwise the prefetched material and presenter are
     * released here and the callback is told the chain is over.
     */
    private void callDismiss(boolean needZhuitou) {
        dismiss();
        if (needZhuitou && mZhuitouAdStatus != AD_STATUS_FAILED) {
            showZhuitouDialog();
        } else {
            if (zhuitouAdPresenter != null) {
                zhuitouAdPresenter.onDestroy();
            }
            if (zhuitouMaterial != null) {
                zhuitouMaterial.destroy();
                zhuitouMaterial = null;
            }
            if (mDialogCallback != null) {
                mDialogCallback.onAllDialogFinished();
            }
        }
    }

    /**
     * True only in a game-center context, before the one-time flag is set, and when today's count
     * is at least 3; the true result also sets the flag.
     */
    private boolean reachAdFailTimeLimit() {
        if (isGameCenter()) {
            boolean haveShow = PrefUtil.getKeyBoolean(KEY_FAIL_AD_HAVE_SHOW_BEAN, false);
            if (!haveShow) {
                int count = PrefUtil.getKeyInt(KEY_FAIL_AD_SHOW_BEAN_COUNT + today(), 0);
                if (count >= 3) {
                    PrefUtil.setKey(KEY_FAIL_AD_HAVE_SHOW_BEAN, true);
                    return true;
                }
            }
        }
        return false;
    }

    private void addShowFailAdCount() {
        if (isGameCenter()) {
            boolean haveShow = PrefUtil.getKeyBoolean(KEY_FAIL_AD_HAVE_SHOW_BEAN, false);
            if (!haveShow) {
                int count = PrefUtil.getKeyInt(KEY_FAIL_AD_SHOW_BEAN_COUNT + today(), 0);
                PrefUtil.setKey(KEY_FAIL_AD_SHOW_BEAN_COUNT + today(), count + 1);
            }
        }
    }

    /**
     * A null context counts as game center; otherwise any host activity except PuzzleActivity and
     * the three named by simple class name counts.
     */
    private boolean isGameCenter() {
        return (null == mContext)
                || (!(ContextUtil.findActivity(mContext) instanceof PuzzleActivity)
                    && !ContextUtil.findActivity(mContext).getClass().getSimpleName().equals("GamePlayActivity")
                    && !ContextUtil.findActivity(mContext).getClass().getSimpleName().equals("RewardAdActivity")
                    && !ContextUtil.findActivity(mContext).getClass().getSimpleName().equals("ReceiveRewardActivity"));
    }

    /**
     * A new formatter per call, using the default time zone, so the day boundary follows the
     * device clock.
     */
    private String today() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * With ads off or the stream ad not allowed, the container stays GONE and the close is enabled
     * at once; the timer still runs and later marks the status FAILED.
     */
    private void initSteamAd() {
        mAdContainer = findViewById(R.id.ad_view_container);
        mAdContainer.setVisibility(View.GONE);
        if (com.daltedex.dialer.base.advertisement.util.AdUtils.isAdOpen() && mCanShowStreamAd) {
            if (adCustomMaterialView == null) {
                adCustomMaterialView = new AdCustomMaterialView(R.layout.ad_bbase_holder_fetch_reward_failed_dialog);
            }

            if (embededAdPresenter == null) {
                // Template width is screen width minus 50 dp; e.g. a 1080 px screen at density 3
                // gives 1080 - 150 = 930 px.
                embededAdPresenter = new EmbededAdPresenter(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU);
                int width = DensityUtil.getDisplayMetrics().widthPixels - DimentionUtil.dp2px(50);
                bbase.carrack().setTemplateSize(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU, width);
            }

            // A preloaded material is shown by inflating the holder layout by hand and binding it
            // without a request; bindData(false) then reports the impression itself.
            if (mMaterial == null) {
                requestStreamAd();
            } else {
                View adView = LayoutInflater.from(getContext()).inflate(R.layout.ad_bbase_holder_fetch_reward_failed_dialog, null);
                mAdContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                bindData(false);
            }
        } else {
            bottomCloseIv.setClickable(true);
        }
    }

    /**
     * 请求信息流广告
     */
    private void requestStreamAd() {
        embededAdPresenter.showEmbededAd(mAdContainer,
                adCustomMaterialView,
                new IAdListener() {
                    @Override
                    public void onAdClick() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("event", "reward_ad_fetch_failed_info_flow_ad_click");
                        map.put("sspid", AdUtils.getAdPlatform(mMaterial));
                        StatRecorder.record("path_ad_show", map);
                    }

                    @Override
                    public void onFetchAdSuccess(IMaterial material) {
                        // The old material is destroyed before the new one replaces it.
                        if (mMaterial != null) {
                            mMaterial.destroy();
                            mMaterial = null;
                        }

                        // Cancelling the timer stops onFinish from overwriting SUCCESS; the bottom
                        // close is hidden so only the ad's right-top close ends the dialog.
                        if (null != timer) {
                            timer.cancel();
                        }
                        bottomCloseIv.setVisibility(View.GONE);
                        mAdStatus = AD_STATUS_SUCCESS;

                        if (!(material instanceof IEmbeddedMaterial)) {
                            return;
                        }

                        // A finished host activity stops binding, so Glide and the views are not
                        // touched after it is gone.
                        if (!ContextUtil.activityIsAlive(getContext())) {
                            return;
                        }
                        mMaterial = (IEmbeddedMaterial) material;
                        bindData(true);
                    }

                    @Override
                    public void onFetchAdFailed() {
                        // Failure frees the bottom close and marks FAILED, so the next bottom
                        // close click dismisses.
                        bottomCloseIv.setClickable(true);
                        mAdStatus = AD_STATUS_FAILED;
                        mAdContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDisable() {

                    }
                });
    }

    /**
     * True means the presenter rendered the ad into the container; false means the holder was
     * inflated by hand, so the impression and a click handler are set up here.
     */
    private void bindData(boolean requestAdAfterInit) {
        adContainerWrapper.setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);
        ImageView imageView = mAdContainer.findViewById(R.id.ad_image);
        if (imageView != null) {
            Log.i("zhuitou", String.format("ad image url: %s", mMaterial.getBannerUrl()));
            Glide.with(getContext())
                    .load(mMaterial.getBannerUrl())
                    .transform(new GlideRoundTransform(getContext(), 8))
                    .priority(Priority.HIGH)
                    .into(imageView);
        }
        ((TextView) mAdContainer.findViewById(R.id.title)).setText(mMaterial.getTitle());
        ((TextView) mAdContainer.findViewById(R.id.desc)).setText(mMaterial.getDescription());

        // The right-top close comes from the ad holder layout, so it is wired only once an ad is
        // bound.
        rightTopCloseIv = mAdContainer.findViewById(R.id.right_top_close);
        rightTopCloseIv.setOnClickListener(this);

        Map<String, Object> map = new HashMap<>();
        map.put("event", "reward_ad_fetch_failed_info_flow_ad_show");
        map.put("sspid", AdUtils.getAdPlatform(mMaterial));
        StatRecorder.record("path_ad_show", map);
        if (!requestAdAfterInit) {
            mMaterial.onImpressionForCallToAction(mAdContainer);
            mAdContainer.setOnClickListener(view -> {
                Log.i("ycs", "click ad");
            });
        }
    }

    /**
     * Any gate that fails marks FAILED at once, so callDismiss skips the follow-up without
     * waiting.
     */
    private void initZhuitou() {
        if (!mCanShowZhuitou) {
            mZhuitouAdStatus = AD_STATUS_FAILED;
            return;
        }
        if (!ZhuitouUtil.canShowZhuiTouAd() || ZhuitouUtil.isTodayLimit()) {
            mZhuitouAdStatus = AD_STATUS_FAILED;
            return;
        }

        // The container is created but not added to this dialog's layout; the ad is only
        // prefetched here and shown later by the follow-up dialog.
        zhuitouAdContainer = new AdContainer(getContext());
        if (zhuitouAdPresenter == null) {
            zhuitouAdPresenter = new EmbededAdPresenter(Constants.AD_ZHUITOU_REWARD_AD_FETCH_FAILED_TU);
        }
        zhuitouAdPresenter.showEmbededAd(zhuitouAdContainer,
                null,
                new IAdListener() {

                    @Override
                    public void onFetchAdSuccess(IMaterial material) {

                        if (!ContextUtil.activityIsAlive(getContext())) {
                            return;
                        }

                        // The old material is destroyed before the new one replaces it.
                        if (zhuitouMaterial != null) {
                            zhuitouMaterial.destroy();
                            zhuitouMaterial = null;
                        }

                        if (!(material instanceof IEmbeddedMaterial)) {
                            return;
                        }

                        zhuitouMaterial = (IEmbeddedMaterial) material;

                        // The model and SUCCESS are set only for an embedded material that arrived
                        // while the activity was alive.
                        zhuitouAdModel = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial);
                        mZhuitouAdStatus = AD_STATUS_SUCCESS;
                    }

                    @Override
                    public void onFetchAdFailed() {
                        mZhuitouAdStatus = AD_STATUS_FAILED;
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdDisable() {

                    }
                });
    }

    /**
     * The presenter and callback pass to the new dialog, which from here on is responsible for
     * releasing them and reporting completion.
     */
    private void showZhuitouDialog() {
        RewardAdFailedZhuitouAdDialog dialog = new RewardAdFailedZhuitouAdDialog(
                getContext(),
                failedTu,
                zhuitouAdModel,
                zhuitouAdPresenter,
                mDialogCallback);
        // This dialog is already dismissed by then; a show that throws ends the chain through the
        // follow-up's dismiss, which releases the presenter and reports completion.
        try {
            dialog.show();
        } catch (Exception e){
            dialog.dismiss();
        }

    }

    public interface OnClickListener {
        void onBack();

        void onClose();
    }

    /**
     * Stores a day counter and the date it was last bumped, so the banner variant changes once per
     * day on which the dialog is shown.
     */
    private static class RewrdFailInfoAdManager {
        private static final String KEY_SHOW_DAY_COUNT = "key_show_day_count";
        private static final String KEY_LAST_DAY_DATE = "key_last_day_date";
        /**
         * Number of banner variants cycled through.
         */
        private static final int KEY_TYPE_COUNT = 2;

        public static void increaseDayCount() {
            // The first call stores 0 with today's date; later calls add 1 only on a new date.
            // E.g. first day 0 (lottery), next showing day 1 (invite), the one after 2, giving 0
            // again. Days without a showing are not counted.
            if (!PrefUtil.containsKey(KEY_SHOW_DAY_COUNT)) {
                PrefUtil.setKey(KEY_SHOW_DAY_COUNT, 0);
                PrefUtil.setKey(KEY_LAST_DAY_DATE, DateUtil.today());
            } else {
                String lastDate = PrefUtil.getKeyString(KEY_LAST_DAY_DATE, "");
                String today = DateUtil.today();
                if (!lastDate.equals(today)) {
                    PrefUtil.setKey(KEY_SHOW_DAY_COUNT,
                            PrefUtil.getKeyInt(KEY_SHOW_DAY_COUNT, 0) + 1);
                    PrefUtil.setKey(KEY_LAST_DAY_DATE, today);
                }
            }
        }

        public static int getDayCount() {
            int count = PrefUtil.getKeyInt(KEY_SHOW_DAY_COUNT, 0);
            // Folds the running count into 0 or 1 for the banner choice.
            return count % KEY_TYPE_COUNT;
        }
    }
}
