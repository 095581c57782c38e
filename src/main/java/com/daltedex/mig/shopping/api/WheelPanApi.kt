/*
 * Fetches the wheel-of-fortune info and plays a spin through a Retrofit service, then unwraps each
 * response. On success it returns the data, which may be null. On failure it throws ApiException
 * with the server's code and message. A play request also reports which of two apps are installed.
 */
package com.daltedex.mig.shopping.api

import com.daltedex.mig.shopping.ShoppingManager
import com.daltedex.mig.shopping.bean.WheelInfo
import com.daltedex.mig.shopping.bean.WheelResultResp
import com.daltedex.mig.shopping.js.ShoppingJsInterface
import com.daltedex.mig.shopping.net.ApiException
import com.daltedex.mig.shopping.net.ApiServiceFactory

object WheelPanApi {

    /**
     * Built once, when the object is first used, so the host is read only a single time.
     */
    private val api = ApiServiceFactory.createRetrofit(NetUtils.getHost()).create(WheelPanApiService::class.java)

    suspend fun wheelOfFortune(token: String): WheelInfo? {
        val repose = api.wheelOfFortune(token)
        if (repose.isSuccess) return repose.data
        throw ApiException(repose.err_code, repose.msg)
    }

    suspend fun wheelPlay(token: String, tag: Int): WheelResultResp? {
        val repose = api.wheelPlay(token, getFrom(), tag)
        if (repose.isSuccess) return repose.data
        throw ApiException(repose.err_code, repose.msg)
    }

    // 1: Taobao installed, 2: WeChat installed, 3: both, 0: neither
    private fun getFrom(): Int {
        val wechatInstalled =
            ShoppingJsInterface.isPkgInstalled(ShoppingManager.mContext, "com.tencent.mm")
        val tbInstalled =
            ShoppingJsInterface.isPkgInstalled(ShoppingManager.mContext, "com.taobao.taobao")
        return when {
            // Both-installed must be tested first, or it would return 1 instead of 3.
            tbInstalled && wechatInstalled -> {
                3
            }
            tbInstalled -> {
                1
            }
            wechatInstalled -> {
                2
            }
            else -> {
                0
            }
        }
    }
}
