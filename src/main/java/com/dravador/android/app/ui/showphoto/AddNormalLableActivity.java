/*
 * Supplies the label picker with its tag request and its title, leaving the rest to
 * AddLableActivity: the first page of NI.Get_Tag_List, at most 50 tags, so any label beyond those
 * cannot be picked here.
 */
package com.dravador.android.app.ui.showphoto;

import android.content.Intent;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.net.NI;

/**
 * Picks an ordinary label for a photo being edited (NI.Get_Tag_List).
 */
public class AddNormalLableActivity extends AddLableActivity {

    /**
     * Starts the picker with startActivityForResult, so its answer comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void actionStartForResult(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddNormalLableActivity.class), requestCode);
    }

    @Override
    protected UrlParamsBean tagsRequest() {
        return NI.Get_Tag_List("1", "50");
    }

    @Override
    protected String titleText() {
        return "添加标签";
    }
}
