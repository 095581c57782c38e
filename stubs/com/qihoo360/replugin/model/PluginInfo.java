// Stand-in for the RePlugin host's plugin record.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String packageName;
    private final int versionCode;
    private final String path;

    public PluginInfo(String packageName, int versionCode, String path) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return versionCode;
    }

    public String getPath() {
        return path;
    }
}
