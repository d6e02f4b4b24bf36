/*
 * Writes a main domain into preferences from one of three buttons. The two fixed buttons pass
 * their constant straight to changeDomain, while the save button first checks and normalizes the
 * typed address. changeDomain then stores the domain, blanks the synced keys and refreshes the
 * label through showCurrent. showCurrent reads the value back from preferences instead of keeping
 * a copy.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.elrono.android.sdk.utils.SPManagement;

/**
 * A developer screen (long press in the settings): switches the main domain the network layer
 * starts from between the online and the staging server, or to one typed in. The domain is kept
 * as the "bbgz" preference "domain"; the per-area domains of the last config sync are cleared so
 * the next sync sets them for the chosen server. It takes effect when the app starts again.
 */
public class ChangeInterfaceActivity extends BaseActivity {

    private static final String ONLINE_DOMAIN = "https://ma2.shop.example";
    private static final String STAGING_DOMAIN = "http://ma2.staging.example";
    /**
     * Blanked by changeDomain so values synced for the previous server are not used with the new
     * one.
     */
    private static final String[] SYNCED_DOMAIN_KEYS = {"config_settment_domain", "config_user_domain",
            "config_index_domain", "config_list_domain", "config_find_domain", "config_other_domain"};

    private TitleLayout title;
    private TextView tvCurrent;
    private TextView tvOnline;
    private TextView tvStaging;
    private EditText etCustom;
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_change_interface;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvCurrent = (TextView) findViewById(R.id.tv_interface_current);
        tvOnline = (TextView) findViewById(R.id.tv_interface_online);
        tvStaging = (TextView) findViewById(R.id.tv_interface_staging);
        etCustom = (EditText) findViewById(R.id.et_interface_custom);
        tvSave = (TextView) findViewById(R.id.tv_interface_save);
    }

    @Override
    protected void initData() {
        title.setTitleName("切换接口");
        // The labels show the fixed domains so the tester can see where each button points before
        // tapping it.
        tvOnline.setText("正式环境  " + ONLINE_DOMAIN);
        tvStaging.setText("测试环境  " + STAGING_DOMAIN);
        showCurrent();
    }

    private void showCurrent() {
        // An unset domain reads as empty and is shown as not set.
        String domain = SPManagement.getSPUtilInstance("bbgz").getString("domain", "");
        tvCurrent.setText("当前接口：" + (TextUtils.isEmpty(domain) ? "未设置" : domain));
    }

    @Override
    protected void setListener() {
        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDomain(ONLINE_DOMAIN);
            }
        });
        tvStaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDomain(STAGING_DOMAIN);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String domain = etCustom.getText().toString().trim();
                if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                    ToastAlone.show(mActivity, "请输入以 http:// 或 https:// 开头的地址");
                    return;
                }
                while (domain.endsWith("/")) {
                    domain = domain.substring(0, domain.length() - 1);
                }
                changeDomain(domain);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void changeDomain(String domain) {
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        // Each call overwrites the previous domain; nothing in this activity keeps the old value.
        sp.putString("domain", domain);
        // Every key is set to an empty string rather than removed.
        for (String key : SYNCED_DOMAIN_KEYS) {
            sp.putString(key, "");
        }
        showCurrent();
        ToastAlone.show(mActivity, "已切换，重新启动应用后生效");
    }
}
