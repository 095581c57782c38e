/*
 * Sends the pixel-paint game's reward, coupon, coin, bean and ticket requests through one lazily
 * created shared instance. Each request method fills a parameter map and gets a Retrofit service
 * from NetHandler.createService. It runs the call off the main thread, delivers the result on the
 * Android main thread, and passes it to the caller's ObserverCallBack through HttpsObserver. The
 * auth token comes either from the stored cookie through getAuthToken or from AccountUtil.
 * Timestamps are whole seconds, taken from the device clock or from ServerTimeHelper. The returned
 * Subscription is the caller's handle for cancelling delivery.
 */
package com.daltedex.module_pixelpaint.net;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_pixelpaint.bean.AddTicketBean;
import com.daltedex.module_pixelpaint.benefit.BenefitService;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightBean;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.module_pixelpaint.net.retrofit.UserProfile;
import com.daltedex.module_pixelpaint.puzzle.bean.BeanInfo;
import com.daltedex.module_pixelpaint.puzzle.bean.VideoRewardBean;
import com.daltedex.module_pixelpaint.util.ServerTimeHelper;
import com.game.crazyso.CrazyUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Http请求入口。
 */

public class ApiSevice {
    /**
     * Volatile so that a thread which sees a non-null reference in the unlocked check of
     * getInstance also sees a fully constructed object.
     */
    private static volatile ApiSevice instance;

    public static ApiSevice getInstance() {
        if (instance == null) {
            synchronized (ApiSevice.class) {
                // Rechecked inside the lock because two threads can both pass the outer null
                // check; only the first to enter creates the instance, and the second keeps that
                // one.
                instance = instance == null ? new ApiSevice() : instance;
            }
        }
        return instance;
    }

    /**
     * Results reach this callback through HttpsObserver: onNext for each response and onError on
     * failure, both on the main thread because every request method here uses
     * observeOn(AndroidSchedulers.mainThread()).
     */
    public interface ObserverCallBack<T> {
        void onNext(T result);

        void onError(Throwable e);
    }

    /* 获得authToken */
    public static String getAuthToken() {
        // 从Pref中获取authToken
        String sessionCookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        // Both a null cookie and a cookie without the auth_token key give an empty token instead
        // of an exception, so requests still go out with an empty _token.
        if (sessionCookie == null) {
            return "";
        }
        final String authTokenName = "auth_token=";
        int headIndex = sessionCookie.indexOf(authTokenName);
        if (headIndex < 0) {
            return "";
        }

        // The value ends at the first semicolon after the key, or at the end of the string when it
        // is the last pair; for "a=1; auth_token=xyz; b=2" the method returns xyz, and for
        // "auth_token=xyz" it also returns xyz.
        int tailIndex = sessionCookie.indexOf(";", headIndex);
        if (tailIndex < 0) {
            tailIndex = sessionCookie.length();
        }
        //移掉‘auth_token=’
        return sessionCookie.substring(headIndex + authTokenName.length(), tailIndex);
    }

    public Subscription finishLevelWithReward(int mission, String apiVersion, ObserverCallBack<BaseResponse<FinishFightResult>> observer) {
        // Single-reward form of the overload below.
        return finishLevelWithReward(false, mission, apiVersion, observer);
    }

