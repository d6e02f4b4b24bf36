package com.dravador.android.app;

import com.facebook.soloader.SoLoader;
import com.umeng.onlineconfig.OnlineConfigStoreHelper;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of BBGZApplication (its Test-prefixed name): the host has no native library
 * folder, so SoLoader is put in test mode before the app's own set-up runs. Each test is a new start of the app,
 * as a new process would be: the online-config store, which keeps the first context it was given, starts again.
 */
public class TestBBGZApplication extends BBGZApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field instance = OnlineConfigStoreHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
