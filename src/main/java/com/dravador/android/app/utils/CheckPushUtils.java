package com.dravador.android.app.utils;

import android.text.TextUtils;

import com.elrono.android.sdk.utils.SPManagement;

import org.joda.time.LocalTime;

/**
 * The do-not-disturb check for pushes. The quiet hours chosen on the push time screen are kept in
 * the "bbgz" preferences as "no_disturb_start" and "no_disturb_end" ("HH:mm"). checkReceivePush
 * answers true while the current time lies inside them, and then no push is shown. A window may
 * run past midnight: 22:00 to 08:00 is quiet at 23:30 and at 07:00. Without both times, or with
 * equal times, pushes are always shown.
 */
public class CheckPushUtils {

    private static final String KEY_START = "no_disturb_start";
    private static final String KEY_END = "no_disturb_end";

    public static boolean checkReceivePush() {
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        LocalTime start = parse(spUtil.getString(KEY_START, ""));
        LocalTime end = parse(spUtil.getString(KEY_END, ""));
        if (start == null || end == null || start.equals(end)) {
            return false;
        }
        LocalTime now = LocalTime.now();
        if (start.isBefore(end)) {
            return !now.isBefore(start) && now.isBefore(end);
        }
        // The window wraps around midnight.
        return !now.isBefore(start) || now.isBefore(end);
    }

    private static LocalTime parse(String hhmm) {
        if (TextUtils.isEmpty(hhmm)) {
            return null;
        }
        try {
            String[] parts = hhmm.trim().split(":");
            int h = Integer.parseInt(parts[0]);
            int m = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return new LocalTime(h, m);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
