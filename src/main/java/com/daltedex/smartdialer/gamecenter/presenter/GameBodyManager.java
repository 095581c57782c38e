/*
 * Requests the recommend-tab configuration for the current auth token and API_VERSION on the io
 * scheduler and delivers it to an IGameInfoFetchListener on the main thread. The listener's ctx()
 * works as a liveness check: once it returns null, both the success path and the error path stay
 * silent. The caller should keep the returned Subscription so it can cancel a request that
 * outlives it.
 */
package com.daltedex.smartdialer.gamecenter.presenter;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.home.recommend.bean.RecommendTabConfig;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches the game-center game configurations and reports them on the main thread.
 */
public class GameBodyManager {
    /**
     * Sent with every recommendTab request.
     */
    public static final String API_VERSION = "bd_recommend_1_0914";

    public interface IGameInfoFetchListener {
        void onSuccessful(RecommendTabConfig config);

        void onFailed();

        /** null once the caller is gone; then nothing is reported */
        Context ctx();
    }

    public static Subscription recommendTab(IGameInfoFetchListener listener) {
        return NetHandler.createService(GameCenterService.class)
                .recommendTab(AccountUtil.getAuthToken(), API_VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (listener == null || listener.ctx() == null) {
                        return;
                    }
                    // Only resultCode 2000 with a non-null result counts as success; a null
                    // response, any other code or a missing result all reach onFailed.
                    if (response != null && response.resultCode == 2000 && response.result != null) {
                        listener.onSuccessful(response.result);
                    } else {
                        listener.onFailed();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (listener != null && listener.ctx() != null) {
                        listener.onFailed();
                    }
                });
    }
}
