/*
 * Robolectric tests of the daily sign-in screen, each starting from a fresh server and a login.
 * signIn opens the screen and waits until the rules panel holds three children; marked reads the
 * calendar by collecting its white day labels. One test signs in, then checks the points, the
 * profile balance, today's mark, and that a second opening shows the signed state. The other test
 * steps the calendar's month back and forth.
 */
package com.dravador.android.app.perks;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.perks.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.SignInActivity;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        // an animation another test left running waits for a frame the reset looper dropped, and
        // holds up every new one: start from none
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Screens.login("13800000001", "lin123456");
    }

    /** As the home page starts it; waits for the sign-in log (its rules fill the rules panel). */
    private static SignInActivity signIn() {
        SignInActivity a = start(SignInActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        ViewGroup rules = (ViewGroup) a.findViewById(R.id.tv_sign_in_rule_content);
        // This checks the child count rather than any text, so it holds only once the log has
        // filled the panel.
        waitUntil("the sign-in log", () -> rules.getChildCount() == 3);
        return a;
    }

    private static boolean visible(SignInActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The days the calendar marks as signed in (white on the accent circle). */
    private static List<String> marked(SignInActivity a) {
        List<String> days = new ArrayList<>();
        collect(a.findViewById(R.id.calLayout), days);
        return days;
    }

    private static void collect(View v, List<String> out) {
        // Only the text colour picks a day, so any white TextView under calLayout counts. The
        // search is depth-first in child order, so days come out in layout order: a month marked
        // 21 to 30 yields 21, 22, … 30.
        if (v instanceof TextView && ((TextView) v).getCurrentTextColor() == Color.WHITE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void signInOnceADayGivesPointsAndMarksTheDay() {
        SignInActivity a = signIn();
        assertTrue(visible(a, R.id.rl_big_v));
        a.findViewById(R.id.rl_big_v).performClick();
        waitUntil("the success panel", () -> visible(a, R.id.rl_success_lay));
        assertEquals("10", ((TextView) a.findViewById(R.id.tv_success_text)).getText().toString());
        assertEquals("分享可获得10宝豆", ((TextView) a.findViewById(R.id.share_baodou_num)).getText().toString());
        // The balance is compared as a string, and getUserInfo() is checked for null on each poll
        // before its fields are read.
        waitUntil("the points on the profile", () -> UserInfoManage.getInstance().getUserInfo() != null
                && "330".equals(UserInfoManage.getInstance().getUserInfo().integral.available_balance));

        a.findViewById(R.id.iv_success_close).performClick();
        waitUntil("the signed panel", () -> visible(a, R.id.rl_had_sign));
        a.findViewById(R.id.tv_watch_date).performClick();
        waitUntil("the calendar", () -> visible(a, R.id.calLayout_lay));
        // This must equal a one-element list: on the 7th of a month the result must be exactly
        // ["7"], so no other day this month may be white.
        waitUntil("today marked", () -> marked(a).equals(List.of(String.valueOf(DateTime.now().getDayOfMonth()))));

        // the next visit the same day: signed already
        SignInActivity again = signIn();
        assertTrue(visible(again, R.id.rl_had_sign));
        assertEquals(View.GONE, again.findViewById(R.id.rl_big_v).getVisibility());
    }

    @Test
    public void browseMonthsBackToTheSignedDaysButNotIntoTheFuture() {
        SignInActivity a = signIn();
        a.findViewById(R.id.tv_watch_date).performClick();
        waitUntil("the calendar", () -> visible(a, R.id.calLayout_lay));
        TextView month = (TextView) a.findViewById(R.id.tv_sign_in_time);
        DateTime now = DateTime.now();
        // The calendar opens on the current month, and its label starts with yyyy-MM.
        assertTrue(month.getText().toString().startsWith(now.toString("yyyy-MM")));
        a.findViewById(R.id.ib_right_time).performClick();
        // From the current month, the right arrow only shows this toast.
        assertTrue(Screens.toasted("未来等待您去签到"));

        // back to May 2024, when the seed's last sign-ins were
        while (!month.getText().toString().startsWith("2024-05")) {
            // Each left press steps back one month, so the loop stops on the seeded month.
            a.findViewById(R.id.ib_left_time).performClick();
        }
        assertEquals(List.of("1"), marked(a));
        a.findViewById(R.id.ib_left_time).performClick();
        assertEquals(List.of("21", "22", "23", "24", "25", "26", "27", "28", "29", "30"), marked(a));
        // From a past month, the right arrow does move forward one month.
        a.findViewById(R.id.ib_right_time).performClick();
        assertTrue(month.getText().toString().startsWith("2024-05"));
    }
}
