/*
 * Binds one incentive ad, an app to install or open for coupons, into a dialog's views and carries
 * the reward flow across the visit to that app. bindData fills the text, icon and button, logs the
 * impression and installs a touch listener. That listener's callback leads to doGetCouponClick,
 * which checks the target app and runs the ad's call to action. When the host later calls
 * onResume, an install ad opens ZhuiTouAdClickHintDialog once the app is installed, and an open ad
 * requests the coupon through rewardCoupon. mHasClick, mHasTriggerReward and mHasShownHintDialog
 * keep one click from requesting a reward twice or showing the hint twice.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.advertisement.util.NetworkUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.metis.event.MetisEventMonitor;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.bean.GameBottomZhuitouAdRefreshEvent;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.CouponSourceUtil;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.GlideRoundTransform;
import com.mobutils.android.mediation.impl.zg.monitor.ZGUtils;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class ZhuitouAdViewHolderNew {

    /**
     * Set only by a doGetCouponClick that passes its checks; until then onResume does nothing.
     */
    private boolean mHasClick = false;               // 首次点击标识
    /**
     * Set as soon as the touch callback fires, even if doGetCouponClick then returns early on a
     * fast click or a missing app.
     */
    private boolean isClickZhuiTou = false;          // 用户是否点击过追投广告
    /**
     * The dialog passed to the latest onResume after a click, which notifyExternalDismiss hands to
     * mListener.
     */
    private Dialog mExternalDialog;                  // 子视图依赖的外部dialog

    private int mGameLevel;                          // 关卡id
    private String mGameName;                        // 游戏名

    /**
     * Tag reported by the touch callback and sent with the coupon request in rewardCoupon.
     */
    private int mCouponTag;  //点击标签

    private View itemView;    // 广告item
    private Context mContext; // 上下文

    /**
     * Used as the callback of the OnStatTouchListener set on the ad button in bindData. It stores
     * the tag, marks the click and runs the click flow.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int couponTag) {
            mCouponTag = couponTag;
            isClickZhuiTou = true;
            doGetCouponClick();
        }
    };

    /**
     * model
     */
    private ZhuitouAdModel adData;

    /**
     * view
     */
    private ImageView adIv;
    private TextView adTitleTv;
    private TextView adDescTv;
    private TextView adAppNameTv;
    private TextView adButtonTv;

    /**
     * Told about the external dialog when an open ad is rewarded, and also passed on to the hint
     * dialog for install ads.
     */
    private final DialogInterface.OnDismissListener mListener;
    private CompositeSubscription mCompositeSubscription;

    /**
     * The button is passed in rather than looked up in itemView. The subscription goes to the
     * touch listener. Nothing is bound here, and the click and onResume paths read adData without
     * a null check, so bindData must come first.
     */
    public ZhuitouAdViewHolderNew(Context context, View itemView, TextView adBtn,
                                  DialogInterface.OnDismissListener listener, CompositeSubscription subscription) {
        adIv = itemView.findViewById(R.id.ad_img);
        adTitleTv = itemView.findViewById(R.id.ad_title);
        adAppNameTv = itemView.findViewById(R.id.app_name_tv);
        adButtonTv = adBtn;
        adDescTv = itemView.findViewById(R.id.tv_tip);

        mCompositeSubscription = subscription;
        mListener = listener;
        this.itemView = itemView;
        mContext = context;
    }

    public void bindData(ZhuitouAdModel model, String gameName, int level) {
        Log.i("zhuitou", String.format("zhuitou ad model: %s, %s, %s", model, gameName, level));
        adData = model;
        mGameName = gameName;
        mGameLevel = level;

        // Loads the icon with corners rounded to radius 14 and shows the placeholder drawable if
        // loading fails.
        Glide.with(itemView.getContext()).load(model.iconUrl).transform(new GlideRoundTransform(getContext(), 14)).error(R.drawable.puzzle_ic_zhuitou_dialog_ad_placeholder).into(adIv);

        // Sets the title only for direct ads. Naga ads get their title in the branch below.
        refreshRewardText();

        // For direct ads, the button shows install wording when isInstall is true and open wording
        // otherwise.
        if (adData.isZhitouAd) {
            if (model.isInstall) {
                adButtonTv.setText("立即安装");
            } else {
                adButtonTv.setText("立即打开");
            }
        } else if (adData.isForNaga) {
            // Naga types 2, 3 and 4 each set a title built from couponNumber plus matching button
            // text. Any other type leaves the layout's title and button text unchanged.
            if (adData.nagaType == 2) {
                adTitleTv.setText(Html.fromHtml(getContext().getString(R.string.naga_native_ad_reward_text_install_register, adData.couponNumber)));
                adButtonTv.setText("立即安装注册");
            } else if (adData.nagaType == 3) {
                adTitleTv.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_text_install_new, adData.couponNumber)));
                adButtonTv.setText("立即安装");
            } else if (adData.nagaType == 4) {
                adTitleTv.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_text_open_new, adData.couponNumber)));
                adButtonTv.setText("立即打开");
            }
        }

        if (adAppNameTv != null) {
            adAppNameTv.setText(adData.appName);
        }

        if (adDescTv != null) {
            if (model.isInstall) {
                // The tip asks the user to let this app install or open the target and then return
                // to claim the reward. The install wording is chosen by isInstall.
                adDescTv.setText(String.format("请务必允许“%s”安装应用\n安装应用后请返回本页面领奖", getContext().getString(R.string.app_name)));
            } else {
                adDescTv.setText(String.format("请务必允许“%s”打开应用\n打开后请返回本页面领奖", getContext().getString(R.string.app_name)));
            }
        }

        // 登记广告曝光
        adData.material.onImpressionForCallToAction(adButtonTv);

        // The touch listener is built from couponSource and reports through mCouponStatCallback.
        adButtonTv.setOnTouchListener(OnStatTouchListener.newInstance(adData.couponSource,
                getContext(), mCouponStatCallback, mCompositeSubscription));
        // Source 53 registers the button under the naga stream ad constant, and every other source
        // shares one fixed label.
        if (adData.couponSource == 53) {
            MetisEventMonitor.register(getContext(), adButtonTv, "ad", String.valueOf(Constants.AD_PASS_GAME_DIALOG_NAGA_STREAM_TU));
        } else {
            MetisEventMonitor.register(getContext(), adButtonTv, "ad", "get_double_cups_dialog_zhuitou_ad");
        }

        // Show stats go to path_direct_ad for direct ads and to path_ad_show when nagaPutType is
        // positive. Both can fire for the same ad.
        if (adData.isZhitouAd) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("event", "receive_dialog_direct_ad_show");
            attributes.put("type", model.isInstall ? "install" : "open");
            attributes.put("ad_package_name", adData.pkgName);
            attributes.put("sspid", adData.sspid);
            StatRecorder.record("path_direct_ad", attributes);
        }

        if (adData.nagaPutType > 0) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("event", "receive_dialog_naga_native_show");
            attributes.put("put_type", adData.nagaPutType);
            StatRecorder.record("path_ad_show", attributes);
        }
    }

    /**
     * 用户点击追投广告领取
     */
    private void doGetCouponClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }

        // An open ad needs the target app already installed. Otherwise a toast names the app and
        // the method returns without setting mHasClick, so onResume will not reward.
        if (!adData.isInstall) {
            if (!ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName)) {
                ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", adData.appName));
                return;
            }
        }

        // Marks the click and clears the reward flag, so the next onResume can request the coupon
        // once for this click.
        mHasClick = true;
        mHasTriggerReward = false;

        // Runs the ad's call to action on the button after the flags are set.
        adData.material.callToAction(adButtonTv);

        if (adData.isZhitouAd) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("event", "receive_dialog_direct_ad_click");
            attributes.put("type", adData.isInstall ? "install" : "open");
            attributes.put("ad_package_name", adData.pkgName);
            attributes.put("sspid", adData.sspid);
            StatRecorder.record("path_direct_ad", attributes);
        }
        // These click stats mirror the show stats recorded in bindData.
        if (adData.nagaPutType > 0) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("event", "receive_dialog_naga_native_click");
            attributes.put("put_type", adData.nagaPutType);
            StatRecorder.record("path_ad_show", attributes);
        }
    }

    public void refreshRewardText() {
        // Changes only direct ads and does nothing before bindData. It uses getCouponNum(), while
        // the naga titles in bindData use the couponNumber field.
        if (adData != null && adTitleTv != null && getContext() != null && adData.isZhitouAd) {
            if (adData.isInstall) {
                adTitleTv.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_text_install_new, adData.getCouponNum())));
            } else {
                adTitleTv.setText(Html.fromHtml(getContext().getString(R.string.zhuitou_ad_reward_text_open_new, adData.getCouponNum())));
            }
        }
    }

    public boolean isInstall() {
        // Returns false before bindData.
        return adData != null && adData.isInstall;
    }

    // onResume中领取购物券，并关闭外部dialog
    public void onResume(Dialog externalDialog) {
        // Does nothing unless a click passed doGetCouponClick.
        if (mHasClick) {
            mExternalDialog = externalDialog;
            if (adData.isInstall) {
                boolean hasInstallApp = false;
                // An exception from the package check counts as not installed.
                try {
                    hasInstallApp = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), adData.pkgName);
                } catch (Exception e) {

                }
                // If the app is not installed yet, nothing changes and a later onResume checks
                // again. Once it is installed, the button is disabled, the hint dialog is shown
                // only the first time and the external dialog is closed.
                if (hasInstallApp) {
                    adButtonTv.setEnabled(false);
                    if (getContext() != null && !mHasShownHintDialog) {
                        mHasShownHintDialog = true;
                        new ZhuiTouAdClickHintDialog(getContext(), adData.couponSource, adData, mGameName, mGameLevel, mListener).show();
                    }
                    if (null != externalDialog && externalDialog.isShowing()) {
                        externalDialog.dismiss();
                    }
                }
            } else {
                // An open ad is rewarded on the first resume after the click. The listener is
                // notified with the stored dialog before that dialog is dismissed.
                adButtonTv.setEnabled(false);
                rewardCoupon(adData.couponSource, adData.couponNumber, adData.isInstall, adData.isZhitouAd, adData.pkgName);
                notifyExternalDismiss();
                if (null != externalDialog && externalDialog.isShowing()) {
                    externalDialog.dismiss();
                }
            }
        }
    }

    private void notifyExternalDismiss() {
        if (mListener != null) {
            mListener.onDismiss(mExternalDialog);
        }
    }

    private boolean mHasTriggerReward;
    private boolean mHasShownHintDialog = false;

    private void rewardCoupon(int couponSourceId, int amount, final boolean isInstall,
                              final boolean isZhuitou, String packageName) {
        // Returns early when the holder was given no context.
        if (getContext() == null) return;
        // When offline, this returns before mHasTriggerReward is set, so a later onResume after
        // the same click can retry.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            return;
        }

        // Allows one request per click, because doGetCouponClick clears the flag. Once set, the
        // flag stays set even if the request fails.
        if (mHasTriggerReward) {
            return;
        }

        mHasTriggerReward = true;
        // 请求购物券服务器
        ApiSevice.getInstance().getCoupon(couponSourceId, amount, mCouponTag, packageName, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> baseResponse) {
                if (getContext() == null) {
                    return;
                }

                if (baseResponse == null) {
                    ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                } else {
                    // 20051 shows the server's errMsg. 20052 and 20062 mark today's limit for this
                    // coupon source, and also the overall limit for direct ads, before the toast.
                    // All three post GameBottomZhuitouAdRefreshEvent.
                    if (baseResponse.resultCode == 20051) {
                        ToastUtil.showMessageInCenter(getContext(), baseResponse.errMsg);
                        RxBus.getIns().post(new GameBottomZhuitouAdRefreshEvent());
                    } else if (baseResponse.resultCode == 20052) {
                        if (isZhuitou) {
                            ZhuitouUtil.setTodayLimit();
                        }
                        CouponSourceUtil.setTodayLimit(couponSourceId);
                        ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达上限");
                        RxBus.getIns().post(new GameBottomZhuitouAdRefreshEvent());
                    } else if (baseResponse.resultCode == 20062) {
                        if (isZhuitou) {
                            ZhuitouUtil.setTodayLimit();
                        }
                        CouponSourceUtil.setTodayLimit(couponSourceId);
                        ToastUtil.showMessageInCenter(getContext(), "今日获得提现券数量已达大分类上限");
                        RxBus.getIns().post(new GameBottomZhuitouAdRefreshEvent());
                    } else if (baseResponse.resultCode == 2000 && baseResponse.result != null
                            && baseResponse.result.count > 0) {
                        ZhuitouUtil.showToast(getContext(), isInstall ? "安装成功" : "打开成功", amount);
                        RxBus.getIns().post(new ZhuitouRefreshEvent());

                        // 上报领取奖励成功
                        recordGetReward(amount);
                    } else {
                        ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows a network toast and prints the stack trace. The reward
                // flag stays set.
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                e.printStackTrace();
            }
        });
    }

    /**
     * 上报领取奖励成功
     */
    private void recordGetReward(int amount) {
        // Records nothing if no model has been bound.
        if (adData != null) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("event", "direct_ad_get_benefit");
            attributes.put("reward_type", "coupon");
            attributes.put("reward_num", amount);
            attributes.put("ad_type", adData.isInstall ? "install" : "open");
            attributes.put("ad_package_name", adData.pkgName);
            attributes.put("sspid", adData.sspid);
            StatRecorder.record("path_direct_ad", attributes);
        }
    }

    /**
     * Returns the context given to the constructor; callers check it for null before using it.
     */
    private Context getContext() {
        return mContext;
    }

    /**
     * True once the touch callback has fired, whatever the outcome of the click.
     */
    public boolean isClickZhuiTou() {
        return isClickZhuiTou;
    }
}
