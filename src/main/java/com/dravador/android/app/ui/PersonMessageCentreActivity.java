/*
 * Lists the message categories, using the title, list and empty text that SimpleListActivity
 * provides. initData attaches an adapter of raw JSON rows. Each onResume sends two independent
 * requests: one refills the category rows and the other puts the unread total in the title. A tap
 * passes the row's type and name to MsgListActivity.
 */
package com.dravador.android.app.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.JsonText;
import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The message centre of the "me" tab: one row per message category (comments, product notices,
 * system messages ...) with its unread count and latest message; a row opens that category's list.
 */
public class PersonMessageCentreActivity extends SimpleListActivity {

    private CategoryAdapter adapter;

    @Override
    protected void initData() {
        // The plain title stays until the total arrives, and again whenever the total is empty or
        // zero.
        title.setTitleName("消息中心");
        tvEmpty.setText("暂无消息");
        adapter = new CategoryAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonObject category = adapter.getItem(position);
                // Passes the category's type and name straight from the row; empty values are
                // passed as they are.
                MsgListActivity.actionStart(mActivity, JsonText.str(category, "type"), JsonText.str(category, "name"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading a list changes the unread counts, so they are fetched each time.
        requestCategories();
        requestTotal();
    }

    /** The unread total of every category, shown in the title. */
    private void requestTotal() {
        NetRequest.getInstance().get(mActivity, NI.My_Message_Get_Total_Message_num(), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // An answer without a data object throws here and is caught, leaving the title
                    // as it was.
                    JsonObject data = new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data");
                    String num = JsonText.str(data, "total_num");
                    // For example, total_num "3" gives "消息中心(3)", while "0" or an empty value
                    // gives the plain title.
                    title.setTitleName(TextUtils.isEmpty(num) || "0".equals(num) ? "消息中心" : "消息中心(" + num + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void requestCategories() {
        NetRequest.getInstance().get(mActivity, NI.My_Message_Index_v2(), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = JsonText.answer(mActivity, response);
                    if (jsonObject == null) {
                        return;
                    }
                    // Clearing first stops each onResume from appending the same categories again.
                    adapter.getRows().clear();
                    JsonText.addObjects(JsonText.listOf(jsonObject.get("data")), adapter.getRows());
                    adapter.notifyDataSetChanged();
                    // The empty text follows the row count after each refill.
                    tvEmpty.setVisibility(adapter.getRows().isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private class CategoryAdapter extends JsonListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_message_category, parent, false);
            }
            JsonObject category = getItem(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_message_category_name);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_message_category_content);
            TextView tvNum = (TextView) convertView.findViewById(R.id.tv_message_category_num);
            tvName.setText(JsonText.str(category, "name"));
            tvContent.setText(JsonText.str(category, "content"));
            String num = JsonText.str(category, "num");
            // The badge shows only a nonzero count; an empty count and "0" both hide it.
            if (TextUtils.isEmpty(num) || "0".equals(num)) {
                tvNum.setVisibility(View.GONE);
            } else {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(num);
            }
            return convertView;
        }
    }
}
