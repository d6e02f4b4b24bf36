/*
 * Shows a bottom sheet that lists products for a video, fetched page by page, with a title and a
 * share button. The constructor builds the list and footer and starts the first request. Scrolling
 * to the end fetches the next page while more pages remain. The request reports success, failure
 * or an empty result through two optional listeners, which callers use to decide whether the
 * dialog can be shown. eId and titel are static and must be set through setEidAndTitel before
 * construction, because the constructor issues the first request.
 */
package com.dravador.android.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.adapter.stroll.LiveDialogAdapter;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.ActivityShareBean;
import com.dravador.android.app.bean.PindanActivityBean;
import com.dravador.android.app.bean.ShareBean;
import com.dravador.android.app.bean.stroll.VideoDetailBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 直播间商品列表
 */
public class LiveDialog extends Dialog implements View.OnClickListener, LiveDialogAdapter.LiveDialogDismissListener {

    private LayoutInflater mInflater;
    private BBGZRecyclerView recyclerView;
    private EmptyView live_dialog_empty_lay;
    private LiveDialogAdapter myAdapter;
    /**
     * One list backs the adapter; each page appends to it and is never cleared here.
     */
    private ArrayList<PindanActivityBean> mList = new ArrayList<>();
    private Activity context;
    /**
     * isCanLoadMore and isOnGettingData together block overlapping page requests: both change in
     * onStart, and only a successful page with pages left re-enables loading.
     */
    private boolean isCanLoadMore = true;
    private boolean isOnGettingData;
    /**
     * One-based page number sent with the next request; it moves forward only after a page
     * succeeds.
     */
    private int currentPage = 1;
    private int total_page;
    /**
     * Static, so they are shared by every instance and apply to whichever dialog requests next.
     */
    private static String eId;
    private static String titel;
    private ListFooterView footerView;
    private boolean isLoadMore;
    private ShowLiveDialogListener isShowLiveDialogListener;
    private ImageView video_play_share;
    private TextView video_play_tv_titel;
    private ActivityShareBean shareInfo;
    private ShareDialog shareDialog;
    private RequestFailureListener requestFailureListener;
    /**
     * Read from the first page's video data and sent with later page requests; null on the first
     * request.
     */
    private String aId;

    /**
     * 设置接口方法，用于把true传出去，控制dialog中的view等等是否展示
     */
    public void setShowLiveDialListener(ShowLiveDialogListener isShowLiveDialogListener) {
        this.isShowLiveDialogListener = isShowLiveDialogListener;
    }

    /**
     * 设置接口方法，用于把请求是否失败传出去，控制dialog中的view等等是否展示异常界面
     */
    public void setRequestFailureListener(RequestFailureListener requestFailureListener) {
        this.requestFailureListener = requestFailureListener;
    }

