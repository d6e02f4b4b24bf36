package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.fashion.TopicBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * All hot topics of the square (the module name is the title), from NI.Get_Hot_Topic_List, 10 a
 * page (data.topic_info): each topic's first picture, name, description and number of
 * participants. A topic opens its topic page.
 */
public class HotTopicActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private EmptyView emptyView;
    private ThisAdapter adapter;
    private final ArrayList<TopicBean> topics = new ArrayList<>();
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canLoadMore = false;

    public static void actionStart(Context context, String module_name) {
        Intent intent = new Intent(context, HotTopicActivity.class);
        intent.putExtra("module_name", module_name);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_list;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        refreshLayout = (CustomSwipeRefreshLayout) fViewById(R.id.swipe_layout);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_list);
        emptyView = (EmptyView) fViewById(R.id.empty_view);
        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
        String module_name = getIntent().getStringExtra("module_name");
        titleLayout.setTitleName(TextUtils.isEmpty(module_name) ? "热门话题" : module_name);
    }

    @Override
    protected void initData() {
        currentPage = 1;
        getData(true);
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                canLoadMore = false;
                getData(true);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (canLoadMore) {
                    canLoadMore = false;
                    getData(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    private void getData(final boolean isFirst) {
        NetRequest.getInstance().get(mActivity, NI.Get_Hot_Topic_List(String.valueOf(currentPage), "10"), new RequestHandler(false) {
            @Override
            public void onStart() {
                if (!refreshLayout.isRefreshing()) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                JsonObject data = jsonObject.getAsJsonObject("data");
                if (isFirst) {
                    topics.clear();
                }
                try {
                    Type type = new TypeToken<ArrayList<TopicBean>>() {
                    }.getType();
                    ArrayList<TopicBean> list = new Gson().fromJson(data.get("topic_info"), type);
                    if (list != null) {
                        for (TopicBean t : list) {
                            if (!topics.contains(t)) {
                                topics.add(t);
                            }
                        }
                    }
                    currentPage = data.get("page").getAsInt();
                    totalPage = data.get("total_page").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentPage < totalPage) {
                    currentPage++;
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dismissLoading();
                refreshLayout.setRefreshing(false);
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        if (topics.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else if (!NetWorkUtil.isOnline()) {
            emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPage = 1;
                    getData(true);
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setDefaultView();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private class ThisAdapter extends RecyclerView.Adapter<ThisHolder> {
        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_image_text, parent, false));
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final TopicBean topic = topics.get(position);
            if (topic.getTopic_show_image().size() > 0) {
                holder.ivPic.setVisibility(View.VISIBLE);
                GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(topic.getTopic_show_image().get(0).getImage_url()));
            } else {
                holder.ivPic.setVisibility(View.GONE);
            }
            holder.tvName.setText("#" + topic.getTopic_name() + "#");
            StringBuilder desc = new StringBuilder();
            if (!TextUtils.isEmpty(topic.getTopic_desc())) {
                desc.append(topic.getTopic_desc());
            }
            if (!TextUtils.isEmpty(topic.getJoin_num())) {
                if (desc.length() > 0) {
                    desc.append("\n");
                }
                desc.append(topic.getJoin_num()).append("人参与");
            }
            holder.tvDesc.setText(desc.toString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.actionStart(mActivity, topic.getTopic_id());
                }
            });
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }
    }

    private static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvDesc;

        ThisHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
