/*
 * Opens a private SharedPreferences file named by a fixed prefix plus the app's package name. The
 * context and package name are static, so each constructor call overwrites them for every
 * instance, including the shared one from getInstance.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class OnlineConfigStoreHelper {
    private static final String KEY_STORE_ONLIEN_SETTING = "onlineconfig_agent_online_setting_";

    private static String mPackageName;

    private static OnlineConfigStoreHelper instance = null;

    private static Context mContext;

    public OnlineConfigStoreHelper(Context context) {
        // Keeping the application context means no activity is held in a static field.
        mContext = context.getApplicationContext();
        mPackageName = context.getPackageName();
    }

    public synchronized static OnlineConfigStoreHelper getInstance(
            Context context) {
        if (instance == null) {
            instance = new OnlineConfigStoreHelper(context);
        }
        return instance;
    }

    public SharedPreferences getOnlineSettingPreferences() {
        return mContext.getSharedPreferences(KEY_STORE_ONLIEN_SETTING+mPackageName,
                Context.MODE_PRIVATE);
    }
}
