/*
 * Passes a signed wallet request through to a LianJin SDK page. It checks the two extras, starts
 * the SDK page for a result, and finishes as soon as any result for that request comes back, so
 * the user lands back on the caller.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;
import com.quarilix.lianjinsdk.LianJinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallet entry of the "me" tab: hands the signed request ("MSG", "SIGN") to the wallet / credit
 * page of the LianJin SDK and closes when that page returns.
 */
public class UndueActivity extends BaseActivity {

    /**
     * Request code that ties the SDK page started in initData to the check in onActivityResult.
     */
    private static final int REQ_LIAN_JIN = 501;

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
        String msg = getIntent().getStringExtra("MSG");
        String sign = getIntent().getStringExtra("SIGN");
        // Both extras must be present. If either is null or empty, a toast is shown, the screen
        // closes, and no SDK page opens.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(sign)) {
            ToastAlone.show(mActivity, "数据异常");
            finish();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("MSG", msg);
        map.put("SIGN", sign);
        startActivityForResult(LianJinSdk.getPageToIntent(this, map, false), REQ_LIAN_JIN);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LIAN_JIN) {
            finish();
            // Any result code, a cancel included, closes this screen. Turning off the transition
            // keeps the empty screen from flashing on the way back.
            overridePendingTransition(0, 0);
        }
    }
}
