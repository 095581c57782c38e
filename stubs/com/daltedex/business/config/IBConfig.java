// Stand-in for the bbase SDK's host-settings interface (implemented by the app's BbaseConfigImpl).
package com.daltedex.business.config;

import com.android.utils.carrack.sdk.g;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface IBConfig {
    String getAppName();

    boolean isVip();

    String getLoginToken();

    Map<String, Object> getExtraActivateMetaData();

    Map<String, Object> getExtraUsageInfo();

    boolean riskSwitchControlFunctionEnabled();

    boolean useTokenV2();

    String getServerAddress();

    String getFeedBackEmailAddress();

    IRegionURL getUserAgreementURL();

    IRegionURL getPrivacyPolicyURL();

    ArrayList<String> getValidPublicKey();

    void allowPersonalizedUsageCollect(boolean allow);

    String targetAppBuildTime();

    boolean enableIconFeature();

    g getIconAssist();

    ArrayList<String> getEzalterAsapDiversions();

    boolean isDelayActivateAfterPrivacyPolicyAccepted();

    IBBasePolling getBBasePolling();

    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();
}
