package com.dravador.android.app.ui.guangchang;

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
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The prize winners of a topic ("topic_id"; from the topic pages and from a push), from
 * NI.Get_Prize_List, 20 a page: each winner with the prize won. A row opens the winner's page.
 */
public class PrizeListActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private EmptyView emptyView;
    private ThisAdapter adapter;
    private final ArrayList<PrizeUser> winners = new ArrayList<>();
    private String topic_id;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canLoadMore = false;

    /**
     * A winner row of the answer's data.list.
     */
    private static class PrizeUser implements Serializable {
        UserInfo user_info;
        String prize_name;
    }

    public static void actionStart(Context context, String topic_id) {
        Intent intent = new Intent(context, PrizeListActivity.class);
        intent.putExtra("topic_id", topic_id);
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
        titleLayout.setTitleName("获奖名单");
        topic_id = getIntent().getStringExtra("topic_id");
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
        NetRequest.getInstance().get(mActivity, NI.Get_Prize_List(topic_id, String.valueOf(currentPage), "20"), new RequestHandler(false) {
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
                    winners.clear();
                }
                try {
                    Type type = new TypeToken<ArrayList<PrizeUser>>() {
                    }.getType();
                    ArrayList<PrizeUser> list = new Gson().fromJson(data.get("list"), type);
                    if (list != null) {
                        for (PrizeUser p : list) {
                            if (p != null && p.user_info != null) {
                                winners.add(p);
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
        if (winners.size() > 0) {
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
            return new ThisHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_user, parent, false));
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final PrizeUser winner = winners.get(position);
            GlideUtil.setPersonHead(mActivity, holder.ivAvatar, ImageShowUtil.replace(winner.user_info.avatar));
            holder.tvName.setText(winner.user_info.nick_name);
            if (TextUtils.isEmpty(winner.prize_name)) {
                holder.tvDesc.setVisibility(View.GONE);
            } else {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(winner.prize_name);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", winner.user_info.uid));
                }
            });
        }

        @Override
        public int getItemCount() {
            return winners.size();
        }
    }

    private static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvDesc;

        ThisHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
