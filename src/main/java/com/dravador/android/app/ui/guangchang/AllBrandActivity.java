package com.dravador.android.app.ui.guangchang;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.UrlParamsBean;

/**
 * All brand tags of the square, from NI.getBrands. A brand opens its page.
 */
public class AllBrandActivity extends AllTagsActivity {

    @Override
    protected String titleText() {
        return "全部品牌";
    }

    @Override
    protected UrlParamsBean listRequest() {
        return NI.getBrands();
    }

    @Override
    protected void open(String id, String name) {
        BrandDetailActivity.actionStart(mActivity, id, name);
    }
}
