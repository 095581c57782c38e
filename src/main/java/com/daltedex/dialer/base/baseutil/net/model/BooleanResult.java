package com.daltedex.dialer.base.baseutil.net.model;

/**
 * The {"res": true|false} result of action endpoints.
 */
public class BooleanResult {
    public boolean res;

    @Override
    public String toString() {
        return "BooleanResult{res=" + res + "}";
    }
}
