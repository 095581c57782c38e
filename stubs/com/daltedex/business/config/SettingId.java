// Stand-in for the bbase SDK's setting keys (names of entries in the "settings" preferences).
package com.daltedex.business.config;

public enum SettingId {
    LAST_ACTIVATE_VERSION
}
