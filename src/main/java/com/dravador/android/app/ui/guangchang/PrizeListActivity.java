package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;

import java.io.Serializable;

/**
 * The prize winners of a topic ("topic_id"; from the topic pages and from a push), from
 * NI.Get_Prize_List, 20 a page: each winner with the prize won. A row opens the winner's page.
 */
public class PrizeListActivity extends PagedListActivity<PrizeListActivity.PrizeUser> {
    private String topic_id;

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

    @Override
    protected void initView() {
        super.initView();
        topic_id = getIntent().getStringExtra("topic_id");
    }

    @Override
    protected String titleText() {
        return "获奖名单";
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, NI.Get_Prize_List(topic_id, page, "20"), handler);
    }

    @Override
    protected Class<PrizeUser> itemClass() {
        return PrizeUser.class;
    }

    /**
     * A row without its winner is left out.
     */
    @Override
    protected boolean keep(PrizeUser p) {
        return p != null && p.user_info != null;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_screensb_user;
    }

    @Override
    protected void bind(RowHolder holder, PrizeUser winner) {
        GlideUtil.setPersonHead(mActivity, holder.ivAvatar, ImageShowUtil.replace(winner.user_info.avatar));
        holder.tvName.setText(winner.user_info.nick_name);
        if (TextUtils.isEmpty(winner.prize_name)) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(winner.prize_name);
        }
    }

    @Override
    protected void onRowClick(PrizeUser winner) {
        startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", winner.user_info.uid));
    }
}
