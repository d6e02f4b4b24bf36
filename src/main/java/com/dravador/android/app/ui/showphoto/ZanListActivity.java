package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.content.Intent;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;

/**
 * The users who liked a photo post ("show_id"), from NI.Get_Show_User_Zan, 20 a page. A row opens
 * the user's page.
 */
public class ZanListActivity extends PagedListActivity<UserInfo> {

    public static void actionStart(Context context, String show_id) {
        Intent intent = new Intent(context, ZanListActivity.class);
        intent.putExtra("show_id", show_id);
        context.startActivity(intent);
    }

    public ZanListActivity() {
        super(UserInfo.class, "list", R.layout.item_screensb_user, 1);
    }

    @Override
    protected String titleText() {
        return "赞过的人";
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, NI.Get_Show_User_Zan(getIntent().getStringExtra("show_id"), page, "20"), handler);
    }

    /**
     * A liker shows without a line under the name.
     */
    @Override
    protected void bind(RowHolder holder, UserInfo user) {
        showUser(holder, user, null);
    }

    @Override
    protected void onRowClick(UserInfo user) {
        openUser(user);
    }
}
