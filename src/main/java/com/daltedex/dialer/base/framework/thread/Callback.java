package com.daltedex.dialer.base.framework.thread;

/**
 * Receives one asynchronous result, which may be null.
 */
public interface Callback<T> {
    void call(T result);
}
