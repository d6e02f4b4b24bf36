/*
 * Shows a paged, pull-to-refresh list of hot users, each with avatar, nickname, fan count, up to
 * three show thumbnails and a follow toggle. initView wires the list, adapter and title, initData
 * either shows the no-network view or loads the first page, and setListener hooks refresh and
 * scroll-end loading. Every load goes through getData, which asks for pages of 10 at currentPage,
 * appends or replaces rows in userData, then updates the paging counters and canLoadMore. Follow
 * and unfollow requests change is_focus on the row's own UserInfo object and redraw the adapter,
 * so the button follows the server result without a reload.
 */
package com.dravador.android.app.ui.showphoto;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.GuanchangAttentionEvens;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.showphoto.bean.HotUserBean;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Paging state is shared by the refresh, scroll-end and retry handlers and is only advanced inside
 * getData's success callback.
 */
public class HotUserActivity extends BaseActivity {
    private BBGZRecyclerView recyclerView;
    private CustomSwipeRefreshLayout refreshLayout;
    private TitleLayout titleLayout;
    private ThisAdapter adapter;
    /**
     * Page number sent with the next request; after a successful response it holds the server's
     * page plus one when more pages remain.
     */
    private int currentPage = 1;
    /**
     * Last page number reported by the server; set to 1 whenever paging is reset.
     */
    private int totalPage = 0;
    /**
     * Gate for scroll-end loading: cleared before each request and set true only when a response
     * shows that more pages exist.
     */
    private boolean canLoadMore = true;
    private EmptyView nonetView;
    /**
     * Backing list read directly by ThisAdapter; follow actions change the UserInfo objects inside
     * these beans in place.
     */
    private ArrayList<HotUserBean> userData = new ArrayList<>();


    @Override
    public int getContentViewId() {
        return R.layout.ac_hot_user;
    }

    @Override
    protected void initView() {
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_hot_tag_list);
        refreshLayout = (CustomSwipeRefreshLayout) fViewById(R.id.swipeLayout);
        titleLayout = (TitleLayout) fViewById(R.id.title);

        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing or empty "module_name" extra falls back to the fixed default title.
        String module_name = getIntent().getStringExtra("module_name");
        if (TextUtils.isEmpty(module_name)) {

            titleLayout.setTitleName("全球达人");
        }else{
            titleLayout.setTitleName(module_name);

        }

