/*
 * Edits the do-not-disturb window as two whole hours. initData fills both spinners from one list
 * of 24 hour labels and selects the stored values, or 22:00 to 08:00 when none are stored. The
 * checkbox shows or hides the spinners, and save writes both keys together or clears both.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.elrono.android.sdk.utils.SPManagement;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Do-not-disturb hours for pushes (from the settings): on / off and the start and end hour, kept
 * in the "bbgz" preferences "no_disturb_start" / "no_disturb_end" ("HH:mm") that the push check
 * reads. Off clears both.
 */
public class SelectPushTimeActivity extends BaseActivity {

    /**
     * Both keys together mark the window as set: initData treats it as on only when both hold a
     * value.
     */
    private static final String KEY_START = "no_disturb_start";
    private static final String KEY_END = "no_disturb_end";

    private TitleLayout title;
    private CheckBox cbEnable;
    private View timeLay;
    private Spinner spStart;
    private Spinner spEnd;
    private TextView tvSave;

    /**
     * Shared by both spinners, so a spinner position is also an index into this list.
     */
    private final ArrayList<String> hours = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_select_push_time;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        cbEnable = (CheckBox) findViewById(R.id.cb_push_time_enable);
        timeLay = findViewById(R.id.ll_push_time);
        spStart = (Spinner) findViewById(R.id.sp_push_time_start);
        spEnd = (Spinner) findViewById(R.id.sp_push_time_end);
        tvSave = (TextView) findViewById(R.id.tv_push_time_save);
    }

    @Override
    protected void initData() {
        title.setTitleName("防打扰设置");
        for (int h = 0; h < 24; h++) {
            // Locale.US keeps the digits ASCII, so the labels run "00:00" to "23:00" and match
            // stored strings exactly.
            hours.add(String.format(Locale.US, "%02d:00", h));
        }
        spStart.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, hours));
        spEnd.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, hours));
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        String start = sp.getString(KEY_START, "");
        String end = sp.getString(KEY_END, "");
        // One empty key is enough to show the setting as off.
        boolean enabled = !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end);
        cbEnable.setChecked(enabled);
        // When off, the defaults 22:00 and 08:00 (positions 22 and 8) are preselected for
        // switching on.
        spStart.setSelection(indexOf(enabled ? start : "22:00"));
        spEnd.setSelection(indexOf(enabled ? end : "08:00"));
        timeLay.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private int indexOf(String time) {
        int i = hours.indexOf(time);
        // A stored value not in the list, such as "22:30", selects position 0, "00:00".
        return i < 0 ? 0 : i;
    }

    @Override
    protected void setListener() {
        cbEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only hides or shows the spinners; nothing is stored until save.
                timeLay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void save() {
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        if (cbEnable.isChecked()) {
            String start = hours.get(spStart.getSelectedItemPosition());
            String end = hours.get(spEnd.getSelectedItemPosition());
            // Equal hours give an empty window and are refused. A start after the end, such as
            // 22:00 to 08:00, is not refused here.
            if (start.equals(end)) {
                ToastAlone.show(mActivity, "开始时间和结束时间不能相同");
                return;
            }
            sp.putString(KEY_START, start);
            sp.putString(KEY_END, end);
        } else {
            // Empty strings rather than removed keys, which initData reads as off.
            sp.putString(KEY_START, "");
            sp.putString(KEY_END, "");
        }
        ToastAlone.show(mActivity, "设置成功");
        finish();
    }
}
