package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.fashion.TopicBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;

/**
 * All hot topics of the square (the module name is the title), from NI.Get_Hot_Topic_List, 10 a
 * page (data.topic_info): each topic's first picture, name, description and number of
 * participants. A topic opens its topic page.
 */
public class HotTopicActivity extends PagedListActivity<TopicBean> {

    public static void actionStart(Context context, String module_name) {
        Intent intent = new Intent(context, HotTopicActivity.class);
        intent.putExtra("module_name", module_name);
        context.startActivity(intent);
    }

    public HotTopicActivity() {
        super(TopicBean.class, "topic_info", R.layout.item_screensb_image_text, 1);
    }

    @Override
    protected String titleText() {
        String module_name = getIntent().getStringExtra("module_name");
        return TextUtils.isEmpty(module_name) ? "热门话题" : module_name;
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, NI.Get_Hot_Topic_List(page, "10"), handler);
    }

    /**
     * A topic already shown is not shown twice.
     */
    @Override
    protected boolean keep(TopicBean topic) {
        return !items.contains(topic);
    }

    @Override
    protected void bind(RowHolder holder, TopicBean topic) {
        showTopic(holder, topic, TextUtils.isEmpty(topic.getJoin_num()) ? null : topic.getJoin_num() + "人参与");
    }

    @Override
    protected void onRowClick(TopicBean topic) {
        TopicDetailActivity.actionStart(mActivity, topic.getTopic_id());
    }
}
