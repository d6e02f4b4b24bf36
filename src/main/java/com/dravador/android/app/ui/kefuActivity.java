/*
 * Customer service screen with three tappable rows: chat opens StartKefuChatActivity, phone opens
 * the dialer, and help opens HelpActivity. initData reads the phone number from the stored config
 * into tel and hides the phone row when it is empty. The dial listener set in setListener uses
 * that same tel field.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.view.TitleLayout;
import com.elrono.android.sdk.utils.SPManagement;

/**
 * Customer service from the "me" tab: the online chat, the service phone from the synced config
 * ("config_tel") and the help pages.
 */
public class kefuActivity extends BaseActivity {

    private TitleLayout title;
    private TextView tvChat;
    private TextView tvPhone;
    private TextView tvHelp;
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_kefu;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvChat = (TextView) findViewById(R.id.tv_kefu_chat);
        tvPhone = (TextView) findViewById(R.id.tv_kefu_phone);
        tvHelp = (TextView) findViewById(R.id.tv_kefu_help);
    }

    @Override
    protected void initData() {
        title.setTitleName("客服中心");
        // A missing "config_tel" value reads as "", which hides the phone row.
        tel = SPManagement.getSPUtilInstance("bbgz").getString("config_tel", "");
        if (TextUtils.isEmpty(tel)) {
            tvPhone.setVisibility(View.GONE);
        } else {
            // The row shows a label before the number, but the dial intent uses tel alone.
            tvPhone.setText("客服电话：" + tel);
        }
    }

    @Override
    protected void setListener() {
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, StartKefuChatActivity.class));
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            }
        });
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HelpActivity.class));
            }
        });
    }

    /**
     * Empty because each row in setListener has its own anonymous listener.
     */
    @Override
    public void onClick(View v) {
    }
}
