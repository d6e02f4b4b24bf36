/*
 * Shows a paged list of topics loaded from the server, each row with a live countdown to its end
 * time. getData requests page currentPage and appends the "topic_info" list from the response to
 * topicData, the same list the adapter reads. It then takes "page" and "total_page" from the
 * response to advance currentPage and set canLoadMore. Pull-to-refresh restarts at page 1, and
 * reaching the end of the list loads the next page. Each bound row adds its end time and TextView
 * to the parallel lists timeList and tvList, detaching removes them, and the timer observer
 * rewrites those texts whenever TimerObservable notifies it; the observer is added in initData and
 * removed in onDestroy.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.fashion.TopicBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 *    全部话题页
 */
public class AllTopicActivity extends BaseActivity {

    private BBGZRecyclerView recyclerView;
    private CustomSwipeRefreshLayout refreshLayout;
    private TitleLayout titleLayout;
    private ThisAdapter adapter;
    /**
     * Next page to request; after a successful response it becomes the server's page plus one
     * while more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Guards against stacked load-more requests: cleared before each request, set again after a
     * success with pages left or after a failure.
     */
    private boolean canLoadMore = true;
    /**
     * Shared with the adapter, whose getItemCount reads this field directly, so clearing or
     * appending here followed by notifyDataSetChanged is how the list changes.
     */
    private ArrayList<TopicBean> topicData = new ArrayList<>();
    private EmptyView emptyView;

    @Override
    public int getContentViewId() {
        // The layout must contain rv_hot_tag_list, swipeLayout, title and nonet_work_view, which
        // initView looks up.
        return R.layout.ac_hot_user;
    }

    @Override
    protected void initView() {
        recyclerView = ((BBGZRecyclerView) fViewById(R.id.rv_hot_tag_list));
        refreshLayout = (CustomSwipeRefreshLayout) fViewById(R.id.swipeLayout);
        titleLayout = ((TitleLayout) fViewById(R.id.title));
        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThisAdapter(mActivity,topicData);
        recyclerView.setAdapter(adapter);
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (EmptyView) fViewById(R.id.nonet_work_view);
    }

    /**
     * The titleName extra is read back in initData and shown in the title bar.
     */
    public static void actionStart(Context mActivity, String titleName) {
        Intent it = new Intent(mActivity, AllTopicActivity.class);
        it.putExtra("titleName", titleName);
        mActivity.startActivity(it);
    }

