package com.cyvidor.payment.api;

import com.cyvidor.payment.stub.GatewayStub;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class DefaultGopPayClientTest {

    private static GatewayStub gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStub.start(0, Collections.singletonMap("M001", "secret"));
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Test
    public void executeSignsRequestAndReturnsTypedResponse() throws Exception {
        GopPayClient client = new DefaultGopPayClient(gateway.url(), "M001", new SignScheme(SignType.MD5, "secret"));

        PayResponse first = client.execute(new PayRequest("O-1", 1250));
        PayResponse second = client.execute(new PayRequest("O-2", 99));

        assertEquals(GatewayStub.SUCCESS, first.getCode());
        assertNotNull(first.getMsg());
        assertEquals("O-1", first.getOrderNo());
        assertEquals("O-2", second.getOrderNo());
        assertNotNull(first.getTradeNo());
        assertNotEquals(first.getTradeNo(), second.getTradeNo());
    }

    @Test
    public void refusalComesBackAsResponseWithCodeAndMsg() throws Exception {
        GopPayClient client = new DefaultGopPayClient(gateway.url(), "M001", new SignScheme(SignType.MD5, "secret"));
        PayRequest request = new PayRequest("O-3", 10);
        request.setVersion("2.0");

        PayResponse response = client.execute(request);

        assertEquals("UNSUPPORTED_VERSION", response.getCode());
        assertNotNull(response.getMsg());
        assertNull(response.getOrderNo());
        assertNull(response.getTradeNo());
    }

    @Test
    public void failuresThrowGopPayException() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>".getBytes("UTF-8"));
            exchange.close();
        });
        notJson.start();
        try {
            assertFails("Invalid sign", gateway.url(), "wrong-key");
            assertFails("Invoke http service error", "http://127.0.0.1:" + closedPort + "/", "secret");
            assertFails("Bad response format", "http://127.0.0.1:" + notJson.getAddress().getPort() + "/", "secret");
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void genContentSortsParametersByName() {
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("bizContent", "{}");
        params.put("merchantId", "M001");

        String content = new DefaultGopPayClient("", "M001", null).genContent(params);

        assertEquals("bizContent={}&merchantId=M001&version=1.0", content);
    }

    private static void assertFails(String message, String url, String key) {
        try {
            new DefaultGopPayClient(url, "M001", new SignScheme(SignType.MD5, key)).execute(new PayRequest("O-4", 1));
            fail("expected " + message);
        } catch (GopPayException e) {
            assertEquals(message, e.getMessage());
        }
    }

    public static class PayRequest extends AbstractGopPayRequest<PayResponse> {

        private final String orderNo;

        private final long amount;

        PayRequest(String orderNo, long amount) {
            this.orderNo = orderNo;
            this.amount = amount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public long getAmount() {
            return amount;
        }

        @Override
        public String merchantId() {
            return "M001";
        }

        @Override
        public String serviceName() {
            return "pay.order";
        }

        @Override
        public Class<PayResponse> responseClass() {
            return PayResponse.class;
        }
    }

    /**
     * 没有amount: data中响应类没有的属性被忽略
     */
    public static class PayResponse extends GopPayResponse {

        private String orderNo;

        private String tradeNo;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }
    }
}
