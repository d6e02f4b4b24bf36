package com.dravador.android.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dravador.android.app.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs the app as a phone would (mvn test -Dtest=RunApp): starts the stand-in shop server, launches SplashActivity
 * with the launcher intent, lets the clock run and follows each activity that is started, printing each screen's
 * class and the texts it shows. On the guide it swipes past the last page, as a person does. Not part of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        ShopTestSupport.freshServer();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
                sleep();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null && i == 100 && activity instanceof GuideActivity) {
                    swipePastLastPage(activity);
                }
            }
            System.out.println("== " + activity.getClass().getName());
            for (String text : ShopTestSupport.texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            intent = next;
        }
    }

    private static void swipePastLastPage(Activity guide) {
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vpGuidePager)).setCurrentItem(1);
        long t = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
