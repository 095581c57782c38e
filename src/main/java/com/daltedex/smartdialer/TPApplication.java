/*
 * The static application reference is set before any other step, so the init calls and the
 * callback below can reach the app through it. Bbase is always configured but is activated only
 * once the privacy policy has been accepted. The pixelpaint module receives an AppExpCallback,
 * through which it reads host settings and opens host screens, each started with the application
 * context.
 */
package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.framework.app.DaltedexApp;
import com.daltedex.smartdialer.home.mine.UserInfoHolder;
import com.daltedex.smartdialer.init.InitApp;
import com.daltedex.smartdialer.lottery.LotteryActivity;
import com.daltedex.smartdialer.shopping.util.ShoppingManager;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.game.baseutil.withdraw.WithdrawActivity;

import java.util.ArrayList;

/**
 * The application: keeps the app context, then starts bbase, the app-init request, the pixelpaint
 * module and the shopping module.
 */
public class TPApplication extends Application {

    /**
     * Holds the running Application from onCreate on; getAppContext returns null before that.
     */
    private static TPApplication sApp;

    public static Context getAppContext() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        BaseUtil.setAppContext(this);
        DaltedexApp.setAppContext(this);

        ShoppingManager.getInstance().init(this);
        BbaseConfigImpl.initBbase();
        // Without acceptance, active is not called in this onCreate; the policy-dialog callback
        // below reports the same flag inverted.
        if (UserPrivacyManager.getInstance().isHasAccepted()) {
            BbaseConfigImpl.active();
        }
        InitApp.init();
        PixelPaintExpEntry.init(new AppExpCallback());
    }

    /** What the pixelpaint module asks of the host app. */
    private static class AppExpCallback implements PixelPaintExpEntry.ExpCallback {

        @Override
        public boolean canShow(String divName) {
            // Every division name is allowed to show.
            return true;
        }

        @Override
        public String getChannelCode() {
            return ChannelCodeUtils.getChannelCode(sApp);
        }

        @Override
        public boolean isUnlockBean() {
            return UserInfoHolder.isUnlockBean();
        }

        @Override
        public void toLottery(String source) {
            LotteryActivity.start(sApp, source);
        }

        @Override
        public int getCriticalVideoCount(String phone) {
            // A fixed count of 20, whatever phone is passed.
            return 20;
        }

        @Override
        public void launchWebView(String scene, boolean isWhiteBackground, String title) {
            // sApp is not an Activity, so BrowserActivity.start adds FLAG_ACTIVITY_NEW_TASK to
            // this launch.
            BrowserActivity.start(sApp, scene, isWhiteBackground, title);
        }

        @Override
        public void ezTrigger(ArrayList<String> divList) {
            EzalterClient.getInstance().triggerDiversion(divList);
        }

        @Override
        public void onCoinClick() {
            WithdrawActivity.start(sApp);
        }

        @Override
        public String ezGetValue(String key, String def) {
            return EzalterUtil.getValue(key, def);
        }

        @Override
        public String getControllerValue(String key) {
            // Only puzzle_home_interval falls back to "60"; any other key uses an empty default.
            return EzalterUtil.getValue(key, "puzzle_home_interval".equals(key) ? "60" : "");
        }

        @Override
        public void startGloryRoad() {
        }

        @Override
        public void gotoBeanRetailSection() {
            WithdrawActivity.start(sApp);
        }

        @Override
        public boolean shouldShowPolicyDialog() {
            return !UserPrivacyManager.getInstance().isHasAccepted();
        }

        @Override
        public String buildType() {
            // Reports the constant "release" to the module.
            return "release";
        }

        @Override
        public boolean shouldShowAd() {
            // Ad display follows the host's ad gate.
            return AdGateUtil.isAdOpen();
        }
    }
}
