package com.cyvidor.payment.api;

import java.io.Serializable;

/**
 * 响应对象的基类, 携带网关返回的响应码与响应信息
 */
public abstract class GopPayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 响应码
     */
    private String code;

    /**
     * 响应信息
     */
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
