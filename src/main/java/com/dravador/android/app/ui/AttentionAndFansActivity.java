/*
 * Shows a paged list of users fetched from one of two endpoints, chosen by the is_attention extra,
 * for either the signed-in user or the user passed in the intent, and lets each row toggle its
 * follow state. initView decides whose list it is, sets the title and empty tip, and starts the
 * first load. getData then pages through the server list, with currentPage, totalPage and
 * canDownLoad shared between pull-to-refresh, the no-network view, scroll-end and the response
 * handler. payAttention flips a row's button before sending an add or delete request and rewires
 * the button on success. canResresh records any successful change and is returned with result code
 * 22 when the screen is left by back key, back press or title back button.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UploadLogUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomListEmptyView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 关注我的。我关注的
 *
 */
public class AttentionAndFansActivity extends BaseActivity {
    private CustomSwipeRefreshLayout refreshLayout;
    private BBGZRecyclerView recyclerView;
    private ThisAdapter adapter;
    private NoNetWorkView noNetWorkView;
    private TitleLayout titleLayout;

    /**
     * True when the list belongs to the signed-in user; selects the title text and the empty-list
     * tip.
     */
    private boolean isMyActivity;
    /**
     * Owner of the list; its uid is sent with every page request, and it is replaced by the
     * signed-in user when no other user was passed in.
     */
    private UserInfo mUserInfo;
    private CustomListEmptyView emptyView;
    /**
     * Read from the intent in initView; picks the endpoint in getData, the title and the empty
     * tip.
     */
    private boolean isAttention;
    /**
     * Page number sent with the next request; each successful response overwrites it with the
     * server's page and advances it while more pages remain.
     */
    private int currentPage = 1;
    /**
     * Page count taken from the last successful response; compared with currentPage to decide
     * whether load-more stays allowed.
     */
    private int totalPage = 0;
    private boolean canDownLoad = true;

    @Override
    public int getContentViewId() {
        return R.layout.ac_should_show_order;
    }

    /**
     * Backing list read directly by ThisAdapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UserInfo> datas = new ArrayList<UserInfo>();
    /**
     * Set to true after any successful follow or unfollow, and passed back as the "refresh" extra
     * so the caller can tell whether anything changed.
     */
    private boolean canResresh = false;

    @Override
    protected void initView() {
        refreshLayout = (CustomSwipeRefreshLayout) fViewById(R.id.swipeLayout_s);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_should_show_order_content);
        titleLayout = (TitleLayout) fViewById(R.id.title_s);
        emptyView = (CustomListEmptyView) fViewById(R.id.empty_view);
        noNetWorkView = (NoNetWorkView) fViewById(R.id.nonet_work_views);

         // A missing extra defaults to true, so the first endpoint, title and tip set are used.
         isAttention = getIntent().getBooleanExtra("is_attention", true);
         mUserInfo = (UserInfo) getIntent().getParcelableExtra("user_info");

