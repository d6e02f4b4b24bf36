/*
 * Shows one show-order post as a header row with its comment thread below it in a single
 * RecyclerView, and lets the user like the post, follow its author, and add or reply to comments.
 * initData starts two GET requests: getData loads the post into mShowOrderBean and requestData
 * loads comment pages into commons. The shared commons list is read by ThisAdapter, where index 0
 * is the header and the comment at list index i sits at adapter position i + 1. Replying depends
 * on a global layout listener: a comment click sets replayCommen and opens the keyboard, and the
 * listener turns the open keyboard into a reply hint. A successful comment post is inserted
 * locally, with no reload of the list. Following and liking update their buttons at once, and a
 * failed follow request puts the button back.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Commen;
import com.dravador.android.app.bean.CommentView;
import com.dravador.android.app.bean.ShowOrderBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.AttentionEvens;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.AddLoveUtil;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UploadLogUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CommentsButton;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.TitleLayout;
import com.dravador.android.app.view.show_order.AddShowOrderTagView;
import com.dravador.android.app.view.show_order.TagView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The activity registers itself with EventBus when the layout id is requested and unregisters in
 * onDestroy, so each UserLoginAndExitEvent reloads the post header.
 */
public class ShowOrderCommenActivity extends BaseActivity {
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private TitleLayout titleLayout;
    private EditText commenText;
    private CommentsButton submitCommen;

    private String showOrderId;
    private ShowOrderBean mShowOrderBean;

    /**
     * Comments in display order, newest locally posted first. A refresh clears the list only after
     * its response succeeds, so a failed refresh keeps the old rows.
     */
    private ArrayList<Commen> commons = new ArrayList<>();
    /**
     * Next page to request. Each successful response overwrites it with the server's page number
     * and then adds one if more pages remain.
     */
    private int currentPage = 1;
    private int totlaPage = 1;
    /**
     * Gate for loading more on scroll end. It is true only after a response reported more pages,
     * and it is cleared before each load-more request so repeated scroll events can't start
     * duplicate requests.
     */
    private boolean canDownRefash = false;
    private ThisAdapter adapter;
    private CommentView commentView;
    private UserInfo userInfo;
    private RelativeLayout rootLay;
    // 是否软键盘弹出来了
    private boolean isSoftOnshow = false;
    /**
     * Comment being replied to. A comment click sets it, and it is cleared when the keyboard
     * closes or when the user taps their own comment.
     */
    private Commen replayCommen;
    private RelativeLayout commenLay;
    /**
     * Reply target captured in commentPro when the comment is sent. The success callback uses
     * these values because replayCommen may already be nulled by the layout listener if the
     * keyboard closed while the request was in flight.
     */
    private String replayUname;
    private String replayUId;

    @Override
    public int getContentViewId() {
        // Registration happens here, in the layout-id getter, and is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.ac_show_order_commen;
    }

