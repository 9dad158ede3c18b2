package com.cyvidor.payment.api;

/**
 * 签名方案: 签名类型与商户私钥
 */
public class SignScheme {

    /**
     * 签名类型
     */
    private final SignType signType;

    /**
     * 商户私钥
     */
    private final String privateKey;

    public SignScheme(SignType signType, String privateKey) {
        this.signType = signType;
        this.privateKey = privateKey;
    }

    public SignType getSignType() {
        return signType;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
