// Stand-in for the encrypt SDK's request: key pair, the text to process and its signature.
package com.daltedex.encrypt;

public class ReqInfo {
    public final String accessKey, secretKey, param, signature;

    public ReqInfo(String accessKey, String secretKey, String param, String signature) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.param = param;
        this.signature = signature;
    }
}
