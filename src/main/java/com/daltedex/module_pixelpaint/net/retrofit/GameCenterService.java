/*
 * Declares the Retrofit endpoints of the game-center server, each returning an rx Observable of a
 * BaseResponse around a result bean. Every method sends the auth token as the _token query. Some
 * also send _ts in seconds, api_version, or a body that is either a map or a request object. The
 * path and parameter-name constants keep the annotations and their callers in step, so changing a
 * constant's value changes the request for every method that uses it.
 */
package com.daltedex.module_pixelpaint.net.retrofit;

import com.daltedex.module_pixelpaint.bean.AddTicketBean;
import com.daltedex.module_pixelpaint.bean.GetNextPrizeInfoBean;
import com.daltedex.module_pixelpaint.bean.TicketStatusBean;
import com.daltedex.module_pixelpaint.bean.WatchVideoRecord;
import com.daltedex.module_pixelpaint.bean.WatchVideoStrategy;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.benefit.model.CouponParamModel;
import com.daltedex.module_pixelpaint.benefit.model.CouponParamReqParam;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.puzzle.bean.BeanInfo;
import com.daltedex.module_pixelpaint.puzzle.bean.VideoRewardBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface GameCenterService {
    /**
     * Paths start with a slash, which Retrofit resolves against the host of the base URL, dropping
     * any path that the base URL carries.
     */
    String PATH_GET_REWARD_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/get_reward_info";
    String PATH_COUPON = "/yellowpage_v3/matrix_general/crazy_vegas/coupon";
    String PATH_SEND_COUPON = "/yellowpage_v3/matrix_general/crazy_vegas/send_coupon";
    String PATH_SEND_USER_COINS = "/yellowpage_v3/matrix_general/crazy_vegas/send_user_coins";
    String PATH_SEND_COINS = "/yellowpage_v3/matrix_general/crazy_vegas/send_coins";
    String PATH_COUPON_STAT = "/yellowpage_v3/matrix_general/crazy_vegas/btn_log";
    String URL_CRAZY_EXTRA_CUPS = "/yellowpage_v3/matrix_general/crazy_vegas/extra_cups";
    /**
     * The receive-bean, video-reward, ticket-status and add-ticket paths have an extra /a/fw
     * prefix that the other paths lack.
     */
    String PATH_RECEIVE_BEANS = "/a/fw/yellowpage_v3/matrix_general/crazy_vegas/receive_bean";
    String VIDEO_REWARD = "/a/fw/yellowpage_v3/matrix_general/crazy_vegas/video_reward";
    String TICKET_STATUS = "/a/fw/yellowpage_v3/matrix_general/crazy_vegas/ticket_status";
    String PATH_UPLOAD_FIGHT = "/yellowpage_v3/matrix_general/crazy_vegas/upload_fight";
    /**
     * This path serves both the GET that fetches the strategy and the POST that uploads a watch
     * record; only the HTTP method tells them apart.
     */
    String PATH_WATCH_VIDEO_STRATEGY = "/yellowpage_v3/matrix_general/crazy_vegas/watch_video_strategy";
    String GET_NEXT_PRIZE_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/get_next_prize_info";
    String ADD_TICKET = "/a/fw/yellowpage_v3/matrix_general/crazy_vegas/add_ticket";
    /**
     * Query parameter names shared by the annotations below; the underscored ones name the token,
     * timestamp and sign.
     */
    String PARAM_API_VERSION = "api_version";
    String PARAM_TOKEN = "_token";
    String PARAM_TS = "_ts";
    String PARAM_SIGN = "_sign";
    String PARAM_REWARD_TYPE = "reward_type";

    /**
     * 获取奖励信息。
     */
    @GET(PATH_GET_REWARD_INFO)
    Observable<BaseResponse<SendCoins>> getRewardInfo(@Query(PARAM_TOKEN) String token,
                                                      @Query(PARAM_REWARD_TYPE) String rewardType,
                                                      @Query(PARAM_API_VERSION) String apiVersion);

    /**
     * 领取优惠券
     */
    @POST(PATH_COUPON)
    Observable<BaseResponse<CouponInfo>> getCoupon(@Query(PARAM_TOKEN) String token,
                                                   @Query(PARAM_TS) long timeStamp,
                                                   @Body Map<String, Object> params);

    /**
     * 发放优惠券
     */
    @POST(PATH_SEND_COUPON)
    Observable<BaseResponse<CouponInfo>> sendCoupon(@Query(PARAM_TOKEN) String token,
                                                    @Body Map<String, Object> params);

    /**
     * 获取优惠券参数
     */
    @POST(PATH_COUPON_STAT)
    Observable<BaseResponse<CouponParamModel>> getCouponParam(@Query(PARAM_TOKEN) String token,
                                                              @Query(PARAM_API_VERSION) String apiVersion,
                                                              @Body CouponParamReqParam req);

    /**
     * 双倍领取奖杯
     */
    @POST(URL_CRAZY_EXTRA_CUPS)
    Observable<BaseResponse<RewardCupsInfo>> doubleRewardCups(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long timeStamp, @Body Map<String, Object> params);

    /**
     * The timestamp goes in the _ts query, while callers such as ApiSevice.receiveBeans may put
     * their own ts field in the body.
     */
    @POST(PATH_RECEIVE_BEANS)
    Observable<BaseResponse<BeanInfo>> receiveBeans(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long ts, @Body Map<String, Object> params);

    /**
     * 发放用户金币
     */
    @POST(PATH_SEND_USER_COINS)
    Observable<BaseResponse<SendCoins>> sendUserCoins(@Query(PARAM_TOKEN) String token,
                                                      @Query(PARAM_API_VERSION) String apiVersion,
                                                      @Body Map<String, Object> params
    );

    /**
     * 刷新用户金币数量
     */
    @GET("/yellowpage_v3/matrix_general/crazy_vegas/user_profile")
    Observable<BaseResponse<UserProfile>> refreshCoinInfo(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String apiVersion);

    /**
     * 获取观看视频广告策略
     */
    @GET(PATH_WATCH_VIDEO_STRATEGY)
    Observable<BaseResponse<WatchVideoStrategy>> getWatchVideoStrategy(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String apiVersion);

    /**
     * 上传观看视频广告记录
     */
    @POST(PATH_WATCH_VIDEO_STRATEGY)
    Observable<BaseResponse<WatchVideoStrategy>> uploadWatchVideoRecord(@Query(PARAM_TOKEN) String token, @Query(PARAM_API_VERSION) String apiVersion, @Body WatchVideoRecord record);


    /**
     * Here api_version comes after the body; Retrofit matches each argument by its annotation, so
     * the order matters only to Java callers.
     */
    @POST(PATH_SEND_COINS)
    Observable<BaseResponse<SendCoins>> sendCoins(@Query(PARAM_TOKEN) String token,
                                                  @Query(PARAM_TS) long ts,
                                                  @Body Map<String, Object> params,
                                                  @Query(PARAM_API_VERSION) String apiVersion);

    @POST(VIDEO_REWARD)
    Observable<BaseResponse<VideoRewardBean>> videoReward(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long ts, @Body Map<String, Object> params);

    /**
     * Takes no timestamp; game_code is passed by a literal query name rather than a constant.
     */
    @GET(TICKET_STATUS)
    Observable<BaseResponse<TicketStatusBean>> ticketStatus(@Query(PARAM_TOKEN) String token, @Query("game_code") String game_code);

    /**
     * Sends token, timestamp and api version as queries, with a map body.
     */
    @POST(GameCenterService.PATH_UPLOAD_FIGHT)
    Observable<BaseResponse<UploadFightResponse>> uploadFight(@Query(PARAM_TOKEN) String token, @Query(PARAM_TS) long ts, @Query(PARAM_API_VERSION) String apiVersion, @Body Map<String, Object> params);

    /**
     * Posts a map body with only the token as a query, with no timestamp or api version.
     */
    @POST(GameCenterService.ADD_TICKET)
    Observable<BaseResponse<AddTicketBean>> addTicket(@Query(GameCenterService.PARAM_TOKEN) String token, @Body Map<String, Object> params);

    /**
     * Sends game_type as a query named by a literal, alongside the token and api version.
     */
    @GET(GameCenterService.GET_NEXT_PRIZE_INFO)
    Observable<BaseResponse<GetNextPrizeInfoBean>> getNextPrizeInfo(@Query(PARAM_TOKEN) String token,
                                                                    @Query(PARAM_API_VERSION) String apiVersion,
                                                                    @Query("game_type") String gameType);
}
