package com.dravador.android.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of BBGZApplication (its Test-prefixed name): the host has no native library
 * folder, so SoLoader is put in test mode before the app's own set-up runs.
 */
public class TestBBGZApplication extends BBGZApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
