/*
 * Opens a customer-service chat through the Ntalker SDK without any screen of its own. initView
 * initialises the SDK, reports a trail action if the intent carries one, logs in as the signed-in
 * user or as a device-id guest, starts the chat and finishes. Every step goes through the Ntalker
 * singleton, and initSDK is called first.
 */
package com.dravador.android.app.ui;

import android.view.View;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.TrailActionBean;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

public class StartKefuChatActivity extends BaseActivity {


    @Override
    public int getContentViewId() {
        return R.layout.ac_start_kefu_chat;
    }

    @Override
    protected void initView() {
        //初始化模块化sdk
        Ntalker.getInstance().initSDK(getApplicationContext(), "YOUR_SITE_ID", "YOUR_SDK_KEY");
        //开启模块化SDK日志调试功能
        Ntalker.getInstance().enableDebug(true);

        TrailActionBean trailActionBean = getIntent().getParcelableExtra("TrailAction");
        // A trail is reported only when the caller put a TrailActionBean under the "TrailAction"
        // extra; otherwise the chat opens without one.
        if (trailActionBean != null) {
            TrailActionBody trailparams = new TrailActionBody();

            trailparams.ttl = trailActionBean.ttl;
            trailparams.orderid = trailActionBean.orderid;
            trailparams.orderprice = trailActionBean.orderprice;

            int reInt = Ntalker.getInstance().startAction(trailparams);

            // A return of 0 from startAction counts as success; any other code is only logged, and
            // the chat still opens.
            if (reInt == 0) {
                LogUtil.e("kefu_trail", "上传轨迹成功");
            } else {
                LogUtil.e("kefu_trail", "上传轨迹失败");
            }
        }

        //小能sdk登录
        String userid, usernick;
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
        // The same identity rules are used in the routed chat launcher, so both entry points log a
        // person in under the same id.
        Ntalker.getInstance().login(userid, usernick, 0);//身份标识，昵称，客户等级
        //聊天界面传参
        ChatParamsBody chatparams = new ChatParamsBody();

        Ntalker.getInstance().startChat(getApplicationContext(), "YOUR_SETTING_ID", "隅田川客服", null,
                null, chatparams);

        // The activity closes as soon as the chat is requested; it has no interaction, which is
        // why initData, onClick and setListener are empty.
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
