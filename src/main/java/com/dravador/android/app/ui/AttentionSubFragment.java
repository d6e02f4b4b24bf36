/*
 * Shows a paged list of either followed users or followed tags, chosen once by the boolean
 * dataType argument, for the user passed in the user_info argument. initView builds a linear list
 * for users or a 4-column staggered grid for tags, both over one shared adapter. initData sets the
 * empty-state text, then either shows the no-network view or loads the first page. getData
 * requests 30 items per page, and its success callback hands the response to showData, which
 * updates the paging counters, appends the page to userData or tagData, reports the total to the
 * hosting AttentionActivity and refreshes the list. Pull-to-refresh and scroll-to-end both go
 * through getData, and canDownLoad keeps scroll-end loads from overlapping.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.TagBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.GuanchangAttentionEvens;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetData;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;
import com.dravador.android.app.ui.guangchang.CountryDetailActivity;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.guangchang.SpecialDetailActivity;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.NoNetWorkView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AttentionSubFragment extends BaseFragment {
    private static final String TAG = "** " + "ShowOrderFragment" + " ** ";
    private static final boolean isShowLog = true;
    /**
     * When true, the next showData reattaches the adapter to the RecyclerView instead of calling
     * notifyDataSetChanged, then clears itself; setAdapter sets it before reloading page 1.
     */
    public boolean setAdapterAgain = false;

    private BBGZRecyclerView showOrderContent;
    private ThisAdapter adapter;

    private SwipeRefreshLayout swipeLayout;
    private EmptyView emptyView;

    /**
     * Page number sent with the next request; showData overwrites it from the response and
     * advances it by one when more pages remain.
     */
    private int currentPage = 1;// 当前页
    private int totalPage = 0;// 总页数
    /**
     * Gate for scroll-end loading: cleared before each load starts and set again only when
     * showData finds a further page or a non-first load fails.
     */
    private boolean canDownLoad = true;// 是否需要加载

    private NoNetWorkView noNetWorkView;
    private EmptyView nonetView;

    /**
     * Only one of these two lists is used by an instance, picked by dataType; the adapter reads
     * the same list that showData fills.
     */
    private ArrayList<UserInfo> userData = new ArrayList<>();
    private ArrayList<TagBean> tagData = new ArrayList<>();

    private boolean dataType = true;// true为关注用户，false为关注标签

    private static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

    private UserInfo mUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_attention_one_page, container, false);
    }

    @Override
    protected void initView() {
        showOrderContent = ((BBGZRecyclerView) findViewById(R.id.rv_show_order_content));
        swipeLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeLayout));
        emptyView = ((EmptyView) findViewById(R.id.empty_view));
        noNetWorkView = (NoNetWorkView) findViewById(R.id.nonet_work_views);
        nonetView = (EmptyView) findViewById(R.id.nonet_view);

        swipeLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        // Read once here; without arguments it falls back to user mode. initView must run before
        // initData and getData, which all branch on this value.
        dataType = getArguments() == null ? true : getArguments().getBoolean("dataType");//true为关注用户，false为关注标签
        if (dataType) {
            //关注用户
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            showOrderContent.setLayoutManager(layoutManager);

            adapter = new ThisAdapter();
            showOrderContent.setAdapter(adapter);
        } else {
            //关注标签
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            showOrderContent.setLayoutManager(layoutManager);
            showOrderContent.setItemAnimator(new DefaultItemAnimator());

            adapter = new ThisAdapter();
            showOrderContent.setAdapter(adapter);
        }

        mSoftCache = new LinkedHashMap<>();

    }

    @Override
    protected void initData() {

        // The uid of this user is sent with every page request in getData, so this must be set
        // before the first getData call.
        mUserInfo = getArguments().getParcelable("user_info");
        UserInfoManage.getInstance().getUserInfo();
        if (dataType) {
            emptyView.setTopImageRes(R.drawable.no_attention_user);
            emptyView.setMiddleText("没有关注用户");
        } else {
            emptyView.setTopImageRes(R.drawable.no_attention_tag);
            emptyView.setMiddleText("没有关注标签");
        }

        // When offline, no request is made; the no-network view appears and its retry button
        // starts the first-page load.
        if (!NetWorkUtil.isOnline()){
            setNoNetWorkViewShow(true);
        }else {
            getData(true,"");
        }
    }

    /**
     * Acts only on a visibility change: showing happens only while nonetView is GONE and hiding
     * only while it is VISIBLE, so repeated calls neither rebind the retry button nor toggle the
     * list. Showing also hides the empty view; hiding makes the list visible again.
     */
    private void setNoNetWorkViewShow(boolean show){
        if (show && nonetView.getVisibility()==View.GONE){
            nonetView.bottomBtn.setVisibility(View.VISIBLE);
            nonetView.middleText.setText("网络不给力点击重试");
            nonetView.middleText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            nonetView.setVisibility(View.VISIBLE);
            nonetView.setBtnClick("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries with isFirst true, so a later success clears the list before adding
                    // the page.
                    getData(true,"");
                }
            });
        }else if (!show && nonetView.getVisibility()==View.VISIBLE){
            showOrderContent.setVisibility(View.VISIBLE);
            nonetView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the refresh requests page 1; showData later replaces both
                // counters with the server's values.
                currentPage = totalPage = 1;
                // Blocks scroll-end loads while the refresh is in flight.
                canDownLoad = false;
                getData(true,"");
            }
        });

        showOrderContent.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Clearing the flag before requesting keeps further scroll-end events from
                // starting a second load of the same page.
                if (canDownLoad) {
                    canDownLoad = false;
                    getData(false,"");
                }
            }
        });
    }

    /**
     * isFirst means the list is replaced rather than appended; l_n equal to "n" enables page
     * advancing. The response must hold data.page, data.total_page and data.total_count plus
     * data.user_info or data.tag_info, as read below.
     */
    private void showData(boolean isFirst, JsonObject jsonObject,String l_n) {

        if (isFirst) {
            swipeLayout.setRefreshing(false);
        }
        if (isFirst){
            if (dataType) {
                userData.clear();
            } else {
                tagData.clear();
            }
        }
        // Example: a response with page 1 and total_page 3 leaves currentPage at 2 and canDownLoad
        // true, so the next scroll end fetches page 2; a response with page 3 of 3 leaves
        // canDownLoad false and loading stops.
        currentPage = jsonObject.get("data").getAsJsonObject().get("page").getAsInt();
        totalPage = jsonObject.get("data").getAsJsonObject().get("total_page").getAsInt();
        if ("n".equals(l_n)) {
            if (currentPage < totalPage) {
                currentPage++;
                canDownLoad = true;
            } else {
                canDownLoad = false;
            }
        }

        if (dataType) {

            int user_total = jsonObject.get("data").getAsJsonObject().get("total_count").getAsInt();
            ((AttentionActivity) getActivity()).setCount(dataType, user_total);

            Type proType = new TypeToken<ArrayList<UserInfo>>() {
            }.getType();
            ArrayList<UserInfo> gDatas = new Gson().fromJson(jsonObject.get("data").getAsJsonObject().get("user_info"), proType);
            // The whole page is skipped only when every item in it already equals an item in the
            // list; a page that partly overlaps is appended in full, and an empty page adds
            // nothing.
            if (!userData.containsAll(gDatas)) {
                userData.addAll(gDatas);
            }

            // With items present the empty and no-network views are hidden; with none, the
            // no-network view is chosen when offline, otherwise the empty view.
            if (userData != null && userData.size() > 0) {
                emptyView.setVisibility(View.GONE);
                setNoNetWorkViewShow(false);
            } else {
                if (!NetWorkUtil.isOnline()){
                    setNoNetWorkViewShow(true);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    setNoNetWorkViewShow(false);
                }
            }
        } else {

            int tag_total = jsonObject.get("data").getAsJsonObject().get("total_count").getAsInt();
            ((AttentionActivity) getActivity()).setCount(dataType, tag_total);

            Type proType = new TypeToken<ArrayList<TagBean>>() {
            }.getType();
            ArrayList<TagBean> gData = new Gson().fromJson(jsonObject.get("data").getAsJsonObject().get("tag_info"), proType);
            if (!tagData.containsAll(gData)) {
                tagData.addAll(gData);
            }

            if (tagData != null && tagData.size() > 0) {
                emptyView.setVisibility(View.GONE);
                setNoNetWorkViewShow(false);
            } else {
                if (!NetWorkUtil.isOnline()){
                    setNoNetWorkViewShow(true);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    setNoNetWorkViewShow(false);
                }
            }
        }
        // Reattaching the adapter makes the RecyclerView rebind everything from scratch, which a
        // plain notifyDataSetChanged does not.
        if (setAdapterAgain) {
            setAdapterAgain = false;
            showOrderContent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * isFirst decides whether a later success replaces the list and whether a failure re-enables
     * scroll loading. The request uses the current value of currentPage, so callers reset it first
     * to reload from page 1.
     */
    private void getData(final boolean isFirst, final String from) {

        showLoading();
        String url;
        if (dataType) {
            url = NI.Attention_Attention_Get_focus_user_list;
        } else {
            url = NI.Attention_Attention_Get_focus_tag_list;
        }

        BBGZNetParams params = new BBGZNetParams();
        params.put("page", String.valueOf(currentPage));
        params.put("size", "30");
        // The uid parameter is sent only when the user from the arguments has a non-empty uid.
        if (!TextUtils.isEmpty(mUserInfo.uid)){
            params.put("uid", mUserInfo.uid);
        }

        // NetData drives the request; each callback below dismisses the loading indicator started
        // above.
        new NetData(getRequestQueue(), url , params.getParams(),dataType) {

            @Override
            protected void start() {
                emptyView.setVisibility(View.GONE);
            }

            @Override
            protected void successCode0(JsonObject jsonObject,String integralUrl) {
                dismissLoading();
                if (dataType) {
                    userData.clear();
                } else {
                    tagData.clear();
                }
                adapter.notifyDataSetChanged();

                if (dataType) {
                    if (userData.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tagData.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
                dismissLoading();
                // The "n" flag lets showData advance the page and re-enable scroll loading.
                showData(isFirst, jsonObject,"n");
            }

            @Override
            protected void error() {
                dismissLoading();
                // A failed next-page load re-enables scroll loading so the next scroll end retries
                // the same page; a failed first-page load leaves the flag as the refresh set it.
                if (!isFirst) {
                    canDownLoad = true;
                }
            }

            @Override
            protected void volleyError(VolleyError error) {
                dismissLoading();
                if (!isFirst) {
                    canDownLoad = true;
                }
                super.volleyError(error);
            }

            @Override
            protected void end() {
                if (dataType) {
                    if (userData != null && userData.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        setNoNetWorkViewShow(false);
                    } else {
                        if (!NetWorkUtil.isOnline()){
                            setNoNetWorkViewShow(true);
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            setNoNetWorkViewShow(false);
                        }
                    }
                } else {
                    if (tagData != null && tagData.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        setNoNetWorkViewShow(false);
                    } else {
                        if (!NetWorkUtil.isOnline()){
                            setNoNetWorkViewShow(true);
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            setNoNetWorkViewShow(false);
                        }
                    }
                }
                if (isFirst) {
                    swipeLayout.setRefreshing(false);
                }
                dismissLoading();

            }
        }.get();

    }

    /**
     * 从第一页重新加载数据
     */
    public void dataChange(String from) {
        LogUtil.e(true, "** " + "ShowOrderFragment" + " ** " + "dataChange()");
        currentPage = 1;
        canDownLoad = false;
        getData(true, from);
    }

    /**
     * 设置adapter
     */
    public void setAdapter() {
        LogUtil.e(true, "** " + "ShowOrderFragment" + " ** " + "setAdapter()");
        setAdapterAgain = true;
        currentPage = 1;
        canDownLoad = false;
        getData(true, "");
    }


    /**
     * 关注用户
     *
     * @param userInfo
     */
    private void payAttention(final UserInfo userInfo) {
        NetRequest.getInstance().get(getActivity(), NI.Mzone_Focus_Add_focus(userInfo.uid, "1"), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                userInfo.is_focus = "1";
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Posts a GuanchangAttentionEvens from onFinish so EventBus subscribers learn that
                // follows changed.
                GuanchangAttentionEvens guanchangAttentionEvens = new GuanchangAttentionEvens(false);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }
        });
    }

    /**
     * 取消关注用户
     *
     * @param userInfo
     */
    private void cancleAttention(final UserInfo userInfo) {
        NetRequest.getInstance().get(getActivity(), NI.Mzone_Focus_Cancle_focus(userInfo.uid, "1"), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                userInfo.is_focus = "0";
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                GuanchangAttentionEvens guanchangAttentionEvens = new GuanchangAttentionEvens(false);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }
        });
    }


    /**
     * 适配器
     */
    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder>{


        @Override
        public int getItemCount() {
            return dataType ? userData.size() : tagData.size();
        }

        @Override
        public void onBindViewHolder(ThisViewHolder thisViewHolder, int pos) {

            // Only the holder fields for the current mode are bound by ThisViewHolder; the other
            // fields stay null, so each branch touches only its own views.
            if (dataType) {
                //关注用户

                final UserInfo userInfo = userData.get(pos);

                GlideUtil.initBuilder(Glide.with(getActivity()).load(ImageShowUtil.replace(userInfo.avatar)), 100).into(thisViewHolder.headPic);

                UserInfo _userInfo = UserInfoManage.getInstance().getUserInfo();
                // The follow button is hidden on the logged-in user's own row; INVISIBLE keeps its
                // space so the row layout does not shift.
                if (_userInfo != null && _userInfo.uid != null && _userInfo.uid.equals(userInfo.uid)) {
                    thisViewHolder.payAttention.setVisibility(View.INVISIBLE);
                } else {
                    thisViewHolder.payAttention.setVisibility(View.VISIBLE);
                }

                thisViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "1361", ImmutableMap.of("click_num", "我的关注页-点击用户头像"));
                        startActivity(new Intent(getActivity().getApplication(), PersionShowOrderActivity.class).putExtra("user_info_id", userInfo.uid));
                    }
                });

                thisViewHolder.name.setText(userInfo.nick_name);
                thisViewHolder.showNum.setText(userInfo.count_show);
                thisViewHolder.fansNum.setText(userInfo.count_fans);

                // is_focus "0" shows an unselected "+关注" that follows on click, and "1" shows a
                // selected "已关注" that cancels on click; any other value leaves the button as it
                // was. Both clicks send a user without a login to LoginActivity instead.
                if ("0".equals(userInfo.is_focus)) {
                    thisViewHolder.payAttention.setText("+关注");
                    thisViewHolder.payAttention.setSelected(false);
                    thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "1361", ImmutableMap.of("click_num", "我的关注页-点击用户加关注"));

                            if (UserInfoManage.getInstance().getUserInfo() == null) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                payAttention(userInfo);
                            }
                        }
                    });

                } else if ("1".equals(userInfo.is_focus)) {
                    thisViewHolder.payAttention.setText("已关注");
                    thisViewHolder.payAttention.setSelected(true);
                    thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "1361", ImmutableMap.of("click_num", "我的关注页-点击用户取消关注"));

                            if (UserInfoManage.getInstance().getUserInfo() == null) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                cancleAttention(userInfo);
                            }
                        }
                    });
                }

            } else {
                //关注标签

                final TagBean tb = tagData.get(pos);

                GlideUtil.initBuilder(Glide.with(getActivity()).load(ImageShowUtil.replace(tb.tag_image)), 100).into(thisViewHolder.tagPic);

                thisViewHolder.tagName.setText(tb.tag_name);

                thisViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routing by object_type: "2" opens the brand page, "3" the country page,
                        // "4" the special page, and anything else the tag page, which also
                        // receives cb_tag_id.
                        if ("2".equals(tb.object_type)) {
                            BrandDetailActivity.actionStart(getActivity(), tb.tag_id, tb.tag_name);
                        } else if ("3".equals(tb.object_type)) {
                            CountryDetailActivity.actionStart(getActivity(), tb.tag_id, tb.tag_name);
                        }else if ("4".equals(tb.object_type)){
                            SpecialDetailActivity.actionStart(getActivity(), tb.tag_id, tb.tag_name);
                        } else {
                            TagDetailActivity.actionStart(getActivity(), tb.tag_id, tb.cb_tag_id, tb.tag_name);
                        }
                    }
                });

            }
        }



        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {


            ThisViewHolder holder;

            // The number passed to the holder picks which views it looks up: 1 for the user row
            // layout, 2 for the tag layout.
            if (dataType){
                View v = View.inflate(viewGroup.getContext(), R.layout.lv_item_payattention_fans,null);
                holder = new ThisViewHolder(v,1);
            }else {
                View v = View.inflate(viewGroup.getContext(), R.layout.lv_item_hot_tag_list,null);
                holder = new ThisViewHolder(v,2);
            }
            return holder;
        }
    }

    private class ThisViewHolder extends RecyclerView.ViewHolder{

        public ImageView headPic;
        public TextView name;
        public TextView showNum;
        public TextView fansNum;
        public TextView payAttention;
        public ImageView tagPic;
        public TextView tagName;

        /**
         * itemtype 1 binds the user-row views and 2 the tag views; any other value leaves every
         * field null.
         */
        public ThisViewHolder(View itemView, int itemtype) {
            super(itemView);
            switch (itemtype){
                case 1:
                    name = (TextView) itemView.findViewById(R.id.iv_item_message_content);
                    payAttention = (TextView) itemView.findViewById(R.id.tv_commen_pay_attention);
                    headPic = (ImageView) itemView.findViewById(R.id.iv_item_message_icon);
                    fansNum = (TextView) itemView.findViewById(R.id.fansNum);
                    showNum = (TextView) itemView.findViewById(R.id.showNum);
                    break;
                case 2:
                    tagName = (TextView) itemView.findViewById(R.id.tagName);
                    tagPic = ((ImageView) itemView.findViewById(R.id.tagPic));
                    break;
            }
        }
    }
}
