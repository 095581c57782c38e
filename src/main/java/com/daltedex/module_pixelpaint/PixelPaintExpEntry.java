/*
 * Static bridge from this module to an ExpCallback supplied by the host: the host calls init, and
 * most methods then forward to that callback, giving a fixed fallback when none is set. Fallbacks
 * differ per method: true for canShow, 20 for the video count, 60 for the interval, an empty
 * string or null for strings, false for flags and a silent no-op for actions. Because the callback
 * lives in one static field, the latest init call wins, and passing null sends the forwarding
 * methods back to their fallbacks.
 */
package com.daltedex.module_pixelpaint;

import android.text.TextUtils;

import java.util.ArrayList;

public class PixelPaintExpEntry {

    /**
     * Public so EzParamUtils can read it directly; it stays null until init is called.
     */
    public static ExpCallback sInst = null;

    public static void init(ExpCallback inst) {
        sInst = inst;
    }

    /**
     * An empty or null name counts as showable without asking the callback, so untagged entries
     * are never hidden.
     */
    public static boolean canShow(String divName) {
        if (TextUtils.isEmpty(divName)) {
            return true;
        }
        if (sInst != null) {
            return sInst.canShow(divName);
        } else {
            return true;
        }
    }

    public static String getEzalterValue(String key, String def)
    {
        if (sInst != null) {
            return sInst.ezGetValue(key, def);
        } else {
            return "";
        }
    }

    /**
     * Shown only when the callback allows the benefit_center div and shouldShowAd also returns
     * true.
     */
    public static boolean canShowBenefit() {
        return canShow("benefit_center") && shouldShowAd();
    }
    /**
     * Returns null rather than an empty string when no callback is set; shouldShowStreamAdClose
     * handles that by calling equals on the constant.
     */
    public static String getChannelCode() {
        if (sInst != null) {
            return sInst.getChannelCode();
        } else {
            return null;
        }
    }

    /**
     * An empty phone returns 20 without consulting the callback, the same value used when none is
     * registered.
     */
    public static int getCriticalVideoCount(String phone)
    {
        if (TextUtils.isEmpty(phone)){
            return 20;
        }
        if (sInst != null){
            return sInst.getCriticalVideoCount(phone);
        } else {
            return 20;
        }

    }

    /**
     * Ignores an empty scene, and does nothing when no callback is registered.
     */
    public static void launchWebActivity(String scene, boolean isWhiteBackground, String title) {
        if (TextUtils.isEmpty(scene)){
            return ;
        }
        if (sInst != null){
            sInst.launchWebView(scene, isWhiteBackground, title);
        }
    }

    /**
     * 是否显示隐私弹窗
     */
    public static boolean shouldShowPolicyDialog(){
        if (sInst != null){
            return sInst.shouldShowPolicyDialog();
        }else {
            return false;
        }
    }

    public static int getPuzzleHomeInterval() {
        if (sInst != null){
            // The controller's string is parsed as an int; an empty or non-numeric one gives 60,
            // as no callback does.
            try {
                // A null controller value also lands in the catch, since Integer.parseInt throws
                // NumberFormatException for null.
                return Integer.parseInt(sInst.getControllerValue("puzzle_home_interval"));
            } catch (NumberFormatException e) {
                return 60;
            }
        }else {
            return 60;
        }
    }


    /**
     * Returns an empty string, not null, when no callback is set.
     */
    public static String getControllerValue (String key) {
        if (sInst != null) {
            return sInst.getControllerValue(key);
        } else {
            return "";
        }
    }

    /**
     * 进入荣耀之路
     */
    public static void startGloryRoad() {
        if (sInst != null) {
            sInst.startGloryRoad();
        }
    }
    /**
     * 去乐豆兑换专区
     */
    public static void gotoBeanRetailSection() {
        if (sInst != null) {
            sInst.gotoBeanRetailSection();
        }
    }

    public static void onCoinClick() {
        if (sInst != null) {
            sInst.onCoinClick();
        }
    }

    /**
     * 乐豆是否已解锁
     */
    public static boolean isUnlockBean() {
        if (sInst != null) {
            return sInst.isUnlockBean();
        }
        return false;
    }

    /**
     * 跳转到抽奖页
     */
    public static void toLottery(String source) {
        if (sInst != null) {
            sInst.toLottery(source);
        }
    }

    /**
     * Returns an empty string when no callback is registered.
     */
    public static String buildType(){
        if (sInst != null) {
           return sInst.buildType();
        }
        return "";
    }

    public static boolean shouldShowAd(){
        return false;
    }

    /**
     * True only when the channel code is exactly "016101"; a null code from getChannelCode gives
     * false.
     */
    public static boolean shouldShowStreamAdClose() {
        return "016101".equals(getChannelCode());
    }


    /**
     * Host-side implementation that the module depends on; most of its methods are reached through
     * the null-checked static wrappers above or in EzParamUtils.
     */
    public interface ExpCallback {
        /**
         * 是否显示
         */
        boolean canShow(String divName);

        /**
         * 获得channelCode
         */
        String getChannelCode();
        /**
         * 乐豆是否已解锁
         */
        boolean isUnlockBean();

        void toLottery(String source);

        int getCriticalVideoCount(String phone);

        void launchWebView(String scene, boolean isWhiteBackground, String title);

        void ezTrigger(ArrayList<String> divList);

        void onCoinClick();

        /**
         * EzParamUtils passes its typed default here as a string and parses whatever comes back.
         */
        String ezGetValue(String key, String def);

        String getControllerValue(String key);

        void startGloryRoad();

        void gotoBeanRetailSection();

        boolean shouldShowPolicyDialog();



        String buildType();

        boolean shouldShowAd();
    }
}
