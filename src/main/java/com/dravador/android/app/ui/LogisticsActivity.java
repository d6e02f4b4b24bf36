/*
 * Shows the delivery tracking for one order, whose number arrives as the "sn" intent extra, with a
 * rotating text ad strip above it. initData builds the list header and footer, then requestData
 * fetches the packages. The chosen package's fields fill the header and its events fill
 * LogisticsAdapter. When there is more than one package, a tab row lets the user switch through
 * the check listener set in setListener. Both paths write logisticsBeans, currentBaoguo, webUrl,
 * phoneNum and express_number, which the header's click handlers read. getExpressFlowAd loads the
 * ad strip once, update() advances it on each timer tick, and onDestroy unregisters the timer and
 * cancels pending requests.
 */
package com.dravador.android.app.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.CategoryModuleBean;
import com.dravador.android.app.bean.LogisticsBean;
import com.dravador.android.app.bean.LogisticsV2Bean;
import com.dravador.android.app.bean.OverSeasResultCategory;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ThirtyUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.V1BaseAdapter;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements TimerObserver so the shared timer can drive update(), and ViewFactory so the ad
 * ViewSwitcher can inflate its children through makeView().
 */
public class LogisticsActivity extends BaseActivity implements TimerObserver, ViewSwitcher.ViewFactory {
    private static final String TAG = "** LogisticsActivity ** ";
    private static final boolean isShowLog = true;

    private TitleLayout title;

    private SwipeRefreshLayout swipeLayout;
    private ListView lvLogistics;

    /**
     * Header view inflated in initData and added to the list; it is collapsed and hidden while the
     * shown package has no tracking number.
     */
    private View v;
    private TextView tvName, tvSn, tvWebUrl, tvPhoneNum;

    /**
     * Order number sent as order_sn; it never changes for the life of the activity.
     */
    private String sn;
    /**
     * phoneNum and webUrl come from the shown package, and the header click handlers replace an
     * empty value with a default before using it.
     */
    private String phoneNum;
    private String webUrl;
    /**
     * Tracking number copied by the tvSn click; it stays null until a package that is not marked
     * failed has been shown.
     */
    private String express_number;
    private ViewStub nullDataView;

    /**
     * Stays null until a response parses, and the tab listener does nothing while it is null.
     */
    private ArrayList<LogisticsV2Bean> logisticsBeans;//多个包裹型物流信息
    private OverSeasCategoryHorizontal oschInXml;//多个包裹tab选择器
    /**
     * A tab labelled n maps to index n - 1; the value is kept across pull-to-refresh, so the same
     * package stays selected.
     */
    private int currentBaoguo = 0;//当前的包裹位置,多个包裹时有用

    private LogisticsAdapter mAdapter;
    private View vTemp;
    private View topAdView;//最上面游走的广告条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set whenever initData runs requestData,
        // which sends it.
        sn = getIntent().getStringExtra("sn");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_logistics;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        lvLogistics = (ListView) findViewById(R.id.lvLogistics);

        // vTemp is hidden once any response or error arrives; nullDataView is the empty state
        // shown in its place when there is nothing to list.
        vTemp = fViewById(R.id.vTemp);
        nullDataView = (ViewStub) fViewById(R.id.nullDataView);

        oschInXml = (OverSeasCategoryHorizontal) fViewById(R.id.osch_inxml);
        topAdView = fViewById(R.id.includ_ad_top);
        textSwitcher = ((ViewSwitcher) fViewById(R.id.tvTextSwitcher));

