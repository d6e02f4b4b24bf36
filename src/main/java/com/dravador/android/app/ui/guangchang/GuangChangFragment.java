/*
 * Shows a feed of photo posts in one of two modes chosen by the "type" argument. Square mode first
 * fills from a cached top-module response, then reloads the top modules and appends paged list
 * items. Follow mode pages through posts from followed users. The paging state (currentPage,
 * totalPage, canDownLoad) is shared by pull-to-refresh, the scroll-end handler and the EventBus
 * handlers, and each of these resets it before a first-page load. Each response is parsed with
 * Gson into GuangchangModuleBean entries held in showDatas, which goes to the adapter after each
 * load. The fragment also reports finished shares to the server, opens a coupon dialog when the
 * reply carries a coupon, and deletes a post after the user confirms.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.CouponBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.DeleteShowPhotoBean;
import com.dravador.android.app.event.GuanchangAttentionEvens;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.ShareSuccessActivity;
import com.dravador.android.app.ui.WeiBoShareActivity;
import com.dravador.android.app.ui.showphoto.HotUserActivity;
import com.dravador.android.app.ui.showphoto.ShareSuccessDialog;
import com.dravador.android.app.ui.showphoto.ShowSuccessDialog;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ACache;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.ScrollTopButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

public class GuangChangFragment extends BaseFragment {

    /**
     * Mode values that getInstance stores in the arguments and initData reads back to pick
     * square-mode loading.
     */
    public static final int TYPE_GUANGCHANG = 220;

    /**
     * Follow mode: no cache, and the list is paged from the focus endpoint with its own
     * empty-state prompts.
     */
    public static final int TYPE_GUANZHU = 221;

    public interface OnNoGuanzhuClickListener {
        void onNoGuanzhuClick();
    }

    /**
     * Read from the arguments in initData; every loader and event handler branches on it.
     */
    private int type;

    /**
     * Set when a follow change arrives while this fragment is hidden; onHiddenChanged performs the
     * deferred reload and clears it.
     */
    private boolean mustRefreshFucs;

    private BBGZRecyclerView recyclerView;

    private GuangChangAdapter adapter;

    /**
     * Page number sent with the next list request. After each response it takes the server's
     * "page" value and is incremented when more pages remain.
     */
    private int currentPage = 1;

    /**
     * Last "total_page" value from the server; compared with currentPage to decide whether
     * scrolling may load more.
     */
    private int totalPage = 0;

    /**
     * Gate for scroll-end loading. It is cleared when a load starts and set true only after a
     * response reports page < total_page, so one scroll burst sends one request.
     */
    private boolean canDownLoad = true;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * All rows currently shown, in order: cached or fresh top modules first, then list items
     * appended page by page.
     */
    private ArrayList<GuangchangModuleBean> showDatas;

    private String show_id;

    private EmptyView emptyView;

    private ShareSuccessDialog shareSuccessDialog;

    private ScrollTopButton scrollTopButton;

    private ShowSuccessDialog showSuccessDialog;

    /**
     * Hidden state reported by the parent through resumeEventBus. Together with myHidden it makes
     * share and delete events apply only to the visible fragment.
     */
    private boolean parentHidden;

    private DeleteAddressDialog dialog;

    /**
     * Own hidden state from onHiddenChanged.
     */
    private boolean myHidden;

    /**
     * Request code used when the adapter asks for a login.
     */
    public static final int REQ_LOGIN_CODE = 10101;

    /**
     * ACache key holding the raw JSON string of the last first-load top-module response.
     * getTopData writes it and getCache parses it.
     */
    private String CACAHE_KEY_GUAN_CHANG = "guangchang_cacahe";

    /**
     * Last known total count of followed posts. It stays 0 until a response reports one, so the
     * first load never shows the new-posts toast.
     */
    private int total_num;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fr_relation_product, container, false);
    }

    @Override
    protected void initView() {
        // Registration here is paired with unregister in onDestroyView. The onEventMainThread
        // methods below are the receivers.
        EventBus.getDefault().register(this);
        recyclerView = (BBGZRecyclerView) findViewById(R.id.recyclerView);
        emptyView = (EmptyView) findViewById(R.id.shoppingcar_empty_lay);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        scrollTopButton = (ScrollTopButton) findViewById(R.id.scrollTopButton);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1,
                R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Created before any loader runs. Both the cache task and the network callbacks append to
        // this one list.
        showDatas = new ArrayList<>();
        scrollTopButton.attachToView(recyclerView);
        shareSuccessDialog = new ShareSuccessDialog(getActivity());
        showSuccessDialog = new ShowSuccessDialog(getActivity());
        // One confirmation dialog is reused for every delete. Its buttons are rebound on each
        // delete request.
        dialog = new DeleteAddressDialog(getActivity());
        dialog.setContent("确认删除该晒图？");
    }

    /**
     * Putting the mode in the arguments Bundle lets it survive fragment recreation by the
     * framework, unlike a constructor field.
     */
    public static GuangChangFragment getInstance(int type) {
        GuangChangFragment fragment = new GuangChangFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        type = getArguments().getInt("type");
        // The adapter is created here, so setListener, which dereferences adapter, needs initData
        // to have run first.
        adapter = new GuangChangAdapter(getActivity(), W_PX, type);
        recyclerView.setAdapter(adapter);

        // Follow mode goes straight to the network. Square mode shows cached rows first and then
        // refreshes from the network inside getCache.
        if (type == TYPE_GUANZHU) {
            emptyView.setAttentionStyle("你太低调了，还没关注过任何人", R.mipmap.icon_head_no_attention, "马上关注", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), HotUserActivity.class));
                }
            });
            getFocusListData(true);

        } else {
            emptyView.setMiddleText("马上关注");
            getCache();
        }
    }

    @Override
    protected void setListener() {
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Loads the next page only when more than five rows exist and no load is pending.
                // With five or fewer rows, reaching the end does nothing.
                if (showDatas.size() > 5 && canDownLoad) {
                    // Cleared before the request so repeated scroll-end callbacks cannot request
                    // the same page twice.
                    canDownLoad = false;
                    if (type == TYPE_GUANZHU) {
                        getFocusListData(false);
                    } else {
                        getListData(false);
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(getActivity(), "1184", ImmutableMap.of("click_num", "广场页&关注页-下拉刷新"));
                // Resets paging to page 1 and blocks scroll loads until the response sets
                // canDownLoad again.
                currentPage = totalPage = 1;
                canDownLoad = false;
                if (type == TYPE_GUANZHU) {
                    getFocusListData(true);
                } else {
                    // Square mode empties the list at once. getTopData(true) then refills the top
                    // modules and chains into getListData(true) for page 1.
                    showDatas.clear();
                    adapter.setData(showDatas);
                    getTopData(true);
                }
            }
        });

        adapter.setOnLoginListener(new GuangChangAdapter.OnLoginListener() {
            @Override
            public void onLogin() {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQ_LOGIN_CODE);
            }
        });

        //晒图删除
        adapter.setOnShowPhotoDelete(new GuangChangAdapter.OnShowPhotoDelete() {
            @Override
            public void OnShowPhotoDelete(final GuangchangModuleBean guangchangModuleBean) {
                // Both buttons are rebound on each call, so OK deletes the bean captured by this
                // particular request and not an earlier one.
                dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteShowPhoto(guangchangModuleBean);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        shareSuccessDialog.getCloceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSuccessDialog.dismiss();
            }
        });

        showSuccessDialog.getCloceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuccessDialog.dismiss();
            }
        });

        showSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the shared post and show_id on dismiss makes later share results fall
                // back to the adapter's share id in addShare.
                if (BBGZApplication.Show_Photo_share != null) {
                    BBGZApplication.Show_Photo_share = null;
                }
                show_id = null;
            }
        });
    }

    /**
     * 获取缓存中数据
     */
    private void getCache() {
        // Parsing runs off the main thread. onPostExecute runs on the main thread, where showDatas
        // and the adapter are touched.
        new AsyncTask<Void, Void, ArrayList<GuangchangModuleBean>>() {

            @Override
            protected ArrayList<GuangchangModuleBean> doInBackground(Void... params) {
                ArrayList<GuangchangModuleBean> datas = new ArrayList<>();
                // A missing or empty cache string yields an empty list, so the feed simply waits
                // for the network.
                String s = ACache.get(getActivity()).getAsString(CACAHE_KEY_GUAN_CHANG);
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                    // Same "data" array check that getTopData applies before storing, because the
                    // cached string is exactly that earlier response.
                    if (jsonObject.get("data").isJsonArray()) {
                        Type dataType = new TypeToken<ArrayList<GuangchangModuleBean>>() {
                        }.getType();
                        Gson gson_data = new Gson();
                        ArrayList<GuangchangModuleBean> gDatas = gson_data.fromJson(jsonObject.get("data"), dataType);
                        datas.addAll(gDatas);
                    }
                }
                return datas;
            }

            @Override
            protected void onPostExecute(ArrayList<GuangchangModuleBean> cache) {
                // Cached rows are shown first. getTopData(true) clears them only when a fresh
                // array response arrives.
                showDatas.addAll(cache);
                adapter.setData(showDatas);
                //获取数据
                getTopData(true);
                super.onPostExecute(cache);
            }
        }.execute();
    }

    /**
     * 获取广场顶部数据
     */
    private void getTopData(final boolean isFirst) {
        // Loads the square's top modules. Whatever the outcome, onFinish then starts the first
        // list page, so the modules always precede list items in showDatas.
        NetRequest.getInstance().get(getActivity(), NI.Mzone_Index_Get_index(), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String content) {
                JsonObject jsonObject;
                Gson gson = new Gson();
                jsonObject = gson.fromJson(content, JsonObject.class);
                if (jsonObject.get("data").isJsonArray()) {
                    // On a first load, the old rows (cached or pre-refresh) are dropped and the
                    // raw response is saved as the cache for the next launch.
                    if (isFirst) {
                        showDatas.clear();
                        ACache.get(getActivity()).put(CACAHE_KEY_GUAN_CHANG, content);
                    }
                    Type dataType = new TypeToken<ArrayList<GuangchangModuleBean>>() {
                    }.getType();
                    Gson gson_data = new Gson();
                    ArrayList<GuangchangModuleBean> gDatas = gson_data.fromJson(jsonObject.get("data"), dataType);
                    // Top modules are appended. List items from getListData are added after these.
                    showDatas.addAll(gDatas);
                    adapter.setData(showDatas);
                }
            }

            @Override
            public void onFinish() {
                if (isFirst) {
                    // The spinner stops here, before the list page that follows has arrived.
                    swipeRefreshLayout.setRefreshing(false);
                }
                // This chained call appends to showDatas without clearing it, which keeps the top
                // modules in front of page one.
                getListData(true);
            }
        });
    }


    private void getFocusListData(final boolean isFirst) {
        // Requests the followed-users page given by currentPage. On a first load the list is
        // replaced, and otherwise rows are appended.
        NetRequest.getInstance().get(getActivity(), NI.Mzone_Foucs_Get_Focus_Show_index(String.valueOf(currentPage)), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String content) {
                JsonObject jsonObject;
                Gson gson = new Gson();
                jsonObject = gson.fromJson(content, JsonObject.class);
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                    if (dataJson.has("list") && dataJson.get("list").isJsonArray()) {
                        // The list is cleared only when a valid "list" array came back, so a
                        // malformed reply leaves the rows already shown.
                        if (isFirst) {
                            showDatas.clear();
                        }
                        Type dataType = new TypeToken<ArrayList<ShowPhotoBean>>() {
                        }.getType();
                        Gson gson_data = new Gson();
                        ArrayList<ShowPhotoBean> gDatas = gson_data.fromJson(dataJson.get("list"), dataType);
                        // Each post is wrapped in a GuangchangModuleBean so both modes share one
                        // row type in the adapter.
                        for (ShowPhotoBean showPhotoBean : gDatas) {
                            GuangchangModuleBean guangchangModuleBean = new GuangchangModuleBean();
                            guangchangModuleBean.showPhotoBean = showPhotoBean;
                            showDatas.add(guangchangModuleBean);
                        }
                    }
                    // All three fields are read in one try block. If "total_num" is missing, the
                    // page fields are skipped too, and the paging decision below uses the old
                    // values.
                    int num = 0;
                    try {
                        num = dataJson.get("total_num").getAsInt();
                        currentPage = dataJson.get("page").getAsInt();
                        totalPage = dataJson.get("total_page").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: page 2 of 3 sets currentPage to 3 and allows scroll loading. Page 3
                    // of 3 leaves currentPage at 3 and disables it.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canDownLoad = true;
                    } else {
                        canDownLoad = false;
                    }
                    // New-post toast example: a previous total of 10 and a new total of 13 show
                    // "有3个新晒图". A total of 0 or less leaves total_num unchanged.
                    if (num > 0) {
                        if (total_num > 0 && num > total_num) {
                            int count = num - total_num;
                            ToastAlone.show(null, "有" + count + "个新晒图");
                        }
                        total_num = num;
                    }
                    adapter.setData(showDatas);
                }
            }

            @Override
            public void onFinish() {
                if (isFirst) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The empty view depends on the login state at the moment the load finishes: a
                // login prompt when no user is stored, otherwise a prompt to go follow people.
                if (showDatas.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                    if (userInfo == null) {
                        emptyView.setAttentionStyle("", R.mipmap.icon_not_network, "马上登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        });
                    } else {
                        emptyView.setAttentionStyle("你太低调了，还没关注过任何人", R.mipmap.icon_head_no_attention, "马上关注", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), HotUserActivity.class));
                            }
                        });

                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取广场上的数据
     */
    private void getListData(final boolean isFirst) {
        // Loads one page of square list items and always appends. isFirst only decides whether the
        // refresh spinner is stopped.
        NetRequest.getInstance().get(getActivity(), NI.Mzone_Index_Get_Show_list(String.valueOf(currentPage)), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String content) {
                JsonObject jsonObject;
                Gson gson = new Gson();
                jsonObject = gson.fromJson(content, JsonObject.class);
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                    if (dataJson.has("list") && dataJson.get("list").isJsonArray()) {
                        Type dataType = new TypeToken<ArrayList<ShowPhotoBean>>() {
                        }.getType();
                        Gson gson_data = new Gson();
                        ArrayList<ShowPhotoBean> gDatas = gson_data.fromJson(dataJson.get("list"), dataType);
                        for (ShowPhotoBean showPhotoBean : gDatas) {
                            GuangchangModuleBean guangchangModuleBean = new GuangchangModuleBean();
                            guangchangModuleBean.showPhotoBean = showPhotoBean;
                            showDatas.add(guangchangModuleBean);
                        }
                    }
                    try {
                        // If either field is missing, the exception leaves currentPage and
                        // totalPage as they were, and the check below still decides canDownLoad
                        // from them.
                        currentPage = dataJson.get("page").getAsInt();
                        totalPage = dataJson.get("total_page").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (currentPage < totalPage) {
                        currentPage++;
                        canDownLoad = true;
                    } else {
                        canDownLoad = false;
                    }
                    adapter.setData(showDatas);
                }
            }

            @Override
            public void onFinish() {
                if (isFirst) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void onEventMainThread(ShareResultEvent event) {
        // Ignored until initData has built the adapter and while this fragment or its parent is
        // hidden, so only the visible feed reports a share.
        if (adapter == null || parentHidden || myHidden) return;
        // canShare is set by the share buttons in showDialog or by the adapter. Resetting it after
        // addShare reports each share once.
        if (adapter.isCanShare()) {
            addShare(event);
            adapter.setCanShare(false);
        }
    }

    public void onEventMainThread(GuanchangAttentionEvens event) {
        // A follow change matters only in follow mode. A visible feed reloads page 1 now, and a
        // hidden one defers the reload to onHiddenChanged.
        if (type == TYPE_GUANZHU) {
            if (!myHidden) {
                currentPage = 1;
                totalPage = 1;
                canDownLoad = false;
                getFocusListData(true);
            } else {
                mustRefreshFucs = true;
            }
        }
    }

    public void onEventMainThread(DeleteShowPhotoBean event) {
        // Removes the row the adapter marked as selected. The contains check makes a repeat or
        // stale event harmless.
        if (parentHidden || myHidden) return;
        GuangchangModuleBean guangchangModuleBean = adapter.getCheckGuangchangModuleBean();
        if (guangchangModuleBean != null && showDatas.contains(guangchangModuleBean)) {
            showDatas.remove(guangchangModuleBean);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(UserLoginAndExitEvent event) {
        // On logout, follow mode clears its rows and shows the login prompt, and on login it
        // reloads page 1. Square mode reloads top modules and the list either way.
        if (type == TYPE_GUANZHU) {
            if (!event.isLogin()) {
                showDatas.clear();
                adapter.notifyDataSetChanged();
                emptyView.setAttentionStyle("", R.mipmap.icon_not_network, "马上登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
                emptyView.setVisibility(View.VISIBLE);
            } else {
                currentPage = 1;
                totalPage = 1;
                canDownLoad = false;
                getFocusListData(true);
            }
        } else {
            currentPage = 1;
            totalPage = 1;
            canDownLoad = false;
            getTopData(true);
        }
    }

    private void addShare(ShareResultEvent event) {
        // show_id, set in showDialog and cleared when that dialog is dismissed, takes precedence
        // over the id taken from the adapter.
        String showid = show_id;
        // Example: with show_id null after the dialog closed, the id the adapter recorded for the
        // shared row is used. If neither exists, nothing is posted.
        if (TextUtils.isEmpty(showid)) {
            showid = adapter.getSharePhotoId();
        }
        if (!TextUtils.isEmpty(showid)) {
            String ext = "";
            // Maps the share platform to the Chinese success text sent as the extra field. Any
            // other platform sends an empty string.
            switch (event.type) {
                case WeiXin:
                    ext = "微信好友分享成功";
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
                case WeiBo:
                    ext = "微博分享成功";
                    break;
                default:
                    break;
            }
            NetRequest.getInstance().post(getActivity(), NI.Share_Add_share(showid, "5", ext), new RequestHandler() {
                @Override
                public void onStart() {
                    // showLoading here is paired with dismissLoading in onFinish.
                    showLoading();
                }

                @Override
                public void onSuccess(String content) {
                    JsonObject jsonObject;
                    Gson gson = new Gson();
                    jsonObject = gson.fromJson(content, JsonObject.class);
                    // A coupon is shown only when "data" is an object and its "coupon" parses to a
                    // non-null CouponBean. A malformed coupon is logged and ignored.
                    if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                        CouponBean couponBean = null;
                        try {
                            couponBean = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("coupon"), CouponBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (couponBean != null) {
                            // The publish-success dialog is closed first so the coupon dialog is
                            // not stacked on top of it.
                            if (showSuccessDialog.isShowing()) {
                                showSuccessDialog.dismiss();
                            }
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

    private void showOrderShareSuccess(CouponBean couponBean) {
        Intent intent = new Intent(getActivity(), ShareSuccessActivity.class);
        intent.putExtra("couponBean", couponBean);
        startActivity(intent);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before the check so event handlers see the new state at once.
        myHidden = hidden;
        // Runs the follow reload deferred by the attention event, once, on the first time the
        // fragment becomes visible again.
        if (!hidden && mustRefreshFucs && type == TYPE_GUANZHU) {
            totalPage = 1;
            currentPage = 1;
            canDownLoad = false;
            getFocusListData(true);
            mustRefreshFucs = false;
        }
    }

    public void resumeEventBus(boolean hidden) {
        // Lets the parent mark this feed hidden so share and delete events are ignored while the
        // parent itself is hidden.
        parentHidden = hidden;
    }

    /**
     * 删除晒图
     *
     * @param guangchangModuleBean
     */
    private void deleteShowPhoto(final GuangchangModuleBean guangchangModuleBean) {
        // The delete request needs the author's uid, so a post without user info or uid is skipped
        // without a request.
        if (guangchangModuleBean.showPhotoBean == null || guangchangModuleBean.showPhotoBean.user_info == null || TextUtils.isEmpty(guangchangModuleBean.showPhotoBean.user_info.uid))
            return;
        NetRequest.getInstance().post(getActivity(), NI.Mzone_Show_Action_Del_show(guangchangModuleBean.showPhotoBean.user_info.uid, guangchangModuleBean.showPhotoBean.id), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String content) {
                // The row is removed only after the server reports success, and only if it is
                // still in the list.
                if (showDatas.contains(guangchangModuleBean)) {
                    showDatas.remove(guangchangModuleBean);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }


    public void refresh() {
        // Only follow mode reacts: it reloads page 1 and opens the publish-success share dialog.
        if (type == TYPE_GUANZHU) {
            totalPage = 1;
            currentPage = 1;
            canDownLoad = false;
            getFocusListData(true);
            showDialog();
        }
    }

    /**
     * 显示晒图成功分享框
     */
    public void showDialog() {
        // In follow mode, creates the dialog if needed and fills it from the application-wide
        // Show_Photo_share. Its show_id is read when a user is logged in, so it must be set before
        // this call.
        if (type == TYPE_GUANZHU) {
            if (showSuccessDialog == null) {
                showSuccessDialog = new ShowSuccessDialog(getActivity());
            }
            showSuccessDialog.setShowData(BBGZApplication.Show_Photo_share);
            final UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
            if (userInfo != null) {
                // Kept so the share result is reported against the newly published post rather
                // than the adapter's selection.
                show_id = BBGZApplication.Show_Photo_share.show_id;
                showSuccessDialog.setOnShareClickListener(new ShowSuccessDialog.OnShareClickListener() {
                    @Override
                    public void onWeiboClick() {
                        String userId = userInfo.uid;
                        if (adapter != null) {
                            // Marks the next ShareResultEvent as belonging to this feed so
                            // onEventMainThread forwards it to addShare.
                            adapter.setCanShare(true);
                        }
                        WeiBoShareActivity.actionStart(getActivity(), BBGZApplication.Show_Photo_share, userId, true);
                    }

                    @Override
                    public void onWeixinFriendClick() {
                        if (adapter != null) {
                            adapter.setCanShare(true);
                        }
                        try {
                            // The share text is URL-decoded. An empty text becomes "", and a
                            // malformed escape throws IllegalArgumentException, which is caught so
                            // the tap does nothing.
                            ShareUtils.weiXinShare(getActivity(), BBGZApplication.Show_Photo_share.share_title_wx, TextUtils.isEmpty(BBGZApplication.Show_Photo_share.share_text_wx) ? "" : URLDecoder.decode(BBGZApplication.Show_Photo_share.share_text_wx), BBGZApplication.Show_Photo_share.share_pic_wx, BBGZApplication.Show_Photo_share.share_url_wx);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onWeixinCircleClick() {
                        if (adapter != null) {
                            adapter.setCanShare(true);
                        }
                        try {
                            ShareUtils.weiXinShareF(getActivity(), BBGZApplication.Show_Photo_share.share_title_wx, TextUtils.isEmpty(BBGZApplication.Show_Photo_share.share_text_wx) ? "" : URLDecoder.decode(BBGZApplication.Show_Photo_share.share_text_wx), BBGZApplication.Show_Photo_share.share_pic_wx, BBGZApplication.Show_Photo_share.share_url_wx);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onQqClick() {
                        if (adapter != null) {
                            adapter.setCanShare(true);
                        }
                        try {
                            // The QQ share takes its arguments in a different order from the
                            // WeChat calls: url, title, picture, then the decoded text.
                            ShareUtils.qqShare(getActivity(), BBGZApplication.Show_Photo_share.share_url_qq, BBGZApplication.Show_Photo_share.share_title_qq, BBGZApplication.Show_Photo_share.share_pic_qq, TextUtils.isEmpty(BBGZApplication.Show_Photo_share.share_text_qq) ? "" : URLDecoder.decode(BBGZApplication.Show_Photo_share.share_text_qq));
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
     * Null-checked because the parent may call this before initData has created the adapter.
     */
    public void addTimerObserver() {
        if (adapter != null) {
            adapter.addTimerObserver();
        }
    }

    public void removeTimerObserver() {
        if (adapter != null) {
            adapter.removeTimerObserver();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Timer updates are detached while stopped and reattached in onResume.
        removeTimerObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        addTimerObserver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initView so the bus no longer delivers events to this fragment
        // once its views are gone.
        EventBus.getDefault().unregister(this);
    }
}
