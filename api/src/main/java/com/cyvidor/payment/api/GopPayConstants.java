/*
 * Holds shared strings: the default signature type name, a date-time pattern to seconds, and the
 * UTF-8 charset name.
 */
package com.cyvidor.payment.api;

public abstract class GopPayConstants {

    public static final String DEFAULT_SIGN_TYPE = "MD5";

    public static final String STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String CHARSET_UTF8 = "UTF-8";

    private GopPayConstants() {
    }
}
