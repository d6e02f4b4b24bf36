/*
 * Opens a customer-service chat with a product card attached, for callers routed to support from a
 * product. The intent supplies the product name, id and image URL, which fill the chat parameters'
 * item fields together with product-page addresses built from the id. It initialises the Ntalker
 * SDK and logs in as the signed-in user or a device-id guest. It then starts the chat and finishes
 * at once.
 */
package com.dravador.android.app.ui;

import android.view.View;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.elrono.android.sdk.utils.SPManagement;

/**
 * 需要路由跳转到客服的情形
 */
public class StartKefuRoutedChatActivity extends BaseActivity {


    @Override
    public int getContentViewId() {
        return R.layout.ac_start_kefu_chat;
    }

    @Override
    protected void initView() {

        // getStringExtra returns null for a missing extra, so an absent name, id or image URL
        // reaches the goods card as null.
        String name = getIntent().getStringExtra("name");
        String id = getIntent().getStringExtra("id");
        String imageurl = getIntent().getStringExtra("imageurl");
        getIntent().getStringExtra("url");

        //初始化模块化sdk
        Ntalker.getInstance().initSDK(getApplicationContext(), "YOUR_SITE_ID", "YOUR_SDK_KEY");
        //开启模块化SDK日志调试功能
        Ntalker.getInstance().enableDebug(true);
        //小能sdk登录
        String userid, usernick;
        // Identity rule: the logged-in user's id and nickname, or, if they can't be read or nobody
        // is logged in, the device id with the nickname "宝贝客_" plus that id.
        if (UserInfoManage.getInstance().isLogin()) {
            try {
                userid = UserInfoManage.getInstance().getUserId();
                usernick = UserInfoManage.getInstance().getUserInfo().nick_name;

            } catch (Exception e) {
                e.printStackTrace();
                userid = SPManagement.getSPUtilInstance("bbgz").getString("device_id", "");
                usernick = "宝贝客_" + userid;
            }
        } else {
            userid = SPManagement.getSPUtilInstance("bbgz").getString("device_id", "");
            usernick = "宝贝客_" + userid;

        }
        Ntalker.getInstance().login(userid, usernick, 0);//身份标识，昵称，客户等级
        //聊天界面传参
        ChatParamsBody chatparams = new ChatParamsBody();
        // 商品卡片参数
        chatparams.itemparams.appgoodsinfo_type = 1;
        chatparams.itemparams.clientgoodsinfo_type = 2;
        chatparams.itemparams.clicktoshow_type = 1;
        chatparams.itemparams.itemparam = "";
        // The id is both the card's goods id and the product_id query value below; string
        // concatenation turns a null id into the text "null" in those addresses.
        chatparams.itemparams.goods_id = id;
        chatparams.itemparams.goods_name = name;
        // Price and item param are sent as empty strings rather than left unset.
        chatparams.itemparams.goods_price = "";
        chatparams.itemparams.goods_image = imageurl;
        /**产品页跳转的h5地址*/
        chatparams.itemparams.goods_url = "http://www.shop.example/customservice?product_id=" + id + "&code=YOUR_CODE";
        chatparams.itemparams.goods_showurl = "http://www.shop.example/customservice?product_id=" + id + "&code=YOUR_CODE";


        // The card data reaches the chat only through chatparams; the two null arguments are
        // passed as they are.
        Ntalker.getInstance().startChat(getApplicationContext(), "YOUR_SETTING_ID", "隅田川客服", null,
                null, chatparams);

        // Finishing right after startChat keeps this launcher out of the way, since its layout has
        // nothing to show.
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {

    }

}
