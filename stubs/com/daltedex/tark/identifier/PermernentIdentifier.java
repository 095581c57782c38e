// Stand-in for the tark SDK's permanent device/user identifier store.
package com.daltedex.tark.identifier;

import android.content.Context;
import android.content.SharedPreferences;

public class PermernentIdentifier {
    public static SharedPreferences getSharePreference(Context context) {
        return context.getSharedPreferences("permernent_identifier", Context.MODE_PRIVATE);
    }
}
