package com.cyvidor.payment.api;

/**
 * SDK层面的错误, 比如签名出错, 调用网关出错等
 */
public class GopPayException extends Exception {

    private static final long serialVersionUID = 1L;

    public GopPayException(String message) {
        super(message);
    }

    public GopPayException(String message, Throwable cause) {
        super(message, cause);
    }
}
