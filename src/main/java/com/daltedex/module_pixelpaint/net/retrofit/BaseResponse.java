package com.daltedex.module_pixelpaint.net.retrofit;

/**
 * Reply envelope of the game-center endpoints.
 */
public class BaseResponse<T> {
    public int resultCode;
    public String errMsg;
    public T result;
}
