/*
 * Shows one topic in a two-column staggered list: a full-width header built from the topic
 * details, then the photos shown under the currently selected tab. getData loads the details into
 * topicDetailBean and builds the floating tab bar from its tab list. Selecting a tab runs
 * getListData, which rebuilds the shared datas list with the header bean at index 0 and one
 * wrapped ShowPhotoBean per later entry, then pages onward as the list reaches its end.
 * currentPage, totalPage, canLoadMore and currentType carry the paging state between these calls,
 * and listRequestSeq discards list responses that are no longer current. The header's own tab row
 * and the floating tab bar are kept in step through setTabLayoutShow, and the measured header
 * height in topHeight decides when the floating bar appears.
 */
package com.dravador.android.app.ui.guangchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.BaseRVAdapter;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.CouponBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.TopicBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.index.TopicDetailBean;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.TestWebViewActivity;
import com.dravador.android.app.ui.WeiBoShareActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.ui.showphoto.ShareSuccessDialog;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;
import com.dravador.android.app.ui.showphoto.ShowSuccessDialog;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.GuideUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.LineView;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.SpaceItemDecoration;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

public class TopicDetailActivity extends BaseActivity {
    /**
     * Read from the "topic_id" intent extra in initData and passed into both the detail request
     * and every list request.
     */
    private String topic_id;

    private BBGZRecyclerView recyclerView;
    private TabLayout tabLayout;
    private ImageView ivTakePhoto;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Shown when there is nothing to list, either with a retry action when offline or with its
     * default content.
     */
    private EmptyView emptyView;

    /**
     * Bound to the RecyclerView in initView; every list change below ends with a
     * notifyDataSetChanged on it.
     */
    private QuickAdapter quickAdapter;
    /**
     * Backing list for the adapters: after a first-page load, index 0 holds the header bean and
     * each later entry wraps one ShowPhotoBean in its showPhoto field.
     */
    private ArrayList<TopicDetailBean> datas;

    /**
     * Set only by a successful detail response, so it is null until then; getData's onFinish
     * treats null as "nothing loaded" and shows the empty view.
     */
    private TopicDetailBean topicDetailBean;

    /**
     * Cleared before each list request and set again only from a response that reports more pages,
     * so a second scroll-end load cannot start while one is pending.
     */
    private boolean canLoadMore = true;
    /**
     * currentPage is the page number sent with the next list request; after a response it becomes
     * the reported page plus one while pages remain.
     */
    private int currentPage = 1, totalPage = 1;
    private final int twentyFiveDp = MeasureUtil.dip2px(25);//2边间距加分割线

    /**
     * Runs the like or unlike request 400 ms after the like animation reports, on the thread that
     * created it in initView.
     */
    private Handler myHandler;
    private ShareDialog shareDialog;
    private ShowSuccessDialog showSuccessDialog;
    private ShareSuccessDialog shareSuccessDialog;
    /**
     * Comes from the "show_success" intent extra; when present it feeds the success dialog and
     * supplies the show id that addShare reports.
     */
    private ProductShareBean productShareBean;
    /**
     * True while the last share started from the topic share dialog, false while it started from
     * the show success dialog; addShare reports only the latter.
     */
    private boolean topicShare = false;
    private TitleLayout title;
    /**
     * Measured height of the header's layout in pixels, 0 until getTopHeight has run; the scroll
     * listener compares the scroll offset against it.
     */
    private int topHeight = 0;

    private LineView lineView;
    /**
     * Height of the floating tab bar; the scroll threshold subtracts it so the bar appears as the
     * header's own tab row reaches the top.
     */
    private final int TabLayHeight = MeasureUtil.dip2px(45);
    private final int oneHandle = MeasureUtil.dip2px(100);
    /**
     * Tab type whose list is shown or loading; a selection of the same type is ignored, and null
     * makes any selection load again.
     */
    private TopicBean.Type currentType = null;
    /**
     * Incremented by each getListData call; a response whose captured number no longer matches is
     * dropped, so only the latest request changes the list.
     */
    private int listRequestSeq = 0;
    /**
     * Request code for the login started by the photo button; onActivityResult repeats the
     * button's click when it returns RESULT_OK.
     */
    private final int TAKE_PHOTO_LOGIN_REQ_CODE = 33;

    @Override
    public int getContentViewId() {
        return R.layout.ac_topic_detail;
    }

    /**
     * Builds the list and the objects later used by initData and setListener: the dialogs, the
     * handler, the adapter with its footer and the EventBus registration that onDestroy undoes.
     */
    @Override
    protected void initView() {
        datas = new ArrayList<>();
        EventBus.getDefault().register(this);
        title = fViewById(R.id.title);
        recyclerView = fViewById(R.id.recyclerView);
        tabLayout = fViewById(R.id.tl_tabs);
        emptyView = fViewById(R.id.shoppingcar_empty_lay);
        ivTakePhoto = fViewById(R.id.iv_add_photo);
        lineView = fViewById(R.id.lv_line);
        swipeRefreshLayout = fViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        // Two vertical columns; the same manager is asked for the scroll offset in the scroll
        // listener.
        myLinearLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(myLinearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(MeasureUtil.dip2px(10)));
        quickAdapter = new QuickAdapter(mActivity);

        // The footer is added before the adapter is attached, and getFooterView keeps its TextView
        // in tvFooter for getListData to show the no-data message.
        quickAdapter.addFooterView(getFooterView());
        recyclerView.setAdapter(quickAdapter);
        myHandler = new Handler();
        shareDialog = new ShareDialog(mActivity);
        showSuccessDialog = new ShowSuccessDialog(mActivity);
        shareSuccessDialog = new ShareSuccessDialog(mActivity);
    }

