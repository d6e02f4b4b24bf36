/*
 * Shows the paged comment list for the raider_id passed in the launching Intent and lets a
 * logged-in user post a comment or reply to one. initData builds the adapter over commentData and
 * calls getData. getData's callback appends each page, updates the count and advances currentPage
 * until total_page is reached; pull-to-refresh resets paging, and reaching the end of the list
 * loads the next page. The send button checks a remote switch, login, empty input and, optionally,
 * sensitive words before commentPro posts the text and inserts a local copy at the top. A global
 * layout listener guesses whether the soft keyboard is open and, together with replayCommen set by
 * tapping a row, drives the reply hint and clears the reply target.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.SwitchBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.emoji.EmojiView;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.guangchang.CommentsBean;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

import org.joda.time.DateTime;

public class GoodThingCommentActivity extends BaseActivity {

    /**
     * Request code used each time LoginActivity is started, from the send button or from a row
     * tap.
     */
    private static final int REQ_LOGIN_CODE = 10104;
    private RelativeLayout rootLay;
    private TitleLayout titleLayout;
    private EmojiView emojiView;
    private EmptyView emptyView;
    private TextView tvRightCommonNum;//评论数
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private ThisAdapter adapter;

    /**
     * Next page to request. It starts at 1, and after each successful load it is one past the
     * server's page while more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * canLoadMore gates loading at the end of the list. onGettingData is true from a request's
     * start to its finish, so scroll events cannot start a second request.
     */
    private boolean canLoadMore = true, onGettingData;
    private ListFooterView listFooterView;

    private String raider_id;//晒图id
    private String replayUname;
    private String replayUId;
    /**
     * Read once in initView. Only the value "1" turns on the sensitive-word check before sending.
     */
    private String is_filter_word;//是否需要过滤敏感词
    /**
     * Stays null when the online "Switch" parameter is empty or fails to parse, and then it never
     * blocks sending.
     */
    private SwitchBean switchBean;
    /**
     * Overwritten by the server's value on each page load and incremented locally after a
     * successful post.
     */
    private int comment_num;

    /**
     * Comment being replied to. It is set by tapping a row, read by commentPro, and cleared when
     * the keyboard closes with an empty input.
     */
    private CommentsBean replayCommen;

    private ArrayList<CommentsBean> commentData = new ArrayList<>();
    /**
     * Kept up to date only by the global layout listener in setListener.
     */
    private boolean isSoftOnshow = false;

    @Override
    public int getContentViewId() {
        return R.layout.ac_good_thing_comment;
    }

    @Override
    protected void initView() {
        recyclerView = fViewById(R.id.rv_comment_list_content);
        titleLayout = fViewById(R.id.title);
        refreshLayout = fViewById(R.id.swipeLayout_c);
        emptyView = fViewById(R.id.empty_lay);
        tvRightCommonNum = fViewById(R.id.tv_right_common_num);
        emptyView.setMiddleText("网络不给力点击重试");
        emojiView = fViewById(R.id.emj_view);
        // Taken from the "bbgz" shared preferences; a missing key gives an empty string, which
        // leaves filtering off.
        is_filter_word = SPManagement.getSPUtilInstance("bbgz").getString("is_filter_word", "");

        rootLay = fViewById(R.id.root_lay);

        // 设置 RecyclerView 管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);

        // Set SwipeRefreshLayout
        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2,
                R.color.refresh_3, R.color.refresh_4);

        // Reads the "Switch" entry from the online config JSON; its talkSwitch and nt fields are
        // used by the send button.
        String Switch = CommonUtils.getOnlineParam(OnlineConfigAgent.getInstance().
                getConfigParamsJson(mActivity), "Switch");

        if (!TextUtils.isEmpty(Switch)) {
            try {
                // On a parse error switchBean stays null and the screen works without the switch.
                switchBean = new Gson().fromJson(Switch, SwitchBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();//数据字段异常 拿到的数据不是当前javabean
            }
        }
    }

    @Override
    protected void initData() {
        // The key must match the one written in actionStart, or raider_id is null for every
        // request.
        raider_id = getIntent().getStringExtra("raider_id");

        listFooterView = new ListFooterView(mActivity);
        adapter = new ThisAdapter(commentData);
        // The footer is shared by all pages; getData's callbacks switch it between the loading,
        // no-more and hidden states.
        adapter.addFooterView(listFooterView);
        recyclerView.setAdapter(adapter);

        listFooterView.setNoMoreText("没有更多了哦");

        // 网络不好点击重试
        if (!NetWorkUtil.isOnline()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(true);
                }
            });
        } else {
            getData(true);
        }
    }

    public static void actionStart(Context context, String raider_id) {
        Intent intent = new Intent(context, GoodThingCommentActivity.class);
        intent.putExtra("raider_id", raider_id);
        context.startActivity(intent);
    }

    private void getData(final boolean isFirst) {
        // Requests page currentPage with a page size of 18. Paging state is read when the call is
        // made, so refresh and retry reset it before calling.
        final UrlParamsBean url = NI.M_Raider_Get_Raider_Comment_list(raider_id, String.valueOf(currentPage), "18");
        NetRequest.getInstance().get(mActivity, url, new RequestHandler() {
            @Override
            public void onStart() {
                onGettingData = true;
                // If a pull-to-refresh started the call, the swipe spinner already shows progress,
                // so neither the full-screen loading nor the footer spinner is shown.
                if (!refreshLayout.isRefreshing()) {
                    if (isFirst) {
                        showLoading();
                    } else {
                        listFooterView.showOnLoadingStyle();
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);

                // If "data" is not an object, the list and paging stay as they were; onFinish
                // still handles the footer and empty view.
                if (jsonObject.get("data").isJsonObject()) {
                    // A first-page load replaces the list. Clearing happens only after a usable
                    // response, so a refresh that gets nothing keeps the old comments.
                    if (isFirst) {
                        commentData.clear();
                        emptyView.setVisibility(View.GONE);
                    }
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    Type type = new TypeToken<ArrayList<CommentsBean>>() {
                    }.getType();

                    // Each field group is parsed in its own try, so a bad comment list does not
                    // stop the count and paging updates.
                    try {
                        ArrayList<CommentsBean> gDatas = new Gson().fromJson(data.get("comment_list"), type);
                        // Nothing is added if every fetched item is already present by
                        // CommentsBean equality. An empty page adds nothing, because containsAll
                        // of an empty list is true.
                        if (!commentData.containsAll(gDatas))
                            commentData.addAll(gDatas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        comment_num = data.get("comment_num").getAsInt();
                        tvRightCommonNum.setText(String.valueOf(comment_num));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The server's page numbers replace the local ones, so the next request
                        // follows the server.
                        currentPage = data.get("page").getAsInt();
                        totalPage = data.get("total_page").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // For example, page 1 of 3 sets currentPage to 2 and keeps loading on. Page 3
                    // of 3 leaves currentPage at 3 and stops further loads.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
                // Decides on the empty view after each request, from whatever commentData now
                // holds.
                showEmptyView();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // 显示没有更多数据
                if (!canLoadMore && currentPage > 1) {
                    listFooterView.showNoMoreStyle();
                } else {
                    listFooterView.dissMiss();
                }
                // Cleared last so that loading at the end of the list can start again.
                onGettingData = false;
            }
        });
    }

    // 显示没有数据的图片 点击图片刷新数据
    private void showEmptyView() {
        // The empty view is hidden whenever at least one comment is loaded, whatever the network
        // state.
        if (commentData != null
                && commentData.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            if (!NetWorkUtil.isOnline()) {
                emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets paging so the retry loads page 1 and replaces the list.
                        currentPage = totalPage = 1;
                        canLoadMore = false;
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
    protected void setListener() {

        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //监听键盘打开和关闭
        rootLay.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {

                        //比较Activity根布局与当前布局的大小
                        int heightDiff = rootLay.getRootView().getHeight() - rootLay.getHeight();
                        // A difference over 100 pixels is taken to mean the keyboard is open. This
                        // is a heuristic and can misjudge on other window layouts.
                        if (heightDiff > 100) {
                            //如果大小超过100时，一般为显示虚拟键盘事件
                            isSoftOnshow = true;
                            // The emoji panel and the keyboard are never left open together.
                            emojiView.setEmojiLayVisiable(View.GONE);

                            // When a row tap opened the keyboard, this is where the reply hint and
                            // focus are applied.
                            if (replayCommen != null) {
                                emojiView.getEt().setHint("回复" + replayCommen.nick_name + ":");
                                emojiView.getEt().requestFocus();
                            }
                        } else {
                            //如果大小小于100时，一般为隐藏虚拟键盘事件
                            isSoftOnshow = false;
                            // The reply target is dropped only when the input is empty, so a
                            // half-typed reply keeps its target when the keyboard hides.
                            if (TextUtils.isEmpty(emojiView.getEt().getText().toString())) {
                                replayCommen = null;
                                emojiView.getEt().setHint("");
                                emojiView.getEt().setText("");
                            }
                        }
                    }
                });

        emojiView.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A talkSwitch of "1" blocks posting and shows the switch's nt message.
                if (switchBean != null && "1".equals(switchBean.talkSwitch)) {
                    ToastAlone.show(null, switchBean.nt);
                } else {
                    //点击发送按钮后
                    MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击发送"));
                    UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                    if (userInfo == null) {
                        // Without a logged-in user, login opens and the typed text stays in the
                        // box.
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN_CODE);
                    } else {
                        String text = emojiView.getInputText();
                        if (TextUtils.isEmpty(text)) {
                            ToastAlone.show(mActivity, "不能为空哦");
                        } else {
                            // The filter is asked for matches in the text; any match blocks
                            // sending, and the text is kept for editing.
                            if ("1".equals(is_filter_word)) {
                                Set<String> set = SensitivewordFilter.getInstance().getSensitiveWord(text, 1);
                                if (set.size() > 0) {
                                    ToastAlone.show(null, "包含敏感词");
                                    return;
                                }
                            }
                            commentPro(text);
                        }
                    }
                }
            }
        });

        emojiView.getShowEmojiBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1369", ImmutableMap.of("click_num", "评论页-点击评论框的表情按钮"));
                // Works as a toggle: a visible panel closes, a hidden one opens.
                if (emojiView.isEmojiLayVisiable()) {
                    emojiView.setEmojiLayVisiable(View.GONE);
                } else {
                    // The panel opens 150 ms later, while dismissSoftInput below runs at once, so
                    // the keyboard is asked to close before the panel appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiView.setEmojiLayVisiable(View.VISIBLE);
                        }
                    }, 150);
                }

                if (isSoftOnshow)
                    dismissSoftInput();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(mActivity, "1369", ImmutableMap.of("click_num", "评论页-下拉刷新"));
                // Refresh resets paging to page 1. canLoadMore is false until the response
                // arrives, so no load-more can start at the same time.
                currentPage = totalPage = 1;
                canLoadMore = false;
                getData(true);
            }
        });


        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {

                // Ignored while a request is running or when the last page has been reached.
                if (canLoadMore && !onGettingData) {
                    MobclickAgent.onEvent(mActivity, "1369", ImmutableMap.of("click_num", "评论页-上拉加载更多"));
                    getData(false);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    private void commentPro(final String content) {
        // Offline: nothing is sent and the keyboard closes, but the input keeps the text.
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(null, "网络不顺畅，请稍后重试");
            dismissSoftInput();
            return;
        }

        // Length is counted in Java chars, so 200 passes and 201 is rejected; the text stays in
        // the input.
        if (content.length() > 200) {
            ToastAlone.show(null, "字数不能超过200个");
            return;
        }
        String reply_uid = "";//回复某人的Uid
        String comment_id = "";
        // Reply fields are cleared first and then filled from replayCommen, so a plain comment
        // sends an empty reply_uid and comment_id.
        replayUname = "";
        replayUId = "";
        // 回复某人的comment_id
        if (replayCommen != null) {
            reply_uid = replayCommen.uid;
            comment_id = replayCommen.comment_id;
            replayUname = replayCommen.nick_name;
            replayUId = replayCommen.uid;
        }
        // Success is handled locally below; the list is not reloaded from the server.
        NetRequest.getInstance().post(mActivity, NI.M_Raider_Add_Raider_comment(raider_id, content, reply_uid, comment_id)
                , new RequestHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            // Updates the header count locally so it matches the inserted row
                            // without a reload.
                            comment_num++;
                            tvRightCommonNum.setText(String.valueOf(comment_num));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The only shown caller checks login before calling commentPro.
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        CommentsBean commen = new CommentsBean();
                        commen.nick_name = userInfo.nick_name;//评论用户名字
                        // Encoded because convert URL-decodes every content field before showing
                        // it, so the new row shows the text as typed.
                        commen.content = URLEncoder.encode(content);
                        commen.avatar = userInfo.avatar;

                        // Reply details are attached only when both were captured before the post.
                        if (!TextUtils.isEmpty(replayUname) && !TextUtils.isEmpty(replayUId)) {
                            commen.reply_nick_name = replayUname;
                            commen.reply_uid = replayUId;
                        }
                        commen.uid = userInfo.uid;

                        try {
                            // Uses the same pattern that convert passes to formatingLongTime.
                            commen.create_time = new DateTime(System.currentTimeMillis()).toString("yyyy-MM-dd HH:mm:ss");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        replayUname = "";
                        replayUId = "";
                        // The new comment goes at index 0 and the list then scrolls to position 0,
                        // so the user sees their comment at once.
                        commentData.add(0, commen);

                        emojiView.setEmojiLayVisiable(View.GONE);
                        // Clearing the text lets the layout listener drop the reply target when
                        // the keyboard closes.
                        emojiView.getEt().setText("");
                        dismissSoftInput();
                        adapter.notifyDataSetChanged();

                        ToastAlone.show(mApplication, "评论成功");
                        recyclerView.smoothScrollToPosition(0);
                        emptyView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    private class ThisAdapter extends BaseQuickAdapter<CommentsBean> {

        public ThisAdapter(ArrayList<CommentsBean> data) {
            // Rows are bound over the activity's own commentData list, so every change there shows
            // after notifyDataSetChanged.
            super(mActivity, R.layout.good_thing_comment_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentsBean commentsBean) {
            GlideUtil.setPersonHead(mActivity, (ImageView) helper.getView(R.id.iv_item_message_icon),
                    commentsBean.avatar);
            helper.setText(R.id.iv_item_message_content, commentsBean.nick_name);
            // Content is stored URL-encoded. If decoding fails or the content is empty, the row
            // shows an empty string.
            String c1 = commentsBean.content;
            String cCc = "";
            if (!TextUtils.isEmpty(c1)) {
                try {
                    cCc = URLDecoder.decode(c1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            helper.setText(R.id.iv_item_message_time, cCc);

            // The reply line is hidden when reply_uid is empty or "0".
            if (TextUtils.isEmpty(commentsBean.reply_uid) || "0".equals(commentsBean.reply_uid)) {
                helper.setVisible(R.id.iv_item_message_two, false);
                helper.setVisible(R.id.iv_item_message_huif, false);
            } else {
                helper.setVisible(R.id.iv_item_message_two, true);
                helper.setVisible(R.id.iv_item_message_huif, true);
                helper.setText(R.id.iv_item_message_two, commentsBean.reply_nick_name);
            }

            if (!TextUtils.isEmpty(commentsBean.create_time)) {
                // create_time uses the same pattern that commentPro writes for local comments.
                String s = CommonUtils.formatingLongTime(commentsBean.create_time, "yyyy-MM-dd HH:mm:ss");
                helper.setText(R.id.iv_item_message_time_, s);
            } else {
                helper.setText(R.id.iv_item_message_time_, "");
            }

            helper.setOnClickListener(R.id.red_package_item_lay, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                    if (userInfo == null) {
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN_CODE);
                    } else {
                        // When the keyboard is already open, a tap keeps the current reply target,
                        // and the toggle below closes the keyboard.
                        if (!isSoftOnshow) {//@XXX的处理
                            replayCommen = commentsBean;
                            // Your own comment is rejected and the target is cleared before the
                            // keyboard opens.
                            if (userInfo.uid.equals(replayCommen.uid)) {
                                ToastAlone.show(mActivity, "不能回复自己哦");
                                replayCommen = null;
                                return;
                            }
                        }

                        if (inputMethodManager != null) {
                            // Opening the keyboard here makes the layout listener apply the "回复"
                            // hint for replayCommen.
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            });

            helper.setOnClickListener(R.id.iv_item_message_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an avatar opens that commenter's page, keyed by their uid.
                    GoodThingCommentActivity.this.startActivity(new Intent(mActivity,
                            PersionShowOrderActivity.class)
                            .putExtra("user_info_id", commentsBean.uid));
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel; only the next one leaves the screen.
        if (emojiView.isEmojiLayVisiable()) {
            emojiView.setEmojiLayVisiable(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
