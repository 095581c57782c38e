package com.daltedex.smartdialer.gamelogic;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;

import rx.Subscription;
import rx.functions.ActionN;

/**
 * Launches a game by its type: an H5 game opens in the browser, a plugin APK goes through
 * DroidApkManager (installed, downloaded or to be downloaded).
 */
public class GameStart {

    public static Subscription dispatch(Context context, GameBodyCell game, String from, ActionN callback) {
        return dispatch(context, game, "0", from, callback);
    }

    /**
     * Returns the install Subscription when one was started (else null); the callback receives it
     * as its only argument once the launch was dispatched.
     */
    public static Subscription dispatch(Context context, GameBodyCell game, String position, String from, ActionN callback) {
        if (context == null || game == null) {
            return null;
        }
        Subscription subscription = null;
        if (TextUtils.equals(GameBodyCell.TYPE_H5, game.gameType)) {
            BrowserActivity.start(context, game.gameUrl, true, game.toString());
        } else {
            subscription = DroidApkManager.startDroidGame(context, game);
        }
        if (callback != null) {
            callback.call(subscription);
        }
        return subscription;
    }
}
