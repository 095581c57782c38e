package com.daltedex.module_pixelpaint.data;

import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.ads.AdUtils;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.impl.zg.monitor.ZGUtils;

/**
 * What a zhuitou ad item shows: icon, app name, install or open, and the coupon reward.
 */
public class ZhuitouAdModel {
    /** Coupon source of zhuitou ads after a failed reward video. */
    private static final int COUPON_SOURCE_ZHUITOU = 52;

    public String iconUrl;
    public boolean isZhitouAd;
    public boolean isInstall;
    public boolean isForNaga;
    public int nagaType;
    public int nagaPutType;
    public int couponNumber;
    public int couponSource;
    public String appName;
    public String pkgName;
    public int sspid;
    public IEmbeddedMaterial material;

    /**
     * A direct ad: an install ad while its app is missing, an open ad once it is installed.
     */
    public static ZhuitouAdModel generateFromMaterial(IEmbeddedMaterial material) {
        ZhuitouAdModel model = new ZhuitouAdModel();
        model.material = material;
        model.isZhitouAd = true;
        model.iconUrl = TextUtils.isEmpty(material.getIconUrl()) ? material.getBannerUrl() : material.getIconUrl();
        model.appName = material.getTitle();
        model.pkgName = material.getPackageName();
        model.isInstall = TextUtils.isEmpty(model.pkgName)
                || !ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), model.pkgName);
        model.couponNumber = EzParamUtils.getIntValue("zhuitou_coupon_number", 3);
        model.couponSource = COUPON_SOURCE_ZHUITOU;
        model.sspid = AdUtils.getAdPlatform(material);
        return model;
    }

    public int getCouponNum() {
        return couponNumber;
    }

    @Override
    public String toString() {
        return "ZhuitouAdModel{appName=" + appName + ", pkgName=" + pkgName + ", isInstall=" + isInstall
                + ", couponNumber=" + couponNumber + ", couponSource=" + couponSource + ", sspid=" + sspid + '}';
    }
}
