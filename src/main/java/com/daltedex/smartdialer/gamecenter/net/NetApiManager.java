/*
 * Wraps the game-center and lottery endpoints of GameCenterService behind one lazily created
 * singleton. Each public method builds its request from the current auth token and, where the
 * endpoint takes one, a small map body. It then hands the Observable to subscribe, which schedules
 * it and wraps the callback in HttpsObserver. The returned Subscription is the caller's to keep
 * and cancel, since nothing here holds on to it. Callers see only onNext with the response or
 * onError with the failure.
 */
package com.daltedex.smartdialer.gamecenter.net;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.model.BooleanResult;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.daltedex.smartdialer.lottery.model.LotteryResult;
import com.daltedex.smartdialer.lottery.model.SignRes;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Http entry of the game center and the lottery page. Every call runs on io and calls back on the
 * main thread.
 */
public class NetApiManager {
    /**
     * Volatile so that a thread which reads it as non-null outside the lock also sees a fully
     * built instance.
     */
    private static volatile NetApiManager instance;

    /**
     * Double-checked: the unlocked read skips the lock once the instance exists, and the second
     * check inside the lock keeps two racing first callers from each building one.
     */
    public static NetApiManager getInstance() {
        if (instance == null) {
            synchronized (NetApiManager.class) {
                instance = instance == null ? new NetApiManager() : instance;
            }
        }
        return instance;
    }

    public interface ObserverCallBack<T> {
        void onNext(T result);

        void onError(Throwable e);
    }

    /**
     * A service is created through NetHandler on every call; none is cached here.
     */
    private static GameCenterService service() {
        return NetHandler.createService(GameCenterService.class);
    }

    /**
     * Read at call time, so each request carries the token of whoever is logged in when it is
     * made.
     */
    private static String token() {
        return AccountUtil.getAuthToken();
    }

    /**
     * subscribeOn puts the request on the io scheduler and observeOn moves the results to the main
     * thread, so callbacks may touch views.
     */
    private static <T> Subscription subscribe(Observable<T> observable, ObserverCallBack<T> callBack) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(callBack));
    }

    /**
     * Body shared by lottery and submitLotteryVideo; for example, tag 3 gives {tag=3}.
     */
    private static Map<String, Object> tagBody(int tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        return params;
    }

    public Subscription getLotteryInfo(ObserverCallBack<BaseResponse<LotteryModel>> callBack) {
        return subscribe(service().getLotteryInfo(token()), callBack);
    }

    public Subscription lockVideo(ObserverCallBack<BaseResponse<BooleanResult>> callBack) {
        // lockVideo and postSignin send an empty map as the body, so they carry only the token.
        return subscribe(service().lockVideo(token(), new HashMap<>()), callBack);
    }

    public Subscription lottery(int tag, ObserverCallBack<BaseResponse<LotteryResult>> callBack) {
        return subscribe(service().lottery(token(), tagBody(tag)), callBack);
    }

    /**
     * Unlike the other methods, the callback is the first parameter here; signDay travels in the
     * body under sign_day.
     */
    public Subscription postTicketSign(ObserverCallBack<BaseResponse<SignRes>> callBack, int signDay) {
        Map<String, Object> params = new HashMap<>();
        params.put("sign_day", signDay);
        return subscribe(service().postTicketSign(token(), params), callBack);
    }

    public Subscription submitLotteryVideo(int tag, ObserverCallBack<BaseResponse<BooleanResult>> callBack) {
        return subscribe(service().submitLotteryVideo(token(), tagBody(tag)), callBack);
    }

    public Subscription getSigninInfo(ObserverCallBack<BaseResponse<SigninInfo>> callBack) {
        return subscribe(service().getSigninInfo(token()), callBack);
    }

    public Subscription postSignin(ObserverCallBack<BaseResponse<SigninInfo>> callBack) {
        return subscribe(service().postSignin(token(), new HashMap<>()), callBack);
    }

    /**
     * Adapts an rx Observer to ObserverCallBack; completion is dropped.
     */
    static class HttpsObserver<T> implements Observer<T> {
        private final ObserverCallBack<T> callBack;

        HttpsObserver(ObserverCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onCompleted() {
        }

        /**
         * The failure is printed first and then passed on; with a null callback it is only
         * printed.
         */
        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            if (callBack != null) {
                callBack.onNext(t);
            }
        }
    }
}
