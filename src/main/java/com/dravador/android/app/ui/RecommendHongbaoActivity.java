/*
 * Displays a shop's invitation from the serialized recommendation answer and lets the user accept
 * it or close the screen. initData first records the day. It then turns the extra into a JSON
 * object and reads each shown value by key through str, so a missing or unreadable extra shows
 * empty texts. The shop code read there is kept for accept, which posts it and closes the screen
 * only when the reply's code is 1.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.InventKaidianBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ToastAlone;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;

/**
 * The shop recommendation the "me" tab offers at most once a day (extra "inventKaidianBean", the
 * answer of the recommendation check): the inviting shop and its message, to accept (the shop code
 * is sent as the invitation) or to close. Showing it records today in "kaidian_last_time".
 */
public class RecommendHongbaoActivity extends BaseActivity {

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvMsg;
    private TextView tvAccept;
    private TextView tvClose;

    /**
     * Read from the answer in initData and sent by accept; when it is empty, the accept button is
     * hidden.
     */
    private String shopCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_recommend_hongbao;
    }

    @Override
    protected void initView() {
        ivAvatar = (ImageView) findViewById(R.id.iv_recommend_avatar);
        tvName = (TextView) findViewById(R.id.tv_recommend_name);
        tvMsg = (TextView) findViewById(R.id.tv_recommend_msg);
        tvAccept = (TextView) findViewById(R.id.tv_recommend_accept);
        tvClose = (TextView) findViewById(R.id.tv_recommend_close);
    }

    @Override
    protected void initData() {
        // Stored as the day of the year (1 to 366), not a full date. It is written before the
        // extra is read, so even an unreadable answer counts as shown today.
        SPManagement.getSPUtilInstance("bbgz").putInt("kaidian_last_time", DateTime.now().getDayOfYear());
        InventKaidianBean bean = null;
        try {
            // A missing extra leaves bean null, and one of another type throws and is caught, so
            // the screen shows empty values instead of failing.
            bean = (InventKaidianBean) getIntent().getSerializableExtra("inventKaidianBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The answer is shown as it came: its fields are read by their JSON names.
        JsonObject info = new JsonObject();
        if (bean != null) {
            JsonElement tree = new Gson().toJsonTree(bean);
            // Checked because getAsJsonObject would throw on a tree that is not an object; in that
            // case info stays empty.
            if (tree.isJsonObject()) {
                info = tree.getAsJsonObject();
            }
        }
        shopCode = str(info, "shop_code");
        tvName.setText(str(info, "shop_name"));
        tvMsg.setText(str(info, "msg"));
        String avatar = str(info, "avatar");
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(mActivity).load(avatar).into(ivAvatar);
        }
        // Without a shop code there is nothing to accept, so only close is offered.
        tvAccept.setVisibility(TextUtils.isEmpty(shopCode) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private static String str(JsonObject o, String key) {
        // A key that is missing or JSON null reads as "", so unset fields show as blank text.
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    private void accept() {
        NetRequest.getInstance().post(mActivity, NI.My_AcceptInvitation(shopCode), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A reply that is not JSON or lacks "code" throws here and ends in the catch,
                    // which shows the data-error toast.
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // The server's message is shown whatever the code is.
                    if (jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
                        ToastAlone.show(mActivity, jsonObject.get("msg").getAsString());
                    }
                    // Only code 1 closes the screen; other codes leave it open after the message.
                    if (jsonObject.get("code").getAsInt() == 1) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
