/*
 * Draws one month as a grid that is rebuilt from scratch on every change. Each setter stores its
 * input and calls build, which removes all child views, adds a header row of day names and then
 * adds one horizontal row per week. Only the year and month of dateTime matter. The signed-in days
 * are kept in signedDays as zero-padded strings so that each cell's date, formatted the same way,
 * can be looked up directly.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The month calendar of the sign-in page: a row of week day names and one row per week, the days
 * the user signed in on marked with a filled circle and today framed. The page moves it a month
 * back or on and gives it the signed-in days as "yyyy-MM-dd" strings (the day may also come
 * without its leading zero).
 */
public class SignInCalendarLayout extends LinearLayout {

    /**
     * Column labels from left to right, Sunday first, matching the offset worked out in build.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private DateTime dateTime = DateTime.now();
    /**
     * Holds normalized day strings, so a day sent twice, or in both padded and unpadded forms, is
     * marked once.
     */
    private final HashSet<String> signedDays = new HashSet<>();

    public SignInCalendarLayout(Context context) {
        this(context, null);
    }

    public SignInCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        build();
    }

    /**
     * Shows the month of the given day.
     */
    public void setShowDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
        build();
    }

    /**
     * The day whose month is shown.
     */
    public DateTime getDateTime() {
        return dateTime;
    }

    public void minusMonths() {
        // Joda moves a 31st back into a shorter month (31 March becomes the end of February). That
        // is harmless because build only uses the first of the month.
        dateTime = dateTime.minusMonths(1);
        build();
    }

    public void plusMonth() {
        dateTime = dateTime.plusMonths(1);
        build();
    }

    /**
     * The days signed in on, as month + "-" + day strings.
     */
    public void setAllData(ArrayList<String> days) {
        // The old set is cleared first, so days from an earlier call do not stay marked. A null
        // list or null entries just leave fewer days marked.
        signedDays.clear();
        if (days != null) {
            for (String day : days) {
                if (day != null) {
                    signedDays.add(normalize(day));
                }
            }
        }
        build();
    }

    /**
     * "2016-05-3" and "2016-05-03" both become "2016-05-03".
     */
    private static String normalize(String day) {
        // Anything other than three numeric parts is kept as trimmed, and it then marks a day only
        // if it is already exactly yyyy-MM-dd. "2016-5-3" is padded to "2016-05-03" as well.
        String[] parts = day.trim().split("-");
        if (parts.length != 3) {
            return day.trim();
        }
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return day.trim();
        }
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        int cellHeight = MeasureUtil.dip2px(context, 36);

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(HORIZONTAL);
        for (String name : WEEK_DAYS) {
            TextView tv = cell(context, name, getResources().getColor(R.color.views_text_gray));
            head.addView(tv, new LayoutParams(0, cellHeight, 1));
        }
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Example: a 31-day month starting on a Saturday has getDayOfWeek 6 and so offset 6. Day 1
        // sits alone in the last column, and 6 + 31 = 37 cells need 6 rows.
        LocalDate first = dateTime.toLocalDate().withDayOfMonth(1);
        int daysInMonth = first.dayOfMonth().getMaximumValue();
        // Joda counts Monday as 1 and Sunday as 7; the calendar starts its weeks on Sunday.
        int offset = first.getDayOfWeek() % 7;
        LocalDate today = LocalDate.now();
        int accent = getResources().getColor(R.color.views_accent);
        int dark = getResources().getColor(R.color.views_text_dark);
        int white = getResources().getColor(R.color.views_white);
        int circle = MeasureUtil.dip2px(context, 30);

        // Each pass of the loop fills one week of seven holders. day only advances on an in-month
        // cell, so holders before offset in the first week and after the last day stay empty but
        // keep their equal share of the width.
        int day = 1;
        boolean firstWeek = true;
        while (day <= daysInMonth) {
            LinearLayout week = new LinearLayout(context);
            week.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                LinearLayout holder = new LinearLayout(context);
                holder.setGravity(Gravity.CENTER);
                boolean inMonth = (!firstWeek || col >= offset) && day <= daysInMonth;
                if (inMonth) {
                    LocalDate date = first.withDayOfMonth(day);
                    boolean signed = signedDays.contains(date.toString("yyyy-MM-dd"));
                    TextView tv = cell(context, String.valueOf(day), signed ? white : dark);
                    // A signed day gets a filled accent circle with white text, and this wins over
                    // today. An unsigned today gets only a 1dp accent outline.
                    if (signed || date.equals(today)) {
                        GradientDrawable bg = new GradientDrawable();
                        bg.setShape(GradientDrawable.OVAL);
                        if (signed) {
                            bg.setColor(accent);
                        } else {
                            bg.setStroke(MeasureUtil.dip2px(context, 1), accent);
                        }
                        tv.setBackgroundDrawable(bg);
                    }
                    // The 30dp circle sits centred in a 36dp-high cell.
                    holder.addView(tv, new LayoutParams(circle, circle));
                    day++;
                }
                week.addView(holder, new LayoutParams(0, cellHeight, 1));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            firstWeek = false;
        }
    }

    private static TextView cell(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }
}
