// Stand-in for the "bbase" SDK facade (activation, user token, ad mediation through carrack()).
package com.daltedex.business;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.utils.carrack.Carrack;
import com.daltedex.business.config.IBConfig;

import java.util.UUID;

public class bbase {
    private static final String TAG = "bbase";
    private static final String PREFS = "bbase_sdk";
    private static Application sApp;
    private static IBConfig sConfig;
    private static String sChannelConfig;
    private static boolean sDebug;
    private static boolean sPrivacyAccepted;
    private static boolean sActivated;
    private static String sToken = "";
    private static final Carrack sCarrack = new Carrack();

    public interface OnBBaseInitOKCallBack {
        void initSuccess();

        void initFail();
    }

    public static Carrack carrack() {
        return sCarrack;
    }

    /** The host application given to initBBaseApp (null before), for the SDK's own parts. */
    public static Context appContext() {
        return sApp;
    }

    public static void setPrivacyPolicyState(boolean accepted) {
        sPrivacyAccepted = accepted;
    }

    /** The token granted to this install, or "" before the SDK was initialised. */
    public static String getToken() {
        return sToken == null ? "" : sToken;
    }

    private static SharedPreferences prefs() {
        return sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Grants a token: the host's login token when it has one, else the stored one, else a new one. */
    private static void grantToken() {
        String token = sConfig != null ? sConfig.getLoginToken() : null;
        if (token == null || token.isEmpty()) token = prefs().getString("token", "");
        if (token == null || token.isEmpty()) token = UUID.randomUUID().toString().replace("-", "");
        prefs().edit().putString("token", token).apply();
        sToken = token;
    }

    private static void activate() {
        if (sActivated || sApp == null || !sPrivacyAccepted) return;
        sActivated = true;
        prefs().edit().putLong("activate_time", System.currentTimeMillis()).apply();
        if (sDebug) Log.i(TAG, "activated " + (sConfig != null ? sConfig.getAppName() : "") + " channel " + sChannelConfig);
    }

    public static class Ext {
        public static void setDebug(boolean debug) {
            sDebug = debug;
        }

        public static void setChannelConfig(String json) {
            sChannelConfig = json;
        }

        public static void initBBaseApp(Context app, IBConfig config) {
            sApp = (Application) app.getApplicationContext();
            sConfig = config;
            if (config != null && !config.isDelayActivateAfterPrivacyPolicyAccepted()) activate();
        }

        public static void initBBaseWidgets(final OnBBaseInitOKCallBack callBack) {
            if (sApp == null) {
                if (callBack != null) callBack.initFail();
                return;
            }
            grantToken();
            if (callBack != null) callBack.initSuccess();
        }

        public static void initAfterPrivacyPolicyAccepted() {
            sPrivacyAccepted = true;
            activate();
        }
    }
}
