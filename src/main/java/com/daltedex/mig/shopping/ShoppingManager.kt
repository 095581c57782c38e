package com.daltedex.mig.shopping

import android.content.Context
import androidx.annotation.Keep
import com.daltedex.mig.shopping.api.NetUtils
import com.daltedex.mig.shopping.bean.BaseHttpRepose
import com.daltedex.mig.shopping.debug.model.RequestNetCallBack
import com.daltedex.mig.shopping.debug.model.TestController
import com.daltedex.mig.shopping.net.ApiServiceFactory
import com.daltedex.mig.shopping.utils.SLogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Entry point of the shopping module: keeps the app context and the host callbacks, and trades the
 * host token for a shopping session token.
 */
object ShoppingManager {

    @JvmStatic
    lateinit var mContext: Context

    @JvmField
    var shoppingInterface: ShoppingInterface? = null

    /** Shopping session token from the last successful initNetwork, "" before that. */
    @JvmStatic
    var token: String = ""
        private set

    /** The app user's token, as the app hands it over at start. */
    @JvmStatic
    var userToken: String = ""

    @JvmStatic
    fun getShoppingInterface(): ShoppingInterface? = shoppingInterface

    @JvmStatic
    fun init(context: Context, shoppingInterface: ShoppingInterface?) {
        mContext = context.applicationContext ?: context
        this.shoppingInterface = shoppingInterface
    }

    /**
     * Fetches a shopping session token for [userToken] (the developer token when TestController's test
     * token is on), whatever [hostToken] the caller passes. Without [force] an existing session is
     * kept. [channel] is sent when not null.
     */
    @JvmStatic
    fun initNetwork(hostToken: String, force: Boolean, channel: String?, callBack: RequestNetCallBack?) {
        if (!force && token.isNotEmpty()) {
            callBack?.onTokenSuccess()
            return
        }
        val tk = if (TestController.isDevToken()) TestController.getToken() else userToken
        ApiServiceFactory.createRetrofit(NetUtils.getHost()).create(TokenService::class.java).token(tk, channel)
            .enqueue(object : Callback<BaseHttpRepose<TokenInfo>> {
                override fun onResponse(call: Call<BaseHttpRepose<TokenInfo>>, response: Response<BaseHttpRepose<TokenInfo>>) {
                    val body = response.body()
                    val newToken = body?.data?.token
                    if (body != null && body.isSuccess && !newToken.isNullOrEmpty()) {
                        token = newToken
                        callBack?.onTokenSuccess()
                    } else {
                        SLogUtils.d("ShoppingManager", "token failed: ${body?.err_code} ${body?.msg}")
                        callBack?.onTokenFalse(body?.err_code ?: response.code(), tk, body?.msg ?: response.message())
                    }
                }

                override fun onFailure(call: Call<BaseHttpRepose<TokenInfo>>, t: Throwable) {
                    SLogUtils.d("ShoppingManager", "token error: $t")
                    callBack?.onTokenFalse(-1, tk, t.message)
                }
            })
    }

    internal interface TokenService {
        @POST("fw/biz/mall/user/token")
        fun token(@Query("tk") token: String, @Query("channel") channel: String?): Call<BaseHttpRepose<TokenInfo>>
    }

    @Keep
    class TokenInfo(val token: String? = null)
}
