package com.daltedex.smartdialer.gamecenter.util;

import android.content.Context;

import com.daltedex.smartdialer.gamecenter.activity.DroidPluginLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

/**
 * Opens the game's splash (loading) screen, which then starts the installed game.
 */
public class GameSplashUtil {

    public static void launchGameSplashActivity(Context context, GameBodyCell cell) {
        DroidPluginLoadingActivity.startSplash(context, cell);
    }
}
