/*
 * Reads manifest meta-data entries through PackageManager. The string getters wrap that one lookup
 * and convert the value with String.valueOf.
 */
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
            // A missing or non-Integer entry makes the cast or the unboxing throw, and the catch
            // turns that into 888000.
            return (Integer) getInfoFromManifest(context, "com.matrix.tu_prefix");
        } catch (Exception ignored) {
        }
        return 888000;
    }

    public static Object getInfoFromManifest(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest declares no meta-data, metaData is null, and the
            // NullPointerException escapes to the caller.
            return appInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAdGateVersion(Context context) {
        // A missing entry becomes the text "null", not a null reference.
        return String.valueOf(getInfoFromManifest(context, "ad_gate_version"));
    }

    public static String getAdGateAppName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "ad_gate_app_name"));
    }

    public static String getStatPath(Context context) {
        return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.path"));
    }

    public static String getStatUsageType(Context context) {
        return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.usage_type"));
    }

    public static String getEdenActiveCode(Context context) {
        return String.valueOf(getInfoFromManifest(context, "EdenActiveCode"));
    }

    public static String getUpdatePackageName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "UpdatePackageName"));
    }

    public static String getPrivacyDate(Context context) {
        // The first hyphen becomes 年, later hyphens become 月, and 日 is appended, so Y-M-D reads
        // Y年M月D日.
        return String.valueOf(getInfoFromManifest(context, "com.matrix.privacy.date")).replaceFirst("-", "年")
                .replaceAll("-", "月") + "日";
    }

}
