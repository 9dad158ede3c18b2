package com.cyvidor.payment.api.internal;

import com.cyvidor.payment.api.GopPayConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * 按标准格式(yyyy-MM-dd HH:mm:ss)格式化时间
     */
    public static String format(Date date) {
        // SimpleDateFormat非线程安全, 每次新建
        return new SimpleDateFormat(GopPayConstants.STANDARD_DATE_FORMAT).format(date);
    }
}