        // Whether this is the viewer's own list is decided by comparing the passed-in user's uid
        // with the signed-in user's uid.
        UserInfo loginUserInfo = UserInfoManage.getInstance().getUserInfo();
        if (loginUserInfo == null) {
            // No signed-in user is held in memory, so one is fetched through cacheUserInfo; title
            // and isMyActivity are set only when the callback delivers a non-null user.
            UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {

                @Override
                public void success(UserInfo userInfo) {
                    if (userInfo != null) {
                        // Another user's list only when a user was passed in and its uid differs;
                        // a missing user or the same uid means the viewer's own list.
                        if (mUserInfo != null && !mUserInfo.uid.equals(userInfo.uid)) {
                            isMyActivity = false;
                            if (isAttention) {
                                titleLayout.setTitleName(mUserInfo.nick_name + "的关注");
                            } else {
                                titleLayout.setTitleName(mUserInfo.nick_name + "的粉丝");
                            }
                        } else {
                            isMyActivity = true;
                            // With no user passed in, the check before the later getData call
                            // fails because mUserInfo was null, so the first load is started here
                            // once mUserInfo has been replaced by the signed-in user.
                            boolean needLoad = mUserInfo == null;
                            mUserInfo = userInfo;
                            if (needLoad) {
                                getData(true);
                            }

                            if (isAttention) {
                                titleLayout.setTitleName("我的关注");
                            } else {
                                titleLayout.setTitleName("我的粉丝");
                            }
                        }
                    }
                }
            });
        } else {
            if (mUserInfo != null && !mUserInfo.uid.equals(loginUserInfo.uid)) {
                isMyActivity = false;
                if (isAttention) {
                    titleLayout.setTitleName(mUserInfo.nick_name + "的关注");
                } else {
                    titleLayout.setTitleName(mUserInfo.nick_name + "的粉丝");
                }
            } else {
                // Either no user was passed in or it is the same account, so the signed-in user
                // becomes the list owner and the first load runs below.
                mUserInfo = loginUserInfo;
                isMyActivity = true;

                if (isAttention) {
                    titleLayout.setTitleName("我的关注");
                } else {
                    titleLayout.setTitleName("我的粉丝");
                }
            }
        }
        if (mUserInfo != null) {
            getData(true);
        }
        if (isMyActivity) {
            if (isAttention) {
                emptyView.setEmptyViewTip("您还没有关注任何人");
            } else {
                emptyView.setEmptyViewTip("目前还没有人关注您");
            }
        } else {
            if (isAttention) {
                emptyView.setEmptyViewTip("Ta还没有关注任何人");
            } else {
                emptyView.setEmptyViewTip("Ta还没有被关注");
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
        // Returns result code 22 with the refresh flag, the same result that onKeyDown and
        // onBackPressed set.
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("refresh", canResresh);
                setResult(22, intent);
                finish();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
    }

    @Override
    protected void initData() {

    }

    /**
     * Changes visibility only when it differs from the requested state: true shows the no-network
     * view, false hides it.
     */
    private void setNoNetWorkViewShow(boolean flag) {
        if (flag && noNetWorkView.getVisibility() == View.GONE) {
            noNetWorkView.setVisibility(View.VISIBLE);
        } else if (!flag && noNetWorkView.getVisibility() == View.VISIBLE) {
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while offline; once online they reset paging like a
                // pull-to-refresh and reload the first page.
                if (NetWorkUtil.isOnline()) {
                    // Paging restarts at page 1, and load-more stays blocked until the response
                    // handler decides whether more pages exist.
                    currentPage = totalPage = 1;
                    canDownLoad = false;

                    getData(true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging and blocks load-more until the reload answers; the response
                // handler then stops the spinner.
                currentPage = totalPage = 1;
                canDownLoad = false;
                getData(true);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // canDownLoad is the gate that allows only one load-more request at a time. It is
                // cleared before the request and set back to true by a successful response that
                // reports more pages, or by a failed load-more request.
                if (canDownLoad) {
                    canDownLoad = false;
                    getData(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Binds each entry of datas to a row with avatar, nickname and a follow button whose label and
     * click action depend on the entry's attention value.
     */
    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(final ThisViewHolder thisViewHolder, final int pos) {
            final UserInfo userInfo = datas.get(pos);
            ImageLoader.getInstance().displayImage(userInfo.avatar, thisViewHolder.headPic);
            // The button is hidden with INVISIBLE, which keeps its space, for the row that is the
            // signed-in user; every other row shows it.
            UserInfo _userInfo = UserInfoManage.getInstance().getUserInfo();
            if (_userInfo != null && _userInfo.uid != null && _userInfo.uid.equals(userInfo.uid)) {
                thisViewHolder.payAttention.setVisibility(View.INVISIBLE);
            } else {
                thisViewHolder.payAttention.setVisibility(View.VISIBLE);
            }
            // Tapping the avatar opens PersionShowOrderActivity with that row's uid.
            thisViewHolder.headPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", userInfo.uid));
                }
            });

            thisViewHolder.name.setText(userInfo.nick_name);

            // Attention "0" or "2" shows an unselected follow button whose tap adds; "1" or "3"
            // shows a selected cancel button whose tap deletes; any other value leaves the
            // button's text and listener as they were on the reused holder.
            if ("0".equals(userInfo.attention) || "2".equals(userInfo.attention)) {
                thisViewHolder.payAttention.setText("+关注");
                thisViewHolder.payAttention.setSelected(false);
                thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a signed-in user the tap opens the login screen and leaves the
                        // row unchanged.
                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            // The label flips before the request is sent; if it fails,
                            // notifyDataSetChanged rebinds from userInfo.attention, which was not
                            // changed, and so restores the old label.
                            thisViewHolder.payAttention.setText("取消关注");
                            thisViewHolder.payAttention.setSelected(true);
                            payAttention(userInfo, false, thisViewHolder.payAttention);
                        }
                    }
                });
            } else if ("1".equals(userInfo.attention) || "3".equals(userInfo.attention)) {
                thisViewHolder.payAttention.setText("取消关注");
                thisViewHolder.payAttention.setSelected(true);
                thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            // Same optimistic flip in the other direction, sending a delete
                            // request.
                            thisViewHolder.payAttention.setText("+关注");
                            thisViewHolder.payAttention.setSelected(false);
                            payAttention(userInfo, true, thisViewHolder.payAttention);
                        }
                    }
                });
            }
        }

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = View.inflate(viewGroup.getContext(), R.layout.lv_item_payattention_fans, null);
            return new ThisViewHolder(v);
        }
    }

    /**
     * Holds the nickname text, follow button and avatar views of one row, looked up once per
     * inflated row.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {
        public TextView name, payAttention;
        public ImageView headPic;

        public ThisViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.iv_item_message_content);
            payAttention = (TextView) itemView.findViewById(R.id.tv_commen_pay_attention);
            headPic = (ImageView) itemView.findViewById(R.id.iv_item_message_icon);
        }
    }

    /**
     * isFirst true means a first-page or refresh load that stops the refresh spinner and replaces
     * datas on success; false means a load-more that appends and reopens canDownLoad on error.
     */
    private void getData(final boolean isFirst) {
        showLoading();
        final BBGZNetParams params = new BBGZNetParams();

        // Each page asks for 8 entries, starting from whatever currentPage holds.
        params.put("page", String.valueOf(currentPage));
        params.put("size", "8");
        // The uid parameter is added only when the owner's uid is non-empty.
        if (!TextUtils.isEmpty(mUserInfo.uid)) {
            params.put("uid", mUserInfo.uid);
        }

        final String api;
        if (isAttention) {
            api = NI.Attention_Attention_Action_Get_attention;
        } else {
            api = NI.Attention_Attention_Action_Get_fans;
        }
        BBGZRequest request = new BBGZRequest(Request.Method.GET, api, params.getParams(), new BBGZRequest.CallBackListener() {

            // Filled in by returnUrl and used only in the error log uploads.
            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a failed load-more reopens the gate; a failed refresh leaves canDownLoad
                // false, so scrolling cannot load more until a later load succeeds.
                if (!isFirst) {
                    canDownLoad = true;
                }
                dismissLoading();
                // Placeholder choice: rows present hides both views; no rows while offline shows
                // the no-network view; no rows while online shows the empty view.
                if (datas != null && datas.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(false);
                } else if (!NetWorkUtil.isOnline()) {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(true);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    setNoNetWorkViewShow(false);
                }
                if (isFirst) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                if (isFirst) {
                    refreshLayout.setRefreshing(false);
                }
                Gson gson = new Gson();
                try {
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();

                    if (code == 1) {
                        // The list is cleared only after a successful code, so a failed refresh
                        // keeps the old rows on screen.
                        if (isFirst) {
                            datas.clear();
                        }
                        Type proType = new TypeToken<ArrayList<UserInfo>>() {
                        }.getType();
                        ArrayList<UserInfo> gDatas = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("list"), proType);
                        // The page is appended as a whole unless every item in it is already in
                        // datas under UserInfo.equals; an empty page always counts as contained
                        // and adds nothing.
                        if (!datas.containsAll(gDatas)) {
                            datas.addAll(gDatas);
                        }
                        // Example: a response with page 2 and totalpage 3 sets currentPage to 3
                        // and canDownLoad to true; the next response with page 3 and totalpage 3
                        // sets canDownLoad to false, so scroll-end stops requesting.
                        currentPage = jsonObject.get("data").getAsJsonObject().get("page").getAsInt();
                        totalPage = jsonObject.get("data").getAsJsonObject().get("totalpage").getAsInt();

                        if (currentPage < totalPage) {
                            currentPage++;
                            canDownLoad = true;
                        } else {
                            canDownLoad = false;
                        }
                        adapter.notifyDataSetChanged();
                    } else if (0 == code) {
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        String msg = jsonObject.get("msg").getAsString();
                        UploadLogUtil.uploadV1BBInterfaceError(api, this.url, params.toString(), msg);
                    } else {
                        ToastAlone.show(mApplication, "其他问题");
                        UploadLogUtil.uploadV1BBInterfaceError(api, this.url, params.toString(), "其他问题");
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(api, this.url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(api, this.url, params.toString(), "数据返回异常");
                }
                // The same placeholder choice as in onErrorResponse runs after every outcome,
                // including parse failures.
                if (datas != null && datas.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(false);
                } else if (!NetWorkUtil.isOnline()) {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(true);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    setNoNetWorkViewShow(false);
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
     * isAttentioned true sends the delete request and false sends the add request for the user in
     * sob; tv is the row's button, already flipped by the caller.
     */
    private void payAttention(final UserInfo sob, final boolean isAttentioned, final TextView tv) {
        showLoading();
        final BBGZNetParams params = new BBGZNetParams();
        params.put("object_id", sob.uid);
        params.put("object_type", "1");//  1 用户
        String url = NI.Attention_Attention_Action_Add_attention;
        if (isAttentioned) {
            url = NI.Attention_Attention_Action_Del_attention;
        }
        BBGZRequest request = new BBGZRequest(Request.Method.GET, url, params.getParams(),
                new BBGZRequest.CallBackListener() {
                    String url;

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error every row is rebound from its unchanged attention
                        // value, undoing the optimistic label flip.
                        dismissLoading();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                            int code = jsonObject.get("code").getAsInt();
                            if (1 == code) {
                                // On success the attention value is set to "0" after a delete or
                                // "1" after an add, so later rebinds show the new state; the
                                // button also gets a listener that does the reverse on the next
                                // tap.
                                canResresh = true;

                                if (isAttentioned) {
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tv.setText("取消关注");
                                            tv.setSelected(true);
                                            payAttention(sob, false, tv);
                                        }
                                    });
                                    sob.attention = "0";
                                } else {
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tv.setText("+关注");
                                            tv.setSelected(false);
                                            payAttention(sob, true, tv);
                                        }
                                    });
                                    sob.attention = "1";
                                }
                            } else if (0 == code) {
                                // A code 0 reply rebinds the rows to undo the flip and logs the
                                // server's msg.
                                adapter.notifyDataSetChanged();
                                String msg = jsonObject.get("msg").getAsString();
                                UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, this.url, params.toString(), msg);
                            } else {
                                // Unknown codes and both parse failures likewise rebind the rows,
                                // show a toast and log the request.
                                adapter.notifyDataSetChanged();
                                ToastAlone.show(mApplication, "其他问题");
                                UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, this.url, params.toString(), "其他问题");
                            }
                        } catch (JsonSyntaxException e) {
                            adapter.notifyDataSetChanged();
                            ToastAlone.show(mApplication, "数据解析错误");
                            UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, this.url, params.toString(), "数据解析异常");
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            ToastAlone.show(mApplication, "数据异常");
                            UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Add_attention, this.url, params.toString(), "数据返回异常");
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
     * Sets result 22 with the refresh flag when the back key goes down, then leaves key handling
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("refresh", canResresh);
            setResult(22, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the same result before the default back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("refresh", canResresh);
        setResult(22, intent);
        super.onBackPressed();
    }
}
