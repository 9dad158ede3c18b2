/*
 * Sends signed requests to a payment gateway over HTTP and turns its signed JSON replies into
 * typed response objects. execute runs a fixed order: buildParamMap collects the header fields and
 * the request as bizContent, genContent sorts them into a key=value string, calcSign hashes that
 * string, and the sign is added before posting. verifySign then checks the reply's response part,
 * and getResponse lifts its data layer into the caller's response class.
 */
package com.cyvidor.payment.api;

import com.cyvidor.payment.api.internal.DateFormatUtil;
import com.cyvidor.payment.api.internal.HexUtil;
import com.cyvidor.payment.api.internal.HttpClientHelper;
import com.cyvidor.payment.api.internal.JsonUtils;
import com.cyvidor.payment.api.internal.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class DefaultGopPayClient implements GopPayClient {

    /**
     * 网关url
     */
    private final String serverUrl;

    /**
     * 商户ID
     */
    private final String merchantId;

    /**
     * 签名方案
     */
    private final SignScheme signScheme;

    /**
     * 构造方法
     *
     * @param serverUrl  网关url
     * @param merchantId 商户ID
     * @param signScheme 签名方案
     */
    public DefaultGopPayClient(String serverUrl, String merchantId, SignScheme signScheme) {
        this.serverUrl = serverUrl;
        this.merchantId = merchantId;
        this.signScheme = signScheme;
    }

    @Override
    public <R extends GopPayResponse> R execute(GopPayRequest<R> request) throws GopPayException {
        //构建请求参数
        Map<String, String> paramMap = buildParamMap(request);
        //参数排序拼接
        String content = genContent(paramMap);
        //生成签名
        String sign = calcSign(request.charset(), content);
        // The sign is added only after content is built, so it is not part of the string it signs.
        paramMap.put("sign", sign);
        String result;
        try {
            //推送支付请求
            result = HttpClientHelper.doPost(serverUrl, paramMap);
        } catch (Exception e) {
            throw new GopPayException("Invoke http service error", e);
        }
        //校验签名
        Object response = verifySign(result, request.charset());
        // verifySign returns the response part as a generic parsed object, so it is serialized
        // back to JSON for getResponse to parse again.
        return getResponse(JsonUtils.toString(response), request.responseClass());
    }

    /**
     * 获取响应
     */
    private <R extends GopPayResponse> R getResponse(String response, Class<R> clazz) throws GopPayException {
        // Any failure here, including a response class without an accessible no-arg constructor,
        // is thrown as an unchecked RuntimeException rather than GopPayException.
        try {
            LayeredGopPayResponse layeredResponse = JsonUtils.parse(response, LayeredGopPayResponse.class);

            // Only the data map is parsed into the caller's class; code and msg sit one level up
            // and are copied in below, overwriting any same-named values from data.
            R flattenedResponse = JsonUtils.parse(JsonUtils.toString(layeredResponse.getData()), clazz);
            // 如果返回数据为空, 则默认生成一个响应对象, 以传递响应码
            if (flattenedResponse == null) {
                flattenedResponse = clazz.newInstance();
            }

            flattenedResponse.setCode(layeredResponse.getCode());
            flattenedResponse.setMsg(layeredResponse.getMsg());
            return flattenedResponse;
        } catch (Exception e) {
            throw new RuntimeException("Bad response format", e);
        }
    }

    /**
     * 构造推送参数
     */
    private static Map<String, String> buildParamMap(GopPayRequest<?> request) {
        Map<String, String> paramMap = new HashMap<>(8);
        paramMap.put("merchantId", request.merchantId());
        paramMap.put("service", request.serviceName());
        paramMap.put("version", request.version());
        paramMap.put("charset", request.charset().name());
        paramMap.put("signType", request.signType().name());
        paramMap.put("requestTime", DateFormatUtil.format(request.requestTime()));
        // The whole request is serialized to JSON as bizContent, so every field JsonUtils writes
        // from it ends up inside the signed string.
        paramMap.put("bizContent", JsonUtils.toString(request));
        return paramMap;
    }

    /**
     * 参数排序拼接
     */
    public String genContent(Map<String, String> paramMap) {
        // TreeMap sorts keys in natural String order, so the signed string has a stable order; for
        // example {service=s, merchantId=m} becomes merchantId=m&service=s.
        SortedMap<String, String> sortedParamMap = new TreeMap<>();
        sortedParamMap.putAll(paramMap);
        return formEncodedParam(sortedParamMap);
    }

    /**
     * 拼接为key=value&key=value格式
     */
    public String formEncodedParam(SortedMap<String, String> sortedParamMap) {
        // The map must hold at least one entry, as the first next() throws NoSuchElementException
        // on an empty map; values are appended as they are, without URL encoding.
        Iterator<String> keys = sortedParamMap.keySet().iterator();
        String key = keys.next();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key)
                .append("=")
                .append(sortedParamMap.get(key));
        while (keys.hasNext()) {
            key = keys.next();
            stringBuilder.append("&")
                    .append(key)
                    .append("=")
                    .append(sortedParamMap.get(key));
        }
        return stringBuilder.toString();
    }

    /**
     * 生成签名
     */
    private String calcSign(Charset charset, String content) {
        // The algorithm comes from the client's SignScheme, not from the request's signType, which
        // is only sent as a parameter; any type other than MD5 throws.
        switch (signScheme.getSignType()) {
            case MD5:
                return calcMD5Sign(charset, content);
            default:
                throw new RuntimeException("Unsupported sign type");
        }
    }

    private String calcMD5Sign(Charset charset, String content) {
        MessageDigest messageDigest = getMD5Instance();
        try {
            // The private key is put in front of the content, so key K with content a=1 gives the
            // hex MD5 of the bytes of "Ka=1" in the request charset.
            String toSign = signScheme.getPrivateKey() + content;
            byte[] digest = messageDigest.digest(toSign.getBytes(charset.name()));
            return HexUtil.toHexString(digest);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(String.format("Unsupported encoding %s", charset.name()), e);
        }
    }

    private MessageDigest getMD5Instance() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Unknown digest algorithm MD5", e);
        }
    }

    /**
     * 校验签名
     */
    private Object verifySign(String result, Charset charset) throws GopPayException {
        Map<String, Object> map;
        try {
            // Any parse failure becomes GopPayException, and the original cause is not attached.
            map = JsonUtils.parse(result);
        } catch (Exception e) {
            throw new GopPayException("Bad response format");
        }
        String sign = (String) map.get("sign");
        Object response = map.get("response");
        // The sign is checked against the response part as JsonUtils serializes it again, so a
        // match needs that output to equal the text the gateway signed.
        String content = JsonUtils.toString(response);
        // The reply is rejected if the sign or the response content is missing or empty, or if the
        // sign differs from the recomputed one; equals is case-sensitive.
        if (!StringUtils.isNotEmpty(sign) || !StringUtils.isNotEmpty(content) || !sign.equals(calcSign(charset, content))) {
            throw new GopPayException("Invalid sign");
        }
        return response;
    }

    /**
     * 内部使用增加LayeredGopPay去掉网关响应的data层
     */
    private static class LayeredGopPayResponse implements Serializable {

        private static final long serialVersionUID = 326487965710033145L;

        private String code;

        private String msg;

        /**
         * Holds the business payload that getResponse maps into the caller's class, while code and
         * msg stay at this outer level.
         */
        private Map<String, Object> data;

        public String getCode() {
            return this.code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return this.msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Map<String, Object> getData() {
            return data;
        }

        public void setData(Map<String, Object> data) {
            this.data = data;
        }
    }
}
