/*
 * Shows the signed-in user's bean balance, a grid of bean-to-coupon exchange rules and a paged
 * history of balance changes in one RecyclerView whose first row is a header. Each load goes
 * through setData, which requests the page held in currentPag and fills mMoney, the paging fields,
 * the history list and the grid adapter from the response, then redraws the list. Pull-to-refresh,
 * the offline view's retry and an OK result from the login or exchange screen all restart at page
 * 1. Scrolling to the end asks for the next page while canMorePag allows it.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.BaoDouRulesBean;
import com.dravador.android.app.bean.BaodouBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetData;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CountView;
import com.dravador.android.app.view.MyGridView;
import com.dravador.android.app.view.NoNetWorkView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.V1BaseAdapter;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserRedPackageActivity extends BaseActivity {
    private BBGZRecyclerView infos;
    private ThisAdapter adapter;
    private UserInfo mUserInfo;
    private ArrayList<BaodouBean> datas;
    private ArrayList<BaoDouRulesBean> baoDouRulesBeans;
    private long money;
    /**
     * Balance parsed from the last response; the header shows it and the exchange screen receives
     * it.
     */
    private int mMoney = 0;
    /**
     * Page number sent with the next request; after a successful load it is one past the page the
     * server returned, if more pages remain.
     */
    private int currentPag = 1;
    private int totalPag = 1;
    /**
     * Gates scroll-end loading; set only by a successful response that reports more pages.
     */
    private boolean canMorePag;
    private SwipeRefreshLayout swipeLayout;
    private NoNetWorkView noNetWorkView;
    private ThisGridViewAdapter gridViewAdapter;
    /**
     * Points at the header's counter view, captured when row 0 is bound.
     */
    public CountView redPackageMoney;

    @Override
    public int getContentViewId() {
        return R.layout.ac_red_user_package;
    }

    @Override
    protected void initView() {
        infos = fViewById(R.id.lv_red_package_money);
        swipeLayout = fViewById(R.id.swipeLayout);
        noNetWorkView = fViewById(R.id.nonet_work_views);
        // With no user, the login screen opens with request code 110, but initData still runs and
        // sends the first request.
        mUserInfo = UserInfoManage.getInstance().getUserInfo();
        if (mUserInfo == null) {
            startActivityForResult(new Intent(mActivity, LoginActivity.class), 110);
        }
        datas = new ArrayList<>();
    }

    @Override
    protected void initData() {
        money = 0;
        adapter = new ThisAdapter();
        gridViewAdapter = new ThisGridViewAdapter(mActivity);
        // The true flag makes the request's start step clear the history before loading.
        setData(true);
        swipeLayout.setColorSchemeResources(R.color.refresh_1,
                R.color.refresh_2, R.color.refresh_3,
                R.color.refresh_4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        infos.setLayoutManager(layoutManager);
        infos.setAdapter(adapter);
    }

    /**
     * Changes visibility only when it differs from the requested state, so repeated calls leave
     * the view alone.
     */
    private void setNoNetWorkViewShow(boolean b) {
        if (b && noNetWorkView.getVisibility() == View.GONE) {
            noNetWorkView.setVisibility(View.VISIBLE);
        } else if (!b && noNetWorkView.getVisibility() == View.VISIBLE) {
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtil.isOnline()) {
                    // Both counters go back to 1 so the reload asks for the first page.
                    currentPag = totalPag = 1;
                    setData(true);
                }
            }
        });
        swipeLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        MobclickAgent.onEvent(mActivity, "1016", ImmutableMap.of("click_num", "下拉刷新"));
                        currentPag = totalPag = 1;
                        setData(true);
                    }
                });
        infos.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                MobclickAgent.onEvent(mActivity, "1016", ImmutableMap.of("click_num", "上拉加载更多"));
                if (canMorePag) {
                    // Cleared before the request so further scroll-end events cannot start a
                    // second load of the same page; successCode1 sets it again.
                    canMorePag = false;
                    setData(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Keeps the balance count-up animation to one play; reset after login or exchange so the new
     * balance animates again.
     */
    private boolean showAni = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the login request and 111 the exchange request; an OK result from either reloads
        // from page 1.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            currentPag = 1;
            setData(true);
            showAni = false;
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            currentPag = 1;
            setData(true);
            showAni = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isfirst marks a reload from page 1: the list is emptied when the request starts and the
     * refresh spinner is stopped when it ends. With false, the new page is appended.
     */
    private void setData(final boolean isfirst) {
        BBGZNetParams params = new BBGZNetParams();
        params.put("page", currentPag + "");
        // Page size is fixed at 10 entries.
        params.put("size", 10 + "");
        new NetData(getRequestQueue(), NI.My_Intergral_index, params.getParams()) {

            @Override
            protected void start() {
                showLoading();
                // Clearing here empties the visible list as soon as the request starts, before any
                // response arrives.
                if (isfirst) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<BaodouBean>>() {
                }.getType();
                Type ruleBena = new TypeToken<ArrayList<BaoDouRulesBean>>() {
                }.getType();
                try {
                    // A response without a data object returns here, which also skips the
                    // notifyDataSetChanged call below.
                    if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                        return;
                    }
                    // This chain throws if any key is missing; the catch below keeps the fields
                    // assigned before the exception.
                    mMoney = jsonObject.get("data").getAsJsonObject().get("integral_info").getAsJsonObject().get("available_balance").getAsInt();
                    currentPag = jsonObject.get("data").getAsJsonObject().get("page").getAsInt();
                    totalPag = jsonObject.get("data").getAsJsonObject().get("totalpage").getAsInt();
                    // Example: page 2 of totalpage 5 sets canMorePag and stores 3 for the next
                    // request; page 5 of 5 clears canMorePag and leaves currentPag at 5.
                    if (totalPag > currentPag) {
                        canMorePag = true;
                        currentPag = currentPag + 1;
                    } else {
                        canMorePag = false;
                    }
                    ArrayList<BaodouBean> beans = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("list"), listType);
                    // The rule grid is replaced only when beans_to_coupon is an array; otherwise
                    // the earlier rules stay.
                    if (jsonObject.get("data").getAsJsonObject().has("beans_to_coupon") && jsonObject.get("data").getAsJsonObject().get("beans_to_coupon").isJsonArray()) {
                        baoDouRulesBeans = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("beans_to_coupon"), ruleBena);
                        gridViewAdapter.setDatas(baoDouRulesBeans);
                    }
                    // Appends; on a first-page load the list was already emptied in start, so this
                    // replaces the contents.
                    datas.addAll(beans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse exception, so the header redraws with whatever balance
                // was parsed.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void error() {
            }

            @Override
            protected void end() {
                dismissLoading();
                if (isfirst) {
                    swipeLayout.setRefreshing(false);
                }
                // The offline view appears only when the list is empty and the device is offline;
                // any loaded entry hides it.
                if (datas != null && datas.size() > 0) {
                    setNoNetWorkViewShow(false);
                } else {
                    if (!NetWorkUtil.isOnline())
                        setNoNetWorkViewShow(true);
                }
            }
        }.get();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One holder class serves both layouts; findViewById returns null for ids absent from the
     * inflated layout, so only the fields for the holder's own row kind are usable.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {
        public TextView money, desc, time;
        public TextView help;
        public ImageView back;
        public ImageView topBg;
        public MyGridView gridView;
        public CountView totalMoney;

        public ThisViewHolder(View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.iv_item_red_package_content);
            time = (TextView) itemView.findViewById(R.id.iv_item_red_package_time);
            money = (TextView) itemView.findViewById(R.id.iv_item_red_package_money);
            totalMoney = (CountView) itemView.findViewById(R.id.tv_red_package_money);
            help = (TextView) itemView.findViewById(R.id.iv_red_package_money_list_help);
            back = (ImageView) itemView.findViewById(R.id.iv_red_package_money_list_back);
            topBg = (ImageView) itemView.findViewById(R.id.rl_top_bg);
            gridView = (MyGridView) itemView.findViewById(R.id.gv_categpry_baodou);
        }
    }

    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {

        @Override
        public int getItemViewType(int position) {

            // Position 0 is the header; every other position is a history entry.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // One extra item for the header, e.g. 10 loaded entries give 11 rows.
            return null == datas ? 1 : datas.size() + 1;
        }


        @Override
        public void onBindViewHolder(final ThisViewHolder thisViewHolder, int pos) {
            int type = getItemViewType(pos);
            if (type == 0) {
                ImageLoader.getInstance().displayImage("drawable://2130838760", thisViewHolder.topBg);
                // The activity keeps this reference, which changes whenever the header is bound
                // again.
                redPackageMoney = thisViewHolder.totalMoney;
                thisViewHolder.help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mActivity, "1016", ImmutableMap.of("click_num", "点击帮助"));
                        // The help page address comes from shared preferences under
                        // config_integral, with an empty default.
                        String refund = SPManagement.getSPUtilInstance("bbgz").getString("config_integral", "");
                        startActivity(new Intent(mActivity, H5ShowActivity.class).putExtra("title", "宝豆帮助").putExtra("infoUrl", refund));
                    }
                });
                thisViewHolder.back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // A nonzero balance animates on the first bind after showAni was reset; later
                // binds and a zero balance set plain text.
                if (mMoney != 0 && !showAni) {
                    redPackageMoney.showNumberWithAnimation(mMoney);
                    showAni = true;
                } else {
                    redPackageMoney.setText(String.valueOf(mMoney));
                }
                thisViewHolder.gridView.setAdapter(gridViewAdapter);
            } else {
                // The header takes position 0, so entries are read one index back.
                final BaodouBean item = datas.get(pos - 1);
                if (item != null) {
                    thisViewHolder.desc.setText(item.text);
                    thisViewHolder.time.setText(item.addtime);

                    // Actions "20" and "21" show the amount with a minus sign in green; every
                    // other action shows a plus sign in red.
                    if ("20".equals(item.action) || "21".equals(item.action)) {
                        thisViewHolder.money.setText("-" + item.amount);
                        thisViewHolder.money.setTextColor(getResources().getColor(R.color.l_5new_green));
                    } else {
                        thisViewHolder.money.setTextColor(getResources().getColor(R.color.l_5new_red));
                        thisViewHolder.money.setText("+" + item.amount);
                    }
                }
            }
        }

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            // The int parameter is the view type, not a position; passing it through
            // getItemViewType maps 0 to 0 and 1 to 1, so the layout choice still follows the type.
            int type = getItemViewType(pos);
            View v;
            if (type == 0)
                v = View.inflate(viewGroup.getContext(), R.layout.baodou_top_item, null);
            else
                v = View.inflate(viewGroup.getContext(), R.layout.ac_red_package_item, null);
            return new ThisViewHolder(v);
        }
    }

    /**
     * Fills the exchange-rule grid inside the header; here datas is the base adapter's list of
     * rules, not the activity's history list, since its elements are read as BaoDouRulesBean.
     */
    private class ThisGridViewAdapter extends V1BaseAdapter<BaoDouRulesBean> {

        public ThisGridViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused; only a new cell inflates the layout.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_baodou_rule, parent, false);
            }
            TextView money = BaseViewHolder.get(convertView, R.id.tv_baodou_rule_money);
            TextView desc = BaseViewHolder.get(convertView, R.id.tv_baodou_rule_desc);
            final BaoDouRulesBean bdrb = datas.get(position);
            money.setText("￥" + bdrb.coupon);
            desc.setText(bdrb.beans_num + "宝豆");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first four positions send a click event; any later cell still opens
                    // the exchange screen.
                    if (position == 0) {
                        MobclickAgent.onEvent(mActivity, "1016", ImmutableMap.of("click_num", "点击1000宝豆优惠券"));
                    }
                    if (position == 1) {
                        MobclickAgent.onEvent(mActivity, "1016", ImmutableMap.of("click_num", "点击2000宝豆优惠券"));
                    }
                    if (position == 2) {
                        MobclickAgent.onEvent(mActivity, "1016", ImmutableMap.of("click_num", "点击3000宝豆优惠券"));
                    }
                    if (position == 3) {
                        MobclickAgent.onEvent(mActivity, "1016", ImmutableMap.of("click_num", "点击5000宝豆优惠券"));
                    }
                    // Request code 111 ties this launch to onActivityResult, where an OK result
                    // reloads the balance and history from page 1. The rule and the current
                    // balance go along as extras.
                    startActivityForResult(new Intent(mActivity, ExchangeBaodouActivity.class)
                            .putExtra("desc", bdrb.desc)
                            .putExtra("beans_num", bdrb.beans_num)
                            .putExtra("money", bdrb.coupon)
                            .putExtra("available_balance", mMoney), 111);
                }
            });
            return convertView;
        }
    }
}
