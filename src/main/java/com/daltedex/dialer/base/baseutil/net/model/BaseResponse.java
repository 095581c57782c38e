package com.daltedex.dialer.base.baseutil.net.model;

/**
 * The server's reply envelope; timestamp is the server time in seconds.
 */
public class BaseResponse<T> {
    public int resultCode;
    public T result;
    public int timestamp;
    public String errMsg;

    @Override
    public String toString() {
        return "BaseResponse{resultCode=" + resultCode + ", result=" + result + ", timestamp="
                + timestamp + ", errMsg='" + errMsg + "'}";
    }
}
