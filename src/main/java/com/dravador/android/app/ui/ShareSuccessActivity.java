/*
 * Fills the reward view from the "couponBean" extra. With no coupon or no coupon value, the coupon
 * block and the check button are hidden and only close remains. Otherwise the value is shown with
 * a yuan sign and the end time as a day. Check opens the coupon list and closes this screen.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.CouponBean;

import org.joda.time.DateTime;

/**
 * Shown after a shared show photo was reported: the coupon the share earned (extra "couponBean",
 * may be absent) with its value and expiry, and a way to the user's coupons.
 */
public class ShareSuccessActivity extends BaseActivity {

    private TextView tvMoney;
    private TextView tvEndTime;
    private TextView tvCheck;
    private TextView tvClose;
    private View couponLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_share_success;
    }

    @Override
    protected void initView() {
        couponLay = findViewById(R.id.ll_share_success_coupon);
        tvMoney = (TextView) findViewById(R.id.tv_share_success_money);
        tvEndTime = (TextView) findViewById(R.id.tv_share_success_end_time);
        tvCheck = (TextView) findViewById(R.id.tv_share_success_check);
        tvClose = (TextView) findViewById(R.id.tv_share_success_close);
    }

    @Override
    protected void initData() {
        CouponBean couponBean = null;
        try {
            // A value of another type under this key throws and is caught, ending in the no-coupon
            // view just as a missing extra does.
            couponBean = (CouponBean) getIntent().getSerializableExtra("couponBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (couponBean == null || TextUtils.isEmpty(couponBean.coupon_money)) {
            couponLay.setVisibility(View.GONE);
            tvCheck.setVisibility(View.GONE);
            return;
        }
        tvMoney.setText("￥" + couponBean.coupon_money);
        try {
            // end_time is taken as seconds and multiplied by 1000 for the milliseconds DateTime
            // expects. It is then printed as year-month-day in the default time zone.
            tvEndTime.setText("过期时间" + new DateTime(Long.parseLong(couponBean.end_time) * 1000).toString("yyyy-MM-dd"));
        } catch (Exception e) {
            // A null or non-numeric end_time leaves the expiry blank while the value still shows.
            tvEndTime.setText("");
        }
    }

    @Override
    protected void setListener() {
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon list is opened with from_type true, and this screen closes so back
                // does not return to it.
                startActivity(new Intent(mActivity, VoucherActivity.class).putExtra("from_type", true));
                finish();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
