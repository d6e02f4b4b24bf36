/*
 * Shows a paged, pull-to-refresh feed of show posts in a RecyclerView, drawing either the
 * recommended list or the followed-users list depending on the "dataType" argument. getData
 * chooses the endpoint, first draws any cached copy of page 1, then requests the current page;
 * showData merges each response into orderData, tags each entry with an itemType, and on the
 * recommended list inserts synthetic find-friends and recommended-account rows at the top.
 * ThisAdapter maps each itemType to a layout resource id, which doubles as the RecyclerView view
 * type, and ThisViewHolder looks up only the child views that layout needs. currentPage, totalPage
 * and canDownLoad together gate paging, so a scroll-end load starts only after the previous
 * network response has re-enabled it. Row actions (follow, like, comment, share and tag search)
 * either call the server and rebind rows from the updated beans, or open other activities.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ContactsBean;
import com.dravador.android.app.bean.ShowOrderBean;
import com.dravador.android.app.bean.ShowOrderProductBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.AttentionEvens;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetData;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ACache;
import com.dravador.android.app.utils.AddLoveUtil;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UseModuleUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomListEmptyView;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.ScrollTopButton;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.show_order.AddShowOrderTagView;
import com.dravador.android.app.view.show_order.TagView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every request and row action feeds the single orderData list, which is the only data the adapter
 * reads, so any change to orderData must be followed by notifyDataSetChanged or by reattaching the
 * adapter.
 */
public class ShowOrderFragment extends BaseFragment {

    private static final String TAG = "** ShowOrderFragment ** ";
    private static final boolean isShowLog = true;

    // 是否重新设置Adapter，默认为false
    public boolean setAdapterAgain = false;

    private BBGZRecyclerView Bbgz_RecyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Created in initData before the first load, so the network callbacks and the holder close
     * buttons can call notifyDataSetChanged on it; setAdapter() makes showData attach it to the
     * RecyclerView again instead.
     */
    private ThisAdapter adapter;
    private CustomListEmptyView emptyView;
    private NoNetWorkView noNetWorkView;
    //分享
    private ShareDialog shareDialog;
    private ScrollTopButton scrollTopButton;

    // 当前第几页
    private int currentPage = 1;
    // 当前页对应的总页数
    private int totalPage = 0;
    // 是否可以加载更多
    private boolean canDownLoad = true;

