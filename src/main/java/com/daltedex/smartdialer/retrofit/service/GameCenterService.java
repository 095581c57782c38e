/*
 * Declares the game-center HTTP calls as Retrofit methods. Each returns an RxJava 1 Observable of
 * the app's reply envelope, typed with its own result model. Every call sends the user token as
 * the "_token" query parameter. The POST calls send a string-keyed map as the JSON body, and the
 * method comments name its keys. The app-init and recommend-tab calls also send an "api_version"
 * query. The recent-play path serves two methods: a GET that reads the play list and a POST that
 * records a game and also answers with a play list.
 */
package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.dialer.base.baseutil.net.model.BooleanResult;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.home.recommend.bean.RecommendRecentPlay;
import com.daltedex.smartdialer.init.InitAppData;
import com.daltedex.smartdialer.home.recommend.bean.RecommendTabConfig;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.daltedex.smartdialer.lottery.model.LotteryResult;
import com.daltedex.smartdialer.lottery.model.SignRes;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit endpoints of the game center, built with com.daltedex.smartdialer.retrofit.NetHandler.
 * Every path begins with "/", so it resolves against the host root of the base URL.
 */
public interface GameCenterService {
    /**
     * Query names shared by the methods below. Renaming one changes the wire parameter of every
     * call that uses it.
     */
    String PARAM_TOKEN = "_token";
    String PARAM_TS = "_ts";
    String PARAM_API_VERSION = "api_version";

    /**
     * Retrofit annotation values must be compile-time constants, so the paths live here as
     * interface constants. They all share one directory and differ only in the last segment.
     */
    String PATH_LOTTERY_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/lottery_info";
    String PATH_LOTTERY_LOCK_VIDEO = "/yellowpage_v3/matrix_general/crazy_vegas/lottery_lock_video";
    String PATH_LOTTERY = "/yellowpage_v3/matrix_general/crazy_vegas/lottery";
    String PATH_LOTTERY_SIGN = "/yellowpage_v3/matrix_general/crazy_vegas/lottery_sign";
    String PATH_LOTTERY_VIDEO = "/yellowpage_v3/matrix_general/crazy_vegas/lottery_video";
    String PATH_SIGNIN_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/signin_info";
    String PATH_SIGNIN = "/yellowpage_v3/matrix_general/crazy_vegas/signin";
    String PATH_RECOMMEND_TAB = "/yellowpage_v3/matrix_general/crazy_vegas/recommend_tab";

    /** 抽奖页信息 */
    @GET(PATH_LOTTERY_INFO)
    Observable<BaseResponse<LotteryModel>> getLotteryInfo(@Query(PARAM_TOKEN) String token);

    /** 锁定抽奖前需要观看的视频数 */
    @POST(PATH_LOTTERY_LOCK_VIDEO)
    Observable<BaseResponse<BooleanResult>> lockVideo(@Query(PARAM_TOKEN) String token, @Body Map<String, Object> params);

    /** 抽奖，body: tag */
    @POST(PATH_LOTTERY)
    Observable<BaseResponse<LotteryResult>> lottery(@Query(PARAM_TOKEN) String token, @Body Map<String, Object> params);

    /** 奖券签到，body: sign_day */
    @POST(PATH_LOTTERY_SIGN)
    Observable<BaseResponse<SignRes>> postTicketSign(@Query(PARAM_TOKEN) String token, @Body Map<String, Object> params);

    /** 提交看完的抽奖视频，body: tag */
    @POST(PATH_LOTTERY_VIDEO)
    Observable<BaseResponse<BooleanResult>> submitLotteryVideo(@Query(PARAM_TOKEN) String token, @Body Map<String, Object> params);

    /** 游戏中心签到信息 */
    @GET(PATH_SIGNIN_INFO)
    Observable<BaseResponse<SigninInfo>> getSigninInfo(@Query(PARAM_TOKEN) String token);

    /** 游戏中心签到 */
    @POST(PATH_SIGNIN)
    Observable<BaseResponse<SigninInfo>> postSignin(@Query(PARAM_TOKEN) String token, @Body Map<String, Object> params);

    /** 推荐页配置（GameBodyManager.recommendTab） */
    @GET(PATH_RECOMMEND_TAB)
    Observable<BaseResponse<RecommendTabConfig>> recommendTab(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String apiVersion);

    /**
     * Interface constants may sit after the methods. This recent-play path is bound to both the
     * GET and the POST below, so changing it moves both calls.
     */
    String PATH_APP_INIT = "/yellowpage_v3/matrix_general/crazy_vegas/app_init";
    String PATH_RECENT_PLAY = "/yellowpage_v3/matrix_general/crazy_vegas/recent_play";

    /** 启动配置 */
    @GET(PATH_APP_INIT)
    Observable<BaseResponse<InitAppData>> appInit(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String apiVersion);

    /** 最近在玩 */
    @GET(PATH_RECENT_PLAY)
    Observable<BaseResponse<RecommendRecentPlay.PlayList>> recentPlay(@Query(PARAM_TOKEN) String token);

    /** 记录开始玩的游戏，body: code */
    @POST(PATH_RECENT_PLAY)
    Observable<BaseResponse<RecommendRecentPlay.PlayList>> addRecentPlay(@Query(PARAM_TOKEN) String token, @Body Map<String, Object> params);
}
