/*
 * Declares three POST endpoints as Retrofit methods that return RxJava Observables of
 * BaseResponse. Each takes the token, a timestamp and the API version as query parameters, plus a
 * map as the request body.
 */
package com.daltedex.module_pixelpaint.benefit;

import com.daltedex.module_pixelpaint.benefit.model.FinishFightBean;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Puzzle level endpoints: report a passed level, then claim its reward.
 */
public interface BenefitService {
    /**
     * These paths start with "/", so Retrofit resolves them against the host root and ignores any
     * path in the base URL.
     */
    String PATH_PASS_LEVEL = "/yellowpage_v3/matrix_general/crazy_vegas/pass_level";
    String PATH_PASS_GAME_REWARD = "/yellowpage_v3/matrix_general/crazy_vegas/pass_game_reward";
    String PATH_USER_FIGHT_REWARD = "/yellowpage_v3/matrix_general/crazy_vegas/get_user_fight_reward";

    /**
     * The parameters go token, ts, apiVersion, body here, but token, ts, body, apiVersion in the
     * other two methods, so positional callers must follow each signature.
     */
    @POST(PATH_PASS_LEVEL)
    Observable<BaseResponse<FinishFightBean>> passLevelNotReward(@Query("_token") String token,
                                                                 @Query("_ts") long ts,
                                                                 @Query("api_version") String apiVersion,
                                                                 @Body Map<String, Object> body);

    /**
     * Replies with FinishFightResult: mission, coins and total coins.
     */
    @POST(PATH_PASS_GAME_REWARD)
    Observable<BaseResponse<FinishFightResult>> passGameReward(@Query("_token") String token,
                                                               @Query("_ts") long ts,
                                                               @Body Map<String, Object> body,
                                                               @Query("api_version") String apiVersion);

    /**
     * Shares FinishFightResult with passGameReward.
     */
    @POST(PATH_USER_FIGHT_REWARD)
    Observable<BaseResponse<FinishFightResult>> getUserFightReward(@Query("_token") String token,
                                                                   @Query("_ts") long ts,
                                                                   @Body Map<String, Object> body,
                                                                   @Query("api_version") String apiVersion);
}
