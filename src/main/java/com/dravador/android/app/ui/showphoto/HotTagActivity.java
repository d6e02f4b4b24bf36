package com.dravador.android.app.ui.showphoto;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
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
 * All hot tags of the square ("module_name" is the title), from NI.Get_Tag_List, 21 a page, in a
 * three-column grid. A tag opens its tag page.
 */
public class HotTagActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private EmptyView emptyView;
    private ThisAdapter adapter;
    private final ArrayList<HotTag> tags = new ArrayList<>();
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canLoadMore = false;

    /**
     * A tag of the answer's data.list.
     */
    private static class HotTag implements Serializable {
        String tag_id;
        String cb_tag_id;
        String tag_name;
        String tag_image;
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
        String module_name = getIntent().getStringExtra("module_name");
        titleLayout.setTitleName(TextUtils.isEmpty(module_name) ? "热门标签" : module_name);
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
        NetRequest.getInstance().get(mActivity, NI.Get_Tag_List(String.valueOf(currentPage), "21"), new RequestHandler(false) {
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
                    tags.clear();
                }
                try {
                    Type type = new TypeToken<ArrayList<HotTag>>() {
                    }.getType();
                    ArrayList<HotTag> list = new Gson().fromJson(data.get("list"), type);
                    if (list != null) {
                        tags.addAll(list);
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
        if (tags.size() > 0) {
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
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_grid, parent, false);
            ViewGroup.LayoutParams lp = v.findViewById(R.id.iv_pic).getLayoutParams();
            lp.width = W_PX / 3;
            lp.height = W_PX / 3;
            return new ThisHolder(v);
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final HotTag tag = tags.get(position);
            GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(tag.tag_image));
            holder.tvName.setText(tag.tag_name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagDetailActivity.actionStart(mActivity, tag.tag_id, tag.cb_tag_id, tag.tag_name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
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
