package com.dravador.android.app.ui.guangchang;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.UrlParamsBean;

/**
 * All category tags of the square, from NI.getCategorys. A category opens its page.
 */
public class AllCategoryActivity extends AllTagsActivity {

    @Override
    protected String titleText() {
        return "全部分类";
    }

    @Override
    protected UrlParamsBean listRequest() {
        return NI.getCategorys();
    }

    @Override
    protected void open(String id, String name) {
        CategoryDetailActivity.actionStart(mActivity, id, name);
    }
}