    public Subscription finishLevelWithReward(final boolean doubleReward, int mission, final String apiVersion, ObserverCallBack<BaseResponse<FinishFightResult>> observer) {
        // This timestamp is whole seconds from the device clock, not from ServerTimeHelper.
        long timeStamp = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<>();
        params.put("game_type", "puzzle");
        params.put("mission", mission);
        params.put("ticket_version", "1");
        // Two chained calls: the level is first reported with api version v3.5, and only if that
        // succeeds is the reward claimed, with the caller's apiVersion and a fresh timestamp.
        return NetHandler
                .createService(BenefitService.class)
                .passLevelNotReward(getAuthToken(), timeStamp, "v3.5", params)
                .flatMap(new Func1<BaseResponse<FinishFightBean>, Observable<BaseResponse<FinishFightResult>>>() {
                    @Override
                    public Observable<BaseResponse<FinishFightResult>> call(BaseResponse<FinishFightBean> finishFightBeanBaseResponse) {
                        // Success needs resultCode 2000, a non-null result and its isSuccess flag;
                        // any other response becomes an error carrying errMsg, which skips the
                        // reward call and reaches the callback's onError.
                        if (finishFightBeanBaseResponse.resultCode == 2000 && finishFightBeanBaseResponse.result != null && finishFightBeanBaseResponse.result.isSuccess) {
                            if (doubleReward) {
                                // This is put into the same map that the first request sent, so
                                // the reward call carries game_type, mission and ticket_version,
                                // plus times=2 when doubled.
                                params.put("times", 2);
                            }
                            return NetHandler
                                    .createService(BenefitService.class)
                                    .passGameReward(getAuthToken(), System.currentTimeMillis() / 1000, params, apiVersion);
                        } else {
                            return Observable.error(new Throwable("api access failed, error message:" + finishFightBeanBaseResponse.errMsg));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * Reports a finished level with api version v3.6 and hands back the raw response without
     * claiming a reward.
     */
    public Subscription finishLevel(int mission, ObserverCallBack<BaseResponse<FinishFightBean>> observer) {
        long timeStamp = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<>();
        params.put("game_type", "puzzle");
        params.put("mission", mission);
        params.put("ticket_version", "1");
        return NetHandler
                .createService(BenefitService.class)
                .passLevelNotReward(getAuthToken(), timeStamp, "v3.6", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * Unlike finishLevelWithReward, the body has a tag and no ticket_version, and the reward goes
     * through getUserFightReward in one call.
     */
    public Subscription passGameReward(int mission, int tag, String apiVersion, ObserverCallBack<BaseResponse<FinishFightResult>> observer) {
        long timeStamp = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<>();
        params.put("game_type", "puzzle");
        params.put("mission", mission);
        params.put("tag", tag);
        return NetHandler
                .createService(BenefitService.class)
                .getUserFightReward(getAuthToken(), timeStamp, params, apiVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    public Subscription getRewardInfo(String rewardType, ObserverCallBack<BaseResponse<SendCoins>> observer) {
        return NetHandler
                .createService(GameCenterService.class)
                .getRewardInfo(getAuthToken(), rewardType, "v3.5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * Posts source and count to the coupon path with a timestamp in seconds.
     */
    public Subscription getCoupon(int couponSourceId, int count, ObserverCallBack<BaseResponse<CouponInfo>> observer) {
        final Map<String, Object> params = new HashMap<>();
        params.put("source", couponSourceId);
        params.put("count", count);
        long timeStamp = System.currentTimeMillis() / 1000;
        return NetHandler
                .createService(GameCenterService.class)
                .getCoupon(getAuthToken(), timeStamp, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * This overload posts to the send_coupon path through sendCoupon with no timestamp; pkg_name
     * is added only when non-empty, so null and "" both leave it out.
     */
    public Subscription getCoupon(int couponSourceId, int count, int tag, String pkgName, ObserverCallBack<BaseResponse<CouponInfo>> observer) {
        final Map<String, Object> params = new HashMap<>();
        params.put("source", couponSourceId);
        params.put("count", count);
        params.put("tag", tag);
        if (!TextUtils.isEmpty(pkgName)) {
            params.put("pkg_name", pkgName);
        }
        return NetHandler
                .createService(GameCenterService.class)
                .sendCoupon(getAuthToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * Passes a map built by the caller unchanged to send_coupon.
     */
    public Subscription sendCoupon(Map<String, Object> params, ObserverCallBack<BaseResponse<CouponInfo>> observer) {
        return NetHandler
                .createService(GameCenterService.class)
                .sendCoupon(getAuthToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    // 带tag时走send_user_coins，否则走send_coins
    public Subscription sendCoins(Map<String, Object> params, ObserverCallBack<BaseResponse<SendCoins>> observer) {
        // Only the presence of the key is tested, so a tag entry mapped to null still selects
        // send_user_coins; that path takes no timestamp, while send_coins below adds one in
        // seconds.
        if (params.containsKey("tag")) {
            return NetHandler
                    .createService(GameCenterService.class)
                    .sendUserCoins(AccountUtil.getAuthToken(), "v3.5", params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpsObserver<>(observer));
        }

        long timeStamp = System.currentTimeMillis() / 1000;

        return NetHandler
                .createService(GameCenterService.class)
                .sendCoins(AccountUtil.getAuthToken(),
                        timeStamp,
                        params,
                        "v3.5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * Same request as the count-based getCoupon overload, but with a body built by the caller.
     */
    public Subscription getCoupon(Map<String, Object> params, ObserverCallBack<BaseResponse<CouponInfo>> observer) {
        long timeStamp = System.currentTimeMillis() / 1000;
        return NetHandler
                .createService(GameCenterService.class)
                .getCoupon(getAuthToken(), timeStamp, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    //根据body、ts和token拼凑出安全接口签名
    public static String createSign(String body, long ts) {
        // The sign is "v1" followed by the first ten characters of the MD5Util digest of body,
        // then the stored auth token, then ts, joined in that order; changing the order or the
        // prefix changes every signature.
        return "v1" + MD5Util.getMD5(body + getAuthToken() + ts).substring(0, 10);

    }

    /**
     * Adapts an rx Observer to ObserverCallBack; completion is ignored, so callbacks learn of
     * success only through onNext.
     */
    static class HttpsObserver<T> implements Observer<T> {
        ObserverCallBack<T> tObserverCallBack;

        public HttpsObserver(ObserverCallBack<T> observerCallBack) {
            tObserverCallBack = observerCallBack;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // The stack trace is printed before forwarding; the wrapped callback is called without
            // a null check, so it must be non-null.
            e.printStackTrace();
            tObserverCallBack.onError(e);
        }

        @Override
        public void onNext(T baseResponse) {
            tObserverCallBack.onNext(baseResponse);
        }
    }

    public Subscription refreshCoinInfo(ObserverCallBack<BaseResponse<UserProfile>> observer) {
        return NetHandler
                .createService(GameCenterService.class)
                .refreshCoinInfo(getAuthToken(), "v8")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    public Subscription receiveBeans(int source, int tu, int tag, int ecpmInt, ObserverCallBack<BaseResponse<BeanInfo>> observer) {
        // Empty gameCode and position mean that neither game_code nor position goes into the body.
        return receiveBeans(source, tu, tag, ecpmInt, "", "", observer);
    }

    /**
     * @param sourceId   来源
     * @param tu         tu值，与ts一起加密后上报
     * @param tag        请求标记，大于0时上报
     * @param ecpmInt    视频ecpm，与ts一起加密后作为en_params上报
     * @param gameCode   游戏code，非空时作为game_code上报
     * @param position   位置，非空时上报
     * @param observer   回调
     */
    public Subscription receiveBeans(int sourceId, int tu, int tag, int ecpmInt, String gameCode, String position, ObserverCallBack<BaseResponse<BeanInfo>> observer) {

        // A zero ecpm only logs a warning; the request is still sent.
        if (ecpmInt == 0) {
            TLog.w("ApiService", "receiveBeans ecpm:" + ecpmInt + ";gameCode:" + gameCode + ";position:" + position);
        }
        // Server time in seconds is passed to both CrazyUtil calls and is also sent as the ts body
        // field, so all three values come from the same moment.
        long ts = ServerTimeHelper.getServerTime() / 1000;
        String md5Param = CrazyUtil.a(ts, ecpmInt);

        String encryTu = CrazyUtil.b(ts, tu);

        final HashMap<String, Object> params = new HashMap<>();
        params.put("source", sourceId);
        params.put("ts", ts);
        params.put("tu", encryTu);
        params.put("en_params", md5Param);
        if (!TextUtils.isEmpty(gameCode)) {
            params.put("game_code", gameCode);
        }

        if (!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }

        // Zero or negative tags are left out of the body.
        if (tag > 0) {
            params.put("tag", tag);
        }

        return getInstance().receiveBeans(params, observer);
    }

    public Subscription receiveBeans(HashMap<String, Object> params, ObserverCallBack<BaseResponse<BeanInfo>> observer) {
        // The _ts query is read from server time again here, so it is the time of this call and
        // need not equal a ts already placed in the body.
        long ts = ServerTimeHelper.getServerTime() / 1000;
        // Unlike the Schedulers.io() calls elsewhere, the request runs on BackgroundExecutor.io().
        return NetHandler
                .createService(GameCenterService.class)
                .receiveBeans(AccountUtil.getAuthToken(), ts, params)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * Map-based body for the video_reward path, reached only through the public videoReward
     * overload below; it also uses BackgroundExecutor.io() and a second server-time read for _ts.
     */
    private Subscription videoReward(HashMap<String, Object> params, ObserverCallBack<BaseResponse<VideoRewardBean>> observer) {
        long ts = ServerTimeHelper.getServerTime() / 1000;
        return NetHandler
                .createService(GameCenterService.class)
                .videoReward(AccountUtil.getAuthToken(), ts, params)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }

    /**
     * Sends type "game" and the given game_code with the AccountUtil token, and no timestamp.
     */
    public Subscription addTicket(ObserverCallBack<BaseResponse<AddTicketBean>> observer, String gameCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "game");
        params.put("game_code", gameCode);
        return NetHandler
                .createService(GameCenterService.class)
                .addTicket(AccountUtil.getAuthToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver<>(observer));
    }


    /**
     * The body carries only ts and en_params, both derived from the same server time in seconds.
     */
    public Subscription videoReward(int ecpmInt, ObserverCallBack<BaseResponse<VideoRewardBean>> observer) {

        long ts = ServerTimeHelper.getServerTime() / 1000;
        String md5Param = CrazyUtil.a(ts, ecpmInt);

        final HashMap<String, Object> params = new HashMap<>();
        params.put("ts", ts);
        params.put("en_params", md5Param);

        return getInstance().videoReward(params, observer);
    }
}
