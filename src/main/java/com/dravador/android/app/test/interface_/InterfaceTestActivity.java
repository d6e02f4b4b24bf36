package com.dravador.android.app.test.interface_;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.view.TitleLayout;

/**
 * A developer screen (long press in the settings): lists the domains the network layer is using
 * and sends a GET to an address typed in, showing the raw answer.
 */
public class InterfaceTestActivity extends BaseActivity {

    private TitleLayout title;
    private TextView tvDomains;
    private EditText etUrl;
    private TextView tvRequest;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_interface_test;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvDomains = (TextView) findViewById(R.id.tv_interface_test_domains);
        etUrl = (EditText) findViewById(R.id.et_interface_test_url);
        tvRequest = (TextView) findViewById(R.id.tv_interface_test_request);
        tvResult = (TextView) findViewById(R.id.tv_interface_test_result);
    }

    @Override
    protected void initData() {
        title.setTitleName("接口测试");
        StringBuilder sb = new StringBuilder();
        sb.append("SETTMENT_URL: ").append(NI.SETTMENT_URL).append('\n');
        sb.append("PERSION_URL: ").append(NI.PERSION_URL).append('\n');
        sb.append("INDEX_URL: ").append(NI.INDEX_URL).append('\n');
        sb.append("LIST_URL: ").append(NI.LIST_URL).append('\n');
        sb.append("FIND_URL: ").append(NI.FIND_URL).append('\n');
        sb.append("UP_LOAD: ").append(NI.UP_LOAD).append('\n');
        sb.append("BBGZ_OTHER_URL: ").append(NI.BBGZ_OTHER_URL).append('\n');
        sb.append("BBGZ_CONFIG_URL: ").append(NI.BBGZ_CONFIG_URL).append('\n');
        sb.append("BBGZ_SHOW_PHOTO_URL: ").append(NI.BBGZ_SHOW_PHOTO_URL).append('\n');
        sb.append("BBGZ_NEW_SHOPPING_CAR_URL: ").append(NI.BBGZ_NEW_SHOPPING_CAR_URL).append('\n');
        sb.append("BBGZ_CDN_URL: ").append(NI.BBGZ_CDN_URL).append('\n');
        sb.append("BBGZ_PAY_URL_NEW: ").append(NI.BBGZ_PAY_URL_NEW);
        tvDomains.setText(sb.toString());
    }

    @Override
    protected void setListener() {
        tvRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = etUrl.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                tvResult.setText("");
                NetRequest.getInstance().getNoParam(mActivity, url, new RequestHandler(false) {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        tvResult.setText(response);
                    }

                    @Override
                    public void onFailure(String responseBody, Throwable error) {
                        tvResult.setText("请求失败：" + (error == null ? "" : error.toString()) + "\n" + (responseBody == null ? "" : responseBody));
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