    /**
     * Puts only topic_id in the intent, so a screen opened this way has no "show_success" extra
     * and never shows the show success dialog.
     */
    public static void actionStart(Context context, String topic_id) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic_id", topic_id);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and only request code 33 has a case, so the
        // login started by a like button (code 22) leads to no follow-up here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After a login started from the photo button, the photo button's action runs
                // again.
                case TAKE_PHOTO_LOGIN_REQ_CODE:
                    ivTakePhoto.performClick();
                    break;
            }
        }
    }

    /**
     * Reads both extras, then either loads the details or, when offline, shows the empty view
     * whose retry runs the same load. If a show was passed in and a user is logged in, the show
     * success dialog gets one handler per share target and is shown; every handler clears
     * topicShare so the resulting share event is reported for that show.
     */
    @Override
    protected void initData() {
        topic_id = getIntent().getStringExtra("topic_id");
        productShareBean = getIntent().getParcelableExtra("show_success");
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


        if (productShareBean != null) {
            showSuccessDialog.setShowData(productShareBean);
            // The dialog is configured and shown only for a logged-in user; without one,
            // productShareBean still stays set but nothing is displayed.
            UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
            if (userInfo != null) {
                showSuccessDialog.setOnShareClickListener(new ShowSuccessDialog.OnShareClickListener() {
                    @Override
                    public void onWeiboClick() {
                        topicShare = false;
                        String uid = userInfo.uid;
                        WeiBoShareActivity.actionStart(mActivity, productShareBean, uid, true);
                    }

                    @Override
                    public void onWeixinFriendClick() {
                        topicShare = false;
                        // The share text is URL-decoded only when non-empty; an empty or null
                        // value is passed as an empty string.
                        ShareUtils.weiXinShare(mActivity, productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? "" : URLDecoder.decode(productShareBean.share_text_wx), productShareBean.share_pic_wx, productShareBean.share_url_wx);
                    }

                    @Override
                    public void onWeixinCircleClick() {
                        topicShare = false;
                        ShareUtils.weiXinShareF(mActivity, productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? "" : URLDecoder.decode(productShareBean.share_text_wx), productShareBean.share_pic_wx, productShareBean.share_url_wx);
                    }

                    @Override
                    public void onQqClick() {
                        topicShare = false;
                        ShareUtils.qqShare(mActivity, productShareBean.share_url_qq, productShareBean.share_title_qq, productShareBean.share_pic_qq, TextUtils.isEmpty(productShareBean.share_text_qq) ? "" : URLDecoder.decode(productShareBean.share_text_qq));
                    }
                });
                showSuccessDialog.show();
            }
        }
    }

    /**
     * Requests the topic details; a response whose "data" is an object fills topicDetailBean and
     * hands it to showData, which builds the tabs that in turn trigger the first list load. Errors
     * leave topicDetailBean as it was.
     */
    private void getData() {
        NetRequest.getInstance().get(mActivity, NI.Get_Topic_Detail(topic_id), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject.get("data").isJsonObject()) {
                    topicDetailBean = gson.fromJson(jsonObject.get("data"), TopicDetailBean.class);
                    if (topicDetailBean != null) {
                        // Marks the bean so QuickAdapter gives it the full-width header view type
                        // once getListData puts it at index 0.
                        topicDetailBean.isHeader = true;
                        emptyView.setVisibility(View.GONE);
                        // The photo button is hidden when is_end is "1" and shown for any other
                        // value, including null.
                        ivTakePhoto.setVisibility("1".equals(topicDetailBean.is_end) ? View.GONE : View.VISIBLE);
                        title.setTitleName(topicDetailBean.topic_title);
                        showData(topicDetailBean);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh spinner whether the request succeeded or not.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // On a failed refresh after an earlier success, the old topicDetailBean is still
                // set, so the empty view is not shown and the old content stays.
                if (topicDetailBean == null) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Inflates the list footer and keeps its TextView so getListData can set and toggle the
     * no-data message.
     */
    private View getFooterView() {
        View itemView = View.inflate(mActivity, R.layout.view_topic_item_footer, null);
        tvFooter = (TextView) itemView.findViewById(R.id.tv_recycle_footer);
        return itemView;
    }

    /**
     * With entries in datas, only the photo button's visibility is refreshed and the empty view is
     * hidden. With none, the photo button is hidden and the empty view shows either a retry that
     * resets paging and reloads, or its default content. Afterwards the guide image is added only
     * if the "fc_topic_detail" flag, true by default, is still set and the photo button is
     * visible.
     */
    private void showEmptyView() {
        if (datas != null && datas.size() > 0) {
            if (topicDetailBean != null) {
                ivTakePhoto.setVisibility("1".equals(topicDetailBean.is_end) ? View.GONE : View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
        } else {
            ivTakePhoto.setVisibility(View.GONE);
            if (!NetWorkUtil.isOnline()) {
                emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets paging so the retried load starts from page 1 and no scroll-end
                        // load can run before it.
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
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        boolean show = spUtil.getBoolean("fc_topic_detail", true);
        if (show && ivTakePhoto.getVisibility() == View.VISIBLE) {
            GuideUtils.addGuid(mActivity, spUtil, R.mipmap.bg_guide_topic_detail, "fc_topic_detail");
        }
    }

    private TextView tvFooter;
    /**
     * Kept as a field because the scroll listener reads its scroll offset to decide when the
     * floating tab bar appears.
     */
    private MyStaggeredGridLayoutManager myLinearLayoutManager;

    /**
     * Loads one page of photos for a tab, 12 per page. With isFirst the list is rebuilt from the
     * header; otherwise the page is appended. Inside onSuccess the name type refers to the Gson
     * list type, not the tab parameter, which the callbacks read only in onStart.
     */
    private void getListData(final boolean isFirst, final TopicBean.Type type) {
        tvFooter.setVisibility(View.INVISIBLE);
        // The footer gets this tab's no-data text now but stays hidden unless the first page comes
        // back empty.
        tvFooter.setText(type.no_data_msg);
        // Captured by the callback; tab A then tab B gives A number 1 and B number 2, so A's late
        // response meets listRequestSeq 2 and is dropped.
        final int seq = ++listRequestSeq;
        NetRequest.getInstance().get(mActivity, NI.Mzone_Topic_Get_Show(topic_id, String.valueOf(currentPage),
                type.is_hot, "12"), new RequestHandler(false) {
            @Override
            public void onStart() {
                // Set again when the request starts so scroll-end loads use the tab that is
                // actually loading.
                currentType = type;
                if (isFirst) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (seq != listRequestSeq) {
                    return;
                }
                if (jsonObject.get("data").isJsonObject()) {
                    if (isFirst) {
                        // A first page replaces everything, and the header bean is put back at
                        // index 0 so the header stays the first entry.
                        datas.clear();
                        datas.add(topicDetailBean);
                    }
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    Type type = new TypeToken<ArrayList<ShowPhotoBean>>() {
                    }.getType();
                    try {
                        JsonElement je = data.get("show_list");
                        ArrayList<ShowPhotoBean> showPhotoBeanArrayList = gson.fromJson(je, type);
                        // An empty later page leaves the footer hidden; only an empty first page
                        // shows the no-data message.
                        if (showPhotoBeanArrayList != null && showPhotoBeanArrayList.size() > 0) {
                            for (ShowPhotoBean showPhotoBean : showPhotoBeanArrayList) {
                                TopicDetailBean topicDetailBean = new TopicDetailBean();
                                topicDetailBean.showPhoto = showPhotoBean;
                                datas.add(topicDetailBean);
                            }
                            tvFooter.setVisibility(View.INVISIBLE);
                        } else if (isFirst) {
                            tvFooter.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // If either field is missing, the previous value stays and the comparison
                    // below uses it.
                    try {
                        currentPage = data.get("page").getAsInt();
                        totalPage = data.get("total_page").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Page 1 of 3 sets currentPage to 2 and allows more loading; page 3 of 3
                    // leaves currentPage at 3 and stops it.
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
                // The loading indicator is only used for first pages, matching onStart.
                if (isFirst) {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Defers the rebuild of a tab row to its next pre-draw, then recreates one tab per entry of
     * topicDetailBean.tab_name with the entry as tag. Only the tab at pos is added as selected; a
     * pos matching no index, such as -1, selects none. The listener removes itself so it runs
     * once, and returning true lets the draw go ahead.
     */
    private void setTabLayoutShow(final TabLayout tab, final int pos) {
        if (topicDetailBean.tab_name != null && topicDetailBean.tab_name.size() > 0) {
            tab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the rebuild below, which changes the layout, does not run
                    // again on later passes.
                    tab.getViewTreeObserver().removeOnPreDrawListener(this);
                    tab.removeAllTabs();
                    for (int i = 0, len = topicDetailBean.tab_name.size(); i < len; i++) {
                        tab.addTab(tab.newTab().setText(topicDetailBean.tab_name.get(i).name).setTag(topicDetailBean.tab_name.get(i)), i == pos);
                    }
                    return true;
                }
            });

        }
    }


    /**
     * Rebuilds the floating tab bar with each tab type as its tag. On an empty TabLayout the first
     * added tab becomes selected, which fires onTabSelected and starts the first list load unless
     * currentType already equals that type. Without tabs, only the adapter is refreshed.
     */
    private void showData(TopicDetailBean tb) {
        if (tb.tab_name != null && tb.tab_name.size() > 0) {
            tabLayout.removeAllTabs();
            for (TopicBean.Type type : tb.tab_name) {
                tabLayout.addTab(tabLayout.newTab().setText(type.name).setTag(type));
            }
        } else {
            quickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        // Back closes the screen.
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The dialog opens only once details with share_info have loaded; selectShare reads
        // share_info without a null check and depends on this.
        title.showRightIcon(R.drawable.title_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topicDetailBean != null && topicDetailBean.share_info != null) {
                    shareDialog.show();
                }
            }
        });
        // Without a logged-in user this starts a login with code 33, whose success clicks the
        // button again. With a user and loaded details it opens the photo posting page with the
        // topic's name and id and type 4, using the bottom-in animation.
        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                if (userInfo == null) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), TAKE_PHOTO_LOGIN_REQ_CODE);
                } else if (topicDetailBean != null) {
                    ShowPhotoParamsBean showPhotoParamsBean = new ShowPhotoParamsBean();
                    showPhotoParamsBean.topicName = topicDetailBean.topic_name;
                    showPhotoParamsBean.topic_id = topicDetailBean.topic_id;
                    showPhotoParamsBean.type = 4;
                    TestWebViewActivity.actionStart(mActivity, showPhotoParamsBean);
                    overridePendingTransition(R.anim.bottom_in, 0);
                }
            }
        });
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {

            @Override
            public void selectShare(ShareDialog.Share share) {
                // Marks the next share event as a topic share so addShare does not report it
                // against a show.
                topicShare = true;
                switch (share) {
                    case QQ:
                        ShareUtils.qqShare(mActivity, topicDetailBean.share_info.share_url_qq, topicDetailBean.share_info.share_title_qq, topicDetailBean.share_info.share_pic_qq, TextUtils.isEmpty(topicDetailBean.share_info.share_text_other_qq) ? "" : URLDecoder.decode(topicDetailBean.share_info.share_text_other_qq));
                        break;
                    case WeiXin:
                        ShareUtils.weiXinShare(mActivity, topicDetailBean.share_info.share_title_wx, TextUtils.isEmpty(topicDetailBean.share_info.share_text_other_wx) ? "" : URLDecoder.decode(topicDetailBean.share_info.share_text_other_wx), topicDetailBean.share_info.share_pic_wx, topicDetailBean.share_info.share_url_wx);
                        break;
                    case WeiXinF:
                        ShareUtils.weiXinShareF(mActivity, TextUtils.isEmpty(topicDetailBean.share_info.share_zone_wx) ? "" : URLDecoder.decode(topicDetailBean.share_info.share_zone_wx), topicDetailBean.share_info.share_title_wx, topicDetailBean.share_info.share_pic_wx, topicDetailBean.share_info.share_url_wx);
                        break;
                    case QQZone:
                        // The QQZone share takes a list of images; here it holds the single QQ
                        // share picture.
                        ArrayList<String> pics = new ArrayList<String>();
                        pics.add(topicDetailBean.share_info.share_pic_qq);
                        ShareUtils.QQZoneShare(mActivity, topicDetailBean.share_info.share_title_qq, TextUtils.isEmpty(topicDetailBean.share_info.share_text_other_qq) ? "" : URLDecoder.decode(topicDetailBean.share_info.share_text_other_qq), topicDetailBean.share_info.share_url_qq, pics);
                        break;
                    case SinaWeiBo:
                        // The topic share to Weibo passes an empty uid, whereas the show share in
                        // initData passes the logged-in user's uid.
                        String uid = "";
                        WeiBoShareActivity.actionStart(mActivity, topicDetailBean.share_info, uid, true);
                        break;
                    case COPY:
                        // Copy only runs when there is text to copy.
                        if (!TextUtils.isEmpty(topicDetailBean.share_info.copy_text)) {
                            ShareUtils.shareCopy(mActivity, topicDetailBean.share_info.copy_text);
                        }
                        break;
                    default:
                        break;
                }

            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Shows the floating tab bar once the scroll offset passes the header height minus the
            // bar height. With topHeight 900 and TabLayHeight 135, offsets above 765 show it and
            // offsets up to 765 hide it. While topHeight is 0 or any value up to 50, the threshold
            // is passed but the inner check fails, so the current visibility is left unchanged.
            @Override
            public void onScrolled(RecyclerView rec, int dx, int dy) {
                super.onScrolled(rec, dx, dy);
                int x = myLinearLayoutManager.getScrollY();
                if (x > topHeight - TabLayHeight) {
                    if (topHeight > 50) {
                        tabLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
            }
        });
        // A new tab type resets paging, records the type at once so a repeat of the same type is
        // ignored, loads its first page, and sets fouseUpdate so the next header bind rebuilds the
        // header's tab row to match.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TopicBean.Type type = (TopicBean.Type) tab.getTag();
                if (type != null && !type.equals(currentType)) {
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    currentType = type;
                    getListData(true, type);
                    fouseUpdate = true;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Clearing currentType makes the tab reselected by showData after the reload count as new,
        // so the list reloads even on the same tab.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = totalPage = 1;
                canLoadMore = false;
                currentType = null;
                getData();
            }
        });
        // Loads the next page only with more than 12 entries, a pending page and a known tab. A
        // first page of 12 photos gives 13 entries and can page on; a first page of 11 gives 12
        // and never does. canLoadMore is cleared first so repeated scroll-end calls wait for the
        // response.
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (datas != null && datas.size() > 12 && canLoadMore && currentType != null) {
                    canLoadMore = false;
                    getListData(false, currentType);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pending requests started for this activity are cancelled through NetRequest, and the
     * EventBus registration from initView is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetRequest.getInstance().cancelRequests(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Records the view's measured height in topHeight on its next pre-draw, once. Returning false
     * skips that single drawing pass; the listener is already removed, so later frames draw as
     * usual.
     */
    private void getTopHeight(final View v) {
        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                topHeight = v.getMeasuredHeight();
                return false;
            }
        });
    }

    /**
     * Sends the like request and, on success, marks the photo as liked and adds one to its count
     * before redrawing the list. A count of "12" becomes "13"; a count that is not a number
     * becomes "0".
     */
    private void addLove(final ShowPhotoBean showPhotoBean) {
        NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Add_zan(showPhotoBean.show_id), new RequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                showPhotoBean.is_zan = "1";
                int i = 0;
                try {
                    i = Integer.parseInt(showPhotoBean.zan_num) + 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                showPhotoBean.zan_num = String.valueOf(i);
                quickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Mirrors addLove: on success the photo is marked not liked and its count is lowered by one. A
     * count of "1" becomes "0", which the cells then display as the like label instead of a
     * number.
     */
    private void cancleLove(final ShowPhotoBean showPhotoBean) {
        NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Cancle_zan(showPhotoBean.show_id), new RequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                showPhotoBean.is_zan = "0";
                int i = 0;
                try {
                    i = Integer.parseInt(showPhotoBean.zan_num) - 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                showPhotoBean.zan_num = String.valueOf(i);
                quickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Called by the greenrobot EventBus on the main thread for each ShareResultEvent while this
     * activity is registered.
     */
    public void onEventMainThread(ShareResultEvent event) {
        addShare(event);
    }

    private void addShare(final ShareResultEvent event) {
        // Topic shares from the share dialog also raise this event, without a show to report
        String showid = productShareBean != null && !topicShare ? productShareBean.show_id : null;
        // Only a show share with a show id is reported. Each known share target gets its own
        // label; any other type sends an empty label, and the request is posted with the show id
        // and the fixed value "5".
        if (!TextUtils.isEmpty(showid)) {
            String ext = "";
            switch (event.type) {
                case WeiBo:
                    ext = "微博分享成功";
                    break;
                case WeiXinZone:
                    ext = "朋友圈分享成功";
                    break;
                case QQZone:
                    ext = "QQ空间分享成功";
                    break;
                case QQ:
                    ext = "QQ分享成功";
                    break;
                case WeiXin:
                    ext = "微信好友分享成功";
                    break;
            }

            NetRequest.getInstance().post(mActivity, NI.Share_Add_share(showid, "5", ext), new RequestHandler() {

                @Override
                public void onStart() {
                    // The loading indicator stays up until onFinish, whatever the outcome.
                    showLoading();
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject.has("data")) {
                        if (jsonObject.get("data").isJsonObject()) {
                            CouponBean couponBean = null;
                            try {
                                // A coupon that cannot be parsed leaves couponBean null, and no
                                // dialog change follows.
                                couponBean = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("coupon"), CouponBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // A returned coupon replaces the show success dialog with the share
                            // success dialog showing that coupon.
                            if (couponBean != null) {
                                if (showSuccessDialog.isShowing()) {
                                    showSuccessDialog.dismiss();
                                }
                                shareSuccessDialog.setShowData(couponBean);
                                shareSuccessDialog.show();
                            }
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
     * Pairs photos into rows: position 0 is the header and each later position shows two photos
     * side by side. Its view types are layout ids, and getItemLayoutRes returns the type unchanged
     * so each type inflates its own layout.
     */
    private class ThisAdapter extends BaseRVAdapter<SingleEventViewHolder, TopicDetailBean> {

        public ThisAdapter() {
        }

        @Override
        protected int getItemLayoutRes(int itemType) {
            return itemType;
        }

        @Override
        public int getItemCount() {
            int i = 0;
            // Counts one row for the first entry plus one row per two remaining entries, rounded
            // up. For 6 entries: temp is 5, 5 / 2 is 2, 5 % 2 is 1, so the result is 2 + 1 + 1 = 4
            // rows: the header, then entries (1,2), (3,4) and (5).
            if (mData != null && mData.size() != 0) {
                int temp = mData.size();
                temp--;
                i = temp / 2 + (temp % 2) + 1;
            }
            return i;
        }

        @Override
        public int getItemViewType(int position) {

            // The type is chosen from the entry at this position: a photo gives the two-photo row,
            // isEmpty gives the footer layout and anything else the header.
            return mData.get(position).showPhoto != null ?
                    R.layout.item_topic_detail_show_photo :
                    mData.get(position).isEmpty ? R.layout.recycle_view_footer : R.layout.item_topic_detail_top;
        }


        @Override
        public void baseOnBindViewHolder(SingleEventViewHolder holder, TopicDetailBean item, int position) {
            final int type = getItemViewType(position);
            switch (type) {
                case R.layout.recycle_view_footer:
                    break;
                case R.layout.item_topic_detail_show_photo:
                    bindDataGoodsList(holder, position);
                    break;
                case R.layout.item_topic_detail_top:
                    // The header reuses the same holder fields on each bind, so every view's
                    // content and visibility is set again here.
                    final TopicDetailBean topicDetailBean = mData.get(position);
                    GlideUtil.initBuilder(
                            Glide.with((Activity) mActivity).load(ImageShowUtil.replace(topicDetailBean.topic_image)),
                            100)
                            .into(holder.ivTopPic);
                    holder.tvTopicName.setText(topicDetailBean.topic_name);
                    holder.tvTopicNum.setText(topicDetailBean.join_num);
                    holder.tvJiangName.setText(topicDetailBean.prize_desc);
                    holder.tvTopicTime.setText(topicDetailBean.end_time);
                    // && binds tighter than ||: the tab row is rebuilt when fouseUpdate is set, or
                    // when it has no tabs yet and the topic has tab names.
                    if (fouseUpdate || holder.tabs.getTabCount() <= 0 && topicDetailBean.tab_name != null && topicDetailBean.tab_name.size() > 0) {
                        fouseUpdate = false;
                        // The header's tabs are rebuilt with the floating bar's selection. The
                        // rebuild runs on a later pre-draw, after the listener below is attached;
                        // it selects a type equal to currentType, so the listener does not load
                        // again.
                        setTabLayoutShow(holder.tabs, tabLayout.getSelectedTabPosition());
                        holder.tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                TopicBean.Type type = (TopicBean.Type) tab.getTag();
                                if (type != null && !type.equals(currentType)) {
                                    currentPage = totalPage = 1;
                                    canLoadMore = false;
                                    currentType = type;
                                    getListData(true, type);
                                    // Mirrors the choice onto the floating bar. currentType is
                                    // already set, so the floating bar's own listener sees the
                                    // same type and starts no second load.
                                    setTabLayoutShow(tabLayout, holder.tabs.getSelectedTabPosition());
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });
                    }
                    boolean is_prize = "1".equals(topicDetailBean.is_prize);
                    if (is_prize) {
                        holder.rl_award.setVisibility(View.VISIBLE);
                        // The prize list button appears only when is_end is "1".
                        holder.tvJiangBtn.setVisibility("1".equals(topicDetailBean.is_end) ? View.VISIBLE : View.GONE);
                        GlideUtil.initBuilder(
                                Glide.with((Activity) mActivity).load(ImageShowUtil.replace(topicDetailBean.prize_image)),
                                100)
                                .into(holder.iv_award);
                        holder.tvJiangBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrizeListActivity.actionStart(mActivity, topicDetailBean.topic_id);
                            }
                        });
                    } else {
                        holder.rl_award.setVisibility(View.GONE);
                    }
                    // Without a description there is nothing to collapse, so the header height is
                    // measured right away.
                    if (TextUtils.isEmpty(topicDetailBean.topic_desc)) {
                        holder.tvTopicContent.setVisibility(View.GONE);
                        getTopHeight(holder.outLay);
                    } else {
                        holder.tvTopicContent.setVisibility(View.VISIBLE);
                        holder.tvTopicContent.setText(topicDetailBean.topic_desc);

                        // The line count is only known after layout, so the collapse decision
                        // waits for the description's next pre-draw and removes the listener once
                        // it runs.
                        holder.tvTopicContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                holder.tvTopicContent.getViewTreeObserver().removeOnPreDrawListener(this);
                                final int lineCount = holder.tvTopicContent.getLineCount();
                                // Only the first measured count is kept, and it lasts for the
                                // activity's lifetime. If the text first measures 5 lines, it is
                                // collapsed to 3; later binds would measure 3, but TRUE_COUNT
                                // stays 5, so the arrow is kept.
                                if (TRUE_COUNT == 0) {
                                    TRUE_COUNT = lineCount;
                                }

                                if (TRUE_COUNT > LINE_COUNT) {
                                    holder.tvTopicContent.setLines(LINE_COUNT);
                                    holder.ivArrow.setVisibility(View.VISIBLE);
                                    holder.ivArrow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The view's tag holds the expanded state; null counts
                                            // as collapsed, so the first click expands.
                                            Object obj = holder.tvTopicContent.getTag();
                                            boolean b = false;
                                            if (obj != null) {
                                                b = (boolean) obj;
                                            }
                                            if (b) {
                                                holder.tvTopicContent.setTag(false);
                                                holder.tvTopicContent.setMaxLines(LINE_COUNT);
                                                holder.ivArrow.setImageResource(R.drawable.icon_arrow_down);
                                                // The header height changes with the text, so
                                                // topHeight is cleared and measured again; the
                                                // cleared value keeps the scroll listener from
                                                // changing the tab bar until it is.
                                                topHeight = 0;
                                                getTopHeight(holder.outLay);
                                            } else {
                                                holder.tvTopicContent.setMaxLines(Integer.MAX_VALUE);
                                                holder.ivArrow.setImageResource(R.drawable.icon_arrow_up);
                                                holder.tvTopicContent.setTag(true);
                                                topHeight = 0;
                                                getTopHeight(holder.outLay);
                                            }
                                        }
                                    });
                                    // Tapping the text works the same as tapping the arrow.
                                    holder.tvTopicContent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            holder.ivArrow.performClick();
                                        }
                                    });
                                } else {
                                    holder.ivArrow.setVisibility(View.GONE);
                                }
                                // Runs after the collapse decision so topHeight matches the height
                                // actually drawn.
                                getTopHeight(holder.outLay);
                                return true;
                            }
                        });
                    }
                    break;
            }
        }

        /**
         * Row pos shows entries 2*(pos-1)+1 and 2*(pos-1)+2: row 1 shows entries 1 and 2, row 3
         * shows 5 and 6. Both cards are made visible first because holders are reused. A missing
         * second entry makes the right card INVISIBLE rather than GONE, so it still takes up its
         * column.
         */
        private void bindDataGoodsList(SingleEventViewHolder holder, int pos) {
            final int size = mData.size();
            holder.rlC1.setVisibility(View.VISIBLE);
            holder.rlC2.setVisibility(View.VISIBLE);
            int i = 2 * (pos - 1);
            int posOne = i + 1;
            if (posOne < size) {
                ShowPhotoBean showPhoto = mData.get(posOne).showPhoto;
                if (showPhoto != null) {
                    String url1 = ImageShowUtil.replace(showPhoto.image_url);
                    GlideUtil.initBuilder(
                            Glide.with((Activity) mActivity).load(ImageShowUtil.replace(url1)),
                            100)
                            .into(holder.bigPic);
                    if (showPhoto.user_info != null) {

                        GlideUtil.initBuilder(
                                Glide.with((Activity) mActivity).load(ImageShowUtil.replace(showPhoto.user_info.avatar)),
                                100)
                                .into(holder.avat);
                        holder.name.setText(showPhoto.user_info.nick_name);
                    }
                    // The heart is selected when is_zan is "1"; a count of "0" is shown as the
                    // like label instead of a number.
                    holder.loveIcon.setSelected("1".equals(showPhoto.is_zan));
                    if ("0".equals(showPhoto.zan_num)) {
                        holder.loveNum.setText("赞");
                    } else {
                        holder.loveNum.setText(showPhoto.zan_num);
                    }

                    holder.avat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", showPhoto.user_info.uid));
                        }
                    });
                    holder.loveLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                            if (userInfo == null) {
                                // Without a user, this starts a login with code 22, which
                                // onActivityResult does not handle, so the like is not retried
                                // after logging in.
                                startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                            } else {
                                // The like or unlike request is sent 400 ms after the animation
                                // reports, and the choice uses is_zan as it is at that moment.
                                AnimationUtli.startLove(holder.loveIcon, new AnimationRunListener() {
                                    @Override
                                    public void onRun() {
                                        myHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ("1".equals(showPhoto.is_zan)) {
                                                    cancleLove(showPhoto);
                                                } else {
                                                    addLove(showPhoto);
                                                }
                                            }
                                        }, 400);
                                    }
                                });
                            }
                        }
                    });
                    holder.rlC1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the detail page for this show through
                            // ShowPhotoDetailActivityNew.
                            ShowPhotoDetailActivityNew.actionStart(mActivity, showPhoto.show_id);
                        }
                    });
                }
                int posTwo = i + 2;
                // This check is inside the first card's branch, so the right card is handled only
                // when the left entry exists.
                if (posTwo < size) {
                    ShowPhotoBean showPhotoTwo = mData.get(posTwo).showPhoto;
                    if (showPhotoTwo != null) {
                        String url1 = ImageShowUtil.replace(showPhotoTwo.image_url);
                        GlideUtil.initBuilder(
                                Glide.with((Activity) mActivity).load(ImageShowUtil.replace(url1)),
                                100)
                                .into(holder.bigPicTwo);
                        if (showPhotoTwo.user_info != null) {

                            GlideUtil.initBuilder(
                                    Glide.with((Activity) mActivity).load(ImageShowUtil.replace(showPhotoTwo.user_info.avatar)),
                                    100)
                                    .into(holder.avatTwo);

                            holder.nameTwo.setText(showPhotoTwo.user_info.nick_name);
                        }
                        holder.loveIconTwo.setSelected("1".equals(showPhotoTwo.is_zan));
                        if ("0".equals(showPhotoTwo.zan_num)) {
                            holder.loveNumTwo.setText("赞");
                        } else {
                            holder.loveNumTwo.setText(showPhotoTwo.zan_num);
                        }

                        holder.avatTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", showPhotoTwo.user_info.uid));
                            }
                        });
                        holder.loveLayTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                                if (userInfo == null) {
                                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                                } else {
                                    AnimationUtli.startLove(holder.loveIconTwo, new AnimationRunListener() {
                                        @Override
                                        public void onRun() {
                                            myHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if ("1".equals(showPhotoTwo.is_zan)) {
                                                        cancleLove(showPhotoTwo);
                                                    } else {
                                                        addLove(showPhotoTwo);
                                                    }
                                                }
                                            }, 400);
                                        }
                                    });
                                }
                            }
                        });
                        holder.rlC2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowPhotoDetailActivityNew.actionStart(mActivity, showPhotoTwo.show_id);
                            }
                        });
                    }
                } else {
                    holder.rlC2.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * viewType is a layout id, so it is used both to inflate the view and to tell the holder
         * which fields to look up.
         */
        @Override
        public SingleEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SingleEventViewHolder(getView(parent, viewType), viewType);
        }
    }


    /**
     * Set when the floating bar changes tab, and cleared by the next header bind that rebuilds the
     * header's tab row, forcing that rebuild even when the row already has tabs.
     */
    private boolean fouseUpdate = false;

    /**
     * Binds the full-width header for QuickAdapter through view-id lookups on the holder: image,
     * texts, prize area, tab row and collapsible description. The tab sync and the description
     * measuring match ThisAdapter's header. The image height follows the 750:360 ratio of the
     * screen width, so a W_PX of 1080 gives 518 px after the cast.
     */
    private void convertHeard(final BaseViewHolder helper, final TopicDetailBean item) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) helper.getView(R.id.topic_pic).getLayoutParams();
        if (lp != null) {
            lp.height = (int) (W_PX / 750f * 360);
        }
        helper.setImageUrl(R.id.topic_pic, ImageShowUtil.replace(item.topic_image));
        helper.setText(R.id.tv_topic_name, item.topic_name);
        helper.setText(R.id.tv_topic_num, item.join_num);
        helper.setText(R.id.tv_award_content, item.prize_desc);
        helper.setText(R.id.tv_award_content, item.prize_desc);
        helper.setText(R.id.end_time, item.end_time);

        // Same precedence as in ThisAdapter: fouseUpdate alone forces the rebuild; otherwise it
        // needs an empty tab row and a non-empty tab list.
        if (fouseUpdate || ((TabLayout) helper.getView(R.id.tabs)).getTabCount() <= 0 && item.tab_name != null && item.tab_name.size() > 0) {
            fouseUpdate = false;
            // Rebuilds the header row to match the floating bar's selection; since that type
            // equals currentType, the listener attached next does not reload.
            setTabLayoutShow((TabLayout) helper.getView(R.id.tabs), tabLayout.getSelectedTabPosition());
            ((TabLayout) helper.getView(R.id.tabs)).setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TopicBean.Type type = (TopicBean.Type) tab.getTag();
                    if (type != null && !type.equals(currentType)) {
                        currentPage = totalPage = 1;
                        canLoadMore = false;
                        currentType = type;
                        getListData(true, type);
                        // Copies the header's selection to the floating bar; with currentType
                        // already set, that bar's listener skips the load.
                        setTabLayoutShow(tabLayout, ((TabLayout) helper.getView(R.id.tabs)).getSelectedTabPosition());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        boolean is_prize = "1".equals(item.is_prize);
        if (is_prize) {
            helper.getView(R.id.rl_award).setVisibility(View.VISIBLE);
            // The prize list button shows only for ended topics (is_end "1"); tapping it opens the
            // prize list for this topic id.
            helper.getView(R.id.tv_award_list).setVisibility("1".equals(item.is_end) ? View.VISIBLE : View.GONE);
            helper.setImageUrl(R.id.iv_award, ImageShowUtil.replace(item.prize_image));
            helper.getView(R.id.tv_award_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrizeListActivity.actionStart(mActivity, item.topic_id);
                }
            });
        } else {
            helper.getView(R.id.rl_award).setVisibility(View.GONE);
        }
        // With no description there is nothing to measure, so the header layout's height is
        // recorded on its next pre-draw.
        if (TextUtils.isEmpty(item.topic_desc)) {
            helper.getView(R.id.tv_topic_content).setVisibility(View.GONE);
            getTopHeight(helper.getView(R.id.rl_tag_country));
        } else {
            helper.getView(R.id.tv_topic_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_topic_content, item.topic_desc);

            helper.getView(R.id.tv_topic_content).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    helper.getView(R.id.tv_topic_content).getViewTreeObserver().removeOnPreDrawListener(this);
                    final int lineCount = ((TextView) helper.getView(R.id.tv_topic_content)).getLineCount();
                    // Shares TRUE_COUNT with ThisAdapter's header; the first count measured by
                    // either one is kept for every later bind.
                    if (TRUE_COUNT == 0) {
                        TRUE_COUNT = lineCount;
                    }

                    // Text longer than LINE_COUNT lines is collapsed to LINE_COUNT unless already expanded,
                    // and gets an arrow toggle. The view's tag holds the expanded state, and a
                    // null tag counts as collapsed.
                    if (TRUE_COUNT > LINE_COUNT) {
                        if (!Boolean.TRUE.equals(helper.getView(R.id.tv_topic_content).getTag())) {
                            ((TextView) helper.getView(R.id.tv_topic_content)).setLines(LINE_COUNT);
                        }
                        helper.setVisible(R.id.iv_arrow, true);
                        helper.getView(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object obj = helper.getView(R.id.tv_topic_content).getTag();
                                boolean b = false;
                                if (obj != null) {
                                    b = (boolean) obj;
                                }
                                if (b) {
                                    helper.getView(R.id.tv_topic_content).setTag(false);
                                    ((TextView) helper.getView(R.id.tv_topic_content)).setMaxLines(LINE_COUNT);

                                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_arrow_down);
                                    // Collapsing shortens the header, so topHeight is cleared and
                                    // measured again for the floating tab threshold.
                                    topHeight = 0;
                                    getTopHeight(helper.getView(R.id.rl_tag_country));
                                } else {
                                    ((TextView) helper.getView(R.id.tv_topic_content)).setMaxLines(Integer.MAX_VALUE);
                                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_arrow_up);
                                    helper.getView(R.id.tv_topic_content).setTag(true);
                                    topHeight = 0;
                                    getTopHeight(helper.getView(R.id.rl_tag_country));
                                }
                            }
                        });
                        helper.setOnClickListener(R.id.tv_topic_content, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.getView(R.id.iv_arrow).performClick();
                            }
                        });
                    } else {
                        helper.setVisible(R.id.iv_arrow, false);
                    }
                    // Measures the header after any collapse so the floating tab threshold matches
                    // the drawn height.
                    getTopHeight(helper.getView(R.id.rl_tag_country));
                    return true;
                }
            });
        }
    }

    /**
     * Number of lines a long description is collapsed to.
     */
    private final int LINE_COUNT = 3;
    /**
     * 0 means not measured yet; otherwise the first line count measured for the description, used
     * for every later collapse decision.
     */
    private int TRUE_COUNT = 0;

    /**
     * Binds one photo per cell for QuickAdapter, which places each entry in its own staggered-grid
     * column. Entries without a photo are left as bound before. The like, avatar and card clicks
     * follow the same flow as ThisAdapter's cards, except that the avatar click checks user_info
     * first and the card opens ShowPhotoDetailActivity.
     */
    private void convertNormalItem(final BaseViewHolder helper, final TopicDetailBean item) {
        if (item.showPhoto != null) {
            final ShowPhotoBean showPhotoTwo = item.showPhoto;
            String url1 = ImageShowUtil.replace(showPhotoTwo.image_url);
            helper.setImageUrl(R.id._iv_big_pic, url1);
            if (showPhotoTwo.user_info != null) {
                helper.setImageUrl(R.id._iv_avat, ImageShowUtil.replace(showPhotoTwo.user_info.avatar));
                helper.setText(R.id.tv_name, showPhotoTwo.user_info.nick_name);
            }
            helper.setSelected(R.id.iv_show_order_persion_zan_icon, "1".equals(showPhotoTwo.is_zan));
            if ("0".equals(showPhotoTwo.zan_num)) {
                helper.setText(R.id.tv_zan, "赞");
            } else {
                helper.setText(R.id.tv_zan, showPhotoTwo.zan_num);
            }

            // Opens the poster's show list by uid only when the photo has user info.
            helper.setOnClickListener(R.id._iv_avat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showPhotoTwo.user_info != null) {
                        startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", showPhotoTwo.user_info.uid));
                    }
                }
            });
            helper.setOnClickListener(R.id.rl_zan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                    if (userInfo == null) {
                        // Login with code 22 gets no follow-up in onActivityResult, so the like
                        // must be tapped again after logging in.
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                    } else {
                        AnimationUtli.startLove(helper.getView(R.id.iv_show_order_persion_zan_icon), new AnimationRunListener() {
                            @Override
                            public void onRun() {
                                // The request is chosen 400 ms after the animation reports, from
                                // is_zan at that time, so it toggles whatever state the photo then
                                // has.
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ("1".equals(showPhotoTwo.is_zan)) {
                                            cancleLove(showPhotoTwo);
                                        } else {
                                            addLove(showPhotoTwo);
                                        }
                                    }
                                }, 400);
                            }
                        });
                    }
                }
            });

            helper.setOnClickListener(R.id.rlC1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPhotoDetailActivity.actionStart(mActivity, showPhotoTwo.show_id);
                }
            });
        }
    }


    /**
     * The adapter actually attached to the list, constructed over datas, which getListData fills
     * before calling notifyDataSetChanged. The header entry gets SECTION_HEADER_VIEW and every
     * photo entry the default single-photo layout.
     */
    public class QuickAdapter extends BaseQuickAdapter<TopicDetailBean> {

        public QuickAdapter(Context context) {
            super(context, R.layout.item_topic_detail_single_show_photo, datas);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Only the bean marked in getData's success callback is a header; every other entry
            // returns type 0.
            if (mData.get(position).isHeader) {
                return SECTION_HEADER_VIEW;
            }
            return 0;
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicDetailBean item) {
            switch (helper.getItemViewType()) {
                case SECTION_HEADER_VIEW:
                    // Makes the header span both columns of the staggered grid instead of sitting
                    // in one.
                    if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                        p.setFullSpan(true);
                    }
                    convertHeard(helper, item);
                    break;
                default:
                    convertNormalItem(helper, item);
                    break;
            }
        }


        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;
            // The header holder is returned before the photo sizing below, so only photo cells get
            // the fixed image height.
            if (viewType == SECTION_HEADER_VIEW) {
                return new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.item_topic_detail_top, parent));
            } else {
                baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            }
            final RelativeLayout.LayoutParams rlBookingLayoutParams = (RelativeLayout.LayoutParams) baseViewHolder.getView(R.id._iv_big_pic).getLayoutParams();
            if (rlBookingLayoutParams != null) {
                // Photo height is (W_PX - 25dp) * 428 / 934 in integer arithmetic; with W_PX 1080
                // and 25dp at 75 px, 1005 * 428 / 934 gives 460.
                rlBookingLayoutParams.height = ((W_PX - twentyFiveDp) * 428 / 934);
            }
            return baseViewHolder;
        }
    }

    /**
     * View type for the header; it differs from 0, the type every photo entry gets.
     */
    protected static final int SECTION_HEADER_VIEW = 0x444;

    /**
     * Holder for ThisAdapter whose fields are looked up by the layout id passed as viewType.
     * Fields for the other layouts stay null, so each type's bind code may only touch its own
     * group.
     */
    private class SingleEventViewHolder extends RecyclerView.ViewHolder {

        ImageView ivTopPic;
        TextView tvTopicName;
        ImageView ivArrow;
        TextView tvTopicNum;
        TextView tvTopicTime;
        TextView tvTopicContent;

        TabLayout tabs;
        LinearLayout outLay;
        TextView tvJiangName;
        TextView tvJiangBtn;
        RelativeLayout rl_award;
        ImageView iv_award;

        RelativeLayout rlC1;
        private ImageView bigPic;
        private ImageView avat;
        private ImageView loveIcon;
        private TextView name;
        private TextView loveNum;
        private RelativeLayout loveLay;


        RelativeLayout rlC2;
        private ImageView bigPicTwo;
        private ImageView avatTwo;
        private ImageView loveIconTwo;
        private TextView nameTwo;
        private TextView loveNumTwo;
        private RelativeLayout loveLayTwo;

        private TextView footerView;

        public SingleEventViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                // A photo row holds two cards, each with its own image, avatar, name, like icon,
                // count and like area.
                case R.layout.item_topic_detail_show_photo:
                    rlC1 = (RelativeLayout) itemView.findViewById(R.id.rlC1);
                    bigPic = (ImageView) itemView.findViewById(R.id._iv_big_pic);
                    avat = (ImageView) itemView.findViewById(R.id._iv_avat);
                    loveIcon = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_zan_icon);
                    name = (TextView) itemView.findViewById(R.id.tv_name);
                    loveNum = (TextView) itemView.findViewById(R.id.tv_zan);
                    loveLay = (RelativeLayout) itemView.findViewById(R.id.rl_zan);

                    final RelativeLayout.LayoutParams rlBookingLayoutParams = (RelativeLayout.LayoutParams) bigPic.getLayoutParams();
                    if (rlBookingLayoutParams != null) {
                        // Same image height as QuickAdapter's photo cells: (W_PX - 25dp) * 428 /
                        // 934.
                        rlBookingLayoutParams.height = ((W_PX - twentyFiveDp) * 428 / 934);
                    }


                    rlC2 = (RelativeLayout) itemView.findViewById(R.id.rlC2);
                    bigPicTwo = (ImageView) itemView.findViewById(R.id._iv_big_pic_two);
                    avatTwo = (ImageView) itemView.findViewById(R.id._iv_avat_two);
                    loveIconTwo = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_zan_icon_two);
                    nameTwo = (TextView) itemView.findViewById(R.id.tv_name_two);
                    loveNumTwo = (TextView) itemView.findViewById(R.id.tv_zan_two);
                    loveLayTwo = (RelativeLayout) itemView.findViewById(R.id.rl_zan_two);

                    final RelativeLayout.LayoutParams rlBookingLayoutParamsTwo = (RelativeLayout.LayoutParams) bigPicTwo.getLayoutParams();
                    if (rlBookingLayoutParamsTwo != null) {
                        rlBookingLayoutParamsTwo.height = ((W_PX - twentyFiveDp) * 428 / 934);
                    }
                    break;
                case R.layout.view_topic_item_footer:
                    footerView = (TextView) itemView.findViewById(R.id.tv_recycle_footer);
                    break;
                case R.layout.item_topic_detail_top:
                    ivTopPic = (ImageView) itemView.findViewById(R.id.topic_pic);
                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTopPic.getLayoutParams();
                    if (lp != null) {
                        // Header image height keeps a 750:360 ratio to the screen width; a W_PX of
                        // 750 gives exactly 360.
                        lp.height = (int) (W_PX / 750f * 360);
                    }
                    tvTopicName = (TextView) itemView.findViewById(R.id.tv_topic_name);
                    ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
                    tvTopicNum = (TextView) itemView.findViewById(R.id.tv_topic_num);
                    tvTopicTime = (TextView) itemView.findViewById(R.id.end_time);
                    tvTopicContent = (TextView) itemView.findViewById(R.id.tv_topic_content);
                    tabs = (TabLayout) itemView.findViewById(R.id.tabs);
                    outLay = (LinearLayout) itemView.findViewById(R.id.rl_tag_country);
                    tvJiangName = (TextView) itemView.findViewById(R.id.tv_award_content);
                    tvJiangBtn = (TextView) itemView.findViewById(R.id.tv_award_list);
                    rl_award = (RelativeLayout) itemView.findViewById(R.id.rl_award);
                    iv_award = (ImageView) itemView.findViewById(R.id.iv_award);
                    break;
            }

        }
    }

}
