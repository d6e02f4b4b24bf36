package com.dravador.android.app.ui.showphoto;

import android.content.Intent;

import com.dravador.android.app.BaseActivity;

/**
 * Picks a country label for a photo being edited (tag_type "3").
 */
public class AddCountryLableActivity extends AddLableActivity {

    public static void actionStartForResult(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddCountryLableActivity.class), requestCode);
    }

    @Override
    protected String tagType() {
        return "3";
    }

    @Override
    protected String titleText() {
        return "添加国家标签";
    }
}
