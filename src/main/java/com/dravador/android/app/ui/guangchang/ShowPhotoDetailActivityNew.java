/*
 * Shows one photo post and its related posts in a two-column grid backed by rows, a list shared
 * with ShowPhotoDetailAdapterNew. getDetail rebuilds rows as five fixed rows of types "1" to "5"
 * (pictures, author and text, products, comments, related title). It then calls getRelated(true),
 * which appends the first page of related cards of type "6"; scroll end asks for further pages
 * while canLoadMore is set. relatedRows tracks which rows are related cards, so a new first page
 * can replace them. sendComment posts the bottom bar's text, as a reply when setReplayCommen was
 * given a comment, and reloads the whole detail on success; with no login it opens LoginActivity,
 * whose return also reloads.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.fashion.ShowPhotoBeanNew;
import com.dravador.android.app.bean.fashion.ShowPhotoBeanNew1;
import com.dravador.android.app.bean.fashion.ShowPhotoCommentInfoBean;
import com.dravador.android.app.bean.fashion.ShowPhotoSunInfoBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.TitleLayout;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A photo post's detail page ("show_id"). NI.getShowDetail gives the post, shown as rows of
 * ShowPhotoDetailAdapterNew: pictures with tags, author with follow and text, linked products,
 * the first comments; then the related posts (NI.getShowDetailMore, 10 a page) as two-column
 * cards under a title. The bar at the bottom sends a comment (NI.Mzone_Comments_Add_Comments),
 * as a reply when a comment row was tapped (setReplayCommen).
 */
public class ShowPhotoDetailActivityNew extends BaseActivity {
    /**
     * Request code for the login screen. onActivityResult does not check it and reloads whenever a
     * user is signed in after any result.
     */
    private static final int REQ_LOGIN = 10105;

    private TitleLayout titleLayout;
    private BBGZRecyclerView recyclerView;
    private EditText etComment;
    private TextView tvSend;
    private TextView tvEmpty;
    private ShowPhotoDetailAdapterNew adapter;
    /**
     * Also the adapter's list: setData is called with it after each change.
     */
    private final ArrayList<ShowPhotoBeanNew1> rows = new ArrayList<>();
    /**
     * The related cards added since the last first page. A first page removes them from rows by
     * identity and leaves the fixed rows in place.
     */
    private final ArrayList<ShowPhotoBeanNew1> relatedRows = new ArrayList<>();
    private String show_id;
    /**
     * The comment being answered; its uid goes out as reply_uid, and null means a comment on the
     * post itself.
     */
    private ShowPhotoCommentInfoBean replayCommen;
    /**
     * After a page loads, this is the next page to ask for while canLoadMore is true, and
     * otherwise the last page loaded.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Cleared before each later-page request and set again by its answer, so each scroll end sends
     * at most one request.
     */
    private boolean canLoadMore = false;

    public static void actionStart(Context context, String show_id) {
        Intent intent = new Intent(context, ShowPhotoDetailActivityNew.class);
        intent.putExtra("show_id", show_id);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_show_photo_detail;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_detail);
        etComment = (EditText) fViewById(R.id.et_comment);
        tvSend = (TextView) fViewById(R.id.tv_send);
        tvEmpty = (TextView) fViewById(R.id.tv_empty);
        titleLayout.setTitleName("晒图详情");
        show_id = getIntent().getStringExtra("show_id");