    //现为简单缓存策略为对图片使用软引用，未对其他资料做缓存处理，减少内存溢出和加载错误的产生。
    private static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;
    // 秀一秀数据集合
    private ArrayList<ShowOrderBean> orderData = new ArrayList<ShowOrderBean>();
    // 入驻推荐账号集合
    private ArrayList<ContactsBean> recommendUser = new ArrayList<>();
    // 是否为推荐列表数据(false为关注列表数据)
    private boolean dataType = true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fr_show_order_one_page, container,
                false);
    }

    /**
     * Must run before initData and setListener: both dereference the views, shareDialog and
     * mSoftCache assigned here, and a NullPointerException would follow if the order changed.
     */
    @Override
    protected void initView() {

        Bbgz_RecyclerView = (BBGZRecyclerView) findViewById(R.id.rv_show_order_content);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        emptyView = (CustomListEmptyView) findViewById(R.id.empty_view);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.nonet_work_views);

        // 设置刷新时动画颜色
        swipeLayout.setColorSchemeResources(R.color.refresh_1,
                R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        // A LinearLayoutManager built this way lays items out vertically, one post per row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity());
        Bbgz_RecyclerView.setLayoutManager(layoutManager);

        // 分享弹框
        shareDialog = new ShareDialog(getActivity());
        shareDialog.setShowSms(true);

        // mSoftCache is static, so each call replaces the map shared by all instances of this
        // fragment with an empty one, and every bitmap cached earlier is dropped.
        mSoftCache = new LinkedHashMap<>();

        scrollTopButton = (ScrollTopButton) getView().findViewById(R.id.scrollTopButton);
        // The scroll-to-top button watches this RecyclerView's scrolling, so it needs the view
        // found above.
        scrollTopButton.attachToView(Bbgz_RecyclerView);
    }

    /**
     * Runs the first load, so the adapter has to exist before getData's callbacks call
     * notifyDataSetChanged on it.
     */
    @Override
    protected void initData() {

        adapter = new ThisAdapter();
        Bbgz_RecyclerView.setAdapter(adapter);

        // Without arguments the fragment shows the recommended list; with a Bundle that lacks the
        // "dataType" key, Bundle.getBoolean returns false and the followed-users list is shown
        // instead.
        if (getArguments() == null) {
            dataType = true;
        } else {
            dataType = getArguments().getBoolean("dataType");
        }
        if (!dataType) {
            // Only the followed-users list gets this tip, which tells the user to go to the
            // recommended list when they follow nobody yet.
            emptyView.setEmptyViewTip("您还没有关注任何人，去推荐列表看看吧");
        }

        // isFirst is true, so the response clears orderData and stops the refresh spinner instead
        // of appending.
        getData(true, "");
    }

    /**
     * Only switches between VISIBLE and GONE; if the view is INVISIBLE, neither branch changes it.
     */
    private void setNoNetWorkViewShow(boolean is) {
        if (is) {
            if (noNetWorkView.getVisibility() == View.GONE) {
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noNetWorkView.getVisibility() == View.VISIBLE) {
                noNetWorkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {

        // 断网处理
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the no-network view resets paging exactly as pull-to-refresh does,
                // so the response restarts from page 1.
                currentPage = totalPage = 1;
                // Clearing canDownLoad blocks scroll-end loads while the first page is in flight;
                // the network response sets it again from page and totalpage.
                canDownLoad = false;
                getData(true, "");
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = totalPage = 1;
                canDownLoad = false;
                getData(true, "");
            }
        });



        // 滚动条
        Bbgz_RecyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // The flag is cleared before the request starts, so repeated scroll-end events
                // cannot send a second request for the same page; error() and volleyError() set it
                // back so the user can retry by scrolling.
                if (canDownLoad) {
                    canDownLoad = false;
                    getData(false, "");
                }
            }
        });

        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {

                // The position is the one the share button's row stored with setmPos just before
                // showing the dialog, so it indexes orderData as it stood when that row was bound.
                final int p = shareDialog.getmPos();
                ShowOrderBean sob = orderData.get(p);
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();

                // For QQ and both WeChat targets, posts by the logged-in user use the share_text_*
                // field, while others' posts, or any post when nobody is logged in, use
                // share_text_other_*.
                switch (share) {
                    case QQ:
                        if (userInfo != null && userInfo.uid != null && userInfo.uid.equals(sob.user_info.uid)) {
                            ShareUtils.qqShare(
                                    getActivity(),
                                    sob.share.share_url_qq,
                                    sob.share.share_title_qq,
                                    sob.share.share_pic_qq,
                                    sob.share.share_text_qq);
                        } else {
                            ShareUtils.qqShare(
                                    getActivity(),
                                    sob.share.share_url_qq,
                                    sob.share.share_title_qq,
                                    sob.share.share_pic_qq,
                                    sob.share.share_text_other_qq);
                        }
                     break;
                    case WeiXin:
                        if (userInfo != null && userInfo.uid != null && userInfo.uid.equals(sob.user_info.uid)) {
                            ShareUtils.weiXinShare(
                                    getActivity(),
                                    sob.share.share_title_wx,
                                    sob.share.share_text_wx,
                                    sob.share.share_pic_wx,
                                    sob.share.share_url_wx);
                        } else {
                            ShareUtils.weiXinShare(
                                    getActivity(),
                                    sob.share.share_title_wx,
                                    sob.share.share_text_other_wx,
                                    sob.share.share_pic_wx,
                                    sob.share.share_url_wx);
                        }
                        break;
                    case WeiXinF:
                        if (userInfo != null && userInfo.uid != null && userInfo.uid.equals(sob.user_info.uid)) {
                            ShareUtils.weiXinShareF(
                                    getActivity(),
                                    sob.share.share_title_wx,
                                    sob.share.share_text_wx,
                                    sob.share.share_pic_wx,
                                    sob.share.share_url_wx);
                        } else {
                            ShareUtils.weiXinShareF(
                                    getActivity(),
                                    sob.share.share_title_wx,
                                    sob.share.share_text_other_wx,
                                    sob.share.share_pic_wx,
                                    sob.share.share_url_wx);
                        }
                        break;
                    case QQZone:
                        // QQ Zone takes a list of images, here just the watermarked post image.
                        ArrayList<String> pics = new ArrayList<>();
                        pics.add(sob.image_url_water);
                        if (userInfo != null && userInfo.uid != null && userInfo.uid.equals(sob.user_info.uid)) {
                            ShareUtils.QQZoneShare(
                                    getActivity(),
                                    sob.share.share_title_qq,
                                    sob.share.share_text_qq,
                                    sob.share.share_url_qq,
                                    pics);
                        } else {
                            ShareUtils.QQZoneShare(
                                    getActivity(),
                                    sob.share.share_title_qq,
                                    sob.share.share_text_other_qq,
                                    sob.share.share_url_qq,
                                    pics);
                        }
                        break;
                    case SinaWeiBo:
                        // Weibo sharing is handed to WeiBoShareActivity with the whole bean, the
                        // parent's origin id and origin_type "4".
                        Intent intent = new Intent(getActivity(),WeiBoShareActivity.class);
                        intent.putExtra("showOrderBean",sob);
                        String origin_id = null;
                        try {
                            // If the parent fragment is missing or is not a
                            // ShowOrderIndexFragment, the exception is caught and origin_id goes
                            // out as null.
                            origin_id = ((ShowOrderIndexFragment)getParentFragment()).getOriginId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("origin_id",origin_id);
                        intent.putExtra("origin_type","4");
                        startActivity(intent);
                        break;
                    case SMS:
                        // Both branches send copy_text, so an SMS share reads the same whether or
                        // not the post is the user's own.
                        if (userInfo != null && userInfo.uid != null && userInfo.uid.equals(sob.user_info.uid)) {
                            ShareUtils.shareSMS(getActivity(), sob.share.copy_text);
                        } else {
                            ShareUtils.shareSMS(getActivity(), sob.share.copy_text);
                        }
                        break;
                }
            }
        });
    }

    /**
     * l_n is "l" when the JSON comes from the page-1 cache and "n" when it comes from the network;
     * only "n" updates the paging flag, so a cached render never enables or disables loading more.
     */
    private void showData(boolean isFirst, JsonObject jsonObject, String l_n) {
        // A first load stops the pull-to-refresh spinner and replaces the list; any other load
        // appends to it.
        if (isFirst) {
            swipeLayout.setRefreshing(false);
        }

        if (isFirst) {
            orderData.clear();
        }

        // 获取当前页page和总页数
        currentPage = jsonObject.get("data").getAsJsonObject().get("page")
                .getAsInt();
        // Both values are read from data.page and data.totalpage; a missing or non-numeric field
        // throws here, before the list is touched.
        totalPage = jsonObject.get("data").getAsJsonObject().get("totalpage")
                .getAsInt();
        // Example: a network response with page 2 and totalpage 5 leaves currentPage 3 and
        // canDownLoad true, so the next scroll end asks for page 3; page 5 of 5 sets canDownLoad
        // false and paging stops.
        if ("n".equals(l_n)) {
            if (currentPage < totalPage) {
                ++currentPage;
                canDownLoad = true;
            } else {
                canDownLoad = false;
            }
        }

        Type proType = new TypeToken<ArrayList<ShowOrderBean>>() {
        }.getType();
        // The posts come from data.list and are parsed into ShowOrderBean with Gson through the
        // TypeToken.
        ArrayList<ShowOrderBean> gDatas = new Gson().fromJson(jsonObject
                        .get("data").getAsJsonObject().get("list"),
                proType);
        // The page is appended only if it is not entirely present already, which skips a repeated
        // response for the same page. An empty list passes containsAll trivially, so nothing is
        // added.
        if (!orderData.containsAll(gDatas)) {
            orderData.addAll(gDatas);
        }

        // 标记itemType
        for (ShowOrderBean b : orderData) {
            // The loop runs over the whole accumulated list, not just the new page, so every bean
            // is tagged again each time. Beans whose product_list is null, or is empty for a
            // non-reading post, keep the itemType they already had.
            if (b.product_list != null) {
                // itemType 3 selects the reading layout, 4 the one-product layout and 5 the
                // several-products layout; see getItemViewType.
                if ("2".equals(b.object_type)){//阅读类型
                    b.itemType = 3;
                } else if (b.product_list.size() != 0) {
                    if (b.product_list.size() == 1) {
                        b.itemType = 4;
                        continue;
                    }
                    if (b.product_list.size() > 1) {
                        b.itemType = 5;
                    }
                }
            }
        }

        // 推荐页面加入 找朋友 和 入驻推荐账号 item
        if (dataType) {
            // 找朋友
            if (UseModuleUtil.isShowFindFriends()) {
                // Find-friends and recommended-account rows are empty beans told apart only by
                // itemType (2 and 1). The contains check and the close buttons' remove both
                // compare against a freshly built bean, so they match the row only if
                // ShowOrderBean's equals goes by itemType.
                ShowOrderBean showOrderBean1 = new ShowOrderBean();
                showOrderBean1.itemType = 2;
                if (!orderData.contains(showOrderBean1)) {
                    // Inserted at index 0 before the recommended-account row, which is also
                    // inserted at index 0, so when both show, the recommended-account row ends up
                    // first and find-friends second.
                    orderData.add(0, showOrderBean1);
                }
            }

            // 入驻推荐账号
            if (UseModuleUtil.isShowRecommendedAccount()) {
                final Type listType = new TypeToken<ArrayList<ContactsBean>>() {
                }.getType();

                try {
                    // When data has no recommend_user, Gson returns null, the loop below throws a
                    // NullPointerException that the generic catch absorbs, and the null check then
                    // hides the row. A parse error instead leaves recommendUser holding the
                    // previous list.
                    recommendUser = new Gson().fromJson(jsonObject
                                    .getAsJsonObject("data").get("recommend_user"),
                            listType);
                    // For ContactsBean, itemType 1 means not followed (attention 0 or 2) and 3
                    // means followed (attention 1 or 3); showRecommendedAccount picks the button
                    // style from this, and any other attention value leaves itemType unchanged.
                    for (ContactsBean b : recommendUser) {
                        if (b.attention == 0) b.itemType = 1;
                        if (1 == b.attention) b.itemType = 3;
                        if (2 == b.attention) b.itemType = 1;
                        if (3 == b.attention) b.itemType = 3;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 为null或size为0都不显示推荐账号
                if (recommendUser == null || recommendUser.size() == 0) {

                } else {
                    // The row itself carries no data; showRecommendedAccount reads the users from
                    // recommendUser when it binds the row.
                    final ShowOrderBean showOrderBean = new ShowOrderBean();
                    showOrderBean.itemType = 1;
                    if (!orderData.contains(showOrderBean)) {
                        orderData.add(0, showOrderBean);
                    }
                }
            }
        }

        // setAdapter() sets the flag; reattaching the adapter rebuilds every row instead of just
        // notifying, and the flag is cleared so later loads notify as usual.
        if (setAdapterAgain) {
            setAdapterAgain = false;
            Bbgz_RecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // With rows present, both placeholder views are hidden. An empty list shows the no-network
        // view when NetWorkUtil reports offline, and otherwise the empty-list tip.
        if (orderData.size() > 0) {
            emptyView.setVisibility(View.GONE);
            setNoNetWorkViewShow(false);
        } else {
            if (!NetWorkUtil.isOnline()) {
                setNoNetWorkViewShow(true);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                setNoNetWorkViewShow(false);
            }
        }
    }

    /**
     * Each call loads one page, numbered by currentPage, from the list that dataType selects;
     * callers reset currentPage and canDownLoad beforehand when a fresh first page is wanted.
     */
    private void getData(final boolean isFirst, final String from) {

        String url;

        // The recommended and followed lists use different endpoints, and each url is also the
        // ACache key for its own page-1 cache.
        if (dataType) {
            url = NI.Show_Show_action_Get_show_recommend;
        } else {
            url = NI.Show_Show_action_Get_attention_show;
        }

        // 缓存
        if (1 == currentPage) {
            // Only page 1 is cached, so a refresh shows the last saved first page at once, before
            // the network answers.
            String localData = ACache.get(getActivity()).getAsString(url);
            if (!TextUtils.isEmpty(localData)) {
                JsonObject jsonObject;
                try {
                    jsonObject = new Gson().fromJson(localData, JsonObject.class);
                    // A cached render also overwrites currentPage and totalPage with the stored
                    // values, which in turn feed the page parameter built below.
                    showData(isFirst, jsonObject, "l");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        BBGZNetParams params = new BBGZNetParams();
        // Read after any cached render, so the page number requested is the one showData left in
        // currentPage.
        params.put("page", String.valueOf(currentPage));
        // Every request asks for 8 posts per page.
        params.put("size", "8");
        final String s1 = url;
        new NetData(getRequestQueue(), url, params.getParams(),dataType) {
            @Override
            protected void customCacheData(String response) {
                if (1 == currentPage) {
                    // The response is stored under the endpoint url only while currentPage is
                    // still 1, and put is given a saveTime argument of 2592000.
                    ACache.get(getActivity()).put(s1, response, 2592000);
                }
            }

            @Override
            protected void start() {
                // Hides the empty-list tip while a request is running, so the placeholder does not
                // flash over rows that are about to be drawn.
                emptyView.setVisibility(View.GONE);
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
                // A network response passes "n", so showData may advance currentPage and re-enable
                // paging.
                showData(isFirst, jsonObject, "n");
            }

            @Override
            protected void successCode0(JsonObject jsonObject, String msg) {
                // The list was just cleared, so the check below always takes its else branch and
                // shows the empty tip.
                orderData.clear();
                adapter.notifyDataSetChanged();
                if (orderData.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void error() {
                // A failed page load re-enables scroll-end loading so the user can retry; a failed
                // first load leaves canDownLoad false.
                if (!isFirst) {
                    canDownLoad = true;
                }
            }

            @Override
            protected void volleyError(VolleyError error) {
                // The superclass handling runs first, then paging is re-enabled in the same way as
                // in error().
                super.volleyError(error);
                if (!isFirst) {
                    canDownLoad = true;
                }
            }

            @Override
            protected void end() {
                // Repeats showData's choice between the empty tip and the no-network view, so a
                // failed request also ends with the right placeholder.
                if (orderData.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(false);
                } else {
                    if (!NetWorkUtil.isOnline()) {
                        setNoNetWorkViewShow(true);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        setNoNetWorkViewShow(false);
                    }
                }
                // Stops the spinner for first loads even when the request fails, since showData is
                // then never reached.
                if (isFirst) {
                    swipeLayout.setRefreshing(false);
                }
            }
        }.get();
    }

    /**
     * Follows a recommended account; pos is its index in recommendUser, which matches the temp
     * counter used when the row was bound because the row draws users from the start of that list.
     */
    private void addAttention(String uid, final Button btn, final int pos) {
        BBGZNetParams params = new BBGZNetParams();
        params.put("object_id", uid);
        params.put("object_type", "1");
        String url = NI.Attention_Attention_Action_Add_attention;
        new NetData(getRequestQueue(), url, params.getParams()) {
            @Override
            protected void start() {
                showLoading();
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
                //通知其他页面更改
                AttentionEvens ae = new AttentionEvens();
                // The EventBus event tells other subscribers that a follow happened from this
                // screen.
                ae.setShowOrderActivity(true);
                EventBus.getDefault().post(ae);
                // 修改状态
                recommendUser.get(pos).itemType = 3;
                // After the user's itemType becomes 3, the rebind draws the button as followed;
                // disabling the current button stops a second tap before that.
                btn.setClickable(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void error() {
            }

            @Override
            protected void end() {
                dismissLoading();
            }
        }.get();
    }

    /**
     * Follows the author of a post. The click handler has already changed the label to followed,
     * so each non-success path calls notifyDataSetChanged to rebind from the unchanged bean and
     * put the follow button back.
     */
    private void payAttention(final ShowOrderBean sob,final TextView tv) {
        BBGZNetParams params = new BBGZNetParams();
        params.put("object_id", sob.user_info.uid);
        params.put("object_type", "1");
        String url = NI.Attention_Attention_Action_Add_attention;
        new NetData(getRequestQueue(), url, params.getParams()) {
            @Override
            protected void start() {
                showLoading();
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
                //通知其他页面更改
                AttentionEvens ae = new AttentionEvens();
                ae.setShowOrderActivity(true);
                EventBus.getDefault().post(ae);
                // Disables the tapped label so the same follow cannot be sent twice while the
                // rebind is pending.
                tv.setClickable(false);
                try {
                    // Every post by the same author is marked attention "1", so each of that
                    // author's rows rebinds as followed, not just the tapped one.
                    for (ShowOrderBean ssob : orderData) {
                        // A post whose user_info has a null uid throws here; the catch stops the
                        // marking at that post but still reaches the rebind below.
                        if (ssob.user_info != null && ssob.user_info.uid.equals(sob.user_info.uid)) {
                            ssob.user_info.attention = "1";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (orderData.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void successCode0(JsonObject jsonObject, String msg) {
                // Runs the superclass handling first, then rebinds to undo the label change made
                // on click.
                super.successCode0(jsonObject, msg);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void error() {
                // Rebinding restores the follow label, because sob.user_info.attention was not
                // changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void volleyError(VolleyError error) {
                super.volleyError(error);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void end() {
                dismissLoading();
            }
        }.get();
    }

    /**
     * 数据改变，重新加载第一页
     */
    public void dataChange(String from) {
        LogUtil.e(isShowLog, TAG + "dataChange()");
        // Only currentPage is reset; totalPage keeps its old value until the response replaces it.
        currentPage = 1;
        canDownLoad = false;
        getData(true, from);
    }

    /**
     * 重新设置 adapter 并重新加载第一页
     */
    public void setAdapter() {
        LogUtil.e(isShowLog, TAG + "setAdapter()");
        // The flag makes the coming showData call reattach the adapter instead of only notifying
        // it.
        setAdapterAgain = true;
        currentPage = 1;
        canDownLoad = false;
        getData(true,"");
    }


    /**
     * View types are layout resource ids: getItemViewType returns one and onCreateViewHolder
     * inflates it directly, so a new row kind needs a new layout, a case here, and a case in
     * ThisViewHolder.
     */
    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {

        @Override
        public int getItemCount() {
            // The synthetic find-friends and recommended-account rows are entries in orderData, so
            // they are counted here like posts.
            return orderData.size();
        }

        /**
         * The three post layouts share showOrderItemType, and the type argument (0, 1 or 2)
         * decides which extra product views it fills in.
         */
        @Override
        public void onBindViewHolder(ThisViewHolder holder, int pos) {

            final ShowOrderBean sob = orderData.get(pos);

            switch (getItemViewType(pos)) {
                // 标准型
                case R.layout.lv_item_show_order:
                    showOrderItemType(holder, pos, sob,0);
                    break;
                // 找朋友
                case R.layout.lv_item_show_order_find_friends:
                    // Nothing to bind here: ThisViewHolder's constructor already sets this row's
                    // click listeners, and the row shows no data of its own.
                    break;
                // 入驻推荐账号
                case R.layout.lv_item_show_order_recommended_account:
                    showRecommendedAccount(holder, sob);
                    break;
                // 阅读型
                case R.layout.lv_item_show_order_reader:
                    showReaderItem(holder, sob);
                    break;
                // 单品型
                case R.layout.lv_item_show_order_one_product:
                    showOrderItemType(holder, pos, sob,1);
                    break;
                // 多个单品型
                case R.layout.lv_item_show_order_more_product:
                    showOrderItemType(holder, pos, sob,2);
                    break;
            }
        }

        /**
         * 入驻推荐账号
         */
        private void showRecommendedAccount(ThisViewHolder holder,ShowOrderBean sob) {
            // The user views are rebuilt on every bind, so a recycled holder never keeps users
            // from an earlier bind.
            holder.llUsers.removeAllViews();
            // One divider view is created per bind and added at most once, after the first user.
            View vLine = new View(getActivity());
            vLine.setBackgroundResource(R.color.l_3_line_color);

            // temp counts the users drawn so far and is also the recommendUser index passed to
            // addAttention.
            int temp = 0;
            for (final ContactsBean b : recommendUser) {
                // At most two users are drawn. Example: five recommended users give user 0, the
                // divider, then user 1; a single user gives user 0 and the divider.
                if (2 == temp) break;
                View v = View.inflate(getActivity(), R.layout.lv_item_show_order_recommended_account_item, null);
                ImageView imavPerson = (ImageView) v.findViewById(R.id.imavPerson);
                TextView tvName = (TextView) v.findViewById(R.id.tvName);

                final Button btnAttention = (Button) v.findViewById(R.id.btnAttention);
                ImageLoader.getInstance().displayImage(ImageShowUtil.replace(b.big_avatar), imavPerson);
                tvName.setText(b.nick_name);
                // itemType 3 (attention 1 or 3) draws the button as followed.
                if (b.itemType == 3) {
                    btnAttention.setText("已关注");
                    btnAttention.setClickable(false);
                    btnAttention.setBackgroundResource(R.drawable.btn_bg_done_attention);
                    btnAttention.setTextColor(getResources().getColor(R.color.line_color_level_1));
                    // The empty listener means tapping an account that is already followed does
                    // nothing.
                    btnAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    btnAttention.setText("+关注");
                    btnAttention.setBackgroundResource(R.drawable.btn_bg_add_attention);
                    btnAttention.setTextColor(getResources().getColor(R.color.v_2_0_pink));
                    btnAttention.setClickable(true);
                    // The loop counter is copied into a final local so the click handler can pass
                    // it to addAttention.
                    final int t = temp;
                    btnAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addAttention(b.uid, btnAttention, t);
                        }
                    });
                }
                v.findViewById(R.id.vBG).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), PersionShowOrderActivity.class).putExtra("user_info_id", b.uid));
                    }
                });

                holder.llUsers.addView(v);
                // The divider is 1 line_width_height thick and sits between the two users, so it
                // is added only after the first one.
                if (temp == 0) {
                    holder.llUsers.addView(vLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.line_width_height)));
                }
                temp++;
            }
        }

        /**
         * 阅读型
         */
        private void showReaderItem(ThisViewHolder holder,final ShowOrderBean sob) {

            // Reading rows show the article image, its author and add_time formatted as yyyy-MM-dd
            // HH:mm:ss.
            ImageLoader.getInstance().displayImage(ImageShowUtil.replace(sob.images), holder.imavPic);

            holder.tvName.setText(sob.author);

            String text = CommonUtils.formatingLongTime(sob.add_time, "yyyy-MM-dd HH:mm:ss");
            holder.tvTime.setText(text);

            // A tap opens the article view, passing object_id as article_id.
            holder.rootView.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VReaderDetailActivity.class);
                    intent.putExtra("article_id", sob.object_id);
                    startActivity(intent);
                }
            });
        }

        /**
         * 标准item 和 单品item 展示
         */
        private void showOrderItemType(final ThisViewHolder holder,final int pos,final ShowOrderBean sob,int type) {

            // Everything set here is set on every bind, because holders are reused across posts of
            // the same view type.
            ImageLoader.getInstance().displayImage(
                    ImageShowUtil.replace(sob.user_info.avatar),
                    holder.head, listViewOptions);

            // 秀一秀界面宽高
            final int screenWidth = SPManagement.getSPUtilInstance("bbgz").getInt("screen_w", 0);
            // The post image gets a height equal to the screen_w value stored under "bbgz", so it
            // is square across the row; if screen_w was never stored, the default 0 gives it zero
            // height.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
            holder.pic.setLayoutParams(lp);

            UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
            // The follow button is INVISIBLE, keeping its space, only when a logged-in user with a
            // non-empty uid is the post's author; logged-out users and posts without user_info
            // still see it.
            if (userInfo != null) {
                if (sob.user_info == null) {
                    holder.payAttention.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(userInfo.uid) && userInfo.uid.equals(sob.user_info.uid)) {
                    holder.payAttention.setVisibility(View.INVISIBLE);
                } else {
                    holder.payAttention.setVisibility(View.VISIBLE);
                }
            } else {
                holder.payAttention.setVisibility(View.VISIBLE);
            }

            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PersionShowOrderActivity.class).putExtra(
                            "user_info_id", sob.user_info.uid));
                }
            });

            // 软引用缓存
            boolean reload = true;
            // The cache key is the url after ImageShowUtil.replace, the same string ImageLoader
            // would load.
            String url = ImageShowUtil.replace(sob.image_url);
            // A live soft-referenced bitmap is shown at once and ImageLoader is skipped. A missing
            // entry, or one whose bitmap has been reclaimed, falls through to ImageLoader.
            SoftReference<Bitmap> bitmapReference = mSoftCache.get(url);
            if (null != bitmapReference) {
                final Bitmap bitmap = bitmapReference.get();
                if (null != bitmap) {
                    holder.pic.setImageBitmap(bitmap);
                    reload = false;
                }
            }
            if (reload) {
                ImageLoader.getInstance().displayImage(url, holder.pic, listViewOptions);
            }

            holder.tagShowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowOrderCommenActivity.class);
                    intent.putExtra("showorder_id", sob.id);
                    startActivity(intent);
                }
            });
            // Only tagClick acts: it opens a search with the tag's content as key_word. Adding or
            // removing tags from this screen does nothing.
            holder.tagShowView.setCallbackListener(new AddShowOrderTagView.CallbackListener() {
                @Override
                public void tagAdded() {

                }

                @Override
                public void tagRemoveAll() {

                }

                @Override
                public void tagClick(TagView tagView) {
                    String s = tagView.getTagDetail().content;
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    intent.putExtra("key_word", s);
                    startActivity(intent);
                }
            });

            holder.name.setText(sob.user_info.nick_name);
            // Attention "0" or "2" draws the follow button; "1" or "3" draws it as followed and
            // unclickable.
            if ("0".equals(sob.user_info.attention) || "2".equals(sob.user_info.attention)) {
                holder.payAttention.setText("+关注");
                holder.payAttention.setBackgroundResource(R.drawable.btn_bg_add_attention);
                holder.payAttention.setTextColor(getResources().getColor(R.color.v_2_0_pink));
                holder.payAttention.setSelected(false);
                // Setting a click listener also makes the view clickable again, which undoes
                // setClickable(false) left on a recycled row that was drawn as followed.
                holder.payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            // The label changes before the request ends; payAttention rebinds on
                            // failure, which puts it back.
                            holder.payAttention.setText("已关注");
                            holder.payAttention.setSelected(true);

                            payAttention(sob, holder.payAttention);
                        }
                    }
                });
            } else if ("1".equals(sob.user_info.attention) || "3".equals(sob.user_info.attention)) {
                // Nothing in this branch replaces the click listener; the holder stays unclickable
                // until a later bind sets a listener again.
                holder.payAttention.setText("已关注");
                holder.payAttention.setBackgroundResource(R.drawable.btn_bg_done_attention);
                holder.payAttention.setTextColor(getResources().getColor(R.color.line_color_level_1));
                holder.payAttention.setSelected(true);
                holder.payAttention.setClickable(false);
            }

            String text = CommonUtils.formatingLongTime(sob.createtime, "yyyy-MM-dd HH:mm:ss");
            holder.time.setText(text);
            if (TextUtils.isEmpty(sob.intro)) {
                holder.picDesc.setVisibility(View.GONE);
            } else {
                holder.picDesc.setVisibility(View.VISIBLE);
                holder.picDesc.setText(sob.intro);
            }

            // A non-numeric likeNumber is logged and counts as 0.
            int num = 0;
            try {
                num = Integer.parseInt(sob.likeNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A like stored locally through AddLoveUtil adds one to the server count unless the
            // post is already marked liked, whose count includes it. Example:
            // likeNumber "12" and liked here shows 13. A non-numeric count is treated as 0 and
            // shows the word "赞".
            if (AddLoveUtil.isAddLove(sob.id, "4") && !"true".equals(sob.is_liked)) {
                ++num;
            }
            if (num > 0) {
                holder.zan.setText(num + "");
            } else {
                holder.zan.setText("赞");
            }

            // Comment and share counts follow the same rule: a positive number is shown as digits,
            // and zero or unparsable text shows the word label.
            int num2 = 0;
            try {
                num2 = Integer.parseInt(sob.commentNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (num2 > 0) {
                holder.talk.setText(num2 + "");
            } else {
                holder.talk.setText("评论");
            }

            int num3 = 0;
            try {
                num3 = Integer.parseInt(sob.shareNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (num3 > 0) {
                holder.share.setText(String.valueOf(num3));
            } else {
                holder.share.setText("分享");
            }

            // The icon shows liked when the server says so or when AddLoveUtil has a local mark
            // for this post id with type "4".
            if ("true".equals(sob.is_liked)) {
                holder.iconZan.setImageResource(R.drawable.icon_show_order_item_zan_selected);
            } else if (AddLoveUtil.isAddLove(sob.id, "4")) {
                holder.iconZan.setImageResource(R.drawable.icon_show_order_item_zan_selected);
            } else {
                holder.iconZan.setImageResource(R.drawable.icon_show_order_item_zan_normal);
            }

            // 点赞
            holder.zanLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoManage.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // Both kinds of existing like block a second one with the same toast.
                        if ("true".equals(sob.is_liked)) {
                            ToastAlone.show(getActivity(), "已经点过喜欢了");
                        } else if (AddLoveUtil.isAddLove(sob.id, "4")) {
                            ToastAlone.show(getActivity(), "已经点过喜欢了");
                        } else {
                            // Return 0 sends the user to log in and 1 updates the row; any other
                            // return value changes nothing.
                            switch (AddLoveUtil.addLove(sob.id, "4")) {
                                case 0:
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    break;
                                case 1:
                                    holder.iconZan.setImageResource(R.drawable.icon_show_order_item_zan_selected);
                                    // The new count comes from the label text, not the bean.
                                    // Example: "12" becomes "13"; the word label "赞" fails to
                                    // parse, so the count becomes "1".
                                    String t = holder.zan.getText().toString();
                                    try {
                                        int nu = Integer.parseInt(t);
                                        ++nu;
                                        t = nu + "";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        t = "1";
                                    }
                                    holder.zan.setText(t);
                                    // the server counts the like once accepted; AddLoveUtil's mark goes then
                                    sob.likeNumber = t;
                                    // With is_liked "true", later binds show likeNumber as is and
                                    // add no local bonus, so the count shown after the click does
                                    // not grow again.
                                    sob.is_liked = "true";
                                    ToastAlone.show(getActivity(), "收藏成功！");
                                    break;
                            }
                        }
                    }
                }
            });
            // 评论
            holder.talkLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoManage.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), ShowOrderCommenActivity.class);
                        intent.putExtra("showorder_id", sob.id);
                        startActivity(intent);
                    }
                }
            });
            // 分享
            holder.shareLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoManage.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        ((ShowOrderIndexFragment) ShowOrderFragment.this.getParentFragment()).setOriginId(sob.id);
                        // The dialog stores the row position for its share listener, which reads
                        // orderData at that index; the line above has already given the parent
                        // fragment this post's id as the origin id for Weibo.
                        shareDialog.setmPos(pos);
                        shareDialog.show();
                    }
                }
            });

            holder.tagShowView.setTagDetailBeans(sob.detail);

            // 单品写入
            if (1 == type) {
                // Only reached for itemType 4, which showData assigns when product_list has
                // exactly one entry, so index 0 exists.
                final ShowOrderProductBean productBean = sob.product_list.get(0);
                ImageLoader.getInstance().displayImage(ImageShowUtil.replace(productBean.image_url_250), holder.imavPic);
                holder.tvName.setText(productBean.name);
                holder.tvMoney1.setText("￥" + productBean.store_price);
                if ("2".equals(productBean.is_oversea)) {
                    // Paint.setFlags replaces the whole flag set, so the overseas branch also
                    // removes the strike-through a recycled row may carry, while the other branch
                    // sets strike-through alone.
                    holder.tvMoney2.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    holder.tvMoney2.setText(productBean.currency_symbol + productBean.currency_market_price);
                } else {
                    holder.tvMoney2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvMoney2.setText("￥" + productBean.market_price);
                }

                holder.vFlag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), CommodityActivity.class).putExtra("product_id",
                                productBean.product_id).putExtra("lastUpdateTime",productBean.updatetime));
                    }
                });
            }

            // 多个单品写入
            if (2 == type) {
                // Thumbnails are square and a quarter of W_PX minus 50, using integer division;
                // for example, 1080 gives (1080 - 50) / 4 = 257 pixels, and the strip is given the
                // same height.
                int w = (W_PX - 50) / 4;
                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) holder.llProducts.getLayoutParams();
                rllp.height = w;
                holder.llProducts.setLayoutParams(rllp);
                holder.llProducts.removeAllViews();

                // A 10dp spacer goes before the first product and after each product, so n
                // products give n + 1 spacers; the strip is emptied first because holders are
                // reused.
                View v = new View(getActivity());
                holder.llProducts.addView(v,
                        new LinearLayout.LayoutParams(MeasureUtil.dip2px(getActivity(), 10), LinearLayout.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(w, w);
                // All thumbnails share one LayoutParams object of w by w, and each is drawn
                // CENTER_INSIDE so the whole product image fits.
                for (ShowOrderProductBean b : sob.product_list) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setLayoutParams(lllp);
                    holder.llProducts.addView(imageView);
                    ImageLoader.getInstance().displayImage(ImageShowUtil.replace(b.image_url_250), imageView);

                    View v2 = new View(getActivity());
                    holder.llProducts.addView(v2,
                            new LinearLayout.LayoutParams(MeasureUtil.dip2px(getActivity(), 10), LinearLayout.LayoutParams.MATCH_PARENT));
                }

                holder.llProducts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowOrderProductActivity.class);
                        // The full product list is passed on as a parcelable list, so the next
                        // screen needs no second request.
                        intent.putParcelableArrayListExtra("product_list", sob.product_list);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {

            // The type argument is the layout id from getItemViewType; it is inflated with no
            // parent, and the holder is told the same type so it looks up only that layout's
            // views.
            return new ThisViewHolder(View.inflate(viewGroup.getContext(), type, null), type);
        }


        @Override
        public int getItemViewType(int position) {

            // The standard post layout is the fallback for an empty list and for any itemType with
            // no case below.
            int itemType = R.layout.lv_item_show_order;

            // The adapter may ask while orderData is empty, so the fallback is returned without
            // indexing the list.
            if (orderData == null || orderData.size() == 0) return itemType;

            ShowOrderBean sob = orderData.get(position);
            switch (sob.itemType) {
                case 0:
                    itemType = R.layout.lv_item_show_order;
                    break;
                case 1:
                    itemType = R.layout.lv_item_show_order_recommended_account;
                    break;
                case 2:
                    itemType = R.layout.lv_item_show_order_find_friends;
                    break;
                case 3:
                    itemType = R.layout.lv_item_show_order_reader;
                    break;
                case 4:
                    itemType = R.layout.lv_item_show_order_one_product;
                    break;
                case 5:
                    itemType = R.layout.lv_item_show_order_more_product;
                    break;
                default:
                    itemType = R.layout.lv_item_show_order;
                    break;
            }

            return itemType;
        }
    }

    /**
     * Fields that the layout for a view type does not contain are never assigned and stay null for
     * that holder.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {

        public ImageView head;
        public ImageView pic;
        public TextView name;
        public TextView time;
        public TextView picDesc;
        public TextView share;
        public TextView talk;
        public TextView zan;
        public LinearLayout zanLay;
        public LinearLayout talkLay;
        public LinearLayout shareLay;
        public AddShowOrderTagView tagShowView;
        public TextView payAttention;
        public ImageView iconZan;

        // 入驻推荐
        public ImageView iBtnClose;
        public LinearLayout llUsers;

        // 阅读型
        public LinearLayout rootView;
        public TextView tvName, tvTime;
        public ImageView imavPic;

        // 单品
        public View vFlag;
        public TextView tvMoney1, tvMoney2;
        public ImageView imavArrow;
        // 2个以上单品
        public LinearLayout llProducts;

        /**
         * The switch must list the same layout ids that getItemViewType returns; an id missing
         * here leaves every field null, and binding that row would fail.
         */
        public ThisViewHolder(View itemView, int type) {
            super(itemView);

            switch (type) {
                case R.layout.lv_item_show_order:
                    initView(itemView,0);
                    break;
                case R.layout.lv_item_show_order_find_friends:
                    // 找朋友
                    iBtnClose = (ImageView) itemView.findViewById(R.id.iBtnClose);
                    // Closing removes the find-friends row right away and calls
                    // UseModuleUtil.closeFindFriends; showData adds this row only when
                    // UseModuleUtil.isShowFindFriends() is true.
                    iBtnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowOrderBean showOrderBean1 = new ShowOrderBean();
                            showOrderBean1.itemType = 2;
                            orderData.remove(showOrderBean1);
                            UseModuleUtil.closeFindFriends();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // Logged-out users are sent to log in instead of to find friends.
                    itemView.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfoManage.getInstance().getUserInfo() == null) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), FindFriendsActivity.class));
                            }
                        }
                    });
                    break;
                case R.layout.lv_item_show_order_recommended_account:
                    // 入驻推荐账号
                    iBtnClose = (ImageView) itemView.findViewById(R.id.iBtnClose);
                    llUsers = (LinearLayout) itemView.findViewById(R.id.llUsers);
                    // Closing works like find-friends but for itemType 1, checked through
                    // UseModuleUtil's recommended-account switch.
                    iBtnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowOrderBean showOrderBean = new ShowOrderBean();
                            showOrderBean.itemType = 1;
                            orderData.remove(showOrderBean);
                            UseModuleUtil.closeRecommendedAccount();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case R.layout.lv_item_show_order_reader:
                    // 阅读
                    initReaderView(itemView);
                    break;
                case R.layout.lv_item_show_order_one_product:
                    // 一个产品
                    initView(itemView,1);
                    break;
                case R.layout.lv_item_show_order_more_product:
                    // 多个产品
                    initView(itemView,2);
                    break;
            }
        }

        private void initReaderView(View itemView) {
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imavPic = (ImageView) itemView.findViewById(R.id.imavPic);
        }

        /**
         * The standard, one-product and several-product layouts share these post views; type 1 and
         * type 2 then add only their own product views.
         */
        private void initView(View itemView,int type) {

            head = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_head);
            pic = (ImageView) itemView.findViewById(R.id.tv_show_order_persion_pic);
            name = (TextView) itemView.findViewById(R.id.tv_show_order_persion_name);
            time = (TextView) itemView.findViewById(R.id.tv_show_order_persion_time);
            picDesc = (TextView) itemView.findViewById(R.id.tv_show_order_persion_pic_desc);
            share = (TextView) itemView.findViewById(R.id.tv_show_order_persion_share);
            talk = (TextView) itemView.findViewById(R.id.tv_show_order_persion_talk);
            zan = (TextView) itemView.findViewById(R.id.tv_show_order_persion_zan);
            zanLay = (LinearLayout) itemView.findViewById(R.id.ll_show_order_persion_zan_lay);
            talkLay = (LinearLayout) itemView.findViewById(R.id.ll_show_order_persion_zan_talk);
            shareLay = (LinearLayout) itemView.findViewById(R.id.ll_show_order_persion_zan_share);
            iconZan = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_zan_icon);
            tagShowView = (AddShowOrderTagView) itemView.findViewById(R.id.tagShowView);
            payAttention = (TextView) itemView.findViewById(R.id.tv_show_order_pay_attention);

            // 单个商品
            if (1 == type) {
                // vFlag is the tap target that opens the product page in showOrderItemType.
                vFlag = itemView.findViewById(R.id.vFlag);
                imavPic = (ImageView) itemView.findViewById(R.id.imavPic);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvMoney1 = (TextView) itemView.findViewById(R.id.tvMoney1);
                tvMoney2 = (TextView) itemView.findViewById(R.id.tvMoney2);
            }
            // 多个商品
            if (2 == type) {
                imavArrow = (ImageView) itemView.findViewById(R.id.imavArrow);
                llProducts = (LinearLayout) itemView.findViewById(R.id.llProducts);
            }
        }
    }

}
