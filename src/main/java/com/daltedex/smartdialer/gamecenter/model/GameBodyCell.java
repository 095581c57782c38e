package com.daltedex.smartdialer.gamecenter.model;

import java.io.Serializable;

/**
 * One game entry of the game center.
 */
public class GameBodyCell implements Serializable {
    public static final String TYPE_H5 = "h5";

    public String code;
    public String title;
    public String gameIcon;
    /** "h5" opens gameUrl in the browser, anything else is a plugin APK */
    public String gameType;
    public String gameUrl;
    public String packageName;
    public int currentVersion;
    public String apkName;
    public String apkTitle;
    /** class name of the game's launcher activity */
    public String launchMode;
    /** "wc" = rewards coupons */
    public String rewardUnit;
    public boolean isRewardBean;

    @Override
    public String toString() {
        return title != null ? title : (apkTitle != null ? apkTitle : String.valueOf(code));
    }
}
