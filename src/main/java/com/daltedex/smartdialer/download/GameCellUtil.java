package com.daltedex.smartdialer.download;

import android.app.Activity;
import android.text.TextUtils;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;

/**
 * Performs a game cell's action once the game is available: opens an H5 game's page or starts the
 * game's launcher activity.
 */
public class GameCellUtil {

    public static void doAction(Activity activity, GameBodyCell cell) {
        if (activity == null || cell == null) {
            return;
        }
        if (TextUtils.equals(GameBodyCell.TYPE_H5, cell.gameType)) {
            BrowserActivity.start(activity, cell.gameUrl, true, cell.toString());
        } else {
            DroidApkManager.launchExternalGame(cell.packageName, cell.launchMode, cell.apkTitle);
        }
    }
}