        nonetView = (EmptyView) fViewById(R.id.nonet_work_view);
    }

    /**
     * 设置无网络视图显示状态
     */
    private void setNoNetWorkViewShow(boolean b) {
        if (b && nonetView.getVisibility() == View.GONE) {
            nonetView.setVisibility(View.VISIBLE);
            nonetView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry resets paging the same way as pull-to-refresh, then reloads the first
                    // page and replaces the list.
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    getData(true);
                }
            });
            recyclerView.setVisibility(View.INVISIBLE);
        } else if (!b && nonetView.getVisibility() == View.VISIBLE) {
            nonetView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // When offline at startup no request is made; the retry button on the no-network view
        // starts the first load.
        if(!NetWorkUtil.isOnline()){

            setNoNetWorkViewShow(true);
        }else{
            totalPage = 1;
            currentPage = 1;
            // Scroll-end loading stays blocked until the first response says more pages exist.
            canLoadMore = false;
            getData(true);
        }
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and passes clear=true, so the old rows are
                // dropped only once the new page arrives.
                currentPage = totalPage = 1;
                canLoadMore = false;
                getData(true);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if(canLoadMore){
                    // Clearing the flag before requesting stops repeated scroll-end callbacks from
                    // sending duplicate requests for the same page. After a failed request it
                    // stays false until a refresh or retry succeeds.
                    canLoadMore = false;
                    getData(false);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {

        /**
         * The row count is simply the size of userData, so notifyDataSetChanged must follow any
         * change to that list.
         */
        @Override
        public int getItemCount() {
            return userData.size();
        }

        @Override
        public void onBindViewHolder(ThisViewHolder thisViewHolder, int pos) {
            final HotUserBean hub = userData.get(pos);
            GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(hub.user_info.avatar)), 100).into(thisViewHolder.userPic);
            thisViewHolder.userName.setText(hub.user_info.nick_name);
            thisViewHolder.fansNum.setText("超过" + hub.user_info.count_fans + "人关注了TA");
            // The number of shows picks how many thumbnail slots are filled: 0 hides the whole
            // row, while 1 or 2 shows leave the unused slots INVISIBLE so the filled ones keep
            // their positions. Each branch sets the visibility of the slots it controls because
            // holders are recycled.
            if (hub.show_info.size() == 0) {
                thisViewHolder.llShowPic.setVisibility(View.GONE);
            } else if (hub.show_info.size() == 1) {
                thisViewHolder.llShowPic.setVisibility(View.VISIBLE);
                thisViewHolder.showTwo.setVisibility(View.INVISIBLE);
                thisViewHolder.showThree.setVisibility(View.INVISIBLE);
                GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(hub.show_info.get(0).image_url)), 100).into(thisViewHolder.showOne);
            } else if (hub.show_info.size() == 2) {
                thisViewHolder.llShowPic.setVisibility(View.VISIBLE);
                thisViewHolder.showTwo.setVisibility(View.VISIBLE);
                thisViewHolder.showThree.setVisibility(View.INVISIBLE);
                GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(hub.show_info.get(0).image_url)), 100).into(thisViewHolder.showOne);
                GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(hub.show_info.get(1).image_url)), 100).into(thisViewHolder.showTwo);
            } else if (hub.show_info.size() == 3) {
                thisViewHolder.llShowPic.setVisibility(View.VISIBLE);
                thisViewHolder.showTwo.setVisibility(View.VISIBLE);
                thisViewHolder.showThree.setVisibility(View.VISIBLE);
                GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(hub.show_info.get(0).image_url)), 100).into(thisViewHolder.showOne);
                GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(hub.show_info.get(1).image_url)), 100).into(thisViewHolder.showTwo);
                GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(hub.show_info.get(2).image_url)), 100).into(thisViewHolder.showThree);
            }

            // The follow button is hidden on the signed-in user's own entry; INVISIBLE keeps the
            // row layout unchanged.
            UserInfo _userInfo = UserInfoManage.getInstance().getUserInfo();
            if (_userInfo != null && _userInfo.uid!=null && _userInfo.uid.equals(hub.user_info.uid)) {
                thisViewHolder.payAttention.setVisibility(View.INVISIBLE);
            } else {
                thisViewHolder.payAttention.setVisibility(View.VISIBLE);
            }
            // is_focus "0" draws the unfollowed "+关注" state and "1" draws the selected "已关注"
            // state. Sign-in is checked when the button is clicked, not when the row is bound, so
            // a user who signs in later can follow without a rebind.
            if ("0".equals(hub.user_info.is_focus)) {
                thisViewHolder.payAttention.setText("+关注");
                thisViewHolder.payAttention.setSelected(false);
                // The listener captures this row's bean, so payAttention changes the same UserInfo
                // that this row displays.
                thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            payAttention(hub.user_info);
                        }
                    }
                });
            } else if ("1".equals(hub.user_info.is_focus)) {
                thisViewHolder.payAttention.setText("已关注");
                thisViewHolder.payAttention.setSelected(true);
                thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            cancleAttention(hub.user_info);
                        }
                    }
                });
            }
            // Each thumbnail opens the detail screen for the show at the same index in show_info.
            thisViewHolder.showOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String show_id = hub.show_info.get(0).show_id;
                    ShowPhotoDetailActivityNew.actionStart(mActivity, show_id);
                }
            });
            thisViewHolder.showTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String show_id = hub.show_info.get(1).show_id;
                    ShowPhotoDetailActivityNew.actionStart(mActivity, show_id);
                }
            });
            thisViewHolder.showThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String show_id = hub.show_info.get(2).show_id;
                    ShowPhotoDetailActivityNew.actionStart(mActivity, show_id);
                }
            });
            // Tapping anywhere else on the row opens the user's page, passing the uid under
            // "user_info_id".
            thisViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", hub.user_info.uid));


                }
            });
        }

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = View.inflate(viewGroup.getContext(), R.layout.lv_item_hot_user_list, null);
            return new ThisViewHolder(v);
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the view
     * tree again.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {
        public ImageView userPic;
        public TextView userName;
        public TextView fansNum;
        public LinearLayout llShowPic;
        public ImageView showOne;
        public ImageView showTwo;
        public ImageView showThree;
        public TextView payAttention;

        public ThisViewHolder(View itemView) {
            super(itemView);
            userPic = (ImageView) itemView.findViewById(R.id.iv_user_pic);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            fansNum = (TextView) itemView.findViewById(R.id.tv_fans_num);
            llShowPic = (LinearLayout) itemView.findViewById(R.id.ll_user_show);
            showOne = (ImageView) itemView.findViewById(R.id.iv_user_show1);
            showTwo = (ImageView) itemView.findViewById(R.id.iv_user_show2);
            showThree = (ImageView) itemView.findViewById(R.id.iv_user_show3);
            payAttention = (TextView) itemView.findViewById(R.id.tv_pay_attention);

        }
    }

    /**
     * clear=true replaces the list (first load, refresh, retry) and clear=false appends the next
     * page. When the parameter builder returns null, no request is sent.
     */
    private void getData(final boolean clear) {
        showLoading();
        UrlParamsBean bean = NI.Get_Hot_User_List(currentPage + "", 10 + "");

        if (bean != null) {
            NetRequest.getInstance().get(mActivity, bean, new RequestHandler(false) {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                    // Nothing changes unless "data" is a JSON object; otherwise the list, the
                    // counters and canLoadMore keep their values.
                    if (jsonObject.get("data").isJsonObject()) {
                        setNoNetWorkViewShow(false);

                        // The old rows are cleared here rather than before the request, so they
                        // stay on screen while a refresh is in flight.
                        if (clear) {
                            refreshLayout.setRefreshing(false);
                            userData.clear();
                        }
                        JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
                        Type type = new TypeToken<ArrayList<HotUserBean>>() {
                        }.getType();
                        try {
                            // The rows come from data.list. A parse failure is caught so the page
                            // counters below are still updated.
                            ArrayList<HotUserBean> gDatas = new Gson().fromJson(jsonObject.get("data").getAsJsonObject().get("list"), type);
                            // New rows are appended only when at least one parsed bean is not
                            // already present, using HotUserBean's equals. For example, an empty
                            // page always satisfies containsAll and adds nothing.
                            if (!userData.containsAll(gDatas)) {
                                userData.addAll(gDatas);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The server's page and total_page replace the local values; if either
                            // is missing, the earlier value is kept after the exception is caught.
                            currentPage = dataObject.get("page").getAsInt();
                            totalPage = dataObject.get("total_page").getAsInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example: a response with page=2 and total_page=3 sets currentPage to 3
                        // and enables loading. The next response, page=3, fails the 3<3 test, so
                        // canLoadMore turns false and scroll-end stops requesting.
                        if (currentPage < totalPage) {

                            currentPage += 1;
                            canLoadMore = true;
                        }else{
                            canLoadMore = false;
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish() {
                    // Stops both the loading indicator and the refresh spinner, covering the case
                    // where the success branch did not run.
                    dismissLoading();
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }

                @Override
                public void onMyfailure(String error) {
                    // The no-network view appears only when the device is offline; other failures
                    // leave the current list as it is.
                    if(!NetWorkUtil.isOnline()){

                        setNoNetWorkViewShow(true);
                    }
                }
            });
        }
    }

    /**
     * Sends a follow request for this uid. On success, sets is_focus to "1" on the same object the
     * row displays and redraws, so the button switches to the followed state.
     */
    private void payAttention(final UserInfo userInfo) {
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(userInfo.uid, "1"), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                userInfo.is_focus = "1";
                adapter.notifyDataSetChanged();
                // Posts a follow event (true) on the default EventBus so subscribers elsewhere can
                // react to the new follow.
                GuanchangAttentionEvens guanchangAttentionEvens = new GuanchangAttentionEvens(true);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends an unfollow request. On success, sets is_focus back to "0" and redraws; unlike
     * following, it posts no EventBus event.
     */
    private void cancleAttention(final UserInfo userInfo) {
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(userInfo.uid, "1"), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                userInfo.is_focus = "0";
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }
        });
    }


}
