package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;

/**
 * Target of a web-page push notification (extras "title" and "link"): opens the page in the
 * in-app browser. When the notification started the app, the main screen is opened beneath it so
 * that back leads into the app.
 */
public class PushLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_single_fragment;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        String link = getIntent().getStringExtra("link");
        if (isTaskRoot()) {
            startActivity(new Intent(mActivity, IndexActivity.class));
        }
        startActivity(new Intent(mActivity, H5ShowActivity.class).putExtra("title", title).putExtra("infoUrl", link));
        finish();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
