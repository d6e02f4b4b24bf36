package com.dravador.android.app.ui.showphoto;

import android.content.Intent;

import com.dravador.android.app.BaseActivity;

/**
 * Picks an ordinary label for a photo being edited (tag_type "1").
 */
public class AddNormalLableActivity extends AddLableActivity {

    public static void actionStartForResult(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddNormalLableActivity.class), requestCode);
    }

    @Override
    protected String tagType() {
        return "1";
    }

    @Override
    protected String titleText() {
        return "添加标签";
    }
}
