package com.dravador.android.app.ui.showphoto;

import android.content.Intent;

import com.dravador.android.app.BaseActivity;

/**
 * Picks a brand label for a photo being edited (tag_type "2").
 */
public class AddBrandLableActivity extends AddLableActivity {

    public static void actionStartForResult(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddBrandLableActivity.class), requestCode);
    }

    @Override
    protected String tagType() {
        return "2";
    }

    @Override
    protected String titleText() {
        return "添加品牌标签";
    }
}
