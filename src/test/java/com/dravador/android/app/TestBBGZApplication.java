package com.dravador.android.app;

import com.dravador.android.app.net.NetRequest;
import com.facebook.soloader.SoLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.onlineconfig.OnlineConfigStoreHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of BBGZApplication (its Test-prefixed name): the host has no native library
 * folder, so SoLoader is put in test mode before the app's own set-up runs. Each test is a new start of the app,
 * as a new process would be: the online-config store, which keeps the first context it was given, starts again,
 * and the network client starts anew, its earlier requests cancelled so that no answer of the test before lands in
 * this one; the event bus starts empty, so that the screens of the test before, never destroyed, hear no news; and the
 * old-style (NineOldAndroids) animations start afresh: their frame handler, kept per thread, belongs to the test
 * before, so this test's animations would otherwise get no frames.
 */
public class TestBBGZApplication extends BBGZApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field instance = OnlineConfigStoreHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field net = NetRequest.class.getDeclaredField("instance");
            net.setAccessible(true);
            NetRequest old = (NetRequest) net.get(null);
            if (old != null) {
                Field client = NetRequest.class.getDeclaredField("client");
                client.setAccessible(true);
                ((AsyncHttpClient) client.get(old)).cancelAllRequests(true);
                net.set(null, null);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            ValueAnimator.clearAllAnimations();
            Field animations = ValueAnimator.class.getDeclaredField("sAnimationHandler");
            animations.setAccessible(true);
            ((ThreadLocal<?>) animations.get(null)).remove();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
