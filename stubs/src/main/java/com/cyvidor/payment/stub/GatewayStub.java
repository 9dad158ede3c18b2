package com.cyvidor.payment.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 支付网关的替身 (stand-in): 真正的支付网关在此无法获得, 本类只为测试与示例而写.
 * 在127.0.0.1上接收SDK的表单请求, 按商户私钥校验MD5签名, 只服务版本1.0,
 * 为受理的请求编一个交易号, 应答 {"response":{"code","msg","data"},"sign"}.
 *
 * 启动: GatewayStub 端口 商户ID=私钥 [商户ID=私钥 ...]
 */
public class GatewayStub {

    public static final String SUCCESS = "SUCCESS";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, String> merchantKeys;

    private final AtomicLong tradeSequence = new AtomicLong();

    private final HttpServer server;

    private GatewayStub(int port, Map<String, String> merchantKeys) throws IOException {
        this.merchantKeys = merchantKeys;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /**
     * 在给定端口启动 (0为任一空闲端口)
     */
    public static GatewayStub start(int port, Map<String, String> merchantKeys) throws IOException {
        return new GatewayStub(port, merchantKeys);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> keys = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            keys.put(pair[0], pair[1]);
        }
        GatewayStub stub = start(Integer.parseInt(args[0]), keys);
        System.out.println("Gateway stand-in listening on " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        String key = merchantKeys.get(form.get("merchantId"));

        Map<String, Object> answer = new LinkedHashMap<>();
        if (key == null) {
            // 未知商户: 无法签名的拒绝
            answer.put("response", result("UNKNOWN_MERCHANT", "Unknown merchant"));
        } else {
            Charset charset = Charset.forName(form.get("charset"));
            Map<String, Object> response = process(form, key, charset);
            answer.put("response", response);
            answer.put("sign", md5(key + MAPPER.writeValueAsString(response), charset));
        }

        byte[] body = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> process(Map<String, String> form, String key, Charset charset) throws IOException {
        TreeMap<String, String> signed = new TreeMap<>(form);
        String sign = signed.remove("sign");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        if (!md5(key + content, charset).equals(sign)) {
            return result("INVALID_SIGN", "Invalid sign");
        }
        if (!"1.0".equals(form.get("version"))) {
            return result("UNSUPPORTED_VERSION", "Unsupported version " + form.get("version"));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(String.valueOf(form.get("requestTime")));
        } catch (ParseException e) {
            return result("INVALID_REQUEST_TIME", "Invalid requestTime");
        }

        Map<String, Object> data = MAPPER.readValue(form.get("bizContent"), new TypeReference<LinkedHashMap<String, Object>>() {
        });
        String tradeNo = String.format("T%014d", tradeSequence.incrementAndGet());
        data.put("tradeNo", tradeNo);

        Map<String, Object> accepted = result(SUCCESS, "Accepted " + form.get("service"));
        accepted.put("data", data);
        return accepted;
    }

    private static Map<String, Object> result(String code, String msg) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        return response;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return form;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text, Charset charset) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(charset))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
