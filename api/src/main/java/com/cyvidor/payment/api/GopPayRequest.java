/*
 * Describes a gateway request's common fields and, through R and responseClass, the response type
 * GopPayClient.execute returns for it.
 */
package com.cyvidor.payment.api;

import java.nio.charset.Charset;
import java.util.Date;

public interface GopPayRequest<R extends GopPayResponse> {

    String merchantId();

    String serviceName();

    Charset charset();

    SignType signType();

    String version();

    Date requestTime();

    Class<R> responseClass();
}
