package com.dravador.android.app.ui.guangchang;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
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
 * All special (theme) tags of the square (a shortcut of the square), from NI.getSpecial, 12 a
 * page (data.list), each as a wide picture with its name. A special opens its special page.
 */
public class AllSpecialActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private EmptyView emptyView;
    private ThisAdapter adapter;
    private final ArrayList<TagEntry> entries = new ArrayList<>();
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canLoadMore = false;

    /**
     * An entry of the answer's data.list.
     */
    private static class TagEntry implements Serializable {
        String id;
        String tag_name;
        String image_url;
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
        titleLayout.setTitleName("全部专题");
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

    private void open(TagEntry entry) {
        SpecialDetailActivity.actionStart(mActivity, entry.id, entry.tag_name);
    }

    private void getData(final boolean isFirst) {
        NetRequest.getInstance().getNoParam(mActivity, NI.getSpecial(String.valueOf(currentPage)), new RequestHandler(false) {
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
                    entries.clear();
                }
                try {
                    Type type = new TypeToken<ArrayList<TagEntry>>() {
                    }.getType();
                    ArrayList<TagEntry> list = new Gson().fromJson(data.get("list"), type);
                    if (list != null) {
                        entries.addAll(list);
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
        if (entries.size() > 0) {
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
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_special, parent, false);
            ViewGroup.LayoutParams lp = v.findViewById(R.id.iv_pic).getLayoutParams();
            lp.height = W_PX * 2 / 5;
            return new ThisHolder(v);
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final TagEntry entry = entries.get(position);
            GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(entry.image_url));
            holder.tvName.setText(entry.tag_name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(entry);
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    private static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName;

        ThisHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
