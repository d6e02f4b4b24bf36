package com.elrono.android.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings to and from milliseconds.
 */
public class DateTimeUtil {

    /**
     * Milliseconds of time written in pattern, or 0 when it can't be read.
     */
    public static long formatTime2Long(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A millisecond time stamp written in pattern.
     */
    public static String timeStamp2DateFormatString(String timeStamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(timeStamp)));
    }
}
