package com.dravador.android.app.utils;

import android.text.TextUtils;

/**
 * Turns the number strings of the server answers into numbers. Anything that is not a number
 * (null, "", "abc") gives 0, so a bad price shows as 0.00 instead of breaking the screen.
 */
public class DigitalConverterUtil {

    public static double string2Double(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0d;
        }
        try {
            // The server sometimes sends thousands separators, e.g. "1,299.00".
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
