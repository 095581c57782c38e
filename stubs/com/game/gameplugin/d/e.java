// Stand-in for the game plugin host's plugin manager: g() installs an APK (recording its package
// from the archive info), a() lists the installed packages.
package com.game.gameplugin.d;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class e {
    public static final int INSTALL_SUCCEEDED = 1, INSTALL_FAILED_ALREADY_EXISTS = -1, INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_REPLACE_EXISTING = 2;
    private static final e INSTANCE = new e();
    private final Map<String, PackageInfo> installed = new LinkedHashMap<>();

    public static e e() {
        return INSTANCE;
    }

    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Installs the APK at the path; returns INSTALL_SUCCEEDED, INSTALL_FAILED_ALREADY_EXISTS or INSTALL_FAILED_INVALID_APK. */
    public synchronized int g(String apkPath, int flags) throws RemoteException {
        Application app = app();
        PackageInfo pi = app == null || apkPath == null ? null : app.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (pi == null || pi.packageName == null) return INSTALL_FAILED_INVALID_APK;
        if (installed.containsKey(pi.packageName) && (flags & INSTALL_REPLACE_EXISTING) == 0) return INSTALL_FAILED_ALREADY_EXISTS;
        installed.put(pi.packageName, pi);
        return INSTALL_SUCCEEDED;
    }

    public synchronized List<PackageInfo> a(int flags) throws RemoteException {
        return new ArrayList<>(installed.values());
    }
}
