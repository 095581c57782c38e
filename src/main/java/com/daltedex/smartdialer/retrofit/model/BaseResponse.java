package com.daltedex.smartdialer.retrofit.model;

/**
 * The server's reply envelope; timestamp is the server time in seconds, as text.
 */
public class BaseResponse<T> {
    public int resultCode;
    public T result;
    public String timestamp;
    public String errMsg;

    @Override
    public String toString() {
        return "BaseResponse{resultCode=" + resultCode + ", result=" + result + ", timestamp='"
                + timestamp + "', errMsg='" + errMsg + "'}";
    }
}
