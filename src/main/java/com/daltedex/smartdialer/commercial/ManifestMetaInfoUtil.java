package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestMetaInfoUtil {

    /**
     * 获取基础 tu 前缀，读取失败时返回 888000
     */
    public static int getTuPrefix(Context context) {
        try {
            Object value = getInfoFromManifest(context, "com.matrix.tu_prefix");
            return (Integer) value;
        } catch (Exception ignored) {
        }
        return 888000;
    }

    public static Object getInfoFromManifest(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAdGateVersion(Context context) {
        Object infoFromManifest = getInfoFromManifest(context, "ad_gate_version");
        return String.valueOf(infoFromManifest);
    }

    public static String getAdGateAppName(Context context) {
        Object infoFromManifest = getInfoFromManifest(context, "ad_gate_app_name");
        return String.valueOf(infoFromManifest);
    }

    public static String getStatPath(Context context) {
        Object infoFromManifest = getInfoFromManifest(context, "com.matrix.stat.path");
        return String.valueOf(infoFromManifest);
    }

    public static String getStatUsageType(Context context) {
        Object infoFromManifest = getInfoFromManifest(context, "com.matrix.stat.usage_type");
        return String.valueOf(infoFromManifest);
    }

    public static String getEdenActiveCode(Context context) {
        Object infoFromManifest = getInfoFromManifest(context, "EdenActiveCode");
        return String.valueOf(infoFromManifest);
    }

    public static String getUpdatePackageName(Context context) {
        Object infoFromManifest = getInfoFromManifest(context, "UpdatePackageName");
        return String.valueOf(infoFromManifest);
    }

    public static String getPrivacyDate(Context context) {
        Object infoFromManifest = getInfoFromManifest(context, "com.matrix.privacy.date");
        return String.valueOf(infoFromManifest).replaceFirst("-", "年")
                .replaceAll("-", "月") + "日";
    }

}
