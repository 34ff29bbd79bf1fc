/*
 * Formats the current time with the given pattern, in the default locale and time zone.
 */
package com.pelrevex.main.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtils {

    public static String getCurrentTimeInString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
