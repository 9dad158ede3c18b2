/*
 * Base for payment requests that holds the shared header values a client reads when it builds and
 * signs a call: request time, version, sign type and charset. Each has a default (creation time,
 * "1.0", MD5 and the UTF-8 charset constant), and the setters let callers replace any of them
 * before the request is executed.
 */
package com.cyvidor.payment.api;

import java.nio.charset.Charset;
import java.util.Date;

public abstract class AbstractGopPayRequest<R extends GopPayResponse> implements GopPayRequest<R> {

    /**
     * 请求时间
     */
    private Date requestTime = new Date();

    /**
     * 版本号
     */
    private String version = "1.0";

    /**
     * 签名方式，默认MD5
     */
    private SignType signType = SignType.MD5;

    /**
     * 字符集
     */
    private Charset charset = Charset.forName(GopPayConstants.CHARSET_UTF8);

    @Override
    public Charset charset() {
        return charset;
    }

    @Override
    public SignType signType() {
        return signType;
    }

    @Override
    public String version() {
        return version;
    }

    @Override
    public Date requestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }
}
