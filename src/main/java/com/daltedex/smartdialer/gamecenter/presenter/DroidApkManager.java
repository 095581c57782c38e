/*
 * Decides how to open a plugin game described by a GameBodyCell. If the stored version preference
 * and the PackageInfo list from e.e().a(0) show the game as present, it launches it. If a download
 * finished for the current version, it hands the file to e.e().g on an IO thread and launches on
 * success. Otherwise it deletes any stale file and opens DroidPluginLoadingActivity to download,
 * or shows a toast when offline. Launching goes either straight to the game activity or through
 * the splash screen, depending on a stored origin preference, and outcomes are reported through
 * statRecord.
 */
package com.daltedex.smartdialer.gamecenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.gamecenter.activity.DroidPluginLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.util.GameSplashUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.game.gameplugin.d.e;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desp 处理插件APK 如果没有安装apk，自动主动下载APK，如果已经安装了APK，直接启动APK
 */
public class DroidApkManager {

    public static final String TAG = "DroidApkManager";
    /**
     * Fallback directory. getDownloadPath replaces it with the app's external Downloads files
     * directory plus plugin2 whenever that directory is returned, so read it through
     * getDownloadPath.
     */
    public static String DEFAULT_FILE_DIR = "/sdcard/" + TPApplication.getAppContext().getPackageName() + "/plugin2/";
    /**
     * Prefix of the per-package preference key, followed by the package name. isApkInstalled
     * compares its int value, default 0, with the cell's currentVersion.
     */
    public static final String VERSION_APK = "version_apk_";

