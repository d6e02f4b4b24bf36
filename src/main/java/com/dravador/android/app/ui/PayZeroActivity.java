/*
 * Shows the result of a checkout that left nothing to pay. The view fields are bound in initView
 * and filled once in initData from two intent extras, the order and the consignee name. The two
 * buttons each start another screen and then close this one. An absent order leaves the layout's
 * own texts, and only the consignee line is set.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.view.TitleLayout;

/**
 * The end of checkout for an order whose amount is zero (fully paid by coupons or gift cards):
 * nothing is left to pay, so the order ("order_detail") is shown as placed, with its consignee
 * ("address_name"), and leads to the order list or back to shopping.
 */
public class PayZeroActivity extends BaseActivity {

    private TitleLayout title;
    private TextView tvMsg;
    private TextView tvOrderSn;
    private TextView tvMoney;
    private TextView tvPeople;
    private TextView tvOrders;
    private TextView tvShopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_pay_zero;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvMsg = (TextView) findViewById(R.id.tv_pay_zero_msg);
        tvOrderSn = (TextView) findViewById(R.id.tv_pay_zero_order_sn);
        tvMoney = (TextView) findViewById(R.id.tv_pay_zero_money);
        tvPeople = (TextView) findViewById(R.id.tv_pay_zero_people);
        tvOrders = (TextView) findViewById(R.id.tv_pay_zero_orders);
        tvShopping = (TextView) findViewById(R.id.tv_pay_zero_shopping);
    }

    @Override
    protected void initData() {
        title.setTitleName("下单成功");
        // May be null when the extra is absent; the order number, amount and message then keep the
        // layout's defaults.
        OrderSuccess os = getIntent().getParcelableExtra("order_detail");
        String people = getIntent().getStringExtra("address_name");
        if (os != null) {
            // An empty message keeps the layout's default text rather than blanking it.
            if (!TextUtils.isEmpty(os.pay_success_msg)) {
                tvMsg.setText(os.pay_success_msg);
            }
            tvOrderSn.setText("订单号：" + (os.order_sn == null ? "" : os.order_sn));
            // An empty or null amount is shown as "0", so the line never reads "￥null" or ends
            // bare.
            tvMoney.setText("订单金额：￥" + (TextUtils.isEmpty(os.amount) ? "0" : os.amount));
        }
        // Set even without an order; a missing consignee gives just the label.
        tvPeople.setText("收货人：" + (people == null ? "" : people));
    }

    @Override
    protected void setListener() {
        tvOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, OrderActivity.class));
                // Closing here keeps Back from returning to a finished checkout.
                finish();
            }
        });
        tvShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static tab choice is written before IndexActivity starts, so the home tab is
                // the one it opens on.
                IndexActivity.INDEX_SHOW_TAB_TAG = IndexActivity.TAG_INDEX;
                startActivity(new Intent(mActivity, IndexActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
