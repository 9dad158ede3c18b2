package com.cyvidor.payment.api;

public interface GopPayClient {

    /**
     * 执行相关项目, 传递所有的请求参数给定义的支付网关, 产生一个server端的支付网关的一个交易记录.
     *
     * @param request 请求对象
     * @param <R> 与请求对象相对应的响应对象
     * @return 响应对象
     * @throws GopPayException SDK层面的错误, 比如签名出错, 内部错误等
     */
    <R extends GopPayResponse> R execute(GopPayRequest<R> request) throws GopPayException;
}
