package com.daltedex.smartdialer.retrofit;

/**
 * Retrofit services of the app module, built by the base NetHandler on the one server address.
 */
public class NetHandler {

    public static <T> T createService(Class<T> service) {
        return com.daltedex.dialer.base.baseutil.net.NetHandler.createService(service);
    }
}
