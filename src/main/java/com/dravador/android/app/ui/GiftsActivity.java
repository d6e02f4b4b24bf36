/*
 * Checks one gift card with the server and hands it back to checkout as a one-card list plus its
 * amount. check() validates the two inputs and posts card_no and card_pwd. Only a reply with code
 * 1 and an object in "data" produces a result; any other reply shows its "msg" and leaves the
 * screen open. Tapping the current-card line instead returns an empty list with price "0" under
 * the same result code.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.GiftBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The gift card of a checkout: a card number and password are checked and the card goes back
 * to checkout (result code 11111111, extras "gifts" and "giftPrice"); "不使用" hands back an empty
 * choice. Extras: "gifts" the card chosen so far, "giftcard_msg" why cards can't be combined.
 */
public class GiftsActivity extends BaseActivity {

    /**
     * Both the use path and the don't-use path return under this code rather than RESULT_OK, so
     * checkout matches this value.
     */
    public static final int RESULT_GIFTS = 11111111;

    private TitleLayout title;
    private TextView tvTip;
    private TextView tvCurrent;
    private EditText etCardNo;
    private EditText etCardPwd;
    private TextView tvSubmit;

    /**
     * The card chosen so far, or null when the caller sent none; only its first entry is shown.
     */
    private ArrayList<GiftBean> gifts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        // Reuses the code-input layout, relabelled for card number and password in initData.
        return R.layout.ac_input_code;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvTip = (TextView) findViewById(R.id.tv_input_code_tip);
        tvCurrent = (TextView) findViewById(R.id.tv_input_code_current);
        etCardNo = (EditText) findViewById(R.id.et_input_code);
        etCardPwd = (EditText) findViewById(R.id.et_input_code_password);
        tvSubmit = (TextView) findViewById(R.id.tv_input_code_submit);
    }

    @Override
    protected void initData() {
        title.setTitleName("礼品卡");
        gifts = getIntent().getParcelableArrayListExtra("gifts");
        String msg = getIntent().getStringExtra("giftcard_msg");
        if (!TextUtils.isEmpty(msg)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(msg);
        }
        if (gifts != null && gifts.size() > 0) {
            tvCurrent.setVisibility(View.VISIBLE);
            // Only the first card's id is shown, since each use hands back a single card.
            tvCurrent.setText("已使用礼品卡：" + gifts.get(0).id + "    不使用");
        }
        etCardNo.setHint("请输入礼品卡卡号");
        etCardPwd.setHint("请输入礼品卡密码");
        tvSubmit.setText("使用");
    }

    @Override
    protected void setListener() {
        // tvCurrent is visible only when a card was already chosen, so this is the way back to no
        // card.
        tvCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty list with price "0" is the no-card choice.
                intent.putParcelableArrayListExtra("gifts", new ArrayList<GiftBean>());
                intent.putExtra("giftPrice", "0");
                setResult(RESULT_GIFTS, intent);
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void check() {
        // Inputs are trimmed, so blank or space-only input counts as empty.
        String cardNo = etCardNo.getText().toString().trim();
        String cardPwd = etCardPwd.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardPwd)) {
            ToastAlone.show(mActivity, "请输入礼品卡卡号和密码");
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        p.put("card_no", cardNo);
        p.put("card_pwd", cardPwd);
        NetRequest.getInstance().post(mActivity, new UrlParamsBean(NI.My_Gift_card_Check_gift_card, p), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // A code other than 1, or a "data" that is null or not an object, shows the
                    // server's msg if there is one and keeps the screen open for another try.
                    if (jsonObject.get("code").getAsInt() != 1 || !jsonObject.get("data").isJsonObject()) {
                        if (jsonObject.has("msg")) {
                            ToastAlone.show(mActivity, jsonObject.get("msg").getAsString());
                        }
                        return;
                    }
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    GiftBean giftBean = new Gson().fromJson(data, GiftBean.class);
                    // A missing or JSON-null amount becomes "0"; e.g. {"amount":50} gives "50".
                    String price = data.has("amount") && !data.get("amount").isJsonNull() ? data.get("amount").getAsString() : "0";
                    ArrayList<GiftBean> chosen = new ArrayList<>();
                    chosen.add(giftBean);
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("gifts", chosen);
                    intent.putExtra("giftPrice", price);
                    setResult(RESULT_GIFTS, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading shown in onStart.
                dismissLoading();
            }
        });
    }
}
