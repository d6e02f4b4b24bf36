/*
 * Shows one category of the user's messages in a paged RecyclerView, with pull-to-refresh,
 * scroll-to-end paging, tap to mark read and open, long-press delete and clear-all. The category
 * string from the starting intent is sent with the list and clear-all requests and also picks one
 * row layout for the whole list. getListData fills the shared datas list and the paging fields
 * currentPage, totalPage and canDownLoad, which the scroll and refresh listeners read before
 * asking for more. After list, delete and clear responses, showEmptyView and setRightClick bring
 * the empty view and the title's right action in line with datas. A sentinel bean with its own
 * type is appended as a footer row once the last page is loaded.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.NewMessageBean;
import com.dravador.android.app.emoji.EmojiconTextView;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ClickUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

public class MsgListActivity extends BaseActivity {

    /**
     * View-type codes returned by getItemViewType; NOMORE_MSG marks the footer row, while the
     * other three follow the screen's category rather than the individual row.
     */
    private static final int OTHER = 0;
    private static final int COMMENTS = 1;
    private static final int PRODUCT_NOTIFY = 2;
    private static final int NOMORE_MSG = 3;
    //评论
    private static final String COMMENTS_TYPE = "4";
    //商品通知
    private static final String PRODUCT_NOTIFY_TYPE = "10";
    //没有更多了
    private static final String NOMORE_MSG_TYPE = "11";

    private BBGZRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TitleLayout title;
    private ThisAdapter adapter;
    /**
     * Page size sent with each list request; it is also the minimum list length before scroll-end
     * paging or the footer is allowed, so a list of 17 rows never asks for another page.
     */
    private static final int PAGE_SIZE = 18;
    /**
     * Page number sent with the next list request. A success response sets it to the returned page
     * and adds one while pages remain, e.g. page 2 of 3 leaves 3; on the last page it stays at
     * that page.
     */
    private int currentPage = 1;
    //  总共多少页
    private int totalPage = 0;
    //  下拉刷新 和 请求下一页  是否能够加载数据
    private boolean canDownLoad = true;
    /**
     * Rows backing the adapter, in response order, possibly ending with noMoreMsg. The adapter
     * reads this list directly, so each change here is followed by notifyDataSetChanged.
     */
    private ArrayList<NewMessageBean> datas;
    /**
     * Category from the starting intent; it is sent with list and clear-all requests and compared
     * with "4" and "10" to choose the row layout.
     */
    private String type;
    /**
     * Footer sentinel built in initData; its type "11" makes getItemViewType return NOMORE_MSG,
     * and its title is the footer text.
     */
    private NewMessageBean noMoreMsg;
    private EmptyView emptyView;
    /**
     * One dialog shared by clear-all and single delete; each use re-binds both buttons, so the OK
     * button runs whichever action was bound last.
     */
    private DeleteAddressDialog dialog;
    /**
     * Operation codes sent to the read-message request; readOrDelMsg also uses them to decide
     * between showing a loading indicator and removing the row, or marking the row read.
     */
    private final String READ_TYPE = "0";
    private final String DELETE_TYPE = "1";

    @Override
    public int getContentViewId() {
        return R.layout.ac_message_centre;
    }

    @Override
    protected void initView() {
        dialog = new DeleteAddressDialog(mActivity);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_message_content);
        refreshLayout = (SwipeRefreshLayout) fViewById(R.id.swipeLayout);
        title = (TitleLayout) fViewById(R.id.title);
        emptyView = (EmptyView) fViewById(R.id.shoppingcar_empty_lay);
        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2,
                R.color.refresh_3, R.color.refresh_4);
        LinearLayoutManager lp = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(lp);
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts the screen with the category to load and the text for the title bar.
     */
    public static void actionStart(Context context, String type, String title_name) {
        Intent intent = new Intent(context, MsgListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title_name", title_name);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The sentinel is created once per screen so the contains check in getListData can find it
        // and it is not appended twice.
        noMoreMsg = new NewMessageBean();
        noMoreMsg.type = NOMORE_MSG_TYPE;
        noMoreMsg.title = "没有更多了哦";
        datas = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        String title_name = getIntent().getStringExtra("title_name");
        title.setTitleName(title_name);

        // When offline no request is sent; the empty view's retry button loads the first page.
        if (!NetWorkUtil.isOnline()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListData(true);
                }
            });
        } else {
            getListData(true);
        }
    }

    //***********************************************获取列表数据************************************************
    private void getListData(final boolean isFirst) {
        // Requests page currentPage of PAGE_SIZE rows for the category. isFirst true replaces
        // datas with the response, false appends to it. Each call builds a new handler whose
        // answered flag records whether onSuccess ran.
        NetRequest.getInstance().get(mActivity, NI.My_Message_Get_Message_list(type, String.valueOf
                (currentPage), String.valueOf(PAGE_SIZE)), new RequestHandler(true) {
            // Set only in onSuccess; onFinish uses it to tell a next-page request that got a
            // response from one that did not.
            private boolean answered;

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                answered = true;
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // When data is not an object nothing changes: datas and the paging fields keep
                // their values and onFinish still updates the views.
                if (jsonObject.get("data").isJsonObject()) {
                    try {
                        JsonObject data = gson.fromJson(jsonObject.get("data"), JsonObject.class);
                        Type proType = new TypeToken<ArrayList<NewMessageBean>>() {
                        }.getType();
                        ArrayList<NewMessageBean> gDatas = gson.fromJson(data.get("list"), proType);
                        // A refresh clears old rows, footer included, only after the list has
                        // parsed, so a response that fails to parse leaves the previous rows on
                        // screen.
                        if (isFirst) {
                            datas.clear();
                        }
                        // Rows are appended only if at least one is not already present by
                        // NewMessageBean's equals; an empty page passes containsAll and adds
                        // nothing, and a page whose rows are all already loaded is skipped whole.
                        if (!datas.containsAll(gDatas)) {
                            datas.addAll(gDatas);
                        }
                        // Paging state comes from the response, not from the page requested.
                        // Example: page 1 of 3 gives currentPage 2 and canDownLoad true; page 3 of
                        // 3 gives currentPage 3 and canDownLoad false.
                        currentPage = data.get("page").getAsInt();
                        totalPage = data.get("totalpage").getAsInt();
                        if (currentPage < totalPage) {
                            currentPage++;
                            canDownLoad = true;
                        } else {
                            canDownLoad = false;
                        }
                        // The footer needs a last page beyond the first and a full-size list, e.g.
                        // a single page of 18 rows (page 1 of 1) gets none, page 2 of 2 with 30
                        // rows gets one; the contains check keeps it to one.
                        if (currentPage > 1 && !canDownLoad && datas.size() >= PAGE_SIZE && !datas.contains(noMoreMsg)) {
                            datas.add(datas.size(), noMoreMsg);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // For a first-page request canDownLoad is left untouched, so a pull-to-refresh
                // that gets no success response keeps paging off until a later success.
                if (!isFirst && !answered) {
                    canDownLoad = true;
                }
                dismissLoading();
                // Only first-page loads stop the spinner, since pull-to-refresh always requests
                // with isFirst true.
                if (isFirst && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Runs after success and failure alike, so the empty view and the right action
                // reflect whatever datas now holds.
                showEmptyView();
                setRightClick();
            }
        });
    }

    /**
     * Any row, including the footer, hides the empty view. An empty list while offline resets
     * paging to page 1 of 1 and turns scroll paging off before offering a retry; an empty list
     * while online shows the default empty view.
     */
    private void showEmptyView() {
        if (datas != null && datas.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            if (!NetWorkUtil.isOnline()) {
                totalPage = 1;
                currentPage = 1;
                canDownLoad = false;
                emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListData(true);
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
        //*****************************************recycleView滑动到底部回调*********************************************
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Loading is turned off before the request so repeated scroll-end callbacks send
                // one request. It is turned back on when a later successful response reports more
                // pages, or when the request fails or is refused. A list shorter than PAGE_SIZE
                // never asks for another page.
                if (canDownLoad && datas != null && (datas.size() >= PAGE_SIZE)) {
                    canDownLoad = false;
                    getListData(false);
                }
            }
        });
        //*****************************************下拉刷新*********************************************
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 and blocks scroll-end paging while it runs;
                // the response turns paging back on only if more pages remain.
                currentPage = totalPage = 1;
                canDownLoad = false;
                getListData(true);
            }
        });
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The right action follows datas: a non-empty list shows "清空", which asks for confirmation and
     * then clears the whole category on the server. It is called after each response, so the
     * listener is rebuilt each time.
     */
    private void setRightClick() {
        if (datas.size() > 0) {
            title.setRightText("清空");
            title.setRightTextColor(getResources().getColor(R.color.black_6));
            title.setRightTextClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.setContent("确定清空所有消息吗？");
                    dialog.show();
                    dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            cleanAllMsg(type);
                        }
                    });
                }
            });
        } else {
            // An empty list blanks the label and installs a no-op listener, so a clear handler
            // left from an earlier non-empty state cannot fire.
            title.setRightText("");
            title.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Pending requests started with this activity are cancelled before the activity is torn
        // down.
        NetRequest.getInstance().cancelRequests(mActivity);
        super.onDestroy();
    }

    //***********************************************recycleView adapter************************************************
    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {
        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is recognised by its own type field; every other row takes its layout
            // from the screen's category, e.g. category "4" gives COMMENTS for all rows, "10"
            // gives PRODUCT_NOTIFY, anything else OTHER.
            return NOMORE_MSG_TYPE.equals(datas.get(position).type) ? NOMORE_MSG :
                    COMMENTS_TYPE.equals(type) ? COMMENTS : PRODUCT_NOTIFY_TYPE.equals(type) ?
                            PRODUCT_NOTIFY : OTHER;
        }

        @Override
        public void onBindViewHolder(ThisViewHolder thisViewHolder, int pos) {
            // This local type shadows the category field and holds the view type; the holder's
            // fields were looked up for this same type, so each branch touches only the fields
            // that type filled.
            int type = getItemViewType(pos);
            final NewMessageBean msb = datas.get(pos);
            switch (type) {
                case OTHER:
                    thisViewHolder.magTime.setText(msb.addtime);
                    thisViewHolder.msgName.setText(msb.nick_name);
                    thisViewHolder.msgNameRight.setText(msb.title);
                    if (!TextUtils.isEmpty(msb.image_url)) {
                        thisViewHolder.msgImageUrl.setVisibility(View.VISIBLE);
                        GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace
                                (msb.image_url)), 100).into(thisViewHolder.msgImageUrl);
                    } else {
                        thisViewHolder.msgImageUrl.setVisibility(View.GONE);
                    }
                    GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace
                            (msb.avatar)), 100).into(thisViewHolder.msgIcon);
                    // Recycled holders keep their old listener, so rows without ext clear it;
                    // otherwise the avatar could open the profile from a previously bound row.
                    if (!TextUtils.isEmpty(msb.ext)) {
                        thisViewHolder.msgIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, PersionShowOrderActivity.class)
                                        .putExtra("user_info_id", msb.ext));
                            }
                        });
                    } else {
                        thisViewHolder.msgIcon.setOnClickListener(null);
                        thisViewHolder.msgIcon.setClickable(false);
                    }
                    // is_read "1" hides the dot; any other value, including null, shows it.
                    thisViewHolder.unReadPoint.setVisibility("1".equals(msb.is_read) ? View.GONE : View.VISIBLE);
                    break;
                case COMMENTS:
                    thisViewHolder.magCommentsTime.setText(msb.addtime);
                    thisViewHolder.msgCommentsName.setText(msb.nick_name);
                    thisViewHolder.msgCommentsNameRIght.setText(msb.title);
                    if (!TextUtils.isEmpty(msb.image_url)) {
                        thisViewHolder.msgCommentsImageUrl.setVisibility(View.VISIBLE);
                        GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(msb
                                .image_url)), 100).into(thisViewHolder.msgCommentsImageUrl);
                    } else {
                        thisViewHolder.msgCommentsImageUrl.setVisibility(View.GONE);
                    }
                    GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace
                            (msb.avatar)), 100).into(thisViewHolder.msgCommentsIcon);
                    // Unlike OTHER rows, the avatar listener is set even when ext is empty, and
                    // ext is passed as user_info_id as is.
                    thisViewHolder.msgCommentsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, PersionShowOrderActivity.class)
                                    .putExtra("user_info_id", msb.ext));
                        }
                    });
                    // The comment block is hidden only when both texts are empty; with one
                    // present, the other is blanked or hidden below.
                    if (TextUtils.isEmpty(msb.content) && TextUtils.isEmpty(msb.content_two)) {
                        thisViewHolder.rl_comments_lay.setVisibility(View.GONE);
                    } else {
                        thisViewHolder.rl_comments_lay.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(msb.content)) {
                            String s;
                            try {
                                // The single-argument decode uses the platform default charset; a
                                // malformed escape throws and the row shows "点击查看" instead.
                                s = URLDecoder.decode(msb.content);
                            } catch (Exception e) {
                                s = "点击查看";
                                e.printStackTrace();
                            }
                            thisViewHolder.magCommentsContent.setText(s);
                        } else {
                            thisViewHolder.magCommentsContent.setText("");
                        }
                        if (!TextUtils.isEmpty(msb.content_two)) {
                            thisViewHolder.magCommentsMyContent.setVisibility(View.VISIBLE);
                            String s;
                            try {
                                s = URLDecoder.decode(msb.content_two);
                            } catch (Exception e) {
                                s = "点击查看";
                                e.printStackTrace();
                            }
                            thisViewHolder.magCommentsMyContent.setText(s);
                        } else {
                            thisViewHolder.magCommentsMyContent.setVisibility(View.GONE);
                        }
                    }
                    thisViewHolder.unReadPoint.setVisibility("1".equals(msb.is_read) ? View.GONE : View.VISIBLE);
                    break;
                case PRODUCT_NOTIFY:
                    thisViewHolder.magTime.setText(msb.addtime);
                    thisViewHolder.msgName.setText(msb.title);
                    // INVISIBLE rather than GONE keeps the dot's space in the layout for product
                    // notifications.
                    thisViewHolder.unReadPoint.setVisibility("1".equals(msb.is_read) ? View.INVISIBLE : View.VISIBLE);
                    break;
                case NOMORE_MSG:
                    thisViewHolder.footerView.setText(msb.title);
                    break;
            }
        }

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Inflated without a parent, so the root element's layout_width and layout_height from
            // XML are not applied.
            View v = null;
            switch (type) {
                case OTHER:
                    v = View.inflate(mActivity, R.layout.item_msg_normal, null);
                    break;
                case COMMENTS:
                    v = View.inflate(mActivity, R.layout.item_msg_comments, null);
                    break;
                case PRODUCT_NOTIFY:
                    v = View.inflate(mActivity, R.layout.item_msg_product_notify, null);
                    break;
                case NOMORE_MSG:
                    v = View.inflate(mActivity, R.layout.recycle_view_footer, null);
                    break;
            }
            return new ThisViewHolder(v, type);
        }
    }

    /**
     * Only the views of its own view type are looked up; the rest stay null. OTHER and COMMENTS
     * layouts share the same view ids.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {
        //other
        public ImageView msgIcon;
        public TextView msgName, msgNameRight, magTime;
        public ImageView msgImageUrl;
        public View unReadPoint;

        //评论
        public ImageView msgCommentsIcon;
        public TextView msgCommentsName, msgCommentsNameRIght, magCommentsTime;
        public ImageView msgCommentsImageUrl;
        public EmojiconTextView magCommentsContent, magCommentsMyContent;
        public RelativeLayout rl_comments_lay;

        private TextView footerView;

        public ThisViewHolder(View itemView, final int viewType) {
            super(itemView);
            switch (viewType) {
                case OTHER:
                    msgIcon = (ImageView) itemView.findViewById(R.id.iv_top_sys_msg_icon);
                    msgName = (TextView) itemView.findViewById(R.id.iv_top_sys_msg_name);
                    msgNameRight = (TextView) itemView.findViewById(R.id.iv_top_sys_msg_name_right);
                    magTime = (TextView) itemView.findViewById(R.id.iv_system_msg_time);
                    msgImageUrl = (ImageView) itemView.findViewById(R.id.iv_pic);
                    unReadPoint = itemView.findViewById(R.id.iv_top_msg_unread);
                    break;
                case COMMENTS:
                    msgCommentsIcon = (ImageView) itemView.findViewById(R.id.iv_top_sys_msg_icon);
                    msgCommentsName = (TextView) itemView.findViewById(R.id.iv_top_sys_msg_name);
                    msgCommentsNameRIght = (TextView) itemView.findViewById(R.id
                            .iv_top_sys_msg_name_right);
                    magCommentsTime = (TextView) itemView.findViewById(R.id.iv_system_msg_time);
                    msgCommentsImageUrl = (ImageView) itemView.findViewById(R.id.iv_pic);
                    magCommentsContent = (EmojiconTextView) itemView.findViewById(R.id
                            .tv_avattv_comments_content);
                    magCommentsMyContent = (EmojiconTextView) itemView.findViewById(R.id
                            .tv_avattv_comments_content_my);
                    rl_comments_lay = (RelativeLayout) itemView.findViewById(R.id.rl_comments_lay);
                    unReadPoint = itemView.findViewById(R.id.iv_top_msg_unread);
                    break;
                case PRODUCT_NOTIFY:
                    msgName = (TextView) itemView.findViewById(R.id.iv_top_sys_msg_name);
                    magTime = (TextView) itemView.findViewById(R.id.iv_system_msg_time);
                    unReadPoint = itemView.findViewById(R.id.iv_top_msg_unread);
                    break;
                case NOMORE_MSG:
                    footerView = (TextView) itemView.findViewById(R.id.tv_recycle_footer);
                    break;
            }
            // A tap on a message row reads the row at its current adapter position, sends a read
            // request if it is unread and hands the bean to ClickUtil.msgClick; footer taps do
            // nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (viewType) {
                        case OTHER:
                        case COMMENTS:
                        case PRODUCT_NOTIFY:
                            NewMessageBean msb = datas.get(getAdapterPosition());
                            // The read request is not awaited; is_read is updated locally only
                            // when it succeeds.
                            if (!"1".equals(msb.is_read)) {
                                readOrDelMsg(msb, READ_TYPE);
                            }
                            ClickUtil.msgClick(mActivity, msb);
                            break;
                    }
                }
            });
            // Returns true for every view type, footer included, so the long press is consumed and
            // no tap follows it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    switch (viewType) {
                        case OTHER:
                        case COMMENTS:
                        case PRODUCT_NOTIFY:
                            // Records an analytics event before the confirmation dialog is shown.
                            MobclickAgent.onEvent(mActivity, "1006", ImmutableMap.of("click_num", "消息页长按删除一条消息"));
                            // The bean is captured when the dialog opens, so confirming deletes
                            // that message even if rows move before OK is pressed.
                            final NewMessageBean msb = datas.get(getPosition());
                            dialog.setContent("确定删除该消息吗？");
                            dialog.show();
                            dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    readOrDelMsg(msb, DELETE_TYPE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });
        }
    }

    //***********************************************删除全部消息************************************************
    private void cleanAllMsg(String origin_type) {
        // Clears every message of the category on the server; success empties the local list
        // without reloading.
        NetRequest.getInstance().get(mActivity, NI.My_Message_Del_Message_all(origin_type), new
                RequestHandler(true) {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The footer is removed with the rest, so a later first-page load starts
                        // from an empty list.
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyView();
                        setRightClick();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }

    //***********************************************标记或删除消息************************************************
    private void readOrDelMsg(final NewMessageBean newMessageBean, final String operate_type) {
        // Sends the message's id, sender and operate_type. Only deletes show the loading
        // indicator; read marks run alongside the tap handling.
        NetRequest.getInstance().get(mActivity, NI.My_Message_Read_Message(newMessageBean.id, newMessageBean.from_user,
                operate_type), new RequestHandler(false) {
            @Override
            public void onStart() {
                if (DELETE_TYPE.equals(operate_type)) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (DELETE_TYPE.equals(operate_type)) {
                    // Removes the row by object equality and redraws the whole list; showEmptyView
                    // then covers the case where this was the last row.
                    datas.remove(newMessageBean);
                    adapter.notifyDataSetChanged();
                } else {
                    // Marking read updates the bean in place, so the unread dot disappears on the
                    // redraw without another request.
                    newMessageBean.is_read = "1";
                    adapter.notifyDataSetChanged();
                }
                showEmptyView();
                setRightClick();
            }

            @Override
            public void onFinish() {
                if (DELETE_TYPE.equals(operate_type)) {
                    dismissLoading();
                }
            }
        });
    }
}
