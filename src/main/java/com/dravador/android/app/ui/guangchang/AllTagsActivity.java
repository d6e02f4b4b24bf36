package com.dravador.android.app.ui.guangchang;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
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
 * All tags of one kind of the square (a shortcut of the square), from the subclass's request
 * (data.list), in a three-column grid of picture and name. A tag opens its page.
 */
public abstract class AllTagsActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private EmptyView emptyView;
    private ThisAdapter adapter;
    private final ArrayList<TagEntry> entries = new ArrayList<>();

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
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
        titleLayout.setTitleName(titleText());
    }

    @Override
    protected void initData() {
        getData();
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
                getData();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    protected abstract String titleText();

    protected abstract UrlParamsBean listRequest();

    /** Opens the page of the tag. */
    protected abstract void open(String id, String name);

    private void open(TagEntry entry) {
        open(entry.id, entry.tag_name);
    }

    private void getData() {
        NetRequest.getInstance().get(mActivity, listRequest(), new RequestHandler(false) {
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
                try {
                    Type type = new TypeToken<ArrayList<TagEntry>>() {
                    }.getType();
                    ArrayList<TagEntry> list = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("list"), type);
                    entries.clear();
                    if (list != null) {
                        entries.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
                    getData();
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
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_grid, parent, false);
            ViewGroup.LayoutParams lp = v.findViewById(R.id.iv_pic).getLayoutParams();
            lp.width = W_PX / 3;
            lp.height = W_PX / 3;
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
