package com.cyvidor.payment.api.internal;

import com.cyvidor.payment.api.GopPayConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class HttpClientHelper {

    private HttpClientHelper() {
    }

    /**
     * 以UTF-8表单方式POST参数, 返回响应体; 连接失败或HTTP错误状态时抛出IOException
     */
    public static String doPost(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append("&");
            }
            form.append(URLEncoder.encode(entry.getKey(), GopPayConstants.CHARSET_UTF8))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), GopPayConstants.CHARSET_UTF8));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + GopPayConstants.CHARSET_UTF8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(GopPayConstants.CHARSET_UTF8));
            }
            // HTTP错误状态时getInputStream抛出IOException
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString(GopPayConstants.CHARSET_UTF8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
