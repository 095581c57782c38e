/*
 * Declares the two POST endpoints for the wheel. The token and other arguments go in the query
 * string, and each reply is wrapped in BaseHttpRepose.
 */
package com.daltedex.mig.shopping.api

import com.daltedex.mig.shopping.bean.BaseHttpRepose
import com.daltedex.mig.shopping.bean.WheelInfo
import com.daltedex.mig.shopping.bean.WheelResultResp
import retrofit2.http.POST
import retrofit2.http.Query

interface WheelPanApiService {
    @POST("fw/biz/mall/wheel/info")
    suspend fun wheelOfFortune(@Query("tk") token: String): BaseHttpRepose<WheelInfo>

    @POST("fw/biz/mall/wheel/play")
    suspend fun wheelPlay(
        @Query("tk") token: String,
        @Query("support_platform") support_platform: Int,
        @Query("tag") tag: Int
    ): BaseHttpRepose<WheelResultResp>
}
