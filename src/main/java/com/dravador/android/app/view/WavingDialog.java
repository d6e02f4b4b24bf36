/*
 * Shows a dialog with a title and numbered rule lines, built in code as TextViews under the rules
 * layout; the close view dismisses it. Both public setData overloads lead into one private List
 * version. It clears the old rules before adding new ones, so each call replaces the rules rather
 * than appending to them, and checkChilds stays true after a null or empty list.
 */
package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the shake game: a title and the numbered rule lines. The page fills it with the
 * rules from the server, or with its own rules while it has none (checkChilds).
 */
public class WavingDialog extends Dialog {

    private TextView title;
    private LinearLayout rules;

    public WavingDialog(Context context) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_views_waving);
        title = (TextView) findViewById(R.id.waving_title);
        rules = (LinearLayout) findViewById(R.id.waving_rules);
        findViewById(R.id.waving_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * True while no rule has been set yet.
     */
    public boolean checkChilds() {
        return rules.getChildCount() == 0;
    }

    public void setData(String titleText, String[] ruleLines) {
        // A null array stays null, so the rules are cleared and none are added; otherwise
        // Arrays.asList wraps the array for the List version.
        setData(titleText, ruleLines == null ? null : Arrays.asList(ruleLines));
    }

    public void setData(String titleText, ArrayList<String> ruleLines) {
        // The cast to List picks the private overload; without it the call would resolve to this
        // ArrayList method again and recurse.
        setData(titleText, (List<String>) ruleLines);
    }

    private void setData(String titleText, List<String> ruleLines) {
        title.setText(titleText);
        // Removing the previous rule views first keeps a second call from showing two sets of
        // numbered lines.
        rules.removeAllViews();
        if (ruleLines == null) {
            return;
        }
        // Numbering starts at 1 and follows list order, e.g. ["Shake", "Win"] becomes "1、Shake"
        // and "2、Win".
        int n = 1;
        for (String line : ruleLines) {
            TextView tv = new TextView(getContext());
            tv.setText(n + "、" + line);
            tv.setTextColor(getContext().getResources().getColor(R.color.views_text_middle));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setLineSpacing(MeasureUtil.dip2px(getContext(), 3), 1f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = MeasureUtil.dip2px(getContext(), 8);
            rules.addView(tv, lp);
            n++;
        }
    }
}
