/*
 * Builds a new Retrofit instance on every call, with its own OkHttp client using 15-second connect
 * and read timeouts, a URL-logging interceptor and Gson conversion.
 */
package com.daltedex.mig.shopping.net

import com.daltedex.mig.shopping.utils.SLogUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiServiceFactory {
    @JvmStatic
    fun createRetrofit(baseUrl: String): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                SLogUtils.d("ShoppingNet", chain.request().url().toString())
                // Forwards the request unchanged; the interceptor only logs it.
                chain.proceed(chain.request())
            }
            .build()
        // Retrofit rejects a base URL that does not end in "/", which NetUtils.getHost guarantees.
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
    }
}
