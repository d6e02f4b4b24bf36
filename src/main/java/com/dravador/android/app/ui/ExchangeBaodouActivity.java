/*
 * Shows one exchange rule next to the user's balance, and enables the submit button only when the
 * balance covers the rule's cost. Pressing it posts beans_num to the points-consume call, with a
 * reply handler from SubmitHandler.finishing carrying the success text. beansNum and balance are
 * read once in initData and are then shared by enough() and exchange().
 */
package com.dravador.android.app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.view.TitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Exchanging points (宝豆) for a coupon under one rule: extras "beans_num" (points spent), "money"
 * (the coupon's value), "desc" (the rule's text) and "available_balance" (the user's points).
 * RESULT_OK tells the points screen to reload.
 */
public class ExchangeBaodouActivity extends BaseActivity {

    private TitleLayout title;
    private TextView tvMoney;
    private TextView tvBeans;
    private TextView tvDesc;
    private TextView tvBalance;
    private TextView tvSubmit;

    /**
     * Kept as the string from the intent; it is sent unchanged and parsed only for the balance
     * check.
     */
    private String beansNum;
    private int balance;

    @Override
    public int getContentViewId() {
        return R.layout.ac_exchange_baodou;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvMoney = (TextView) findViewById(R.id.tv_exchange_money);
        tvBeans = (TextView) findViewById(R.id.tv_exchange_beans);
        tvDesc = (TextView) findViewById(R.id.tv_exchange_desc);
        tvBalance = (TextView) findViewById(R.id.tv_exchange_balance);
        tvSubmit = (TextView) findViewById(R.id.tv_exchange_submit);
    }

    @Override
    protected void initData() {
        title.setTitleName("宝豆兑换");
        beansNum = getIntent().getStringExtra("beans_num");
        String money = getIntent().getStringExtra("money");
        String desc = getIntent().getStringExtra("desc");
        balance = getIntent().getIntExtra("available_balance", 0);
        tvMoney.setText("￥" + (money == null ? "" : money) + " 优惠券");
        tvBeans.setText("需要 " + (beansNum == null ? "" : beansNum) + " 宝豆");
        tvDesc.setText(desc == null ? "" : desc);
        tvBalance.setText("可用宝豆：" + balance);
        // Example: a balance of 300 with beans_num "500" disables the button and shows "宝豆不足",
        // while beans_num "200" shows "立即兑换".
        if (!enough()) {
            tvSubmit.setEnabled(false);
            tvSubmit.setText("宝豆不足");
        } else {
            tvSubmit.setText("立即兑换");
        }
    }

    private boolean enough() {
        try {
            // An empty, missing or non-numeric cost such as "abc" counts as not enough, so the
            // button stays disabled.
            return !TextUtils.isEmpty(beansNum) && balance >= Integer.parseInt(beansNum);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void setListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void exchange() {
        Map<String, String> p = new HashMap<String, String>();
        // Only the cost is posted; the rule's money and text are used only for the screen.
        p.put("beans_num", beansNum);
        NetRequest.getInstance().post(mActivity, new UrlParamsBean(NI.My_Integral_Consume_integral, p), SubmitHandler.finishing(mActivity, "兑换成功，优惠券已放入您的账户"));
    }
}
