/*
 * Builds a bottom sheet holding a title and a RadioGroup; setHuabeiData then fills the group with
 * one RadioButton per non-null HuaBeiFenqiBean. Button ids map to list positions as id minus one,
 * and the change listener uses that to store the picked plan in mCheckHuaBeiFenqiBean and close
 * the sheet. The first plan is stored and preselected before any tap, so the getter has a value as
 * soon as data is set.
 */
package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.HuaBeiFenqiBean;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * The Huabei instalment picker of the cashier: one choice per plan of the order ("amount x number
 * of instalments"). The first plan is chosen until the user picks another; a pick closes the
 * sheet. The cashier reads the chosen plan with getmCheckHuaBeiFenqiBean.
 */
public class HuabeiFenqiDialog extends Dialog {

    private RadioGroup plans;
    private final ArrayList<HuaBeiFenqiBean> data = new ArrayList<>();
    private HuaBeiFenqiBean mCheckHuaBeiFenqiBean;

    public HuabeiFenqiDialog(Context context) {
        super(context, R.style.views_bottom_dialog);
        int pad = MeasureUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.views_white));

        TextView title = new TextView(context);
        title.setText("选择分期");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.views_text_dark));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        plans = new RadioGroup(context);
        plans.setOrientation(RadioGroup.VERTICAL);
        plans.setPadding(pad, 0, pad, pad);
        root.addView(plans, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Pins the sheet to the bottom at full width, with the height of its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A tap outside closes the sheet and leaves the stored plan unchanged.
        setCanceledOnTouchOutside(true);
    }

    /**
     * The instalment plans of the order.
     */
    public void setHuabeiData(ArrayList<HuaBeiFenqiBean> hbInfo) {
        data.clear();
        // A null list or null entries are dropped, so positions in data match the buttons built
        // below.
        if (hbInfo != null) {
            for (HuaBeiFenqiBean bean : hbInfo) {
                if (bean != null) {
                    data.add(bean);
                }
            }
        }
        // Set before the buttons exist, so with no plans the getter returns null.
        mCheckHuaBeiFenqiBean = data.size() > 0 ? data.get(0) : null;
        // The listener is removed while rebuilding and prechecking, so check(1) below neither
        // records a pick nor dismisses the sheet.
        plans.setOnCheckedChangeListener(null);
        plans.removeAllViews();
        int height = MeasureUtil.dip2px(getContext(), 48);
        for (int i = 0; i < data.size(); i++) {
            HuaBeiFenqiBean bean = data.get(i);
            RadioButton rb = new RadioButton(getContext());
            // Ids start at 1 so that checkedId minus one gives the data index; for example, the
            // third plan has id 3 and maps to data.get(2).
            rb.setId(i + 1);
            // For example, an each-price of 100 with 3 instalments reads "￥100 × 3期".
            rb.setText("￥" + bean.hb_each_price + " × " + bean.hb_fq_num + "期");
            rb.setTextColor(getContext().getResources().getColor(R.color.views_text_dark));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            plans.addView(rb, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        if (data.size() > 0) {
            // Id 1 is the first plan, matching the value already stored in mCheckHuaBeiFenqiBean.
            plans.check(1);
        }
        plans.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = checkedId - 1;
                // Ids outside the list, such as -1 when the group is cleared, give no index and
                // leave the stored plan as it was.
                if (index >= 0 && index < data.size()) {
                    mCheckHuaBeiFenqiBean = data.get(index);
                    // Each new pick closes the sheet at once; tapping the plan that is already
                    // checked fires no change.
                    dismiss();
                }
            }
        });
    }

    /**
     * The chosen plan; null when the order has none.
     */
    public HuaBeiFenqiBean getmCheckHuaBeiFenqiBean() {
        // Keeps its value after the sheet closes, so the cashier can read it then.
        return mCheckHuaBeiFenqiBean;
    }
}
