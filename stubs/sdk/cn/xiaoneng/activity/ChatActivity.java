// Stand-in for the Xiaoneng chat SDK's chat screen cn.xiaoneng.activity.ChatActivity (the SDK is
// not served and its chat server can't be had). This is a stand-in: it lists the session's
// messages through the given cn.xiaoneng.adapter.ChatMsgAdapter and lets the visitor send text.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.adapter.ChatMsgAdapter;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.utils.XNCoreUtils;

import java.util.UUID;

/**
 * The chat with one kefu group (extra "settingid"): title, the product card, the message list
 * and an input row.
 */
public class ChatActivity extends Activity implements ChatSessionData.OnSessionChangedListener {

    public static final String EXTRA_SETTINGID = "settingid";

    /** The product card above the list; GONE when the chat is about no product. */
    public FrameLayout fl_Showgoods;

    private ChatSessionData chatData;
    private ChatMsgAdapter adapter;
    private ListView listView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String settingid = getIntent().getStringExtra(EXTRA_SETTINGID);
        chatData = settingid == null ? null : XNSDKUICore.getInstance().getSessionBySetting(settingid);
        if (chatData == null) {
            finish();
            return;
        }
        XNSDKUICore.getInstance().setCurrentChatSessionid(chatData._chatsessionid);
        setContentView(buildViews());
        adapter = new ChatMsgAdapter(this, chatData, 0, this);
        listView.setAdapter(adapter);
        chatData.setOnSessionChangedListener(this);
        refresh();
    }

    private View buildViews() {
        int pad = XNCoreUtils.dip2px(this, 8);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setPadding(0, 0, pad * 2, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(back);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(TextUtils.isEmpty(chatData._groupname) ? chatData._settingid : chatData._groupname);
        titleBar.addView(title);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        fl_Showgoods = new FrameLayout(this);
        fl_Showgoods.setPadding(pad, pad, pad, pad);
        fl_Showgoods.setBackgroundColor(Color.parseColor("#F2F2F2"));
        final ItemParamsBody item = chatData._chatParams == null ? null : chatData._chatParams.itemparams;
        if (item != null && item.appgoodsinfo_type != 0 && !TextUtils.isEmpty(item.goods_name)) {
            TextView goods = new TextView(this);
            goods.setText(TextUtils.isEmpty(item.goods_price) ? item.goods_name : item.goods_name + "  " + item.goods_price);
            fl_Showgoods.addView(goods);
            fl_Showgoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = !TextUtils.isEmpty(item.goods_showurl) ? item.goods_showurl : item.goods_url;
                    if (item.clicktoshow_type == 1 && !TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(ChatActivity.this, XNExplorerActivity.class);
                        intent.putExtra("urlintextmsg", url);
                        startActivity(intent);
                    }
                }
            });
            fl_Showgoods.setVisibility(View.VISIBLE);
        } else {
            fl_Showgoods.setVisibility(View.GONE);
        }
        root.addView(fl_Showgoods, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setPadding(pad, pad, pad, pad);
        input = new EditText(this);
        input.setHint("请输入消息");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(input.getText().toString());
            }
        });
        inputRow.addView(send);
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Sends the visitor's text; blank text is not sent. */
    private void sendText(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        XNSDKUICore core = XNSDKUICore.getInstance();
        ChatTextMsg msg = new ChatTextMsg();
        msg.msgid = UUID.randomUUID().toString();
        msg.uid = core._uid;
        msg.uname = core._uname;
        msg.textmsg = text;
        msg.msgtime = System.currentTimeMillis();
        input.setText("");
        XNChatSDK.getInstance().sendMessage(chatData._chatsessionid, msg);
    }

    @Override
    public void onSessionChanged(ChatSessionData data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.setShowMsgNum(chatData.ui_wholemsglist.size());
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopVoice();
        }
    }

    @Override
    protected void onDestroy() {
        if (chatData != null) {
            chatData.setOnSessionChangedListener(null);
        }
        super.onDestroy();
    }
}
