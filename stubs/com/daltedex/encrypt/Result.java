// Stand-in for the encrypt SDK's result (serialised to JSON for plugin games).
package com.daltedex.encrypt;

public class Result {
    private final int code;
    private final String data;
    private final String signature;
    private final String msg;

    Result(int code, String data, String signature, String msg) {
        this.code = code;
        this.data = data;
        this.signature = signature;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }

    public String getMsg() {
        return msg;
    }
}
