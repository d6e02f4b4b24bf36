package com.dravador.android.app.ui.guangchang;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.UrlParamsBean;

/**
 * All country tags of the square, from NI.getCountries. A country opens its page.
 */
public class AllCountriesActivity extends AllTagsActivity {

    @Override
    protected String titleText() {
        return "全部国家";
    }

    @Override
    protected UrlParamsBean listRequest() {
        return NI.getCountries();
    }

    @Override
    protected void open(String id, String name) {
        CountryDetailActivity.actionStart(mActivity, id, name);
    }
}
