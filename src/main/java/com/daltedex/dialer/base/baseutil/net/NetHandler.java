/*
 * Creates Retrofit service proxies for the current server address, reusing one Retrofit and one
 * OkHttpClient across calls. createService rebuilds the Retrofit only when the address changes,
 * and it reads and writes the cached fields under the class lock.
 */
package com.daltedex.dialer.base.baseutil.net;

import android.text.TextUtils;

import com.daltedex.smartdialer.BbaseConfigImpl;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services (RxJava 1 call adapter, Gson) on the server address.
 */
public class NetHandler {

    private static Retrofit sRetrofit;
    private static String sBaseUrl;
    private static OkHttpClient sClient;

    /**
     * The one server-address setting: the system property "app.server.address" when set,
     * otherwise the address the bbase config answers.
     */
    public static String getServerAddress() {
        // A non-empty system property wins over the address from the config.
        String address = System.getProperty("app.server.address");
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        return new BbaseConfigImpl().getServerAddress();
    }

    public static synchronized <T> T createService(Class<T> service) {
        String baseUrl = getServerAddress();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            // The client is created once and kept across rebuilds.
            if (sClient == null) {
                sClient = new OkHttpClient();
            }
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(sClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            sBaseUrl = baseUrl;
        }
        return sRetrofit.create(service);
    }
}
