package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;

import java.io.Serializable;

/**
 * The prize winners of a topic ("topic_id"; from the topic pages and from a push), from
 * NI.Get_Prize_List, 20 a page: each winner with the prize won. A row opens the winner's page.
 */
public class PrizeListActivity extends PagedListActivity<PrizeListActivity.PrizeUser> {

    /**
     * A winner row of the answer's data.list.
     */
    static class PrizeUser implements Serializable {
        UserInfo user_info;
        String prize_name;
    }

    public static void actionStart(Context context, String topic_id) {
        Intent intent = new Intent(context, PrizeListActivity.class);
        intent.putExtra("topic_id", topic_id);
        context.startActivity(intent);
    }

    public PrizeListActivity() {
        super(PrizeUser.class, "list", R.layout.item_screensb_user, 1);
    }

    @Override
    protected String titleText() {
        return "获奖名单";
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, NI.Get_Prize_List(getIntent().getStringExtra("topic_id"), page, "20"), handler);
    }

    /**
     * A row without its winner is left out.
     */
    @Override
    protected boolean keep(PrizeUser p) {
        return p != null && p.user_info != null;
    }

    @Override
    protected void bind(RowHolder holder, PrizeUser winner) {
        showUser(holder, winner.user_info, winner.prize_name);
    }

    @Override
    protected void onRowClick(PrizeUser winner) {
        openUser(winner.user_info);
    }
}
