// Stand-in for the ad mediation SDK's package helper.
package com.mobutils.android.mediation.impl.zg.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

public class ZGUtils {
    public static boolean isPackageInstalled(Context context, String pkg) {
        if (context == null || pkg == null || pkg.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
