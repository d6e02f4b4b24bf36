/*
 * Country version of the label picker: it supplies NI.getCountries as the list request and its own
 * title. Search, list handling and the returned lable_name and lable_id extras come from
 * AddLableActivity.
 */
package com.dravador.android.app.ui.showphoto;

import android.content.Intent;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.net.NI;

/**
 * Picks a country label for a photo being edited (NI.getCountries).
 */
public class AddCountryLableActivity extends AddLableActivity {

    public static void actionStartForResult(BaseActivity activity, int requestCode) {
        // The caller receives the choice in onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, AddCountryLableActivity.class), requestCode);
    }

    @Override
    protected UrlParamsBean tagsRequest() {
        return NI.getCountries();
    }

    @Override
    protected String titleText() {
        return "添加国家标签";
    }
}
