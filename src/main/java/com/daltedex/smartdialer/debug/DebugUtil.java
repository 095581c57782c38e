/*
 * Launches a game from a test plugin whose file name contains the game's code, found in a
 * pluginTest folder on external storage, or else uses the normal launch path. startDebugGame
 * returns true only when the plugin route succeeded.
 */
package com.daltedex.smartdialer.debug;

import android.app.Activity;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamelogic.GameStart;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

public class DebugUtil {

    public static boolean startDebugGame(Activity activity, GameBodyCell cell) {

        if (installAndStartDebugGame(activity, cell)) {
            return true;
        }

        // 没有可用的测试插件时按常规方式启动
        GameStart.dispatch(activity, cell, "debug", null);

        return false;
    }

    public static boolean installAndStartDebugGame(Activity activity, GameBodyCell cell) {

        final File pluginTestDir = new File("/sdcard/" + TPApplication.getAppContext().getPackageName() + "/pluginTest/");

        if(!pluginTestDir.exists()){
            return false;
        }

        File[] files = pluginTestDir.listFiles();
        if (files == null) {
            return false;
        }

        String path = null;
        for (File testFile : files) {
            // The first matching file wins. listFiles gives no guaranteed order, so when several
            // files match, the choice is arbitrary.
            if (testFile.isFile() && testFile.getName().contains(cell.code)) {
                path = testFile.getAbsolutePath();
                break;
            }
        }
        if (path == null) {
            return false;
        }

        PluginInfo plugin = RePlugin.install(path);

        // The game starts only after preload succeeds. A failed preload returns false, so
        // startDebugGame falls back to GameStart.dispatch.
        if (RePlugin.preload(plugin)) {
            GameCellUtil.doAction(activity, cell);
            return true;
        } else {
            return false;
        }
    }
}
