package com.dravador.android.app.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.view.TitleLayout;

/**
 * Base of the screens on ac_simple_list: a title, one list and the text shown when it is empty.
 */
public abstract class SimpleListActivity extends BaseActivity {

    protected TitleLayout title;
    protected ListView listView;
    protected TextView tvEmpty;

    @Override
    public int getContentViewId() {
        return R.layout.ac_simple_list;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.lv_simple_list);
        tvEmpty = (TextView) findViewById(R.id.tv_simple_list_empty);
    }

    @Override
    public void onClick(View v) {
    }
}
