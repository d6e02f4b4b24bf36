/*
 * Shows one topic as a two-column staggered list: header rows built from the topic detail,
 * followed by pages of posts for the selected tab. getData loads the detail, and convertData turns
 * it into header rows. setTabLayoutShow picks the tab's is_hot and no_data_msg, and getListData
 * then fetches posts into the same datas list the adapter renders. Paging state, the request
 * sequence and topicShare are shared across callbacks. The in-list tabs and the tabLayout above
 * the list are kept in step, and share results are reported for a post passed in by intent,
 * sometimes ending in a coupon dialog.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.CouponBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.fashion.ShowPhotoSunInfoBean;
import com.dravador.android.app.bean.fashion.TopicDetailAdapterBean;
import com.dravador.android.app.bean.fashion.TopicDetailBeanNew;
import com.dravador.android.app.bean.fashion.TopicDetailTabNameBean;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.TestWebViewActivity;
import com.dravador.android.app.ui.WeiBoShareActivity;
import com.dravador.android.app.ui.showphoto.ShareSuccessDialog;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;
import com.dravador.android.app.ui.showphoto.ShowSuccessDialog;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.GuideUtils;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.LineView;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.NewTitleView;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.ShowPhotoSpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

public class TopicDetailActivityNew extends BaseActivity {

    private NewTitleView title;
    private BBGZRecyclerView recyclerView;
    private TabLayout tabLayout;
    /**
     * Backing list owned by quickAdapter: up to four header rows (types "1" to "4") first, then
     * one type "5" row per post; cleared and rebuilt on each first-page load.
     */
    private ArrayList<TopicDetailAdapterBean> datas;
    private TopicDetailAdapter quickAdapter;
    /**
     * Null when the activity is started through actionStart, which only puts topic_id; the success
     * dialog and share reporting then do nothing.
     */
    private ProductShareBean productShareBean;// 晒货成功传进来的晒货分享bean
    private boolean topicShare = false;// 最近一次分享的是专题
    private String topic_id;// 专题id
    /**
     * Passed unchanged to the post-list request; reset from the chosen tab's entry whenever the
     * tab changes.
     */
    private String is_hot;
    private LineView lineView;
    /**
     * Stays null until a detail response whose data is a JSON object arrives; most handlers check
     * it before use.
     */
    private TopicDetailBeanNew topicDetailBean;
    private EmptyView emptyView;
    private ImageView ivTakePhoto;
    private TextView tvFooter;
    private ShareDialog shareDialog;// 分享弹层
    private ShowSuccessDialog showSuccessDialog;// 晒货成功弹层
    private ShareSuccessDialog shareSuccessDialog;
    private String no_data_msg;
    private MyStaggeredGridLayoutManager myLinearLayoutManager;
    private ShowPhotoSpaceItemDecoration showPhotoSpaceItemDecoration;
    private AnimatorSet loveAnimatorSet; // 点赞动画

    /**
     * Page to request next: the server's page plus one while more remain, or reset to 1 when the
     * list restarts.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Cleared before any further page is requested, so repeated scroll-end events cannot queue
     * duplicate page loads; set again only when a response reports more pages.
     */
    private boolean canLoadMore = true;
    /**
     * Starts true, so no scroll-end load can begin before the first list request has finished.
     */
    private boolean isLoading = true;
    /**
     * Each list request captures the incremented value; a response whose value no longer matches
     * is ignored, so a slow reply for an old tab cannot add rows to the new one.
     */
    private int listRequestSeq = 0;// 列表请求序号
    private final int TAKE_PHOTO_LOGIN_REQ_CODE = 33;// 拍照登录请求码
    /**
     * Set to datas.size() right after the header rows are built, so when a tab row exists it sits
     * at showTabPos - 1; stays -1 until then.
     */
    private int showTabPos = -1;// 展示tab的索引

    @Override
    public int getContentViewId() {
        return R.layout.topic_detail_activity_layout;
    }

    @Override
    protected void initView() {
        initAni();
        datas = new ArrayList<TopicDetailAdapterBean>();
        // Paired with the unregister in onDestroy; share results arrive through onEventMainThread.
        EventBus.getDefault().register(this);
        title = (NewTitleView) fViewById(R.id.title);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.recyclerView);
        tabLayout = (TabLayout) fViewById(R.id.tl_tabs);
        emptyView = (EmptyView) fViewById(R.id.shoppingcar_empty_lay);
        ivTakePhoto = (ImageView) fViewById(R.id.iv_add_photo);
        lineView = (LineView) fViewById(R.id.lv_line);

        myLinearLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(myLinearLayoutManager);
        // Spacing of 10dp between cells; the decoration is told later which index is the last
        // header row.
        showPhotoSpaceItemDecoration = new ShowPhotoSpaceItemDecoration(MeasureUtil.dip2px(10));
        recyclerView.addItemDecoration(showPhotoSpaceItemDecoration);
        quickAdapter = new TopicDetailAdapter(mActivity, datas, W_PX, loveAnimatorSet);
        quickAdapter.addFooterView(getFooterView());
        recyclerView.setAdapter(quickAdapter);

        shareDialog = new ShareDialog(mActivity);
        showSuccessDialog = new ShowSuccessDialog(mActivity);
        shareSuccessDialog = new ShareSuccessDialog(mActivity);

        title.setRightIconPinding(MeasureUtil.dip2px(12));
    }

    /**
     * Starts this screen with only the topic id; no posted-item bean is passed, so the success
     * dialog is not shown.
     */
    public static void actionStart(Context context, String topic_id) {
        Intent intent = new Intent(context, TopicDetailActivityNew.class);
        intent.putExtra("topic_id", topic_id);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (TAKE_PHOTO_LOGIN_REQ_CODE == requestCode && topicDetailBean != null) {
                openPhotoScreen();
            }
        }
    }

    /** Opens the photo screen for a post in this topic. */
    private void openPhotoScreen() {
        // Callers check that topicDetailBean is not null before calling, because its name and id
        // are read here.
        ShowPhotoParamsBean showPhotoParamsBean = new ShowPhotoParamsBean();
        showPhotoParamsBean.topicName = topicDetailBean.getTopic_name();
        showPhotoParamsBean.topic_id = topicDetailBean.getTopic_id();
        showPhotoParamsBean.type = 4;
        TestWebViewActivity.actionStart(mActivity, showPhotoParamsBean);
        overridePendingTransition(R.anim.bottom_in, 0);
    }

    @Override
    protected void initData() {
        topic_id = getIntent().getStringExtra("topic_id");
        // Present only when a caller puts the "show_success" extra; it drives the success dialog
        // and the share reporting in addShare.
        productShareBean = getIntent().getParcelableExtra("show_success");

        // When offline, no request is sent and the empty view offers a retry that calls getData;
        // online, loading starts at once.
        if (!NetWorkUtil.isOnline()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        } else {
            getData();
        }
        // The success dialog is set up and shown only for a posted item and a logged-in user; with
        // no user info it is never shown.
        if (productShareBean != null) {
            showSuccessDialog.setShowData(productShareBean);
            UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
            if (userInfo != null) {
                showSuccessDialog.setOnShareClickListener(new ShowSuccessDialog.OnShareClickListener() {
                    @Override
                    public void onWeiboClick() {
                        // Cleared on every post-share button so that the ShareResultEvent that
                        // follows is reported against this post's show id.
                        topicShare = false;
                        String uid = userInfo.uid;
                        WeiBoShareActivity.actionStart(mActivity, productShareBean, uid, true);
                    }

                    @Override
                    public void onWeixinFriendClick() {
                        topicShare = false;
                        // Share text is URL-decoded; null or empty text is sent as "".
                        try {
                            ShareUtils.weiXinShare(mActivity, productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? "" : URLDecoder.decode(productShareBean.share_text_wx), productShareBean.share_pic_wx, productShareBean.share_url_wx);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onWeixinCircleClick() {
                        topicShare = false;
                        // URLDecoder throws IllegalArgumentException on a malformed escape; it is
                        // caught, so the share is simply not started.
                        try {
                            ShareUtils.weiXinShareF(mActivity, productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? "" : URLDecoder.decode(productShareBean.share_text_wx), productShareBean.share_pic_wx, productShareBean.share_url_wx);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onQqClick() {
                        topicShare = false;
                        try {
                            ShareUtils.qqShare(mActivity, productShareBean.share_url_qq, productShareBean.share_title_qq, productShareBean.share_pic_qq, TextUtils.isEmpty(productShareBean.share_text_qq) ? "" : URLDecoder.decode(productShareBean.share_text_qq));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                });
                showSuccessDialog.show();
            }
        }
    }

    /**
     * Loads the topic detail. A successful object response fills the header rows and the tabs,
     * then starts the first page of posts.
     */
    private void getData() {
        NetRequest.getInstance().get(mActivity, NI.getTopicDetail(topic_id),
                new RequestHandler(false) {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(final String response) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        // If "data" is not a JSON object, topicDetailBean stays as it was, and
                        // onFinish shows the empty view when it is null.
                        if (jsonObject.get("data").isJsonObject()) {
                            topicDetailBean = gson.fromJson(jsonObject.get("data"), TopicDetailBeanNew.class);
                            if (topicDetailBean != null) {
                                convertData();
                                // A topic whose is_end is "1" hides the photo button; any other
                                // value shows it.
                                ivTakePhoto.setVisibility("1".equals(topicDetailBean.getIs_end()) ? View.GONE : View.VISIBLE);
                                title.setTitle(topicDetailBean.getTopic_title());
                                // Tab 0 is selected first, which also sets is_hot and no_data_msg
                                // for the first list request below.
                                setTabLayoutShow(topicDetailBean.getTab_name(), tabLayout, 0);
                                // For example, header, goods, users and tabs give a size of 4, so
                                // showTabPos is 4 and the in-list tab row is at index 3.
                                showTabPos = datas.size();
                                quickAdapter.notifyDataSetChanged();
                                showPhotoSpaceItemDecoration.setItemPos(datas.size()-1);//给分割线补充从创建专题到列表的tab展示分割线
                                // 请求列表信息
                                getListData(true);
                            }


                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after onSuccess, so a parsed topic hides the empty view and a
                        // failed or unusable response shows it.
                        if (topicDetailBean == null) {
                            showEmptyView();
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * Builds the header rows from topicDetailBean and appends them to datas; callers clear datas
     * first when they need a fresh list.
     */
    private void convertData() {
        TopicDetailAdapterBean o1 = new TopicDetailAdapterBean();
        o1.setType("1");
        o1.setTopic_title(topicDetailBean.getTopic_title());
        o1.setTopic_image(topicDetailBean.getTopic_image());
        o1.setEnd_time_new(topicDetailBean.getEnd_time_new());
        o1.setIs_end(topicDetailBean.getIs_end());
        o1.setIs_hot(topicDetailBean.getIs_hot());
        o1.setJoin_num(topicDetailBean.getJoin_num());
        o1.setTopic_desc(topicDetailBean.getTopic_desc());
        o1.setShow_desc(topicDetailBean.getShow_desc());

        TopicDetailAdapterBean o2 = new TopicDetailAdapterBean();
        o2.setType("2");
        // The goods row is always created but is added below only when the prize has at least one
        // goods entry.
        if (topicDetailBean.getPrize() != null)
            o2.setGoods(topicDetailBean.getPrize().getGoods());


        TopicDetailAdapterBean o3 = new TopicDetailAdapterBean();
        o3.setType("3");
        if (topicDetailBean.getPrize() != null) {
            o3.setUser_info(topicDetailBean.getPrize().getUser_info());
            if (topicDetailBean.getPrize().getUser_info() != null) {
                int size = topicDetailBean.getPrize().getUser_info().size();
                // Decides whether the user row is centred: it is centred only while every avatar
                // fits. If dip2px gives 225 for 75 and 60 for 20, then with W_PX at 1080, 4 users
                // need 960 and stay centred, while 5 users need 1185 and do not.
                if (size * MeasureUtil.dip2px(75) + MeasureUtil.dip2px(20) > W_PX) {
                    quickAdapter.isUserCenter(false);
                } else {
                    quickAdapter.isUserCenter(true);
                }
            }
        }

        TopicDetailAdapterBean o4 = new TopicDetailAdapterBean();
        o4.setType("4");
        o4.setTab_name(topicDetailBean.getTab_name());
        // Row order is fixed: topic header, then goods, then users, then tabs; rows with empty
        // data are left out, so header count ranges from 1 to 4.
        datas.add(o1);
        if (topicDetailBean.getPrize() != null) {
            if (topicDetailBean.getPrize().getGoods() != null && topicDetailBean.getPrize().getGoods().size() > 0)
                datas.add(o2);
            if (topicDetailBean.getPrize().getUser_info() != null && topicDetailBean.getPrize().getUser_info().size() > 0) {
                // The adapter is told to hide its bottom view whenever the user row is present.
                quickAdapter.setiIsShowViewBottom(false);
                datas.add(o3);
            }
        }
        if (topicDetailBean.getTab_name() != null && topicDetailBean.getTab_name().size() > 0)
            datas.add(o4);
    }

    /**
     * The footer's TextView is kept in tvFooter so each list request can set its text to the
     * current tab's no_data_msg.
     */
    private View getFooterView() {
        View view = View.inflate(mActivity, R.layout.view_topic_item_footer, null);
        tvFooter = (TextView) view.findViewById(R.id.tv_recycle_footer);
        return view;
    }

    /**
     * If header rows exist, the list stays visible and only the photo button is updated. Otherwise
     * the button is hidden and either a no-network view with retry or the default empty view is
     * shown.
     */
    private void showEmptyView() {
        if (datas != null && datas.size() > 0) {
            if (topicDetailBean != null) {
                ivTakePhoto.setVisibility("1".equals(topicDetailBean.getIs_end()) ? View.GONE : View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
        } else {
            ivTakePhoto.setVisibility(View.GONE);
            if (!NetWorkUtil.isOnline()) {
                emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The retry resets paging to page 1 before reloading the topic, so the
                        // next list request starts from the beginning.
                        currentPage = totalPage = 1;
                        canLoadMore = false;
                        getData();
                    }
                });
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setDefaultView();
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // The guide image is added only while the stored "fc_topic_detail" flag is true, with true
        // as the default when the key is absent, and only if the photo button is visible.
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        boolean show = spUtil.getBoolean("fc_topic_detail", true);
        if (show && ivTakePhoto.getVisibility() == View.VISIBLE) {
            GuideUtils.addGuid(mActivity, spUtil, R.mipmap.bg_guide_topic_detail, "fc_topic_detail");
        }
    }

    /**
     * Fetches one page of posts for the current tab. isFirst restarts the list from the header
     * rows, while false appends the next page.
     */
    private void getListData(final boolean isFirst) {
        final int seq = ++listRequestSeq;
        // The footer is hidden while loading and shown again only when a first page comes back
        // empty.
        tvFooter.setVisibility(View.INVISIBLE);
        tvFooter.setText(no_data_msg);
        NetRequest.getInstance()
                .get(mActivity, NI.Mzone_Topic_Get_Show(topic_id, String.valueOf(currentPage), is_hot, "12"),
                        new RequestHandler(false) {
                            @Override
                            public void onStart() {
                                isLoading = true;
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Drops replies from requests that a newer one has replaced.
                                if (seq != listRequestSeq)
                                    return;
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                                if (jsonObject.get("data").isJsonObject()) {
                                    if (isFirst) {
                                        // Clearing and rebuilding the header rows here drops all
                                        // posts of the previous tab while keeping the header
                                        // intact.
                                        datas.clear();
                                        convertData();
                                    }
                                    JsonObject data = jsonObject.get("data").getAsJsonObject();

                                    Type type = new TypeToken<ArrayList<ShowPhotoSunInfoBean>>() {
                                    }.getType();

                                    try {
                                        JsonElement je = data.get("show_list");
                                        ArrayList<ShowPhotoSunInfoBean> showPhotoBeanArrayList = gson.fromJson(je, type);
                                        if (showPhotoBeanArrayList != null && showPhotoBeanArrayList.size() > 0) {
                                            for (ShowPhotoSunInfoBean showPhotoBean : showPhotoBeanArrayList) {
                                                TopicDetailAdapterBean topicDetailAdapterBean = new TopicDetailAdapterBean();
                                                topicDetailAdapterBean.setSun_info(showPhotoBean);
                                                topicDetailAdapterBean.setType("5");
                                                datas.add(topicDetailAdapterBean);
                                            }
                                            tvFooter.setVisibility(View.INVISIBLE);
                                        } else {
                                            // An empty later page leaves the footer hidden; only
                                            // an empty first page shows no_data_msg.
                                            if (isFirst)
                                                tvFooter.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // If these fields are missing or malformed, currentPage
                                        // keeps the page just requested and totalPage its old
                                        // value, and the comparison below uses those.
                                        currentPage = data.get("page").getAsInt();
                                        totalPage = data.get("total_page").getAsInt();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // For example, page 1 of 3 sets currentPage to 2 and allows
                                    // more loads, while page 3 of 3 stops them.
                                    if (currentPage < totalPage) {
                                        currentPage++;
                                        canLoadMore = true;
                                    } else {
                                        canLoadMore = false;
                                    }

                                    quickAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Only the newest request clears isLoading, so an old reply
                                // finishing late cannot allow a scroll-end load while a newer one
                                // runs.
                                if (seq == listRequestSeq)
                                    isLoading = false;
                            }
                        });
    }

    /**
     * Takes is_hot and no_data_msg from the tab at pos, which must be below the list size, then
     * rebuilds the tab bar once before its next draw. Each tab is tagged with its index, and only
     * tab pos is selected.
     */
    private void setTabLayoutShow(final ArrayList<TopicDetailTabNameBean> list, final TabLayout tab, final int pos) {
        if (list != null && list.size() > 0) {
            is_hot = topicDetailBean.getTab_name().get(pos).getIs_hot();
            no_data_msg = topicDetailBean.getTab_name().get(pos).getNo_data_msg();
            tab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                    .OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the tabs are rebuilt only once, not on
                    // every draw; returning true lets that draw go ahead.
                    tab.getViewTreeObserver().removeOnPreDrawListener(this);
                    tab.removeAllTabs();
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        tab.addTab(tab.newTab().setText(list.get(i).getName()).setTag(i), i == pos);
                    }
                    return true;
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void setListener() {
        title.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog opens only when share_info exists, which is why selectShare
                // below reads getShare_info without null checks.
                if (topicDetailBean != null && topicDetailBean.getShare_info() != null)
                    shareDialog.show();
            }
        });

        ivTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A guest is sent to login for a result, and onActivityResult then opens the photo
                // screen. A logged-in user goes straight there once the topic has loaded.
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                if (userInfo == null) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), TAKE_PHOTO_LOGIN_REQ_CODE);
                } else if (topicDetailBean != null) {
                    openPhotoScreen();
                }
            }
        });

        shareDialog.setmShareListener(new ShareDialog.ShareListener() {

            @Override
            public void selectShare(ShareDialog.Share share) {
                // Marks the latest share as a topic share, so addShare sends no report for it.
                topicShare = true;
                switch (share) {
                    case QQ:
                        ShareUtils.qqShare(mActivity, topicDetailBean.getShare_info().share_url_qq, topicDetailBean.getShare_info().share_title_qq, topicDetailBean.getShare_info().share_pic_qq, TextUtils.isEmpty(topicDetailBean.getShare_info().share_text_other_qq) ? "" : URLDecoder.decode(topicDetailBean.getShare_info().share_text_other_qq));
                        break;
                    case WeiXin:
                        ShareUtils.weiXinShare(mActivity, topicDetailBean.getShare_info().share_title_wx, TextUtils.isEmpty(topicDetailBean.getShare_info().share_text_other_wx) ? "" : URLDecoder.decode(topicDetailBean.getShare_info().share_text_other_wx), topicDetailBean.getShare_info().share_pic_wx, topicDetailBean.getShare_info().share_url_wx);
                        break;
                    case WeiXinF:
                        ShareUtils.weiXinShareF(mActivity, TextUtils.isEmpty(topicDetailBean.getShare_info().share_zone_wx) ? "" : URLDecoder.decode(topicDetailBean.getShare_info().share_zone_wx), topicDetailBean.getShare_info().share_title_wx, topicDetailBean.getShare_info().share_pic_wx, topicDetailBean.getShare_info().share_url_wx);
                        break;
                    case QQZone:
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(topicDetailBean.getShare_info().share_pic_qq);
                        ShareUtils.QQZoneShare(mActivity, topicDetailBean.getShare_info().share_title_qq, TextUtils.isEmpty(topicDetailBean.getShare_info().share_text_other_qq) ? "" : URLDecoder.decode(topicDetailBean.getShare_info().share_text_other_qq), topicDetailBean.getShare_info().share_url_qq, arrayList);
                        break;
                    case SinaWeiBo:
                        // The topic share goes to the Weibo screen with an empty uid rather than
                        // the user's id.
                        String uid = "";
                        WeiBoShareActivity.actionStart(mActivity, topicDetailBean.getShare_info(), uid, true);
                        break;
                    case COPY:
                        if (!TextUtils.isEmpty(topicDetailBean.getShare_info().copy_text))
                            ShareUtils.shareCopy(mActivity, topicDetailBean.getShare_info().copy_text);
                        break;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView re, int dx, int dy) {
                super.onScrolled(re, dx, dy);
                // Reads the first visible position of the first span; a null or empty result
                // counts as position 0.
                int[] pos = ((MyStaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                int p = 0;
                if (pos != null && pos.length > 0) {
                    p = pos[0];
                }
                // The tab bar above the list and its line appear once the in-list tab row (index
                // showTabPos - 1) reaches the top. With showTabPos at -1, before the topic loads,
                // this holds for any position.
                if (p >= showTabPos - 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
                if (myLinearLayoutManager != null) {
                    // Makes the staggered layout recompute which column each item is in on every
                    // scroll.
                    myLinearLayoutManager.invalidateSpanAssignments();
                }
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are the tab indexes set in setTabLayoutShow. Selecting the tab the adapter
                // already shows does nothing, so onTabReselected, which calls this, only reloads
                // for a different tab.
                int tag = (int) tab.getTag();
                if (tag != quickAdapter.getCurrentCheckPos()
                        && topicDetailBean != null
                        && topicDetailBean.getTab_name() != null
                        && topicDetailBean.getTab_name().size() > 0) {
                    // Paging restarts at page 1 and scroll loads are blocked until the first page
                    // of the new tab reports more pages.
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    is_hot = topicDetailBean.getTab_name().get(tag).getIs_hot();
                    no_data_msg = topicDetailBean.getTab_name().get(tag).getNo_data_msg();
                    getListData(true);
                    quickAdapter.setCurrentCheckPos(tag);
                    quickAdapter.setFouseUpdate(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {

            @Override
            public void onScrollEnd() {
                // Nothing happens once the last page is reached or while a load is blocked; a
                // scroll end during a running request uses up canLoadMore without starting a load.
                if (datas == null || !canLoadMore)
                    return;
                canLoadMore = false;
                if (!isLoading)
                    getListData(false);
            }
        });
        quickAdapter.setOnTabClickLisener(new TopicDetailAdapter.OnTabClickLisener() {
            @Override
            public void onClick(int pos) {
                // The bar above the list follows taps on the in-list tabs, before the reload
                // below.
                setLabCheckPos(pos);
                if (pos != quickAdapter.getCurrentCheckPos()
                        && topicDetailBean != null
                        && topicDetailBean.getTab_name() != null
                        && topicDetailBean.getTab_name().size() > pos) {
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    is_hot = topicDetailBean.getTab_name().get(pos).getIs_hot();
                    no_data_msg = topicDetailBean.getTab_name().get(pos).getNo_data_msg();
                    quickAdapter.setCurrentCheckPos(pos);
                    getListData(true);
                }
            }
        });
    }
    /**
     * Moves the tab bar's indicator to pos. If the bar has no tab at pos yet, the bar is rebuilt
     * with pos selected, which also resets is_hot and no_data_msg.
     */
    private void setLabCheckPos(int pos) {
        if(tabLayout.getTabCount() > pos){
            // TabLayout.animateToTab is private, so it is called by reflection
            Class<?> clz = tabLayout.getClass();
            try {
                Method animateToTab = clz.getDeclaredMethod("animateToTab",int.class);
                animateToTab.setAccessible(true);
                animateToTab.invoke(tabLayout,pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            setTabLayoutShow(topicDetailBean.getTab_name(), tabLayout,pos);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the adapter's observer from the shared TimerObservable so the singleton keeps no
        // link to this screen's adapter.
        if (quickAdapter.getBlackTimerObserver() != null)
            TimerObservable.getInstance().deleteObserver(quickAdapter.getBlackTimerObserver());
        // Cancels pending requests tied to this activity so their callbacks do not touch views
        // after destroy.
        NetRequest.getInstance().cancelRequests(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 delivers events to methods with this name on the main thread, so the dialogs
     * below can be changed directly.
     */
    public void onEventMainThread(ShareResultEvent event) {
        addShare(event);
    }

    private void addShare(ShareResultEvent event) {
        // Share results are reported only for a post this screen was opened with, and not for a
        // topic share. Without a show id, nothing is sent.
        String showid = productShareBean == null || topicShare ? null : productShareBean.show_id;
        if (!TextUtils.isEmpty(showid)) {
            String ext = "";
            // The label depends on the share channel; any other type leaves it empty.
            switch (event.type) {
                case QQ:
                    ext = "QQ分享成功";
                    break;
                case QQZone:
                    ext = "QQ空间分享成功";
                    break;
                case WeiXin:
                    ext = "微信好友分享成功";
                    break;
                case WeiXinZone:
                    ext = "朋友圈分享成功";
                    break;
                case WeiBo:
                    ext = "微博分享成功";
                    break;
            }
            String type = "5";
            // The report is posted with the show id, the fixed type "5" and the label; a loading
            // indicator covers the request.
            NetRequest.getInstance().post(mActivity, NI.Share_Add_share(showid, type, ext), new RequestHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                        CouponBean couponBean = null;
                        try {
                            // Gson returns null when "coupon" is absent, so a response with no
                            // coupon shows no dialog.
                            couponBean = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("coupon"), CouponBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (couponBean != null) {
                            // The post-success dialog is closed first so the coupon dialog is not
                            // stacked on top of it.
                            if (showSuccessDialog.isShowing())
                                showSuccessDialog.dismiss();
                            shareSuccessDialog.setShowData(couponBean);
                            shareSuccessDialog.show();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Builds the like animation handed to the adapter: X and Y scale from 1 to 2 in 200 ms, then
     * back from 2 to 1. No target is set here.
     */
    private void initAni() {
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setDuration(200);
        scaleY.setFloatValues(1f, 2f);

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1f, 2f);
        scaleX.setDuration(200);

        ObjectAnimator scaleYSmil = new ObjectAnimator();
        scaleYSmil.setPropertyName("scaleY");
        scaleYSmil.setFloatValues(2f, 1f);
        scaleYSmil.setDuration(200);

        ObjectAnimator scaleXSmil = new ObjectAnimator();
        scaleXSmil.setPropertyName("scaleX");
        scaleXSmil.setFloatValues(2f, 1f);
        scaleXSmil.setDuration(200);

        // The shrink pair runs only after both grow animators have ended, for about 400 ms in
        // total.
        loveAnimatorSet.play(scaleYSmil).with(scaleXSmil).after(scaleY).after(scaleX);
    }
}
