package com.dravador.android.app.utils;

import com.elrono.android.sdk.utils.SPManagement;

import org.joda.time.LocalDate;

/**
 * Remembers the optional rows of the show feed the user closed ("find friends" and "recommended
 * accounts"). A closed row stays away for the rest of the day it was closed on and comes back the
 * next day. The day is kept in the "bbgz" preferences as "yyyy-MM-dd".
 */
public class UseModuleUtil {

    private static final String KEY_FIND_FRIENDS = "module_find_friends_closed_day";
    private static final String KEY_RECOMMENDED_ACCOUNT = "module_recommended_account_closed_day";

    public static boolean isShowFindFriends() {
        return !closedToday(KEY_FIND_FRIENDS);
    }

    public static boolean isShowRecommendedAccount() {
        return !closedToday(KEY_RECOMMENDED_ACCOUNT);
    }

    public static void closeFindFriends() {
        close(KEY_FIND_FRIENDS);
    }

    public static void closeRecommendedAccount() {
        close(KEY_RECOMMENDED_ACCOUNT);
    }

    private static boolean closedToday(String key) {
        String day = SPManagement.getSPUtilInstance("bbgz").getString(key, "");
        return today().equals(day);
    }

    private static void close(String key) {
        SPManagement.getSPUtilInstance("bbgz").putString(key, today());
    }

    private static String today() {
        return LocalDate.now().toString("yyyy-MM-dd");
    }
}
