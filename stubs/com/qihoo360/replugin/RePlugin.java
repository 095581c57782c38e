// Stand-in for the RePlugin plugin host: install records the APK's package from its archive info.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RePlugin {
    private static final Map<String, PluginInfo> installed = new HashMap<>();
    private static final Set<String> preloaded = new HashSet<>();

    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** @return the installed plugin, or null when the file is not a readable APK. */
    public static synchronized PluginInfo install(String apkPath) {
        Application app = app();
        PackageInfo pi = app == null || apkPath == null ? null : app.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (pi == null) return null;
        PluginInfo info = new PluginInfo(pi.packageName, pi.versionCode, apkPath);
        installed.put(pi.packageName, info);
        return info;
    }

    /** Marks an installed plugin as loaded; false for null or a plugin that is not installed. */
    public static synchronized boolean preload(PluginInfo info) {
        if (info == null || !installed.containsKey(info.getPackageName())) return false;
        preloaded.add(info.getPackageName());
        return true;
    }
}
