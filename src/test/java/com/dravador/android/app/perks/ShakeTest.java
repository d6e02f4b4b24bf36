/*
 * Robolectric tests of the shake-to-draw screen, run against a fresh test server. setUp registers
 * a shadow accelerometer and a fixed media length, then logs in; shake feeds accelerometer events
 * straight to the listeners the screen registered. drawUntil shakes, waits for an outcome view and
 * advances the main looper three seconds, so each draw's pop-up finishes before the next. The
 * tests rely on the server answering a loss, then a win, then a loss, and refusing the fourth draw
 * of a day.
 */
package com.dravador.android.app.perks;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.perks.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.VoucherActivity;
import com.dravador.android.app.ui.WaveActivity;
import com.dravador.android.app.view.WavingDialog;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    /**
     * Created in setUp and reused by shake, so every event carries the same sensor object the
     * screen looked up.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        // an animation another test left running waits for a frame the reset looper dropped, and
        // holds up every new one: start from none
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // the host has no accelerometer and no sound files: the phone's parts
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // addSensor makes this SensorManager report the accelerometer, so the screen finds one
        // when it asks.
        shadowOf(sensors).addSensor(accelerometer);
        // Every data source reports a 500 ms length with no preparation delay, so sounds prepare
        // and complete without any files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Screens.login("13800000001", "lin123456");
    }

    private static WaveActivity shakeScreen() {
        return start(WaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaveActivity.class));
    }

    private void shake(float strength) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The values are x, y and z: the strength goes on x and 9.8 on z. These tests use 20 for a
        // shake that draws and 12 for one that does not.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{strength, 0f, 9.8f}).build());
    }

    private static boolean visible(WaveActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Shakes hard, waits for the draw's outcome and lets its pop-up settle. */
    private void drawUntil(WaveActivity a, int outcome) {
        shake(20f);
        waitUntil("the draw's outcome", () -> visible(a, outcome));
        // idleFor runs the main-looper tasks that fall due within three seconds of fake time,
        // letting the pop-up's timed steps end before another shake.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(WaveActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aHardShakeDrawsALossThenAWinAndTheTickerAndRulesShow() {
        WaveActivity a = shakeScreen();
        TextSwitcher ticker = (TextSwitcher) a.findViewById(R.id.tv_TextSwitcher);
        waitUntil("the winners' ticker",
                () -> "周一一刚刚摇到了20元代金券".equals(((TextView) ticker.getCurrentView()).getText().toString()));
        a.findViewById(R.id.btn_waving_rules).performClick();
        WavingDialog rules = Screens.dialog(WavingDialog.class);
        assertTrue(Screens.texts(rules.getWindow().getDecorView()).contains("1、每个用户每天可以摇三次。"));
        rules.dismiss();

        shake(12f); // below the threshold
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of fake time after the weak shake, the retry notice is still GONE, which
        // shows that no draw happened.
        assertEquals(View.GONE, a.findViewById(R.id.tv_chance_again).getVisibility());

        drawUntil(a, R.id.tv_chance_again);
        assertEquals("差一点就中了，再摇一次！", text(a, R.id.tv_chance_again));

        // a shake closes the notice and draws again: the server's every second draw wins
        drawUntil(a, R.id.rl_win_prize_lay);
        assertEquals("10", text(a, R.id.tv_win_prize_mongy));
        // The expiry is today plus 15 days by the test's clock, formatted yyyy-MM-dd and placed
        // after the label.
        assertEquals("过期时间" + DateTime.now().plusDays(15).toString("yyyy-MM-dd"), text(a, R.id.tv_win_prize_time));
        a.findViewById(R.id.tv_win_prize_seevoucher).performClick();
        // The voucher link starts VoucherActivity; getNextStartedActivity also takes that intent
        // off the queue.
        assertEquals(VoucherActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeDrawsADay() {
        WaveActivity a = shakeScreen();
        drawUntil(a, R.id.tv_chance_again);
        drawUntil(a, R.id.rl_win_prize_lay);
        // Here the win panel is closed with its own button before the third draw, unlike the first
        // test, where the shake itself moves on.
        a.findViewById(R.id.rl_win_prize_close).performClick();
        waitUntil("the win panel closed", () -> !visible(a, R.id.rl_win_prize_lay));
        drawUntil(a, R.id.tv_chance_again);
        assertEquals("差一点就中了，再摇一次！", text(a, R.id.tv_chance_again));
        shake(20f);
        // This waits on a fragment of the refusal text and then checks the full message.
        waitUntil("the fourth draw refused", () -> text(a, R.id.tv_chance_again).contains("明天再来"));
        assertEquals("今天的3次机会用完了，明天再来吧", text(a, R.id.tv_chance_again));
    }
}