    @Override
    protected void initView() {
        refreshLayout = (CustomSwipeRefreshLayout) fViewById(R.id.swipeLayout_s);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_should_show_order_content);
        titleLayout = (TitleLayout) fViewById(R.id.title_s);
        commenText = (EditText) fViewById(R.id.tv_should_show_order_text_commen);
        submitCommen = (CommentsButton) fViewById(R.id.tv_should_show_order_submit_commen);
        commenLay = (RelativeLayout) fViewById(R.id.rv_should_show_order_commen_lay);
        rootLay = (RelativeLayout) fViewById(R.id.root_layout);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);

        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setTitleName("晒单详情");

        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        adapter = new ThisAdapter();
    }

    @Override
    protected void initData() {
        // The post id comes only from the launching intent. A missing extra leaves it null,
        // getData then omits show_id, and requestData sends it as is.
        showOrderId = getIntent().getStringExtra("showorder_id");
        userInfo = UserInfoManage.getInstance().getUserInfo();

        recyclerView.setAdapter(adapter);

        // The two requests run independently. The header row is bound with a null bean at first
        // and shows the post only when getData's notifyDataSetChanged rebinds it.
        getData();
        requestData(true);
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at page 1 and blocks load-more until the reply
                // states whether further pages exist.
                currentPage = 1;
                canDownRefash = false;
                requestData(true);
            }
        });

        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // The flag stays false after a failed load-more, so more pages load again only
                // after a successful refresh.
                if (canDownRefash) {
                    canDownRefash = false;
                    requestData(false);
                }
            }
        });

        submitCommen.setOnSendClickListener(new CommentsButton.OnSendClickListener() {
            @Override
            public void onSendClickListener(View v) {
                // The user is read again on every send because a login may have happened after
                // initData read it.
                userInfo = UserInfoManage.getInstance().getUserInfo();
                if (userInfo == null) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    // Text is trimmed first, so input made only of spaces counts as empty and
                    // triggers the toast and shake.
                    String text = commenText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastAlone.show(mActivity, "不能为空哦");
                        commenText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani));
                    } else {
                        // A reply, rather than a top-level comment, is sent only when replayCommen
                        // is still set, which needs the keyboard to have stayed open since the
                        // comment row was tapped.
                        commentPro(text);
                        submitCommen.setCurrentState(102);
                    }
                }
            }
        });
        rootLay.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The difference between the window root height and this layout's height
                        // is used as the keyboard height. For example, 1920 − 1100 = 820, which is
                        // more than 100, so the keyboard counts as shown. A difference of 100 or
                        // less counts as closed.
                        int heightDiff = rootLay.getRootView().getHeight() - rootLay.getHeight();
                        if (heightDiff > 100) {
                            isSoftOnshow = true;
                            if (replayCommen != null) {
                                commenText.setHint("回复@" + replayCommen.nick_name + ":");
                                commenText.requestFocus();
                            }

                        } else {
                            // Closing the keyboard drops the reply target and also discards any
                            // typed but unsent text.
                            isSoftOnshow = false;
                            replayCommen = null;
                            commenText.setHint("");
                            commenText.setText("");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Loads one page of comments. isFirst means a refresh: only then is the swipe spinner stopped
     * and the list replaced instead of appended to.
     */
    private void requestData(final boolean isFirst) {
        showLoading();
        final BBGZNetParams params = new BBGZNetParams();
        params.put("origin_id", showOrderId);
        params.put("origin_type", "4");
        // Pages hold 10 comments each. The origin type "4" here matches the type passed to
        // AddLoveUtil for likes on this post.
        params.put("page", currentPage + "");
        params.put("size", "10");
        BBGZRequest request = new BBGZRequest(Request.Method.GET, NI.Comment_Get_Comment, params.getParams(), new BBGZRequest.CallBackListener() {

            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFirst) {
                    refreshLayout.setRefreshing(false);
                }
                dismissLoading();

            }

            @Override
            public void onResponse(String response) {
                // The spinner and loading dialog are dismissed before parsing, so they close even
                // when the response cannot be parsed.
                if (isFirst) {
                    refreshLayout.setRefreshing(false);
                }
                dismissLoading();
                try {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    if (1 == code) {
                        if (isFirst) {
                            // Clearing happens inside the success branch so that a failed refresh
                            // leaves the shown comments in place.
                            commons.clear();
                        }
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        // Paging example: page 1 of total_page 3 sets currentPage to 2 and enables
                        // load-more. Page 3 of 3 leaves currentPage at 3 and disables it.
                        currentPage = data.get("page").getAsInt();
                        totlaPage = data.get("total_page").getAsInt();
                        commentView = gson.fromJson(data.get("comment_view"), CommentView.class);
                        Type type = new TypeToken<ArrayList<Commen>>() {
                        }.getType();
                        JsonElement comment_list = data.get("comment_list");
                        if (currentPage < totlaPage) {
                            currentPage++;
                            canDownRefash = true;
                        } else {
                            canDownRefash = false;
                        }
                        ArrayList<Commen> cc = gson.fromJson(comment_list, type);
                        // A full notifyDataSetChanged also rebinds the header row, which sits at
                        // adapter position 0.
                        commons.addAll(cc);
                        adapter.notifyDataSetChanged();
                    } else if (0 == code) {
                        String msg = jsonObject.get("msg").getAsString();
                        ToastAlone.show(mApplication, msg);
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Get_Comment, url, params.toString(), msg);
                    } else {
                        ToastAlone.show(mApplication, "其他问题");
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Get_Comment, url, params.toString(), "其他问题");
                    }
                } catch (JsonSyntaxException e) {
                    // A JSON syntax error is caught before the general Exception, so it is toasted
                    // and logged with its own message.
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Get_Comment, url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Get_Comment, url, params.toString(), "数据返回异常");
                }
            }

            @Override
            public void returnUrl(String url) {
                // Stores the request URL that is handed to this callback, so the error logs in
                // onResponse can include it.
                this.url = url;
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * 评论的
     */
    private void commentPro(final String commentContent) {
        // Posts a new comment, or a reply when replayCommen is set, for this post.
        showLoading();
        final BBGZNetParams params = new BBGZNetParams();
        params.put("originType", "4");
        params.put("originId", showOrderId);
        // The snapshot is cleared first so a top-level comment never carries a reply target left
        // from an earlier send.
        replayUname = "";
        replayUId = "";
        if (replayCommen != null) {
            // The server receives the replied-to user's uid and uname, while the local row later
            // shows nick_name.
            params.put("replyUid", replayCommen.uid);
            params.put("reply_uname", replayCommen.uname);

            replayUname = replayCommen.nick_name;
            replayUId = replayCommen.uid;
        }

        params.put("commentContent", commentContent);
        BBGZRequest request = new BBGZRequest(Request.Method.POST, NI.Comment_Add_comment, params.getParams(), new BBGZRequest.CallBackListener() {
            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                ToastAlone.show(mApplication, "评论失败");
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    if (1 == code) {
                        // On success the comment is built on the client from the current user and
                        // the sent text, not read back from the response.
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        Commen commen = new Commen();
                        commen.nick_name = userInfo.nick_name;
                        commen.content = commentContent;
                        commen.userHead = userInfo.avatar;
                        // 表示是回复
                        if (!TextUtils.isEmpty(replayUname) && !TextUtils.isEmpty(replayUId)) {
                            commen.reply_nick_name = replayUname;
                            commen.reply_uid = replayUId;
                        }
                        commen.uid = userInfo.uid;

                        try {
                            // add_time is stored in whole seconds: 12,345,678 ms becomes "12345",
                            // which is the form the comment rows pass to formatingLongTime.
                            long cur = System.currentTimeMillis() / 1000L;
                            commen.add_time = String.valueOf(cur);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Index 0 of commons puts the new comment directly under the header.
                        commons.add(0, commen);
                        replayUname = "";
                        replayUId = "";
                        // Adapter position 1 is commons index 0, because position 0 is the header.
                        adapter.notifyItemInserted(1);
                        recyclerView.smoothScrollToPosition(1);
                        ToastAlone.show(mApplication, "评论成功");
                    } else if (0 == code) {
                        String msg = jsonObject.get("msg").getAsString();
                        ToastAlone.show(mApplication, msg);
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Add_comment, url, params.toString(), msg);
                    } else {
                        ToastAlone.show(mApplication, "其他问题");
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Add_comment, url, params.toString(), "其他问题");
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Add_comment, url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Comment_Add_comment, url, params.toString(), "数据返回异常");
                }
            }

            @Override
            public void returnUrl(String url) {
                this.url = url;
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * View types for the header row (position 0) and the comment rows (every other position).
     */
    private static final int TYPE_ONE = 21;
    private static final int TYPE_TWO = 22;

    /**
     * Presents the header followed by the commons list, so each adapter position p greater than 0
     * maps to commons.get(p - 1).
     */
    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_ONE : TYPE_TWO;
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so it is shown even when there are no comments.
            return commons.size() + 1;
        }

        @Override
        public void onBindViewHolder(final ThisViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (TYPE_ONE == viewType) {
                // The header image is given a height equal to the saved screen width, which makes
                // it square. If no width was saved the default is 0, and the image gets zero
                // height.
                int w = SPManagement.getSPUtilInstance("bbgz").getInt("screen_w", 0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, w);
                holder.picB.setLayoutParams(lp);

                holder.tagShowView.setCallbackListener(new AddShowOrderTagView.CallbackListener() {
                    @Override
                    public void tagAdded() {
                    }

                    @Override
                    public void tagRemoveAll() {
                    }

                    @Override
                    public void tagClick(TagView view) {
                        // Tapping a tag opens a search with that tag's content as the keyword.
                        String s = view.getTagDetail().content;
                        Intent intent = new Intent(mActivity, SearchResultActivity.class);
                        intent.putExtra("key_word", s);
                        startActivity(intent);
                    }
                });

                // Until getData succeeds the bean is null, and the header binds only the image
                // size, the tag callback and the visibility of talkZanLay.
                if (mShowOrderBean != null) {
                    if (!TextUtils.isEmpty(mShowOrderBean.createtime)) {
                        String text = CommonUtils.formatingLongTime(mShowOrderBean.createtime, "yyyy-MM-dd HH:mm:ss");
                        holder.time.setText(text);
                    }
                    ImageLoader.getInstance().displayImage(mShowOrderBean.image_url, holder.picB);
                    holder.picDesc.setText(mShowOrderBean.intro);
                    final UserInfo userInfo = mShowOrderBean.user_info;
                    if (userInfo != null) {
                        holder.head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the avatar opens the author's show-order page, keyed by
                                // the author's uid.
                                startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", mShowOrderBean.user_info.uid));
                            }
                        });
                        holder.name.setText(userInfo.nick_name);
                        ImageLoader.getInstance().displayImage(userInfo.avatar, holder.head);

                        // Attention values "0" and "2" show a follow button, and "1" and "3" show
                        // an unfollow button. Any other value leaves the button's text and
                        // listener as they were.
                        if ("0".equals(mShowOrderBean.user_info.attention)
                                || "2".equals(mShowOrderBean.user_info.attention)) {
                            holder.payAttention.setText("+关注");
                            holder.payAttention.setSelected(false);
                            holder.payAttention.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (UserInfoManage.getInstance().getUserInfo() == null) {
                                        startActivity(new Intent(mActivity, LoginActivity.class));
                                    } else {
                                        // The label flips before the request is sent. payAttention
                                        // puts it back if the request fails or the server returns
                                        // a non-success code.
                                        holder.payAttention.setText("取消关注");
                                        holder.payAttention.setSelected(true);
                                        payAttention(mShowOrderBean.user_info, false, holder.payAttention);
                                    }
                                }
                            });
                        } else if ("1".equals(mShowOrderBean.user_info.attention)
                                || "3".equals(mShowOrderBean.user_info.attention)) {
                            holder.payAttention.setText("取消关注");
                            holder.payAttention.setSelected(true);
                            holder.payAttention.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (UserInfoManage.getInstance().getUserInfo() == null) {
                                        startActivity(new Intent(mActivity, LoginActivity.class));
                                    } else {
                                        holder.payAttention.setText("+关注");
                                        holder.payAttention.setSelected(false);
                                        payAttention(mShowOrderBean.user_info, true, holder.payAttention);
                                    }
                                }
                            });
                        }

                        // The follow button is hidden only when a user is logged in and that
                        // user's id equals the author's uid. INVISIBLE keeps its space in the
                        // layout.
                        if (UserInfoManage.getInstance().getUserInfo() != null) {
                            if (!TextUtils.isEmpty(mShowOrderBean.user_info.uid)) {
                                if (mShowOrderBean.user_info.uid.equals(UserInfoManage.getInstance().getUserId())) {
                                    holder.payAttention.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.payAttention.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.payAttention.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.payAttention.setVisibility(View.VISIBLE);
                        }
                    }

                    // An unparsable likeNumber counts as 0. One is added when the like is recorded
                    // locally, so "5" plus a local like shows 6, unless is_liked is "true", whose
                    // count includes it. A total of 0 shows "赞" instead of a number.
                    int num = 0;
                    try {
                        num = Integer.parseInt(mShowOrderBean.likeNumber);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Local like marks are looked up by post id together with origin type "4".
                    boolean addLove = AddLoveUtil.isAddLove(mShowOrderBean.id, "4");
                    if (addLove && !"true".equals(mShowOrderBean.is_liked)) {
                        num++;
                    }
                    if (num > 0) {
                        holder.zan.setText(String.valueOf(num));
                    } else {
                        holder.zan.setText("赞");
                    }

                    // The filled icon shows when either the server or the local mark says the post
                    // is liked.
                    if ("true".equals(mShowOrderBean.is_liked)) {
                        holder.zanIcon.setImageResource(R.drawable.icon_show_order_item_zan_selected);
                    } else {
                        if (addLove) {
                            holder.zanIcon.setImageResource(R.drawable.icon_show_order_item_zan_selected);
                        } else {
                            holder.zanIcon.setImageResource(R.drawable.icon_show_order_item_zan_normal);
                        }
                    }

                    holder.zanLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A second like is refused when either source says the post is already
                            // liked, so the count can't go up twice.
                            if ("true".equals(mShowOrderBean.is_liked) || AddLoveUtil.isAddLove(mShowOrderBean.id, "4")) {
                                ToastAlone.show(mActivity, "已经点过喜欢了");

                            } else {
                                // addLove returns 0 when a login is needed, 1 when the like was
                                // recorded, and -1 otherwise, which changes nothing.
                                switch (AddLoveUtil.addLove(mShowOrderBean.id, "4")) {
                                    case 0:
                                        startActivity(new Intent(mActivity, LoginActivity.class));
                                        break;
                                    case 1:
                                        holder.zanIcon.setImageResource(R.drawable.icon_show_order_item_zan_selected);
                                        String t = holder.zan.getText().toString();
                                        try {
                                            // The count text is incremented, for example "5"
                                            // becomes "6". The placeholder "赞" fails to parse, so
                                            // it becomes "1".
                                            int nu = Integer.parseInt(t) + 1;
                                            t = nu + "";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            t = "1";
                                        }
                                        holder.zan.setText(t);
                                        // the server counts the like once accepted; AddLoveUtil's mark goes then
                                        mShowOrderBean.likeNumber = t;

                                        // Marking is_liked keeps later rebinds from adding the
                                        // local like a second time on top of the updated count.
                                        mShowOrderBean.is_liked = "true";
                                        ToastAlone.show(mApplication, "收藏成功！");
                                        break;
                                    case -1:
                                        break;

                                }
                            }
                        }
                    });

                    // Tags are set on every bind with the current bean, so a rebind after getData
                    // shows the loaded tags.
                    holder.tagShowView.setTagDetailBeans(mShowOrderBean.detail);

                }
                // The like and comment bar is made visible on every header bind, whether or not
                // the post has loaded.
                if (holder.talkZanLay.getVisibility() != View.VISIBLE)
                    holder.talkZanLay.setVisibility(View.VISIBLE);
            } else {
                // The size check stops commons.get(position - 1) from running on an empty list.
                if (commons.size() > 0) {
                    final Commen commen = commons.get(position - 1);

                    // A comment counts as a reply only when reply_uid is present and is not "0".
                    // Otherwise the title is just the author's nickname.
                    if (!TextUtils.isEmpty(commen.reply_uid) && !"0".equals(commen.reply_uid)) {
                        String nick1 = commen.nick_name;
                        String nick2 = commen.reply_nick_name;
                        if (TextUtils.isEmpty(nick1)) {
                            nick1 = "";
                        }
                        if (TextUtils.isEmpty(nick2)) {
                            nick2 = "";
                        }
                        // Each nickname is capped at 7 characters plus "..". For example,
                        // "abcdefghij" becomes "abcdefg..", which is 9 characters.
                        if (nick1.length() > 7) {
                            nick1 = nick1.substring(0, 7) + "..";
                        }

                        if (nick2.length() > 7) {
                            nick2 = nick2.substring(0, 7) + "..";
                        }

                        SpannableString sp = new SpannableString(nick1 + "回复" + nick2);
                        // The span covers only the two-character "回复" between the names. With a
                        // 9-character first name it spans indices 9 to 11.
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_9)),
                                nick1.length(), nick1.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.messagetitle.setText(sp);
                    } else {
                        holder.messagetitle.setText(commen.nick_name);
                    }

                    // An empty add_time leaves the previous text in place, which may be a recycled
                    // row's time.
                    if (!TextUtils.isEmpty(commen.add_time)) {
                        String text = CommonUtils.formatingLongTime(commen.add_time, "");
                        holder.itemTime.setText(text);
                    }
                    holder.content.setText(commen.content);
                    ImageLoader.getInstance().displayImage(commen.userHead, holder.pic);

                    holder.commenLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // replayCommen is set before the login check, so a reply target can
                            // remain set even when the login screen is opened.
                            replayCommen = commen;
                            userInfo = UserInfoManage.getInstance().getUserInfo();
                            if (userInfo == null) {
                                startActivity(new Intent(mActivity, LoginActivity.class));
                            } else {
                                // Replying to one's own comment is refused only while the keyboard
                                // is closed. With the keyboard already open the tap falls through
                                // to the toggle.
                                if (!isSoftOnshow && userInfo.uid.equals(replayCommen.uid)) {
                                    ToastAlone.show(mActivity, "不能回复自己哦");
                                    replayCommen = null;
                                } else {
                                    // toggleSoftInput closes the keyboard if it is open. Opening
                                    // it triggers the layout listener, which shows the "回复@" hint
                                    // for replayCommen.
                                    if (inputMethodManager != null) {
                                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }
                            }
                        }
                    });
                    // Tapping a commenter's avatar opens that commenter's show-order page.
                    holder.pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", commen.uid));
                        }
                    });
                }
            }
        }

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View v;
            // The two view types inflate different layouts, and the header additionally hides
            // three of its views.
            if (TYPE_ONE == type) {
                v = View.inflate(viewGroup.getContext(), R.layout.show_order_commen_top, null);
                // The layout is also the older show detail's screen: its title, comment bar and share are that screen's.
                for (int id : new int[]{R.id.show_photo_detali_title, R.id.emj_view, R.id.rl_fenxinag}) {
                    v.findViewById(id).setVisibility(View.GONE);
                }
            } else {
                v = View.inflate(viewGroup.getContext(), R.layout.lv_item_show_order_commen, null);
            }
            return new ThisViewHolder(v);
        }
    }

    /**
     * Follows the user, or unfollows when isAttentioned is true. The caller has already flipped
     * tv, and the error and non-success paths restore it from isAttentioned.
     */
    private void payAttention(final UserInfo userInfo, final boolean isAttentioned, final TextView tv) {
        showLoading();
        final BBGZNetParams params = new BBGZNetParams();
        params.put("object_id", userInfo.uid);
        params.put("object_type", "1");

        // The add and delete endpoints share the same parameters: the target uid with object type
        // "1".
        String url = NI.Attention_Attention_Action_Add_attention;
        if (isAttentioned) {
            url = NI.Attention_Attention_Action_Del_attention;
        }
        BBGZRequest request = new BBGZRequest(Request.Method.GET, url, params.getParams(), new BBGZRequest.CallBackListener() {
            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // Restores the label that matches the state before the tap: "取消关注" if the user was
                // being followed.
                tv.setText(isAttentioned ? "取消关注" : "+关注");
                tv.setSelected(isAttentioned);
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    if (1 == code) {

                        // A successful change is posted as an AttentionEvens with
                        // setShouldPOR(true), so other EventBus subscribers can react.
                        AttentionEvens ae = new AttentionEvens();
                        ae.setShouldPOR(true);
                        EventBus.getDefault().post(ae);
                        // After success the stored attention value and the click listener are both
                        // replaced, so the next tap performs the opposite action on the same
                        // TextView.
                        if (isAttentioned) {
                            userInfo.attention = "0";
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tv.setText("取消关注");
                                    tv.setSelected(true);
                                    payAttention(userInfo, false, tv);
                                }
                            });

                        } else {
                            userInfo.attention = "1";
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tv.setText("+关注");
                                    tv.setSelected(false);
                                    payAttention(userInfo, true, tv);
                                }
                            });
                        }
                    } else if (0 == code) {
                        // Code 0 restores the button and logs the message but, unlike the other
                        // handlers, shows no toast.
                        tv.setText(isAttentioned ? "取消关注" : "+关注");
                        tv.setSelected(isAttentioned);
                        String msg = jsonObject.get("msg").getAsString();
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, url, params.toString(), msg);
                    } else {
                        tv.setText(isAttentioned ? "取消关注" : "+关注");
                        tv.setSelected(isAttentioned);
                        ToastAlone.show(mApplication, "其他问题");
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, url, params.toString(), "其他问题");
                    }

                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, url, params.toString(), "数据返回异常");
                }
            }

            @Override
            public void returnUrl(String url) {
                this.url = url;
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * Loads the post shown in the header row. On success it also reveals the comment input bar,
     * which otherwise keeps its layout visibility.
     */
    private void getData() {
        showLoading();
        final BBGZNetParams params = new BBGZNetParams();
        // With no id, show_id is left out and the request is still sent.
        if (!TextUtils.isEmpty(showOrderId)) {
            params.put("show_id", showOrderId);
        }
        BBGZRequest request = new BBGZRequest(
                Request.Method.GET, NI.Show_Show_Action_Get_One_show, params.getParams(), new BBGZRequest.CallBackListener() {
            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                Gson g = new Gson();
                try {
                    JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    if (code == 1) {
                        // The comment bar becomes visible only after the post loads successfully,
                        // so commenting is offered only for a post that exists.
                        commenLay.setVisibility(View.VISIBLE);
                        mShowOrderBean = g.fromJson(jsonObject.get("data").
                                getAsJsonObject().
                                get("show_info"), ShowOrderBean.class);
                        adapter.notifyDataSetChanged();
                    } else if (0 == code) {
                        String msg = jsonObject.get("msg").getAsString();
                        ToastAlone.show(mApplication, msg);
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Show_Show_Action_Get_One_show, url, params.toString(), msg);
                    } else {
                        ToastAlone.show(mApplication, "其他问题");
                        UploadLogUtil.uploadV1BBInterfaceError(NI.Show_Show_Action_Get_One_show, url, params.toString(), "其他问题");
                    }

                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Show_Show_Action_Get_One_show, url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Show_Show_Action_Get_One_show, url, params.toString(), "数据返回异常");
                }

            }

            @Override
            public void returnUrl(String url) {
                this.url = url;
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * Runs on a login or logout event and reloads the post header. The comment list is not
     * reloaded.
     */
    public void onEvent(UserLoginAndExitEvent event) {
        getData();
    }


    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in getContentViewId, and the drawables of
        // the root layout are released before the superclass teardown.
        EventBus.getDefault().unregister(this);
        unbindDrawables(findViewById(R.id.root_layout));
        super.onDestroy();
    }

    /**
     * Serves both row layouts. findViewById returns null for ids that are not in the inflated
     * layout, so header fields are null in comment rows and comment-row fields are null in the
     * header. onBindViewHolder only touches the fields of its own view type.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public TextView messagetitle;
        public TextView content;
        public TextView itemTime;
        public View commmenBottomLine;

        public ImageView head;
        public ImageView picB;
        public TextView name;
        public TextView time;
        public TextView picDesc;
        public TextView payAttention;
        public TextView zan;
        private LinearLayout zanLay;
        public ImageView zanIcon;
        public AddShowOrderTagView tagShowView;

        public RelativeLayout commenLay;
        public RelativeLayout talkZanLay;

        public ThisViewHolder(View itemView) {
            super(itemView);
            // The field names do not match the view ids: content is looked up from the time id and
            // itemTime from the time_ id.
            pic = (ImageView) itemView.findViewById(R.id.iv_item_message_icon);
            messagetitle = (TextView) itemView.findViewById(R.id.iv_item_message_content);
            content = (TextView) itemView.findViewById(R.id.iv_item_message_time);
            itemTime = (TextView) itemView.findViewById(R.id.iv_item_message_time_);

            head = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_head);
            picB = (ImageView) itemView.findViewById(R.id.tv_show_order_persion_pic);
            name = (TextView) itemView.findViewById(R.id.tv_show_order_persion_name);
            time = (TextView) itemView.findViewById(R.id.tv_show_order_persion_time);
            picDesc = (TextView) itemView.findViewById(R.id.tv_show_order_persion_pic_desc);
            payAttention = (TextView) itemView.findViewById(R.id.tv_commen_pay_attention);
            zan = (TextView) itemView.findViewById(R.id.tv_show_order_persion_zan);
            zanLay = (LinearLayout) itemView.findViewById(R.id.ll_show_order_persion_zan_lay);
            zanIcon = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_zan_icon);
            tagShowView = (AddShowOrderTagView) itemView.findViewById(R.id.tagShowView);

            commmenBottomLine = itemView.findViewById(R.id.iv_item_message_bottom_line);
            commenLay = (RelativeLayout) itemView.findViewById(R.id.red_package_item_lay);
            talkZanLay = (RelativeLayout) itemView.findViewById(R.id.rl_talk_zan_lay);
        }
    }
}