        // Registers for periodic update() calls; onDestroy removes the registration so the timer
        // stops calling into a finished activity.
        TimerObservable.getInstance().addObserver(this, 5, "idnex_timer_tag");
    }

    private ViewSwitcher textSwitcher;

    @Override
    protected void initData() {
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        // Inflated without a parent because ListView.addHeaderView attaches it below.
        v = getLayoutInflater().inflate(R.layout.logistics_lv_top, null);

        tvName = (TextView) v.findViewById(R.id.tvName);
        tvSn = (TextView) v.findViewById(R.id.tvSn);
        tvWebUrl = (TextView) v.findViewById(R.id.tvWebUrl);
        tvPhoneNum = (TextView) v.findViewById(R.id.tvPhoneNum);
        View vWeb = v.findViewById(R.id.rlWebUrl);
        View vPhone = v.findViewById(R.id.rlPhoneNum);

        vWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1012", ImmutableMap.of("click_num", "点击物流公司官网"));

                // Falls back to a fixed site when the package gave no address, so the VIEW intent
                // always has a URL.
                if (TextUtils.isEmpty(webUrl))
                    webUrl = "http://www.shop.example";

                if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://"))
                    webUrl = "http://" + webUrl;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(webUrl));
                startActivity(intent);
            }
        });

        vPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1012", ImmutableMap.of("click_num", "点击物流公司电话"));
                // With no package phone, it uses the "config_tel" value from the "bbgz"
                // preferences, or the built-in number if that key is absent.
                if (TextUtils.isEmpty(phoneNum))
                    phoneNum = SPManagement.getSPUtilInstance("bbgz").getString("config_tel", "400-000-0000");
                Uri uri = Uri.parse("tel:" + phoneNum);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
        });

        tvSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current express_number; on API levels at or below the check nothing
                // happens and no toast is shown.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(express_number);
                    ToastAlone.show(getApplication(), "运单号复制成功");
                }
            }
        });

        // Header and footer are added before setAdapter, the order that older ListView versions
        // require.
        lvLogistics.addHeaderView(v);

        // Footer notice row, 60dp high, centred in small grey text.
        TextView tv=new TextView(mActivity);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MeasureUtil.dip2px(mActivity, 60)));
        tv.setGravity(Gravity.CENTER);
        tv.setText("部分数据来自快递公司，可能出现短暂延迟");
        tv.setTextSize(12);
        tv.setTextColor(Color.parseColor("#CCCCCC"));
        lvLogistics.addFooterView(tv);

        mAdapter = new LogisticsAdapter(mActivity);
        lvLogistics.setAdapter(mAdapter);

        // Tracking data and the ad strip load in parallel, and each shows and dismisses the
        // loading indicator on its own.
        requestData();
        getExpressFlowAd();
    }

    private void requestData() {
        showLoading();

        BBGZNetParams params = new BBGZNetParams();
        params.put("order_sn", sn);

        // Volley GET keyed by order_sn; the callback runs on the main thread, so it updates views
        // directly.
        BBGZRequest request = new BBGZRequest(Request.Method.GET, NI.My_Order_Get_express_v2, params.getParams(), new BBGZRequest.CallBackListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request stops the refresh spinner and shows the empty state, leaving
                // the list as it was.
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
                dismissLoading();

                vTemp.setVisibility(View.GONE);
                nullDataView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onResponse(String response) {
                dismissLoading();

                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
                try {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    // Code 1 carries a package array in "data", code 0 means no data, and any
                    // other code leaves the views unchanged.
                    int code = jsonObject.get("code").getAsInt();
                    if (1 == code) {

                        vTemp.setVisibility(View.GONE);

                        // An anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds LogisticsV2Bean items instead of maps.
                        Type type = new TypeToken<ArrayList<LogisticsV2Bean>>() {
                        }.getType();

                        try {
                            logisticsBeans = new Gson().fromJson(jsonObject.get("data"), type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (logisticsBeans != null && logisticsBeans.size() > 0) {
                            //如果有多个包裹
                            if (logisticsBeans.size() > 1) {
                                // Builds tabs so they read from 1 up: with 3 packages, i=0 gives
                                // "3", i=1 gives "2" and i=2 gives "1", each inserted at index 0,
                                // so the list ends up 1, 2, 3.
                                ArrayList<OverSeasResultCategory> categories = new ArrayList<>();
                                for (int i = 0; i < logisticsBeans.size(); i++) {
                                    OverSeasResultCategory osrc = new OverSeasResultCategory();
                                    String num = String.valueOf(logisticsBeans.size() - i);
                                    osrc.id = num;
                                    osrc.category_name = "包裹" + num;

                                    categories.add(0, osrc);
                                }
                                // Tabs are set only when the tab view allows it; a single package
                                // shows no tabs at all.
                                if (oschInXml.checkCanAddData())
                                    oschInXml.setData(categories);
                            }

                            // Uses the tab kept from before a refresh; if the new list is shorter,
                            // get throws and the outer catch shows the empty state.
                            LogisticsV2Bean lvb = logisticsBeans.get(currentBaoguo);
                            if (TextUtils.isEmpty(lvb.express_number)) {
                                if (v.getVisibility() != View.GONE) {
                                    // Pulls the header up by 158dp before hiding it, and restores
                                    // zero padding when it shows again; the visibility checks skip
                                    // work when the state is unchanged.
                                    v.setPadding(0, -MeasureUtil.dip2px(mActivity, 158), 0, 0);
                                    v.setVisibility(View.GONE);
                                }
                            } else {
                                if (v.getVisibility() != View.VISIBLE) {
                                    v.setPadding(0, 0, 0, 0);
                                    v.setVisibility(View.VISIBLE);
                                }
                            }

                            // A package with is_faild == 1 clears the list and shows the empty
                            // state, but its web and phone values are still stored for the header
                            // buttons.
                            if (1 != lvb.is_faild) {
                                nullDataView.setVisibility(View.GONE);
                                mAdapter.setDatas(lvb.express_info_list);
                                tvName.setText("您的商品正在使用 " + lvb.express_name + " 派送");
                                tvSn.setText(lvb.express_number);
                                tvWebUrl.setText(lvb.express_name + "官网");
                                tvPhoneNum.setText(lvb.express_name + "电话");
                                express_number = lvb.express_number;
                            } else {
                                mAdapter.setDatas(new ArrayList<LogisticsBean>());
                                vTemp.setVisibility(View.GONE);
                                nullDataView.setVisibility(View.VISIBLE);
                            }

                            webUrl = lvb.express_web;
                            phoneNum = lvb.express_tel;

                        } else {
                            vTemp.setVisibility(View.GONE);
                            nullDataView.setVisibility(View.VISIBLE);
                        }


                    } else if (0 == code) {
                        vTemp.setVisibility(View.GONE);
                        nullDataView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    vTemp.setVisibility(View.GONE);
                    nullDataView.setVisibility(View.VISIBLE);
                }
            }

            private String url;

            @Override
            public void returnUrl(String url) {
                this.url = url;
            }
        });
        // The tag lets onDestroy cancel this request through cancelAll.
        request.setTag(LogisticsActivity.class.getSimpleName());
        // 20-second timeout, no retries and a backoff multiplier of 1, so a slow server gives one
        // attempt and then onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        getRequestQueue().add(request);
    }


    @Override
    protected void setListener() {
        // A pull refetches everything; both response paths stop the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

        //切换包裹
        oschInXml.setCategoryCheckListener(new OverSeasCategoryHorizontal.CategoryCheckListener() {
            @Override
            public void onChecked(String s) {
                if (logisticsBeans != null) {
                    //切换后滑动tab到中心处
                    int x = oschInXml.getToX() - W_PX / 2 + MeasureUtil.dip2px(mActivity, 50);
                    oschInXml.scrollTo(x, oschInXml.getScrollY());


                    // Tab ids are the 1-based strings built in onResponse, so "2" selects index 1.
                    int num = Integer.parseInt(s);
                    // Ignores an id larger than the list, which keeps get() in bounds.
                    if (logisticsBeans.size() >= num) {
                        currentBaoguo = num - 1;

                        LogisticsV2Bean l2b = logisticsBeans.get(currentBaoguo);
                        if (TextUtils.isEmpty(l2b.express_number)) {
                            if (v.getVisibility() != View.GONE) {

                                v.setPadding(0, -MeasureUtil.dip2px(mActivity, 158), 0, 0);
                                v.setVisibility(View.GONE);
                            }
                        } else {
                            if (v.getVisibility() != View.VISIBLE) {
                                v.setPadding(0, 0, 0, 0);
                                v.setVisibility(View.VISIBLE);
                            }
                        }
                        if (1 != l2b.is_faild) {
                            nullDataView.setVisibility(View.GONE);
                            // Repeats onResponse's display steps for the newly chosen package;
                            // changes to one must be mirrored in the other.
                            mAdapter.setDatas(logisticsBeans.get(currentBaoguo).express_info_list);
                            tvName.setText("您的商品正在使用 " + l2b.express_name + " 派送");
                            tvSn.setText(l2b.express_number);
                            tvWebUrl.setText(l2b.express_name + "官网");
                            tvPhoneNum.setText(l2b.express_name + "电话");
                            express_number = l2b.express_number;
                        } else {
                            mAdapter.setDatas(new ArrayList<LogisticsBean>());
                            vTemp.setVisibility(View.GONE);
                            nullDataView.setVisibility(View.VISIBLE);
                        }

                        webUrl = l2b.express_web;
                        phoneNum = l2b.express_tel;
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Draws one tracking event per row, taking the info and time strings from LogisticsBean.
     */
    private class LogisticsAdapter extends V1BaseAdapter<LogisticsBean> {

        public LogisticsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets all four marker views and both colours;
            // setting only some would carry over the last row's state.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.lv_item_logistics, parent, false);

            View vBigLine = BaseViewHolder.get(convertView, R.id.vBigLine);
            View vBigRound = BaseViewHolder.get(convertView, R.id.vBigRound);
            View vNormalLine = BaseViewHolder.get(convertView, R.id.vNormalLine);
            View vSmallRound = BaseViewHolder.get(convertView, R.id.vSmallRound);

            TextView tvInfo = (TextView) BaseViewHolder.get(convertView, R.id.tvInfo);
            TextView tvTime = (TextView) BaseViewHolder.get(convertView, R.id.tvTime);

            // Only the first item gets the large line and dot and the pink text; every other row
            // gets the small markers in the normal colour.
            if (position == 0) {
                vBigLine.setVisibility(View.VISIBLE);
                vBigRound.setVisibility(View.VISIBLE);
                vSmallRound.setVisibility(View.GONE);
                vNormalLine.setVisibility(View.GONE);
                tvInfo.setTextColor(getResources().getColor(R.color.v_2_0_pink));
                tvTime.setTextColor(getResources().getColor(R.color.v_2_0_pink));
            } else {
                vBigLine.setVisibility(View.GONE);
                vBigRound.setVisibility(View.GONE);
                vSmallRound.setVisibility(View.VISIBLE);
                vNormalLine.setVisibility(View.VISIBLE);
                tvInfo.setTextColor(getResources().getColor(R.color.black_3));
                tvTime.setTextColor(getResources().getColor(R.color.black_3));
            }

            tvInfo.setText(getItem(position).info);
            tvTime.setText(getItem(position).time);

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases drawables, cancels the Volley requests by tag and the NetRequest requests for
        // this activity, and leaves the timer before the base class tears down.
        unbindDrawables(findViewById(R.id.rootView));
        getRequestQueue().cancelAll(LogisticsActivity.class.getSimpleName());
        TimerObservable.getInstance().deleteObserver(this);
        NetRequest.getInstance().cancelRequests(mActivity);
        super.onDestroy();
    }

    /**
     * 物流上方游走广告条
     */
    private void getExpressFlowAd() {
        // Fetches the ads for the strip; onStart and onFinish bracket the request with the loading
        // indicator.
        NetRequest.getInstance().get(mActivity, NI.getExpressFlowAd(), new RequestHandler(false) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // Only an array in "data" is parsed; any other shape leaves topAdView as it was.
                if (jsonObject.get("data").isJsonArray()) {
                    Type type = new TypeToken<ArrayList<CategoryModuleBean.ShowBean>>() {
                    }.getType();
                    try {
                        final ArrayList<CategoryModuleBean.ShowBean> ads = new Gson().fromJson(
                                jsonObject.get("data"), type);

                        if (ads != null && ads.size() > 0) {

                            topAdView.setVisibility(View.VISIBLE);
                            // Clearing first keeps the switcher at the two children that
                            // setFactory adds, because a ViewSwitcher refuses a third.
                            textSwitcher.removeAllViews();
                            // The ad list rides on the switcher's tag so update() can read it on
                            // later ticks.
                            textSwitcher.setTag(ads);
                            textSwitcher.setFactory(LogisticsActivity.this);
                            Animation in = AnimationUtils.loadAnimation(
                                    mActivity, R.anim.waving_text_noify_in);
                            Animation out = AnimationUtils.loadAnimation(
                                    mActivity, R.anim.waving_text_noify_out);
                            textSwitcher.setInAnimation(in);
                            textSwitcher.setOutAnimation(out);

                            // Starts at updateCount modulo the list size, then shows the ad name
                            // when its introduction is empty.
                            int listPost = updateCount % ads.size();
                            CategoryModuleBean.ShowBean sn = ads.get(listPost);
                            String str;
                            if (TextUtils.isEmpty(sn.ad_introduction))
                                str = sn.ad_name;
                            else
                                str = sn.ad_introduction;

                            View v = textSwitcher.getCurrentView();
                            TextView t = (TextView) v.findViewById(R.id.iv_name);
                            ImageView iv = (ImageView) v.findViewById(R.id.arrow);
                            t.setText(str);
                            // The arrow shows only for ads that ThirtyUtil reports as clickable.
                            if (ThirtyUtil.checkCanClick(mActivity, sn))
                                iv.setVisibility(View.VISIBLE);
                            else
                                iv.setVisibility(View.INVISIBLE);

                            updateCount++;

                            topAdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // updateCount has already moved past the shown ad, so
                                    // subtracting one finds it: with 3 ads, after one tick
                                    // updateCount is 2 and (2 - 1) % 3 = 1, the ad on screen.
                                    int lp = Math.abs(updateCount - 1) % ads.size();
                                    ThirtyUtil.click_new(mActivity, ads.get(lp), "", "");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    @Override
    public View makeView() {
        // Called by the switcher for each of its two children; update() later fills the iv_name
        // text and arrow in whichever child is current.
        View v = View.inflate(mActivity, R.layout.order_top_ad_lay, null);
        TextView view = (TextView) v.findViewById(R.id.iv_name);
        return v;
    }

    /**
     * Index of the next ad to show. It is shared by the first load, each timer tick and the click
     * handler, and only ever grows, so every use reduces it modulo the list size.
     */
    int updateCount = 0;

    @Override
    public void update() {
        // Returns at once until ads have loaded, and rotates only when there are at least two, so
        // a single ad stays fixed.
        ViewSwitcher textSwitcher = this.textSwitcher;
        try {
            if (textSwitcher != null) {
                ArrayList<CategoryModuleBean.ShowBean> tag = (ArrayList<CategoryModuleBean.ShowBean>) this.textSwitcher
                        .getTag();
                if (tag != null && tag.size() > 1) {
                    // showNext runs the in and out animations and makes the other child current,
                    // so the text is written into the view now on screen.
                    this.textSwitcher.showNext();
                    int listPost = updateCount % tag.size();
                    String str;
                    if (TextUtils.isEmpty(tag.get(listPost).ad_introduction))
                        str = tag.get(listPost).ad_name;
                    else
                        str = tag.get(listPost).ad_introduction;

                    View v = this.textSwitcher.getCurrentView();
                    TextView t = (TextView) v.findViewById(R.id.iv_name);
                    ImageView iv = (ImageView) v.findViewById(R.id.arrow);
                    t.setText(str);

                    if (ThirtyUtil.checkCanClick(mActivity, tag.get(listPost)))
                        iv.setVisibility(View.VISIBLE);
                    else
                        iv.setVisibility(View.INVISIBLE);

                    updateCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
