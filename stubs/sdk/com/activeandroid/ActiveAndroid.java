// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (the ORM is not served). This is a
// stand-in: a small ORM on the platform's SQLiteDatabase.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's model database. The name comes from the manifest meta-data "AA_DB_NAME"
 * (default "Application.db"). Tables are made when a model class is first used.
 */
public final class ActiveAndroid {

    private static final String DEFAULT_DB_NAME = "Application.db";

    private static Context appContext;
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (helper != null && appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        helper = new SQLiteOpenHelper(appContext, dbName(appContext), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made per model class by TableInfo.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Columns missing from a table are added by TableInfo.
            }
        };
    }

    /**
     * The open database. Without an initialize call, the running application's context is used,
     * as the host app may never call initialize.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context current = currentApplication();
        if (helper == null || (current != null && current.getApplicationContext() != appContext)) {
            Context context = current;
            if (context == null) {
                throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
            }
            initialize(context);
        }
        return helper.getWritableDatabase();
    }

    private static String dbName(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                String name = ai.metaData.getString("AA_DB_NAME");
                if (name != null && name.length() != 0) {
                    return name;
                }
            }
        } catch (Exception e) {
            // no meta-data: the default name
        }
        return DEFAULT_DB_NAME;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
