package com.dravador.android.app.ui.guangchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.fashion.TopicBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;

/**
 * Picks a topic for a photo post (from the publish page, when "#" is typed or the topic button is
 * tapped). Lists the topics open to posts, NI.Get_Topic_List with from_showphoto "1", 20 a page
 * (data.topic_info). The chosen topic goes back as "topic_name" in the "#name#" form the caption
 * uses; topics already in the caption (the "text" extra) are marked and give nothing back.
 */
public class TopicListActivity extends PagedListActivity<TopicBean> {

    public static void actionStartForResult(Context context, String text, int requestCode) {
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra("text", text);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public TopicListActivity() {
        super(TopicBean.class, "topic_info", R.layout.item_screensb_image_text, 1);
    }

    private static String toCaptionTopic(String topicName) {
        return "#" + topicName + "#";
    }

    /**
     * True when the caption already holds the topic, written with either marker.
     */
    private boolean isInText(String topicName) {
        String text = getIntent().getStringExtra("text");
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(topicName)) {
            return false;
        }
        return text.replace("＃", "#").contains(toCaptionTopic(topicName));
    }

    @Override
    protected String titleText() {
        return "选择话题";
    }

    @Override
    protected void onTitleBack() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, NI.Get_Topic_List(page, "20", "1"), handler);
    }

    /**
     * A topic already listed is not listed twice.
     */
    @Override
    protected boolean keep(TopicBean topic) {
        return !items.contains(topic);
    }

    @Override
    protected void bind(RowHolder holder, TopicBean topic) {
        showTopic(holder, topic, isInText(topic.getTopic_name()) ? "已添加" : null);
    }

    /**
     * A topic already in the caption gives nothing back.
     */
    @Override
    protected void onRowClick(TopicBean topic) {
        if (isInText(topic.getTopic_name())) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("topic_name", toCaptionTopic(topic.getTopic_name()));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