    /**
     * Runs after every request finishes: hides the empty view when there are rows, otherwise shows
     * either the offline view with a retry button or the default empty view.
     */
    private void showEmptyView() {
        if (topicData != null && topicData.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            if (!NetWorkUtil.isOnline()) {
                emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry requests the current page with isFirst true, so a success replaces
                        // the list instead of appending.
                        getData(true);
                    }
                });
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setDefaultView();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initData() {
        // Registered before any row is bound, so rows bound later are updated by the timer.
        TimerObservable.getInstance().addObserver(observer);
        String titleName = getIntent().getStringExtra("titleName");
        titleLayout.setTitleName(titleName);
        // When offline at start no request is sent; data only arrives through the retry button or
        // a pull-to-refresh.
        if (!NetWorkUtil.isOnline()) {
            emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(true);
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        } else {
            totalPage = 1;
            currentPage = 1;
            // Keeps scroll-end events from starting a second request while the first page is
            // loading.
            canLoadMore = false;
            getData(true);
        }
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(mActivity, "1484", ImmutableMap.of("click_num", "话题列表页-下拉刷新"));
                // Restarts from page 1 with isFirst true, so a successful response clears the old
                // rows before adding the new ones.
                currentPage = totalPage = 1;
                canLoadMore = false;
                getData(true);
            }
        });

        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (canLoadMore) {
                    MobclickAgent.onEvent(mActivity, "1484", ImmutableMap.of("click_num", "话题列表页-上拉加载更多"));
                    // Cleared before the request so repeated scroll-end events send only one
                    // request; onSuccess or onMyfailure sets it again.
                    canLoadMore = false;
                    getData(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * isFirst true replaces the list and shows no loading dialog, which suits the first load and
     * refresh; false appends a page and shows the loading dialog.
     */
    private void getData(final boolean isFirst) {
        NetRequest.getInstance().get(mActivity, NI.getHotTopicList(String.valueOf(currentPage)), new RequestHandler(false) {
            @Override
            public void onStart() {
                if(!isFirst){
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // If "data" is not an object, the list and paging are left unchanged and
                // canLoadMore stays false.
                if (jsonObject.get("data").isJsonObject()) {
                    if (isFirst) {
                        // The list is cleared only once a well-formed response has arrived, so a
                        // failed refresh keeps the old rows on screen.
                        topicData.clear();
                    }
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    Type type = new TypeToken<ArrayList<TopicBean>>() {
                    }.getType();
                    try {
                        ArrayList<TopicBean> gDatas = (ArrayList<TopicBean>) new Gson().fromJson(jsonObject.get("data").getAsJsonObject().get("topic_info"), type);
                        // If every fetched topic is already in the list by TopicBean.equals, the
                        // page is skipped; otherwise the whole page is appended, including any
                        // topics already present.
                        if (!topicData.containsAll(gDatas)) {
                            topicData.addAll(gDatas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The server's values replace the local ones; if either field is missing
                        // or not a number, the exception is caught and the earlier values stay.
                        currentPage = data.get("page").getAsInt();
                        totalPage = data.get("total_page").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With page 2 of total_page 3, currentPage becomes 3 and canLoadMore true;
                    // with page 3 of 3, canLoadMore becomes false and currentPage stays 3.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
                // Stops the pull-to-refresh spinner whether the request succeeded or failed.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showEmptyView();
            }

            @Override
            public void onMyfailure(String t) {
                super.onMyfailure(t);
                // currentPage only moves forward in onSuccess, so re-enabling here makes the next
                // scroll-end event retry the same page.
                canLoadMore = true;
            }
        });
    }


    class ThisAdapter extends BaseQuickAdapter<TopicBean> {

        public ThisAdapter(Context mContext, List<TopicBean> mData) {
            super(mContext, R.layout.all_topic_adapter_item_layout, mData);
        }

        @Override
        public int getItemCount() {
            // Reads the activity's topicData rather than the constructor argument; initView passes
            // that same list, so the two agree.
            return topicData.size();
        }


        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // The tags come from convert, which stores the end time and the countdown TextView on
            // the row view.
            long time = (long) holder.itemView.getTag(R.id.key_tag_integer);
            TextView tv = (TextView) holder.itemView.getTag(R.id.key_tag_string);
            // Removes the first entry holding this row's TextView from both lists at the same
            // index, keeping timeList and tvList parallel, so the timer stops writing to a view
            // that has left the screen.
            int index = tvList.indexOf(tv);
            if (index >= 0) {
                timeList.remove(index);
                tvList.remove(index);
            }
        }


        @Override
        protected void convert(BaseViewHolder helper, final TopicBean item) {
            //时间
            DateTime dateTime = DateTime.now();
            try {
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                dateTime = DateTime.parse(item.getEnd_time_new(), dateTimeFormatter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long time = dateTime.getMillis();
            // Remaining milliseconds; an end time 90 minutes away gives 5,400,000, which
            // setShowTime formats for display.
            long end = time - System.currentTimeMillis();
            String timeStr = CommonUtils.setShowTime(end);
            if (end > 0) {
                helper.setText(R.id.tv_end_time, "距离结束还有：" + timeStr);
            } else {
                helper.setText(R.id.tv_end_time, "已结束");
            }
            helper.itemView.setTag(R.id.key_tag_integer, time);
            helper.itemView.setTag(R.id.key_tag_string, helper.getView(R.id.tv_end_time));
            if (observer != null) {
                // Adds the absolute end time and this row's TextView to the timer's lists so later
                // ticks keep the countdown current.
                observer.setObserver(time, (TextView) helper.getView(R.id.tv_end_time));
            }

            //话题名
            helper.setText(R.id.tv_topic_name, item.getTopic_name());
            //话题说明
            if (!TextUtils.isEmpty(item.getTopic_desc())) {
                helper.setVisible(R.id.tv_topic_desc, true);
                helper.setText(R.id.tv_topic_desc, item.getTopic_desc());
            } else {
                helper.setVisible(R.id.tv_topic_desc, false);
            }
            // Side of each square thumbnail: 60/750 of the width is taken off before dividing by
            // three; with W_PX 750 that is (750 - 60) / 3 = 230 px, and with W_PX 1080 it is (1080
            // - 86) / 3 = 331 px under integer division.
            int w_h = (W_PX - (60 * W_PX / 750)) / 3;
            ImageView im1 = ((ImageView) helper.getView(R.id.iv_user_show1));
            ImageView im2 = ((ImageView) helper.getView(R.id.iv_user_show2));
            ImageView im3 = ((ImageView) helper.getView(R.id.iv_user_show3));
            LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams) im1.getLayoutParams();
            LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams) im2.getLayoutParams();
            LinearLayout.LayoutParams l3 = (LinearLayout.LayoutParams) im3.getLayoutParams();
            l1.width = w_h;
            l1.height = w_h;
            l2.width = w_h;
            l2.height = w_h;
            l3.width = w_h;
            l3.height = w_h;

            // 按晒图数量显示 0 到 3 张图片
            if (item.getTopic_show_image().size() == 0) {
                helper.setVisible(R.id.ll_user_show, false);
                im1.setVisibility(View.GONE);
                im2.setVisibility(View.GONE);
                im3.setVisibility(View.GONE);
            } else if (item.getTopic_show_image().size() == 1) {
                GlideUtil.setHotBrandPic(mActivity, im1, item.getTopic_show_image().get(0).getImage_url());
                helper.setVisible(R.id.ll_user_show, true);
                im1.setVisibility(View.VISIBLE);
                im2.setVisibility(View.GONE);
                im3.setVisibility(View.GONE);
            } else if (item.getTopic_show_image().size() == 2) {
                helper.setVisible(R.id.ll_user_show, true);
                im1.setVisibility(View.VISIBLE);
                im2.setVisibility(View.VISIBLE);
                im3.setVisibility(View.GONE);
                GlideUtil.setHotBrandPic(mActivity, im1, item.getTopic_show_image().get(0).getImage_url());
                GlideUtil.setHotBrandPic(mActivity, im2, item.getTopic_show_image().get(1).getImage_url());
            } else if (item.getTopic_show_image().size() == 3) {
                helper.setVisible(R.id.ll_user_show, true);
                im1.setVisibility(View.VISIBLE);
                im2.setVisibility(View.VISIBLE);
                im3.setVisibility(View.VISIBLE);
                GlideUtil.setHotBrandPic(mActivity, im1, item.getTopic_show_image().get(0).getImage_url());
                GlideUtil.setHotBrandPic(mActivity, im2, item.getTopic_show_image().get(1).getImage_url());
                GlideUtil.setHotBrandPic(mActivity, im3, item.getTopic_show_image().get(2).getImage_url());
            }
            // An is_end of "1" hides the join button and shows the join count; any other non-empty
            // value shows the join button and hides the count; an empty value changes neither.
            if (!TextUtils.isEmpty(item.getIs_end())) {
                if ("1".equals(item.getIs_end())) {
                    helper.getView(R.id.tv_join).setVisibility(View.INVISIBLE);
                    //参与人数
                    helper.setText(R.id.tv_join_num, item.getJoin_num());
                    helper.setVisible(R.id.tv_join_num, true);
                } else {
                    helper.setVisible(R.id.tv_join, true);
                    helper.getView(R.id.tv_join_num).setVisibility(View.INVISIBLE);
                }
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail page for the tapped topic by its id.
                    TopicDetailActivityNew.actionStart(mActivity, item.getTopic_id());
                }
            });
        }
    }


    /**
     * Writes countdown text into the registered TextViews; setObserver appends to the parallel
     * lists, and update walks them on each notification from TimerObservable.
     */
    class BlackTimerObserver implements TimerObserver {

        public void setObserver(long time, TextView tv) {
            timeList.add(time);
            tvList.add(tv);
        }

        @Override
        public void update() {
            for (int i = 0; i < timeList.size(); i++) {
                // The loop stops at the first non-positive time, so entries after it are not
                // refreshed; times stored by convert are epoch milliseconds and are positive.
                if (timeList.get(i) > 0) {
                    // Computed again on every tick, so the text counts down and turns to the ended
                    // text once the end time passes.
                    long end = timeList.get(i) - System.currentTimeMillis();
                    if (end > 0) {
                        String timeStr = CommonUtils.setShowTime(end);
                        tvList.get(i).setText("距离结束还有：" + timeStr);
                    } else {
                        tvList.get(i).setText("已结束");
                    }
                } else {
                    break;
                }
            }
        }
    }

    private BlackTimerObserver observer = new BlackTimerObserver();
    /**
     * Parallel to tvList: the end time at index i belongs to the TextView at index i, so both
     * lists must always be added to and removed from together.
     */
    private ArrayList<Long> timeList = new ArrayList<>();
    private ArrayList<TextView> tvList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (observer != null) {
            // Removes this activity's observer from the shared TimerObservable so it stops calling
            // update on the destroyed activity's views.
            TimerObservable.getInstance().deleteObserver(observer);
        }

    }


}
