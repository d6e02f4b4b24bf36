/*
 * Shows a paged list of the fans of the user passed in the "user_info" extra, with
 * pull-to-refresh, load-more at scroll end, and a follow or unfollow button on each row. initData
 * picks the title by comparing that user with the logged-in one, then either starts the first
 * getData call or shows the no-network view. getData requests one page at a time; its callback
 * merges the page into datas, moves currentPage forward and re-arms canDownLoad only while pages
 * remain, and that flag gates the scroll-end listener. ThisAdapter reads datas directly, so each
 * change to the list is followed by notifyDataSetChanged. Every back path returns RESULT_OK with a
 * "refresh" extra taken from canResresh.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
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
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UploadLogUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FansActivity extends BaseActivity {

    private CustomSwipeRefreshLayout refreshLayout;//下拉刷新布局控件
    private BBGZRecyclerView recyclerView;
    private TitleLayout titleLayout;
    private EmptyView emptyView;
    private EmptyView nonetView;

    /**
     * Page number sent in the next request; after a successful response it becomes the server's
     * page plus one while more pages remain.
     */
    private int currentPage = 1;//当前第几页
    /**
     * Page count last reported by the server; set to 1 on pull-to-refresh and overwritten by each
     * successful response.
     */
    private int totalPage = 0;//总共最多多少页

    /**
     * Gate for load-more: cleared before a scroll-end request so repeated scroll-end events send
     * no duplicates, and set again on error or when the server reports more pages.
     */
    private boolean canDownLoad = true;//这次请求拿到的数据可以下次请求
    /**
     * Rows bound by ThisAdapter; getData and the follow callbacks change it and then notify the
     * adapter.
     */
    private ArrayList<UserInfo> datas = new ArrayList<>();
    private ThisAdapter adapter;
    private UserInfo mUserInfo;
    /**
     * Sent back as the "refresh" result extra; it is set to true once in initView and never
     * cleared, so each back path reports true.
     */
    private boolean canResresh = false;

    @Override
    public int getContentViewId() {
        return R.layout.ac_should_show_order;
    }

    @Override
    protected void initView() {
        refreshLayout = (CustomSwipeRefreshLayout) fViewById(R.id.swipeLayout_s);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_should_show_order_content);
        titleLayout = (TitleLayout) fViewById(R.id.title_s);
        emptyView = (EmptyView) fViewById(R.id.empty_view);
        nonetView = (EmptyView) fViewById(R.id.nonet_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
        canResresh = true;
        // The title bar's back button sets the same result as onKeyDown and onBackPressed before
        // finishing.
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("refresh", canResresh);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
    }

    @Override
    protected void initData() {
        // mUserInfo may be null; in that case no request is made, which matters because getData
        // reads mUserInfo.uid without a null check.
        mUserInfo = getIntent().getParcelableExtra("user_info");

        emptyView.setTopImageRes(R.drawable.no_zan_pic);
        emptyView.setMiddleText("没有粉丝");

        // Title rule: logged out, or viewing a different uid, gives the "TA" title; logged in with
        // mUserInfo null or with the same uid gives the "my" title.
        UserInfo _userInfo = UserInfoManage.getInstance().getUserInfo();
        if (_userInfo == null) {
            titleLayout.setTitleName("TA的粉丝");
        } else if (mUserInfo != null && !mUserInfo.uid.equals(_userInfo.uid)) {
            titleLayout.setTitleName("TA的粉丝");
        } else {
            titleLayout.setTitleName("我的粉丝");
        }

        if (mUserInfo != null) {
            if (!NetWorkUtil.isOnline()) {
                setNoNetWorkViewShow(true);
            } else {
                getData(true);
            }
        }
    }

    /**
     * Acts only on a change of state: showing happens only when the view is GONE, hiding only when
     * it is VISIBLE, so repeated calls with the same value do nothing and the retry listener is
     * not set again.
     */
    private void setNoNetWorkViewShow(boolean show) {
        if (show && nonetView.getVisibility() == View.GONE) {
            nonetView.bottomBtn.setVisibility(View.VISIBLE);
            nonetView.middleText.setText("网络不给力点击重试");
            nonetView.middleText.setVisibility(View.VISIBLE);
            // Showing the retry view hides the empty view so the two overlays never appear
            // together.
            emptyView.setVisibility(View.GONE);
            nonetView.setVisibility(View.VISIBLE);
            nonetView.setBtnClick("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads with the current currentPage and replaces the list; it does
                    // not reset paging.
                    getData(true);
                }
            });
        } else if (!show && nonetView.getVisibility() == View.VISIBLE) {
            // Callers make the list INVISIBLE before showing the retry view, so hiding it restores
            // the list.
            recyclerView.setVisibility(View.VISIBLE);
            nonetView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Empties the list and resets paging to page 1 before reloading; clearing
                // canDownLoad blocks scroll-end loads until the response re-arms it.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = totalPage = 1;
                canDownLoad = false;
                getData(true);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Clearing the flag before the request keeps the next scroll-end event from
                // sending the same page again.
                if (canDownLoad) {
                    canDownLoad = false;
                    getData(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * 获取粉丝列表数据
     */
    private void getData(final boolean isFirst) {
        // When isFirst is true the result replaces datas and stops the refresh spinner; when false
        // the next page is appended. showLoading is matched by dismissLoading in both callbacks.
        showLoading();
        final BBGZNetParams params = new BBGZNetParams();
        params.put("page", String.valueOf(currentPage));
        // Fixed page size of 8 rows.
        params.put("size", "8");
        // uid is added only when non-empty; mUserInfo itself must be non-null here.
        if (!TextUtils.isEmpty(mUserInfo.uid)) {
            params.put("uid", mUserInfo.uid);
        }
        String url = NI.Attention_Attention_Action_Get_fans;
        BBGZRequest request = new BBGZRequest(Request.Method.GET, url, params.getParams(), new BBGZRequest.CallBackListener() {

            // Set by returnUrl and passed to the error logs; it stays null if returnUrl has not
            // been called.
            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // Re-arming load-more lets the next scroll end retry the same page, since
                // currentPage was not advanced.
                canDownLoad = true;
                // A non-empty list hides both overlays; an empty list shows the retry view when
                // offline and the empty view when online.
                if (datas != null && datas.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(false);
                } else {
                    if (!NetWorkUtil.isOnline()) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        setNoNetWorkViewShow(true);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        setNoNetWorkViewShow(false);
                    }
                }
                // For a first load the list is emptied and the spinner stopped after the overlay
                // has been chosen.
                if (isFirst) {
                    datas.clear();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                // The list is cleared before parsing, so a refresh whose response fails to parse
                // ends with an empty list.
                if (isFirst) {
                    datas.clear();
                    refreshLayout.setRefreshing(false);
                }
                Gson gson = new Gson();
                try {
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    switch (code) {
                        case 1:
                            if (isFirst) datas.clear();
                            Type proType = new TypeToken<ArrayList<UserInfo>>() {
                            }.getType();
                            ArrayList<UserInfo> gDatas = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("user_info"), proType);
                            // The page is appended unless every item is already present by equals;
                            // a repeated page is skipped, and an empty page adds nothing since
                            // containsAll of an empty list is true.
                            if (!datas.containsAll(gDatas)) {
                                datas.addAll(gDatas);
                            }
                            // Example: page 2 with total_page 3 sets currentPage to 3 and re-arms
                            // load-more; page 3 with total_page 3 leaves currentPage at 3 and
                            // disables load-more.
                            currentPage = jsonObject.get("data").getAsJsonObject().get("page").getAsInt();
                            totalPage = jsonObject.get("data").getAsJsonObject().get("total_page").getAsInt();
                            if (currentPage < totalPage) {
                                currentPage = currentPage + 1;
                                canDownLoad = true;
                            } else {
                                canDownLoad = false;
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        // Code 0 empties the list and logs the server's msg with the request url
                        // and params.
                        case 0:
                            datas.clear();
                            adapter.notifyDataSetChanged();
                            String msg = jsonObject.get("msg").getAsString();
                            UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Get_fans, url, params.toString(), msg);
                            break;
                        // Any other code shows a toast and logs the failure with the same details.
                        default:
                            ToastAlone.show(mApplication, "其他问题");
                            UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Get_fans, url, params.toString(), "其他问题");

                            break;

                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Get_fans, url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Attention_Attention_Action_Get_fans, url, params.toString(), "数据返回异常");

                }
                // Same overlay rule as the error path, applied after every response, whatever its
                // code.
                if (datas != null && datas.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(false);
                } else {
                    if (!NetWorkUtil.isOnline()) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        setNoNetWorkViewShow(true);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        setNoNetWorkViewShow(false);
                    }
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
     * Binds rows straight from the activity's datas list, so it holds no list of its own.
     */
    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {


        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(ThisViewHolder thisViewHolder, int pos) {
            final UserInfo userInfo = datas.get(pos);
            GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(ImageShowUtil.replace(userInfo.avatar)), 100).into(thisViewHolder.headPic);

            // The follow button is hidden on the logged-in user's own row; INVISIBLE keeps its
            // space so rows stay aligned.
            UserInfo _userInfo = UserInfoManage.getInstance().getUserInfo();
            if (_userInfo != null && _userInfo.uid != null && _userInfo.uid.equals(userInfo.uid)) {
                thisViewHolder.payAttention.setVisibility(View.INVISIBLE);
            } else {
                thisViewHolder.payAttention.setVisibility(View.VISIBLE);
            }
            thisViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row opens that user's page, keyed by uid.
                    startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", userInfo.uid));
                }
            });

            thisViewHolder.name.setText(userInfo.nick_name);
            thisViewHolder.showNum.setText(userInfo.count_show);
            thisViewHolder.fansNum.setText(userInfo.count_fans);
            // Only "0" and "1" set the button; any other value leaves the text, selected state and
            // listener that a recycled holder last had.
            if ("0".equals(userInfo.is_focus)) {
                thisViewHolder.payAttention.setText("+关注");
                thisViewHolder.payAttention.setSelected(false);
                thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics event is sent before the login check; a logged-out user is
                        // sent to LoginActivity instead of following.
                        MobclickAgent.onEvent(mActivity, "1367", ImmutableMap.of("click_num", "我的粉丝页-点击用户加关注"));
                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            payAttention(userInfo);
                        }
                    }
                });
            } else if ("1".equals(userInfo.is_focus)) {
                thisViewHolder.payAttention.setText("已关注");
                thisViewHolder.payAttention.setSelected(true);
                //点击事件
                thisViewHolder.payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow as following, but unfollows.
                        MobclickAgent.onEvent(mActivity, "1367", ImmutableMap.of("click_num", "我的粉丝页-点击用户取消关注"));
                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            cancleAttention(userInfo);
                        }
                    }
                });
            }
        }

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the root layout parameters of the row layout are not
            // applied.
            View v = View.inflate(viewGroup.getContext(), R.layout.lv_item_payattention_fans, null);
            return new ThisViewHolder(v);
        }
    }

    /**
     * Holds the row views found once per inflated row, so binding does no view lookups.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {
        public TextView name;//昵称或内容
        public TextView payAttention;//关注
        public ImageView headPic;//头像
        public TextView fansNum;
        public TextView showNum;

        public ThisViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.iv_item_message_content);
            payAttention = (TextView) v.findViewById(R.id.tv_commen_pay_attention);
            headPic = (ImageView) v.findViewById(R.id.iv_item_message_icon);
            fansNum = (TextView) v.findViewById(R.id.fansNum);
            showNum = (TextView) v.findViewById(R.id.showNum);
        }
    }

    //关注
    private void payAttention(final UserInfo userInfo) {
        // On success only the local is_focus is set to "1" and all rows are rebound; the response
        // body is not read and nothing changes on failure.
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(userInfo.uid, "1"), new RequestHandler(false) {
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

            }
        });
    }

    //取消关注
    private void cancleAttention(final UserInfo userInfo) {
        // Mirror of payAttention: on success is_focus becomes "0" and the rows are rebound.
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(userInfo.uid, "1"), new RequestHandler(false) {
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

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result before the framework handles the back key, so it is in place whether
        // back arrives here or through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("refresh", canResresh);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("refresh", canResresh);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
