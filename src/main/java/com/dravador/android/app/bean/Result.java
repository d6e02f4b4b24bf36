package com.dravador.android.app.bean;

import android.text.TextUtils;

/**
 * The raw result string an Alipay payment hands back, e.g.
 * {@code resultStatus={9000};memo={...};result={...}}. getResult() gives its status code ("9000" =
 * paid).
 */
public class Result {

    private String resultStatus;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            String p = part.trim();
            if (p.startsWith("resultStatus")) {
                resultStatus = getValue(p, "resultStatus");
            }
        }
    }

    /**
     * Takes the text between the braces of "key={value}".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = content.lastIndexOf("}");
        if (end < start) {
            return content.substring(start);
        }
        return content.substring(start, end);
    }

    /**
     * The payment status code: "9000" paid, "8000" being processed, "4000" failed, "6001"
     * cancelled, "6002" network error; null when the string had none.
     */
    public String getResult() {
        return resultStatus;
    }
}
