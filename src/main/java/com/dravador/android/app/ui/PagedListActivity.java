package com.dravador.android.app.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.dravador.android.app.bean.fashion.TopicBean;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.GlideUtil;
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
 * The skeleton of a list screen that loads its rows page by page: a title whose back button
 * closes it, a list (rv_list) that asks for the next page when scrolled to its end, and where the
 * layout has them a pull to refresh (swipe_layout) and an empty view (empty_view: empty, or no
 * network with a retry; or a plain tv_empty text). The loading dialog shows while a request runs
 * (not during a pull to refresh). An answer's data holds the rows under the list's key and the paging
 * as page / total_page. A subclass gives the row type, the list's key, the row layout and the
 * columns (to the constructor), the title, the request, the row's binding and what a tap on a row
 * does; the rows of a kind that several screens show are bound by the helpers here.
 */
public abstract class PagedListActivity<T> extends BaseActivity {
    private TitleLayout titleLayout;
    private BBGZRecyclerView recyclerView;
    private CustomSwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private View tvEmpty;
    private final ThisAdapter adapter = new ThisAdapter();
    /**
     * The rows shown, in the order they came.
     */
    protected final ArrayList<T> items = new ArrayList<>();
    private final Class<T> itemClass;
    private final String listKey;
    private final int rowLayout;
    private final int columns;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canLoadMore = false;

    /**
     * @param itemClass the class of a row of the answer's list
     * @param listKey   the key of that list in the answer's data
     * @param rowLayout the row layout (item_screensb_*)
     * @param columns   1 for a plain list, more for a grid of that many columns
     */
    protected PagedListActivity(Class<T> itemClass, String listKey, int rowLayout, int columns) {
        this.itemClass = itemClass;
        this.listKey = listKey;
        this.rowLayout = rowLayout;
        this.columns = columns;
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_list;
    }

    @Override
    protected void initView() {
        titleLayout = fViewById(R.id.title);
        refreshLayout = fViewById(R.id.swipe_layout);
        recyclerView = fViewById(R.id.rv_list);
        emptyView = fViewById(R.id.empty_view);
        tvEmpty = fViewById(R.id.tv_empty);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        }
        recyclerView.setLayoutManager(columns == 1 ? new LinearLayoutManager(mActivity) : new GridLayoutManager(mActivity, columns));
        recyclerView.setAdapter(adapter);
        titleLayout.setTitleName(titleText());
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
                onTitleBack();
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    currentPage = 1;
                    canLoadMore = false;
                    getData(true);
                }
            });
        }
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

    protected abstract String titleText();

    /**
     * Sends the request for the page ("1" first) with the handler.
     */
    protected abstract void request(String page, RequestHandler handler);

    protected abstract void bind(RowHolder holder, T item);

    /**
     * A tap on the row.
     */
    protected abstract void onRowClick(T item);

    /**
     * False when an answer holds the whole list: it then replaces the rows, and no page follows.
     */
    protected boolean paged() {
        return true;
    }

    /**
     * Whether a row of the answer joins the rows shown.
     */
    protected boolean keep(T item) {
        return true;
    }

    /**
     * Sizes a row just made (the screen's width is W_PX).
     */
    protected void onRowCreated(RowHolder holder) {
    }

    /**
     * The title's back button.
     */
    protected void onTitleBack() {
        finish();
    }

    /**
     * Makes the row's picture a square as wide as a column of the grid.
     */
    protected void squarePicture(RowHolder holder) {
        ViewGroup.LayoutParams lp = holder.ivPic.getLayoutParams();
        lp.width = W_PX / columns;
        lp.height = W_PX / columns;
    }

    /**
     * Shows the row's picture and name.
     */
    protected void showPicture(RowHolder holder, String pic, String name) {
        GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(pic));
        holder.tvName.setText(name);
    }

    /**
     * Shows a user row (item_screensb_user): avatar, nickname and the line under it, if any.
     */
    protected void showUser(RowHolder holder, UserInfo user, String desc) {
        GlideUtil.setPersonHead(mActivity, holder.ivAvatar, ImageShowUtil.replace(user.avatar));
        holder.tvName.setText(user.nick_name);
        if (TextUtils.isEmpty(desc)) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(desc);
        }
    }

    /**
     * Opens the user's page.
     */
    protected void openUser(UserInfo user) {
        startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", user.uid));
    }

    /**
     * Shows a topic row (item_screensb_image_text): its first picture (none without one), "#name#",
     * and its description with the line after it, if any.
     */
    protected void showTopic(RowHolder holder, TopicBean topic, String more) {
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
        if (!TextUtils.isEmpty(more)) {
            if (desc.length() > 0) {
                desc.append("\n");
            }
            desc.append(more);
        }
        holder.tvDesc.setText(desc.toString());
    }

    private void getData(final boolean isFirst) {
        request(String.valueOf(currentPage), new RequestHandler(false) {
            private boolean answered;

            @Override
            public void onStart() {
                if (refreshLayout == null || !refreshLayout.isRefreshing()) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                answered = true;
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                JsonObject data = jsonObject.getAsJsonObject("data");
                boolean paged = paged();
                if (isFirst && paged) {
                    items.clear();
                }
                try {
                    Type type = TypeToken.getParameterized(ArrayList.class, itemClass).getType();
                    ArrayList<T> list = new Gson().fromJson(data.get(listKey), type);
                    if (!paged) {
                        items.clear();
                    }
                    if (list != null) {
                        for (T item : list) {
                            if (keep(item)) {
                                items.add(item);
                            }
                        }
                    }
                    if (paged) {
                        currentPage = data.get("page").getAsInt();
                        totalPage = data.get("total_page").getAsInt();
                    }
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
                if (!isFirst && !answered) {
                    canLoadMore = true;
                }
                dismissLoading();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        if (tvEmpty != null) {
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (items.size() > 0) {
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

    private class ThisAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RowHolder holder = new RowHolder(LayoutInflater.from(mActivity).inflate(rowLayout, parent, false));
            onRowCreated(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            final T item = items.get(position);
            bind(holder, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The views of a row; those its layout lacks are null.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public ImageView ivPic;
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvDesc;
        public TextView tvPrice;
        public TextView tvContent;
        public TextView tvNick;

        RowHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick_name);
        }
    }
}
