package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.utils.ImageShowUtil;

/**
 * The users who liked a photo post ("show_id"), from NI.Get_Show_User_Zan, 20 a page. A row opens
 * the user's page.
 */
public class ZanListActivity extends PagedListActivity<UserInfo> {
    private String show_id;

    public static void actionStart(Context context, String show_id) {
        Intent intent = new Intent(context, ZanListActivity.class);
        intent.putExtra("show_id", show_id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        show_id = getIntent().getStringExtra("show_id");
    }

    @Override
    protected String titleText() {
        return "赞过的人";
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, NI.Get_Show_User_Zan(show_id, page, "20"), handler);
    }

    @Override
    protected Class<UserInfo> itemClass() {
        return UserInfo.class;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_screensb_user;
    }

    @Override
    protected void bind(RowHolder holder, UserInfo user) {
        GlideUtil.setPersonHead(mActivity, holder.ivAvatar, ImageShowUtil.replace(user.avatar));
        holder.tvName.setText(user.nick_name);
        holder.tvDesc.setVisibility(View.GONE);
    }

    @Override
    protected void onRowClick(UserInfo user) {
        startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", user.uid));
    }
}