    /**
     * getData is called before the window is sized, so the request starts as soon as the dialog
     * object exists, whether or not it is shown.
     */
    public LiveDialog(Activity context) {
        super(context, R.style.style_live_dialog);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        View root = mInflater.inflate(R.layout.live_dialog_product_layout, null);
        setContentView(root);

        recyclerView = (BBGZRecyclerView) root.findViewById(R.id.recyclerView);
        video_play_share = (ImageView) root.findViewById(R.id.video_play_share);
        video_play_tv_titel = (TextView) root.findViewById(R.id.video_play_tv_titel);
        live_dialog_empty_lay = (EmptyView) root.findViewById(R.id.live_dialog_empty_lay);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        myAdapter = new LiveDialogAdapter(context, mList);

        footerView = new ListFooterView(context);
        myAdapter.addFooterView(footerView);
        recyclerView.setAdapter(myAdapter);
        footerView.setNoMoreText("没了，别拉了");
        //点击购买
        myAdapter.setDismissLiveDialListener(this);
        video_play_share.setOnClickListener(this);

        shareDialog = new ShareDialog(context);
        getData();
        // 获取当前Activity所在的窗体，宽度铺满、高度为屏幕一半，停靠底部
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.width = width;
        // Full display width and half its height. For example, a 1080 by 1920 display gives a 1080
        // by 960 window docked at the bottom.
        mLayoutParams.height = height / 2;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.live_dialog_anim_style);

        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Only one request at a time: a scroll end during a load, or after the last page,
                // is ignored.
                if (isCanLoadMore && !isOnGettingData) {
                    isLoadMore = true;
                    getData();
                }
            }
        });
        shareListener();
    }

    /**
     * Must be called before constructing the dialog, since the constructor's first request reads
     * eId.
     */
    public static void setEidAndTitel(String eIds, String titel1) {
        eId = eIds;
        titel = titel1;
    }

    /**
     * 用于判断弹框中的数据是否为空，如果为空，点击图标不给弹框，控制Activity界面的view的展示
     */
    public interface RequestFailureListener {
        void isRequestFailure(boolean isRequestFailure);
    }

    /**
     * 用于判断弹框中的数据是否为空，如果为空，点击图标不给弹框，控制Activity界面的view的展示
     */
    public interface ShowLiveDialogListener {
        void isShowLiveDialog(boolean isShowLiveDialog);
    }

    @Override
    public void isDismissLiveDialog(boolean b) {
        if (b) {
            dismiss();
        }
    }

    /**
     * Does not show the dialog itself; it only tells the listener to show it when products are
     * already loaded.
     */
    public void showLiveDialog() {
        if (mList != null && mList.size() > 0 && isShowLiveDialogListener != null) {
            isShowLiveDialogListener.isShowLiveDialog(true);
        }
    }

    /**
     * Requests page currentPage. Success appends products, refreshes the title and adapter,
     * reports the outcome, and advances the page. onFinish clears the loading flags and updates
     * the empty view.
     */
    public void getData() {
        NetRequest.getInstance().get(context, NI.getVideoDetail(currentPage + "", eId, aId), new RequestHandler() {
            @Override
            public void onStart() {
                // Disables further loads until onSuccess decides whether more pages remain; after
                // a failure isCanLoadMore stays false.
                isCanLoadMore = false;
                isOnGettingData = true;
                if (isLoadMore) {
                    // The footer spinner appears only for scroll-triggered loads, not for the
                    // first page or a retry.
                    footerView.showOnLoadingStyle();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (requestFailureListener != null) {
                    requestFailureListener.isRequestFailure(false);
                }
                VideoDetailBean videoDetailBean = ParseUtils.INSTANCE.getVideoDetailProductListBean(response);

                // Share info and aId are taken only from page 1, and only when share info is
                // present.
                if (currentPage == 1) {
                    if (videoDetailBean != null) {
                        if (videoDetailBean.getShareInfo() != null) {
                            shareInfo = videoDetailBean.getShareInfo();
                            aId = videoDetailBean.getVideoData().getaId();
                        }
                    }
                }

                // An unparsable response counts as a failure and returns before the page fields
                // change.
                if (videoDetailBean == null) {
                    if (requestFailureListener != null) {
                        requestFailureListener.isRequestFailure(true);
                    }
                    return;
                }
                total_page = Integer.valueOf(videoDetailBean.getTotalPage());
                if (videoDetailBean.getProductList() != null) {
                    mList.addAll(videoDetailBean.getProductList());
                }
                // The adapter gets type "1" and the static title again on every page.
                myAdapter.setTypeAndTitel("1",titel);
                video_play_tv_titel.setText(videoDetailBean.getVideoData().getVideoContent());
                myAdapter.notifyDataSetChanged();
                // After appending, a non-empty list reports showable and an empty one reports
                // failure, so a first page with no products stops the dialog from being offered.
                if (mList != null && mList.size() > 0) {
                    if (isShowLiveDialogListener != null) {
                        isShowLiveDialogListener.isShowLiveDialog(true);
                    }
                } else {
                    if (requestFailureListener != null) {
                        requestFailureListener.isRequestFailure(true);
                    }

                }
                // Example: with a total of 3, a success on page 1 moves to page 2 and allows
                // loading; success on page 3 leaves currentPage at 3 and stops.
                if (currentPage < total_page) {
                    ++currentPage;
                    isCanLoadMore = true;
                } else {
                    isCanLoadMore = false;
                }

            }

            @Override
            public void onFinish() {
                isOnGettingData = false;
                if (isLoadMore) {
                    isLoadMore = false;
                    footerView.dissMiss();
                }
                // Runs after every request to switch between the list and an empty or no-network
                // view.
                showEmptyView();
            }

            @Override
            public void onMyfailure(String error) {
                super.onMyfailure(error);
                if (requestFailureListener != null) {
                    requestFailureListener.isRequestFailure(true);
                }
            }

        });
    }

    /**
     * Only acts when the list is empty. Offline it shows a retry screen; online it shows the plain
     * empty view.
     */
    private void showEmptyView() {
        if (mList != null && mList.size() > 0) {//有数据
            live_dialog_empty_lay.setVisibility(View.GONE);
        } else {
            if (!NetWorkUtil.isOnline()) {//没网
                // Offline with no data, the paging resets to page 1 so the retry fetches the first
                // page again.
                total_page = 1;
                currentPage = 1;
                isCanLoadMore = false;

                // Retry calls getData directly without setting isLoadMore, so no footer spinner
                // shows during the retry.
                live_dialog_empty_lay.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
                live_dialog_empty_lay.setVisibility(View.VISIBLE);
            } else {//有网，但服务器没数据
                live_dialog_empty_lay.setDefaultView();
                live_dialog_empty_lay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.video_play_share:
                // 统计：视频播放
                MobclickAgent.onEvent(context, "1131", ImmutableMap.of("click_num", "点击分享& " + titel));
                // The share sheet opens only after share info has been loaded, but this dialog is
                // dismissed in every case.
                if (shareInfo != null) {
                    shareDialog.show();
                }
                dismiss();
            break;
        }
    }

    /**
     * 分享回调
     */
    private void shareListener() {
        // Each share target reads its own entry from shareInfo, and nothing is sent when that
        // entry is null. In this class the share dialog is shown only after onClick finds
        // shareInfo set.
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                switch (share) {
                    case QQ:
                        ShareBean sb = shareInfo.qq;
                        if (sb != null) {
                            ShareUtils.qqShare(context, sb.url, sb.title, sb.pic, sb.text);
                        }

                        break;
                    case WeiXin:
                        ShareBean sbWx = shareInfo.weixin;
                        if (sbWx != null) {
                            ShareUtils.weiXinShare(context, sbWx.title, sbWx.text, sbWx.pic, sbWx.url);
                        }
                        break;

                    // The second WeiXin option reuses the weixin entry and calls the separate
                    // weiXinShareF helper.
                    case WeiXinF:
                        ShareBean sbWxP = shareInfo.weixin;
                        if (sbWxP != null) {
                            ShareUtils.weiXinShareF(context, sbWxP.title, sbWxP.text, sbWxP.pic, sbWxP.url);
                        }
                        break;

                    // The QQZone option reuses the qq entry, wrapping its single picture in a
                    // list.
                    case QQZone:
                        ShareBean sbQQZ = shareInfo.qq;
                        if (sbQQZ != null) {
                            ArrayList<String> pics = new ArrayList<String>();
                            pics.add(sbQQZ.pic);
                            ShareUtils.QQZoneShare(context, sbQQZ.title, sbQQZ.text, sbQQZ.url, pics);
                        }
                        break;

                    case SinaWeiBo:
                        ShareBean sbWB = shareInfo.weibo;
                        if (sbWB != null) {
                            ShareUtils.weiboShare(context, sbWB.text, sbWB.pic);
                        }
                        break;

                    case COPY:
                        // Copy sends shareInfo's copy_text rather than a ShareBean, and only when
                        // the text is non-empty.
                        if (!TextUtils.isEmpty(shareInfo.copy_text)) {
                            ShareUtils.shareCopy(context, shareInfo.copy_text);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