        // The like animation of the related cards: a short pulse of the heart.
        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1f, 1.4f, 1f);
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setFloatValues(1f, 1.4f, 1f);
        // Both scales run together over 300 ms; the set is handed to the adapter without a target.
        AnimatorSet loveAnimatorSet = new AnimatorSet();
        loveAnimatorSet.playTogether(scaleX, scaleY);
        loveAnimatorSet.setDuration(300);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter receives the same rows list that getDetail and getRelated edit.
        adapter = new ShowPhotoDetailAdapterNew(mActivity, rows, W_PX, inputMethodManager, loveAnimatorSet);
        adapter.setShow_id(show_id);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getDetail();
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSend.setOnClickListener(this);
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tells the adapter whether the input has focus, which it reads as the keyboard
                // being up.
                adapter.setSoftOnshow(hasFocus);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Cleared before the request so one scroll end starts one request; getRelated's
                // answer sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    getRelated(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == tvSend) {
            sendComment();
        }
    }

    /**
     * The comment the next message answers; null for a comment on the post itself.
     */
    public void setReplayCommen(ShowPhotoCommentInfoBean replayCommen) {
        this.replayCommen = replayCommen;
        // Null restores the default hint, and a reply names the author in the hint.
        if (replayCommen == null) {
            etComment.setHint("说点什么吧");
        } else {
            etComment.setHint("回复 " + replayCommen.getNick_name() + ":");
            // Focus comes after the adapter's checks of this tap (the input's focus is what it
            // reads as the keyboard being up, under which one's own comment may be tapped).
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    // A reply cancelled before this posted run, for example by a send that just
                    // succeeded, no longer takes focus.
                    if (ShowPhotoDetailActivityNew.this.replayCommen != null) {
                        etComment.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After signing in, follow and like states belong to the new user.
        if (UserInfoManage.getInstance().getUserInfo() != null) {
            getDetail();
        }
    }

    private void getDetail() {
        NetRequest.getInstance().get(mActivity, NI.getShowDetail(show_id), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                ShowPhotoBeanNew detail = ParseUtils.INSTANCE.getShowPhotoBeanNew(response);
                // An answer that ParseUtils cannot read leaves the old rows shown.
                if (detail == null) {
                    return;
                }
                // The fixed rows are rebuilt in the order of types "1" to "5". Related cards in
                // rows go with the clear and come back with the first related page.
                rows.clear();
                ShowPhotoBeanNew1 banner = new ShowPhotoBeanNew1();
                banner.setType("1");
                banner.setImage_info(detail.getImage_info());
                rows.add(banner);
                ShowPhotoBeanNew1 author = new ShowPhotoBeanNew1();
                author.setType("2");
                author.setUser_info(detail.getUser_info());
                author.setCreate_time(detail.getCreate_time());
                author.setContent(detail.getContent());
                author.setTopic_info(detail.getTopic_info());
                rows.add(author);
                ShowPhotoBeanNew1 products = new ShowPhotoBeanNew1();
                products.setType("3");
                products.setProduct_list(detail.getProduct_list());
                rows.add(products);
                ShowPhotoBeanNew1 comments = new ShowPhotoBeanNew1();
                comments.setType("4");
                comments.setComment_list(detail.getComment_list());
                comments.setComment_num(detail.getComment_num());
                rows.add(comments);
                ShowPhotoBeanNew1 title = new ShowPhotoBeanNew1();
                title.setType("5");
                // An empty or missing tab_name falls back to the default title.
                title.setTab_name(TextUtils.isEmpty(detail.getTab_name()) ? "相关晒图" : detail.getTab_name());
                rows.add(title);
                adapter.setData(rows);
                // Related paging restarts at page 1 after every detail load, including the one
                // that follows a sent comment.
                currentPage = 1;
                getRelated(true);
            }

            @Override
            public void onFinish() {
                dismissLoading();
                // The empty view shows only when rows is empty, which happens when the first load
                // failed; a failed reload keeps the earlier rows and hides it.
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void getRelated(final boolean isFirst) {
        // onStart does nothing here, so related pages load without the loading view that getDetail
        // shows.
        NetRequest.getInstance().get(mActivity, NI.getShowDetailMore(show_id, String.valueOf(currentPage)), new RequestHandler(false) {
            // Set only at the end of a handled answer; onFinish uses it to reopen paging after a
            // failed later page.
            private boolean loaded;

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    // A missing or non-object data leaves loaded false, so a later page is retried
                    // on the next scroll end.
                    return;
                }
                JsonObject data = jsonObject.getAsJsonObject("data");
                if (isFirst) {
                    // Removes the previous related cards from rows by identity, so the five fixed
                    // rows stay.
                    rows.removeAll(relatedRows);
                    relatedRows.clear();
                }
                try {
                    Type type = new TypeToken<ArrayList<ShowPhotoSunInfoBean>>() {
                    }.getType();
                    ArrayList<ShowPhotoSunInfoBean> list = new Gson().fromJson(data.get("list"), type);
                    if (list != null) {
                        for (ShowPhotoSunInfoBean sun : list) {
                            ShowPhotoBeanNew1 card = new ShowPhotoBeanNew1();
                            card.setType("6");
                            card.setSun_info(sun);
                            relatedRows.add(card);
                            rows.add(card);
                        }
                    }
                    // If list or the page fields cannot be read, the old counters remain and
                    // decide the paging below.
                    currentPage = data.get("page").getAsInt();
                    totalPage = data.get("total_page").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: page 1 of 3 makes currentPage 2 and allows loading; page 3 of 3 keeps
                // currentPage at 3 and stops.
                if (currentPage < totalPage) {
                    currentPage++;
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                adapter.setData(rows);
                loaded = true;
            }

            @Override
            public void onFinish() {
                if (!isFirst && !loaded) {
                    // For a failed later page, paging reopens on the same currentPage, which was
                    // not advanced.
                    canLoadMore = true;
                }
            }
        });
    }

    private void sendComment() {
        // Without a signed-in user the login screen opens and nothing is sent; onActivityResult
        // reloads afterwards.
        if (UserInfoManage.getInstance().getUserInfo() == null) {
            startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN);
            return;
        }
        // Trimmed, so text of whitespace alone counts as empty.
        final String text = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastAlone.show(mActivity, "不能为空哦");
            return;
        }
        // The sensitive-word check applies only when the stored is_filter_word flag is "1", and
        // any hit blocks sending.
        String is_filter_word = SPManagement.getSPUtilInstance("bbgz").getString("is_filter_word", "");
        if ("1".equals(is_filter_word) && SensitivewordFilter.getInstance().getSensitiveWord(text, 1).size() > 0) {
            ToastAlone.show(null, "包含敏感词");
            return;
        }
        // An empty reply_uid marks a comment on the post itself.
        String reply_uid = replayCommen == null ? "" : replayCommen.getUid();
        NetRequest.getInstance().post(mActivity, NI.Mzone_Comments_Add_Comments(show_id, text, reply_uid, ""), new RequestHandler() {
            @Override
            public void onStart() {
                // Send stays disabled during the request so a second tap cannot post the same text
                // again; onFinish enables it whatever the result.
                tvSend.setEnabled(false);
            }

            @Override
            public void onSuccess(String response) {
                // The input is emptied, the reply target dropped, focus cleared (which tells the
                // adapter the keyboard is down) and the keyboard hidden.
                etComment.setText("");
                setReplayCommen(null);
                etComment.clearFocus();
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                }
                ToastAlone.show(null, "评论成功");
                // The new comment and count are read back by reloading the whole detail, which
                // also restarts related paging.
                getDetail();
            }

            @Override
            public void onFinish() {
                tvSend.setEnabled(true);
            }
        });
    }
}
