/*
 * Supplies the bbase SDK with app configuration and prepares its start-up. The instance methods
 * answer IBConfig queries, most of them with fixed flags or null, while getLoginToken and the two
 * extra-info maps read live account, version and channel values. initBbase records whether privacy
 * consent is present, copies a legacy token version and identifier into shared preferences, sets
 * channel and debug mode, then starts the SDK and copies its token back into AccountUtil once
 * widgets finish initializing. active finishes the start-up after consent when initBbase ran
 * without it, and the bbase_sdk_active preference links the two.
 */
package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.utils.carrack.sdk.g;
import com.daltedex.base.tplog.TLog;
import com.daltedex.business.base.ChannelConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;
import com.daltedex.smartdialer.shopping.util.ShoppingManager;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.VersionUtil;
import com.daltedex.tark.identifier.PermernentIdentifier;
import com.daltedex.tark.privacy.IRegionURL;
import com.google.gson.Gson;
import com.mobutils.android.mediation.impl.MediationPlatformSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BbaseConfigImpl implements IBConfig {

    @Override
    public String getAppName() {
        // The reported app name is an activation code read from manifest metadata, not a display
        // label.
        return ManifestMetaInfoUtil.getEdenActiveCode(TPApplication.getAppContext());
    }

    @Override
    public boolean isVip() {
        return false;
    }

    /**
     * @return the current auth token, or null if there is none.
     */
    @Override
    public String getLoginToken() {
        String token = AccountUtil.getAuthToken();
        // Logs only whether a token exists, never its value.
        TLog.e("bbase-token", "getLoginToken hasToken:" + !TextUtils.isEmpty(token));
        // An empty string counts as no token and comes back as null.
        if (!TextUtils.isEmpty(token)) {
            return token;
        } else {
            return null;
        }
    }

    @Override
    public Map<String, Object> getExtraActivateMetaData() {
        // Activation metadata carries only the script version.
        Map<String, Object> map = new HashMap<>();
        map.put("js_version", VersionUtil.getJsVersion());
        return map;
    }

    @Override
    public Map<String, Object> getExtraUsageInfo() {
        // Usage info adds the API level as a string and the channel code; the raw Map holds the
        // mixed value types.
        Map map = new HashMap<>();
        map.put("js_version", VersionUtil.getJsVersion());
        map.put("api_level", "" + Build.VERSION.SDK_INT);
        map.put("channel_code", ChannelCodeUtils.getChannelCode(TPApplication.getAppContext()));
        return map;
    }

    @Override
    public boolean riskSwitchControlFunctionEnabled() {
        return false;
    }

    @Override
    public boolean useTokenV2() {
        return false;
    }

    /**
     * @return Return the game server address.
     */
    @Override
    public String getServerAddress() {
        return "https://gameserver.example";
    }

    @Override
    public String getFeedBackEmailAddress() {
        return null;
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        return null;
    }

    @Override
    public IRegionURL getPrivacyPolicyURL() {
        return null;
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        return null;
    }

    /**
     * The flag is neither stored nor forwarded here.
     */
    @Override
    public void allowPersonalizedUsageCollect(boolean allow) {

    }

    /**
     * @return the build time, formatted as "yyyy-MM-dd HH:mm:ss"
     */
    @Override
    public String targetAppBuildTime() {
        return "2021-09-29 14:53:47";
    }

    @Override
    public boolean enableIconFeature() {
        return false;
    }

    @Override
    public g getIconAssist() {
        return null;
    }

    @Override
    public ArrayList<String> getEzalterAsapDiversions() {
        return null;
    }

    @Override
    public boolean isDelayActivateAfterPrivacyPolicyAccepted() {
        return false;
    }

    @Override
    public IBBasePolling getBBasePolling() {
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return null;
    }

    public static void initBbase() {
        // Written as false first, so a true value from an earlier run cannot survive when consent
        // is missing now; active reads this same key.
        boolean active = false;
        // NOTICE: please do NOT modify the name
        PrefUtil.setKey("bbase_sdk_active", active);
        Application baseContext = (Application) TPApplication.getAppContext();

        boolean hasAccepted = UserPrivacyManager.getInstance().isHasAccepted();

        // With consent present the flag becomes true, and a later call to active does nothing.
        if (hasAccepted) {
            active = true;
            PrefUtil.setKey("bbase_sdk_active", active);
        }

        String oldToken = AccountUtil.getAuthToken();
        String oldVersion = PrefEssentialUtil.getKeyString("apk_version", "");
        boolean bbaseTokenInit = PrefUtil.getKeyBoolean("bbase_token_init", false);
        TLog.e("bbase-token", "hasOldToken:" + !TextUtils.isEmpty(oldToken) + " oldVersion:"+ oldVersion +" bbaseTokenInit:"+ bbaseTokenInit);
        Log.i("LOGIN",String.format("hasOldToken: %s, oldVersion: %s, bbsaeTokenInit: %s",!TextUtils.isEmpty(oldToken), oldVersion, bbaseTokenInit));
        // One-time migration, done only when a legacy token and a recorded APK version both exist
        // and bbase_token_init is still unset.
        if (!TextUtils.isEmpty(oldToken) && !TextUtils.isEmpty(oldVersion) && !bbaseTokenInit) {
            SharedPreferences.Editor edit = baseContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            // oldVersion must parse as a decimal int; otherwise Integer.valueOf throws
            // NumberFormatException and initBbase stops here. commit writes synchronously, so the
            // value is stored before the SDK is initialized below.
            edit.putInt(SettingId.LAST_ACTIVATE_VERSION.name(), Integer.valueOf(oldVersion));
            edit.commit();
            // Set only after the write succeeds, so a failed parse leaves the migration to run
            // again on the next call.
            PrefUtil.setKey("bbase_token_init", true);
        }
        String identifierOld = AccountUtil.getUserIdentifier();
        TLog.d("bbase-identifierOld", identifierOld);
        // Copied on every call when present, overwriting identifier_key each time.
        if (!TextUtils.isEmpty(identifierOld)) {
            SharedPreferences.Editor edit = PermernentIdentifier.getSharePreference(baseContext).edit();
            edit.putString("identifier_key", identifierOld);
            edit.commit();
        }
        //allow bbase cache request activity
        MediationPlatformSettings.sSettings.cacheRequestActivityContext = true;

        // The two literals are equal, so debug mode is set to false.
        bbase.Ext.setDebug(!TextUtils.equals("release", "release"));
        final ChannelConfig channelConfig = new ChannelConfig();
        String channelCode = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        TLog.i(BbaseConfigImpl.class, "channelcode : " + channelCode);
        channelConfig.setChannel(channelCode);
        // The channel config is passed as its Gson JSON form.
        bbase.Ext.setChannelConfig(new Gson().toJson(channelConfig));
        bbase.Ext.initBBaseApp(baseContext, new BbaseConfigImpl());
        // Privacy state is applied after initBBaseApp, using the consent value read above.
        bbase.setPrivacyPolicyState(hasAccepted);
        bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void initSuccess() {
                Log.i("LOGIN",String.format("application init bbase token ready: %s",!TextUtils.isEmpty(bbase.getToken())));
                // Stores the SDK token first; the shopping SDK then starts with the token read
                // back from AccountUtil.
                AccountUtil.setToken(bbase.getToken());
                ShoppingManager.getInstance().initShoppingSdk(AccountUtil.getAuthToken());
            }

            @Override
            public void initFail() {

            }
        });
    }

    /**
     * Runs the deferred start-up only while the stored flag is false. If initBbase saw consent, or
     * active has already run, the flag is true and nothing happens.
     */
    public static void active() {
        boolean active = PrefUtil.getKeyBoolean("bbase_sdk_active", false);
        if (!active) {
            bbase.setPrivacyPolicyState(true);
            bbase.Ext.initAfterPrivacyPolicyAccepted();
            PrefUtil.setKey("bbase_sdk_active", true);
        }
    }
}
