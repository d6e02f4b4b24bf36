package com.elrono.android.sdk.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * String helpers for numbers and comma-joined lists.
 */
public class StringUtil {

    /**
     * Appends str, comma-separated from what the builder already holds.
     */
    public static StringBuilder appendStr(StringBuilder builder, String str) {
        if (builder.length() > 0) {
            builder.append(",");
        }
        return builder.append(str);
    }

    public static boolean isNumForBoolean(String str) {
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    /**
     * str when it is a whole number, else "0".
     */
    public static String isNum(String str) {
        return isNumForBoolean(str) ? str : "0";
    }

    public static String listToString(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                appendStr(builder, s);
            }
        }
        return builder.toString();
    }

    /**
     * The map's values, comma-joined.
     */
    public static String mapToString(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (String s : map.values()) {
                appendStr(builder, s);
            }
        }
        return builder.toString();
    }
}
