/*
 * Reads experiment parameters and reports experiment exposures through the callback registered in
 * PixelPaintExpEntry, giving back the caller's default whenever no callback is registered. The
 * typed getters pass their default on to the callback as a string and then convert the reply, so a
 * key the callback leaves unset still comes back as the default. The named helpers below each wrap
 * one parameter key with its own default and matching rule.
 */
package com.daltedex.module_pixelpaint;

import android.text.TextUtils;

import com.daltedex.module_pixelpaint.util.ValueOf;
import com.daltedex.smartdialer.utils.DaltedexUtils;

import java.util.ArrayList;

public class EzParamUtils {

    /**
     * Wraps the single name in a one-element list so both overloads reach the callback the same
     * way.
     */
    public static void triggerDiv(String divName) {
        ArrayList<String> divList = new ArrayList<>();
        divList.add(divName);

        triggerDiv(divList);
    }

    /**
     * Does nothing without a registered callback, so exposures reported before init are dropped.
     */
    public static void triggerDiv(ArrayList<String> divList) {
        if (PixelPaintExpEntry.sInst != null) {
            PixelPaintExpEntry.sInst.ezTrigger(divList);
        }
    }

    public static String getStringValue(String key, String def) {
        if (PixelPaintExpEntry.sInst != null) {
            return PixelPaintExpEntry.sInst.ezGetValue(key, def);
        } else {
            return def;
        }
    }

    public static boolean getBoolValue(String key, boolean def) {
        if (PixelPaintExpEntry.sInst != null) {
            return ValueOf.toBoolean(PixelPaintExpEntry.sInst.ezGetValue(key, String.valueOf(def)));
        } else {
            return def;
        }
    }

    /**
     * A reply that is not a decimal integer, such as "abc" or "", yields def, while "45" yields
     * 45.
     */
    public static int getIntValue(String key, int def) {
        if (PixelPaintExpEntry.sInst != null) {
            String value = PixelPaintExpEntry.sInst.ezGetValue(key, String.valueOf(def));
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return def;
            }
        } else {
            return def;
        }
    }

    /**
     * Reads the interval from its parameter key, with 60 when no callback is set or the value will
     * not parse.
     */
    public static int kuaiShouTableScreenAdInterval() {
        return getIntValue("param_kuaishou_table_screen_ad_interval", 60);
    }

    /**
     * 首页抽奖展示样式实验，lottery_v2 为 "0" 时返回 true
     */
    public static boolean isInCouponLotteryTest() {
        return TextUtils.equals("0",EzParamUtils.getStringValue("lottery_v2","1"));
    }

    /**
     * 游戏内是否使用游戏缓存激励广告，默认关闭
     */
    public static boolean isGameCacheTu() {

        return "true".equals(EzParamUtils.getStringValue("game_cache_tu_0819","false"));
    }

    /**
     * 0 不需要分阶段加载
     * 1 需要分阶段加载
     */
    public static boolean isCacheStreamTu() {

        // Only the exact string "1" turns this on; "true" or "01" leave it off.
        return "1".equals(EzParamUtils.getStringValue("cache_stream_ad","0"));
    }

    /**
     * 是否显示乐豆，调试包总是显示
     */
    public static boolean canShowLeDou() {
        if(DaltedexUtils.isDebug()){
            return true;
        }
        // Outside debug builds, any value other than the exact string "show" hides the icon.
        return TextUtils.equals("show", EzParamUtils.getStringValue("game_bean_icon_show","show"));
    }
}
