package com.daltedex.module_pixelpaint.commercial.ads;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.util.DateUtil;

/**
 * The "invite new users" banner of the failed-ad dialog: at most once a day, while the switch is on.
 */
public class InviteNewManager {
    private static final String KEY_INVITE_SHOW_DAY = "invite_new_entry_show_day";

    public static boolean showInviteEntry(int failedTu) {
        return failedTu != 0 && EzParamUtils.getBoolValue("invite_new_entry", true)
                && !DateUtil.today().equals(PrefUtil.getKeyString(KEY_INVITE_SHOW_DAY, ""));
    }

    public static void recordInviteOnce() {
        PrefUtil.setKey(KEY_INVITE_SHOW_DAY, DateUtil.today());
    }

    /** The invite H5 page on the app's server. */
    public static String getInviteUrl() {
        String host = NetHandler.getServerAddress();
        if (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        return host + "/yellowpage_v3/matrix_general/crazy_vegas/invite_page";
    }
}