    /**
     * The returned path always ends with a slash, so callers append the apk file name directly.
     * When getExternalFilesDir returns null, the previous DEFAULT_FILE_DIR value is returned
     * unchanged.
     */
    public static String getDownloadPath() {
        File dir = BaseUtil.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            DEFAULT_FILE_DIR = dir.getAbsolutePath() + "/plugin2/";
        }
        return DEFAULT_FILE_DIR;
    }

    /**
     *  开始下载，并启动
     * @param cell game
     */
    public static Subscription startDroidGame(Context context, GameBodyCell cell) {
        TLog.i(TAG, "startDroidGame version_apk_ = " + PrefUtil.getKeyInt(VERSION_APK+cell.packageName, 0));
        // 判断是否已经在插件模块中安装
        if (isApkInstalled(cell.packageName, cell.currentVersion)) {
            // 已安装——启动APK
            launchExternalGameOrGameSplash(context, cell);
        } else {
            // 如果APK没下载好，则在DroidPluginLoadingActivity里开始下载
            final File file = new File(getDownloadPath() + cell.apkName);
            TLog.i(TAG, "apkName = " + cell.apkName + "  file.exists() = " + file.exists() + "  currentVersion = " + cell.currentVersion);
            // An existing file is reused only when the droid_apk_task_end_ preference for this
            // package equals currentVersion. For example, a stored 3 with currentVersion 4 falls
            // to the else branch, which deletes the file and starts a fresh download.
            if (file.exists()&&PrefUtil.getKeyInt("droid_apk_task_end_" + cell.packageName, 0) == cell.currentVersion) {
                // 下载结束，开始安装
                return Observable.defer(() -> {
                    boolean installOk = false;
                    try {
                        int installResult =
                                e.e().g(file.getAbsolutePath(),2);
                        // Codes 1 and -1 both count as success and remove the file. Failure
                        // removes it too (below), so the apk file never survives an attempt.
                        if(installResult == 1 || installResult == -1)
                        {
                            file.delete();
                        }
                        TLog.i(TAG,"DroidPlugin.install res:"+installResult);
                        installOk = installResult == 1 || installResult == -1;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (!installOk) {
                        file.delete();
                    }
                    // A RemoteException leaves installOk false and takes the toast branch, not the
                    // error handler. The one-second delay holds the result before it reaches the
                    // main thread.
                    return Observable.just(installOk).delay(1000, TimeUnit.MILLISECONDS);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(installOk -> {
                             TLog.i(TAG,"DroidPlugin.observeOn res:"+installOk);
                            if (installOk) {
                                statRecord("3rd_game_loading_result","install_success",cell.apkTitle);
                                launchExternalGameOrGameSplash(context, cell);
                            } else {
                                ToastUtil.showMessage(BaseUtil.getAppContext(), "游戏打开失败，换一个试试！");
                            }
                        }, th -> {
                            // Reached for throwables other than RemoteException. It deletes the
                            // file and restarts the download when the network is available.
                            statRecord("3rd_game_loading_result","install_fail",cell.apkTitle);
                            TLog.i(TAG,"DroidPlugin.install throwable:"+th.getMessage());
                            ToastUtil.showMessage(BaseUtil.getAppContext(), "游戏打开失败，请重试！");
                            file.delete();
                            if (NetworkUtil.isNetworkAvailable()) {
                                DroidPluginLoadingActivity.start(cell);
                            } else {
                                ToastUtil.showMessage(context,"网络异常，请检查网络再试！");
                            }
                        });
            } else {
                if (file.exists()) {
                    file.delete();
                }
                if (NetworkUtil.isNetworkAvailable()) {
                    DroidPluginLoadingActivity.start(cell);
                } else {
                    ToastUtil.showMessage(context,"网络异常，请检查网络再试！");
                }
            }
        }
        // Only the install path returns a subscription. The installed path and the download path
        // return null, so callers must allow for null.
        return null;
    }

    private static void launchExternalGameOrGameSplash(Context context, GameBodyCell cell) {
        // Only the value game_loading starts the game activity directly. Any other value, or no
        // stored value, goes through the splash activity.
        String fromPath = PrefUtil.getKeyString("start_game_where_from", null);
        boolean fromGameLoadingActivity = TextUtils.equals(fromPath, "game_loading");

        if (fromGameLoadingActivity) {
            launchExternalGame(cell.packageName, cell.launchMode, cell.apkTitle);
        } else {
            GameSplashUtil.launchGameSplashActivity(context, cell);
        }
    }
    /**
     * 启动外部game
     * @param packageName 包名
     * @param launchMode 包路径
     */
    public static void launchExternalGame(String packageName,String launchMode, final String apkTitle) {
        try {
            Intent intent = new Intent();
            intent.setPackage(packageName);
            // Targets the activity named by launchMode inside the package. FLAG_ACTIVITY_NEW_TASK
            // is required because the application context, not an activity, starts it.
            intent.setClassName(packageName, launchMode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TPApplication.getAppContext().startActivity(intent);
            statRecord("3rd_game_loading_result","start_success",apkTitle);
        } catch (Exception e) {
            e.printStackTrace();
            statRecord("3rd_game_loading_result","start_fail",apkTitle);
            // The failure toast appears only on the main looper. On other threads, only the
            // start_fail stat is recorded.
            if(Looper.getMainLooper() == Looper.myLooper()) {
                ToastUtil.showMessage(TPApplication.getAppContext(), "启动游戏失败，建议重启应用！！");
            }
        }
    }

    public static void statRecord(String event,String result,String apkTitle) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("event", event);
        map.put("result", result);
        map.put("gamename",apkTitle);
        // Device string combines model and release, for example MODEL plus " version: " plus
        // RELEASE.
        map.put("system_model", Build.MODEL +" version: "+Build.VERSION.RELEASE);
        StatRecorder.record("path_3rd_game_detail", map);
    }


    /**
     * 判断文件是否已经进入插件管理
     */
    public static boolean isApkInstalled(String packageName, int currentVersion) {
        // Both checks must pass: the stored version must equal currentVersion, and the package
        // must appear in the PackageInfo list from e.e().a(0). A mismatch, a null or empty list,
        // or a RemoteException yields false.
        if (PrefUtil.getKeyInt(VERSION_APK+packageName,0) == currentVersion) {
            try {
                List<PackageInfo> plugins = e.e().a(0);
                if (plugins != null && plugins.size() > 0) {
                    for (PackageInfo plugin : plugins) {
                        if (TextUtils.equals(plugin.packageName, packageName)) {
                            return true;
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
