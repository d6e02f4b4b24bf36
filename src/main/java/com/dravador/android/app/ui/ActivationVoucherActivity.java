package com.dravador.android.app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a coupon to the user's account by its code (from the coupon list's "add" button, which
 * reloads the list when shown again).
 */
public class ActivationVoucherActivity extends BaseActivity {

    private TitleLayout title;
    private EditText etCode;
    private TextView tvSubmit;

    @Override
    public int getContentViewId() {
        return R.layout.ac_input_code;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        etCode = (EditText) findViewById(R.id.et_input_code);
        findViewById(R.id.et_input_code_password).setVisibility(View.GONE);
        tvSubmit = (TextView) findViewById(R.id.tv_input_code_submit);
    }

    @Override
    protected void initData() {
        title.setTitleName("添加优惠券");
        etCode.setHint("请输入优惠券兑换码");
        tvSubmit.setText("立即添加");
    }

    @Override
    protected void setListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void bind() {
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastAlone.show(mActivity, "请输入优惠券兑换码");
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        p.put("coupon_code", code);
        NetRequest.getInstance().post(mActivity, new UrlParamsBean(NI.My_Coupon_Bind_coupon, p), SubmitHandler.finishing(mActivity, "添加成功"));
    }
}
