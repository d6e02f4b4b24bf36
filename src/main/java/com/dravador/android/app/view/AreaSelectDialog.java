package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.dravador.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A picker that slides up from the bottom with side-by-side wheel columns (province, city,
 * district). What each column shows comes from the PickerInterfaceData given to setColumns, which
 * also hears when a column turns (to refresh the columns after it) and gets the chosen positions
 * when OK is tapped, as column index to position, both written as decimal strings.
 */
public class AreaSelectDialog extends Dialog {

    private LinearLayout columns;
    private final ArrayList<View> views = new ArrayList<>();
    private PickerInterfaceData pickerData;

    public AreaSelectDialog(Context context) {
        super(context, R.style.views_bottom_dialog);
        setContentView(R.layout.dialog_views_area_select);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        columns = (LinearLayout) findViewById(R.id.area_select_columns);
        findViewById(R.id.area_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.area_select_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (pickerData != null) {
                    HashMap<String, String> chosen = new HashMap<>();
                    for (int i = 0; i < views.size(); i++) {
                        chosen.put(String.valueOf(i), String.valueOf(((WheelView) views.get(i)).getCurrentItem()));
                    }
                    pickerData.okClick(chosen);
                }
            }
        });
    }

    /**
     * Builds the given number of wheel columns, all fed by data.
     */
    public void setColumns(int count, PickerInterfaceData data) {
        pickerData = data;
        columns.removeAllViews();
        views.clear();
        for (int i = 0; i < count; i++) {
            final int index = i;
            WheelView wheel = new WheelView(getContext());
            wheel.setViewAdapter(new PickerAdapter(getContext(), wheel, index));
            wheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView w, int oldValue, int newValue) {
                    if (pickerData != null) {
                        pickerData.scroll(index, newValue);
                    }
                }
            });
            views.add(wheel);
            columns.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The wheel columns, left to right.
     */
    public ArrayList<View> getViews() {
        return views;
    }

    /**
     * Shows one column's items as the PickerInterfaceData gives them.
     */
    public class PickerAdapter extends AbstractWheelTextAdapter {
        private final WheelView wheel;
        private final int index;

        PickerAdapter(Context context, WheelView wheel, int index) {
            super(context);
            this.wheel = wheel;
            this.index = index;
            setTextSize(16);
        }

        @Override
        public int getItemsCount() {
            return pickerData == null ? 0 : pickerData.getSize(index);
        }

        @Override
        protected CharSequence getItemText(int pos) {
            return pickerData == null ? "" : pickerData.showString(index, pos);
        }

        /**
         * Rereads the column after the column before it turned, starting again at its first item.
         */
        public void setDataUpdate() {
            wheel.setCurrentItem(0);
            notifyDataInvalidatedEvent();
        }
    }

    /**
     * The content of the columns and what happens when they turn or OK is tapped.
     */
    public interface PickerInterfaceData {
        String showString(int index, int pos);

        int getSize(int index);

        void scroll(int index, int currentItem);

        void okClick(HashMap<String, String> okClick);
    }
}
