/*
 * Shows a user's vouchers as a paged RecyclerView list, either loaded from the coupon endpoint
 * page by page or taken from a list passed in the fragment arguments when a voucher is picked for
 * an order. initData reads the arguments and either starts the first fetch or shows the passed
 * list. setListener wires pull-to-refresh, load-more and the item click that returns the chosen
 * voucher to the host activity. getData sends the request, showData merges each reply into the
 * shared vouchers list and paging fields, and the request's finish handler switches the loading,
 * empty and no-network views. initData relies on views found by initView, and setListener relies
 * on the adapter created in initData.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.BaseRVAdapter;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Voucher;
import com.dravador.android.app.bean.VoucherCounter;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomListEmptyView;
import com.dravador.android.app.view.LoadingView;
import com.dravador.android.app.view.NoNetWorkView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.DateTimeUtil;
import com.elrono.android.sdk.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VoucherFragment extends BaseFragment {
    /**
     * Page size sent with every request, and the minimum item count before load-more is allowed.
     */
    private int PAGE_SIZE = 10;
    /**
     * Page number sent with the next request; showData sets it from the reply and then moves it
     * one page ahead when more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Gates load-more: showData sets it true only when the last reply reported pages after the
     * current one.
     */
    private boolean canDownLoad = true;
    /**
     * Number of the latest request. Replies from older requests are ignored.
     */
    private int requestSerial = 0;
    /**
     * One list shared by the adapter and the reply merging: it is cleared on a first-page reply
     * and appended to on later pages. In order mode it holds the list passed in the arguments.
     */
    private ArrayList<Voucher> vouchers = null;
    /**
     * When true, the empty view gets a button to the index screen, reply counters update the
     * host's tabs, rows hide the radio button and item clicks do nothing. Bundle.getBoolean yields
     * false when arguments exist without this key; with no arguments the field keeps true.
     */
    private boolean isFromPersion = true;//是否来自用户中心
    /**
     * When false, no request is ever sent, and refresh and load-more do nothing.
     */
    private boolean canRefresh = true;//是否可以刷新
    private LoadingView loadingView;
    private NoNetWorkView noNetWorkView;
    private BBGZRecyclerView voucherContent;
    private SwipeRefreshLayout swipeLayout;
    private CustomListEmptyView emptyView;
    private ThisAdapter adapter;
    private String voucherType;
    private String voucherId;
    /**
     * Values of the dataType argument; voucherType is sent as-is in the coupon request and also
     * picks the empty-view tip and the row layout.
     */
    public static final String USED = "used";
    public static final String UNUSED = "unused";
    public static final String OVERDUE = "overdue";
    public static final String ALL = "all";
    public static final String ORDER_CAN_USED = "order_can_Used";
    public static final String ORDER_CANNOT_USED = "order_cannot_Used";

    public Typeface fontFace;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; the child views are looked up afterwards in initView.
        return inflater.inflate(R.layout.fr_show_order_one_page, container, false);
    }

    @Override
    protected void initView() {
        voucherContent = (BBGZRecyclerView) findViewById(R.id.rv_show_order_content);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        emptyView = (CustomListEmptyView) findViewById(R.id.empty_view);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.nonet_work_views);
        loadingView = (LoadingView) findViewById(R.id.lv_voucher_fragment_loadingv);
        swipeLayout.setColorSchemeResources(
                R.color.refresh_1,
                R.color.refresh_2,
                R.color.refresh_3,
                R.color.refresh_4);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        voucherContent.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        adapter = new ThisAdapter();
        voucherContent.setAdapter(adapter);

        // Loaded once and shared by every bound row for the flag and money text.
        fontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/haettenschweiler.ttf");
        if (getArguments() != null) {
            voucherType = getArguments().getString("dataType");
            voucherId = getArguments().getString("voucherId");
            isFromPersion = getArguments().getBoolean("isFromPersion");
            // A passed can-use list takes precedence over a cannot-use list; when both are absent,
            // an empty list is created so later size checks and addAll work.
            vouchers = getArguments().getParcelableArrayList("can_use_Vouchers");
            if (vouchers == null) {
                vouchers = getArguments().getParcelableArrayList("cannot_use_Vouchers");
            }
        }
        if (vouchers == null) vouchers = new ArrayList<>();
        // The two order modes turn refresh off, so the passed list is shown as given and is never
        // replaced by server data.
        if (isFromPersion) {
            emptyView.showButton("去看看", new CustomListEmptyView.EmptyViewButtonClickListener() {
                @Override
                public void ClickExe() {
                    IndexActivity.INDEX_SHOW_TAB_TAG = "fr_tag_index";
                    startActivity(new Intent(getActivity(), IndexActivity.class));
                    getActivity().finish();
                }
            });
        }else if(ORDER_CAN_USED.equals(voucherType)||ORDER_CANNOT_USED.equals(voucherType)){
            setCanRefresh(false);
        }
        if (UNUSED.equals(voucherType)) {
            emptyView.setEmptyViewTip("您还没有可使用的代金券\n购物可以返券，快去看看吧");
        } else if (USED.equals(voucherType)) {
            emptyView.setEmptyViewTip("您还没有使用过代金券\n去看看正在进行的活动，买点什么吧");
        } else if (OVERDUE.equals(voucherType)) {
            emptyView.setEmptyViewTip("您还没有过期的代金券\n购物可以返券，快去看看吧 ");
        } else if (ALL.equals(voucherType)  || ORDER_CAN_USED.equals(voucherType)||ORDER_CANNOT_USED.equals(voucherType)) {
            emptyView.setEmptyViewTip("您没有在本订单中可使用的代金券");
        }
        // There are three outcomes: fetch the first page; show the passed list; or, with nothing
        // to show, show the no-network view when offline and the empty view when online.
        if (isCanRefresh()) {
            getData(true);
        } else if (vouchers != null && vouchers.size() > 0) {
            adapter.setData(vouchers);
            setNoNetWorkViewShow(false);
            emptyView.setVisibility(View.GONE);
        } else {
            if (!NetWorkUtil.isOnline()) {
                setNoNetWorkViewShow(true);
                emptyView.setVisibility(View.GONE);
            } else {
                setNoNetWorkViewShow(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes visibility only on a GONE to VISIBLE switch or the reverse, so an INVISIBLE view is
     * left as it is.
     */
    private void setNoNetWorkViewShow(boolean isShow){
        if (isShow&&noNetWorkView.getVisibility()==View.GONE){
            noNetWorkView.setVisibility(View.VISIBLE);
        }else if (!isShow&&noNetWorkView.getVisibility()==View.VISIBLE){
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    @Override
    protected void setListener() {
        // Tapping the no-network view restarts paging from page 1 when refresh is allowed.
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanRefresh()) {
                    // totalPage is set to 1 as well, so until a reply arrives the paging state
                    // reports no further pages.
                    currentPage = totalPage = 1;
                    canDownLoad = false;
                    // 重新获取数据
                    getData(true);
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The analytics event is logged on every pull, even when refresh is disabled.
                MobclickAgent.onEvent(getActivity().getApplication(), "1014", ImmutableMap.of("click_num", "下拉刷新"));
                if (isCanRefresh()) {
                    currentPage = totalPage = 1;
                    canDownLoad = false;
                    getData(true);
                } else {
                    // No request will run to clear the spinner, so it is stopped here at once.
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        adapter.setDataLoadMoreListener(new BaseRVAdapter.onDataLoadMoreListener() {
            @Override
            public void onDataLoadMore() {
                MobclickAgent.onEvent(getActivity().getApplication(), "1014", ImmutableMap.of("click_num", "上拉加载更多"));
                // A list shorter than PAGE_SIZE means the first page was already the last one.
                // canDownLoad is cleared before the request so repeated scroll events start only
                // one load; showData sets it again, or a failed load restores it.
                if (isCanRefresh() && adapter.getItemCount() >= PAGE_SIZE && canDownLoad) {
                    canDownLoad = false;
                    getData(false);
                }
            }
        });
        // Acts only outside the user center in ORDER_CAN_USED mode. Tapping the voucher that is
        // already selected sends back an empty id and price, which clears the choice; any other
        // voucher sends back its id and money. The host activity is then finished.
        adapter.setItemClickListener(new BaseRVAdapter.OnItemClickListener<Voucher>() {
            @Override
            public void onItemClick(Voucher voucher, View view, int position) {
                if(!isFromPersion){
                    if(ORDER_CAN_USED.equals(VoucherFragment.this.voucherType)) {
                        Intent data = new Intent();
                        if(voucher.id.equals(VoucherFragment.this.voucherId)){
                            data.putExtra("voucherId", "");
                            data.putExtra("voucherPrice", "");
                        }else {
                            data.putExtra("voucherId", voucher.id);
                            data.putExtra("voucherPrice", voucher.money);
                        }
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Reads the reply's "data" object. On a first page it clears the list and, in user-center
     * mode, passes "counter" to the host's tabs; the host must be a VoucherActivity there, or the
     * cast throws.
     */
    private void showData(boolean isFirst, JsonObject jsObj) {
        JsonObject responseJs = jsObj.get("data").getAsJsonObject();
        if (isFirst) {
            vouchers.clear();
            if (isFromPersion) {
                if (responseJs.has("counter")) {
                    JsonElement element = responseJs.get("counter");
                    VoucherCounter voucherCounter = new Gson().fromJson(element, new TypeToken<VoucherCounter>() {
                    }.getType());
                    if (getActivity() != null)
                        ((VoucherActivity) getActivity()).setTabsNames(voucherCounter);
                }

            }

        }
        // Items are appended only when "list" is a JSON array; otherwise the list keeps its
        // contents, which are empty after a first page.
        if (responseJs.has("list") && responseJs.get("list").isJsonArray()) {

            Type type = new TypeToken<ArrayList<Voucher>>() {
            }.getType();
            JsonElement jsonElement = responseJs.get("list");
            ArrayList<Voucher> tmpVouchers = new Gson().fromJson(jsonElement, type);
            vouchers.addAll(tmpVouchers);
        }
        // A page or total_page value that can't be read as an int is printed, and the earlier
        // value is kept.
        try {
            if (responseJs.has("page")) {
                currentPage = responseJs.get("page").getAsInt();
            }
            if (responseJs.has("total_page")) {
                totalPage = responseJs.get("total_page").getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a reply with page 2 and total_page 3 sets the next request to page 3 and
        // enables load-more. Page 3 of 3 leaves currentPage at 3 and disables it.
        if (currentPage < totalPage) {
            currentPage++;
            canDownLoad = true;
        } else {
            canDownLoad = false;
        }
        // The same list instance is handed over on every reply.
        adapter.setData(vouchers);
    }

    /**
     * With isFirst true the reply replaces the list; with false it is appended. The request asks
     * for currentPage, which showData has already moved ahead.
     */
    private void getData(final boolean isFirst) {

        //友盟统计代金券是否可用选择
        if (voucherType.equals(UNUSED)) {
            MobclickAgent.onEvent(getActivity(), "1113", ImmutableMap.of("click_num", "选择代金券页-点击标签栏可使用"));
        } else if (voucherType.equals(USED)) {
            MobclickAgent.onEvent(getActivity(), "1113", ImmutableMap.of("click_num", "选择代金券页-点击标签栏不可使用"));
        }
        if (getActivity() != null) {
            // Each request takes a new serial number. If a refresh starts while a load-more is
            // pending, the older reply fails the serial check and is dropped.
            final int serial = ++requestSerial;
            NetRequest.getInstance().get(getActivity(), NI.My_Coupon_Get_Coupon(voucherType, String.valueOf(currentPage), String.valueOf(PAGE_SIZE)), new RequestHandler() {
                // Records whether this reply was merged into the list; the finish handler reads
                // it.
                private boolean applied = false;

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(String response) {
                    JsonObject jsObj = new Gson().fromJson(response, JsonObject.class);
                    // A reply is dropped when the fragment has lost its activity or a newer
                    // request has started.
                    if (getActivity() != null && serial == requestSerial) {
                        showData(isFirst, jsObj);
                        applied = true;
                    }

                }

                @Override
                public void onFinish() {
                    // A superseded request leaves the spinner and views to the newer one.
                    if (serial != requestSerial) {
                        return;
                    }
                    // A load-more whose reply wasn't merged turns load-more back on, so scrolling
                    // can retry. A failed first-page load leaves it off until a later refresh
                    // succeeds.
                    if (!isFirst && !applied) {
                        canDownLoad = true;
                    }
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    dismissLoading();
                    // Uses the same view-state choice as initData for an empty or filled list.
                    if (vouchers != null && vouchers.size() > 0) {
                        setNoNetWorkViewShow(false);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        if (!NetWorkUtil.isOnline()) {
                            setNoNetWorkViewShow(true);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            setNoNetWorkViewShow(false);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }


    }

    /**
     * Binds each voucher to a row: amount styling, validity dates, description, selection radio
     * button and an expandable reason section.
     */
    class ThisAdapter extends BaseRVAdapter<ThisViewHolder, Voucher> {

        @Override
        protected int getItemLayoutRes(int viewType) {
            return R.layout.lv_item_myvoucher;
        }

        @Override
        public void baseOnBindViewHolder(final ThisViewHolder holder, final Voucher voucher, int position) {
            // The bottom spacer is shown only under the last row.
            if (getItemCount() == position+1) {
                holder.bottomSpace.setVisibility(View.VISIBLE);
            } else {
                holder.bottomSpace.setVisibility(View.GONE);
            }
            holder.tvCouponFlag.setTypeface(fontFace);

            // The user center hides both the radio button and the reason header. ORDER_CAN_USED
            // shows the radio button, while ALL and ORDER_CANNOT_USED show the header instead.
            // Other types change neither view.
            if (isFromPersion) {
                holder.rb.setVisibility(View.INVISIBLE);
                holder.cannotUseTitleLay.setVisibility(View.GONE);
            } else {
                switch (VoucherFragment.this.voucherType) {
                    case ORDER_CAN_USED:
                        holder.rb.setVisibility(View.VISIBLE);
                        holder.cannotUseTitleLay.setVisibility(View.GONE);
                        break;
                    case ALL:
                    case ORDER_CANNOT_USED:
                        holder.rb.setVisibility(View.INVISIBLE);
                        holder.cannotUseTitleLay.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // Unusable-goods reasons are joined with newlines and the trailing newline is removed,
            // e.g. ["A","B"] becomes "A\nB". With no reasons, tips is shown under the order reason
            // title instead.
            StringBuffer sb = new StringBuffer();
            if (voucher.unable_goods != null && voucher.unable_goods.size() > 0) {
                for (String reason : voucher.unable_goods) {
                    sb.append(reason).append("\n");
                }
                holder.cannotTitle.setText(voucher.unable_goods_reason_title);
                if (sb.toString().length() > 1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }else {
                sb.append(voucher.tips);
                holder.cannotTitle.setText(voucher.unable_goods_order_reason_title);
            }
            holder.cannotUseLay.setText(sb.toString());
            // The expanded state is kept on the Voucher itself, so it survives rebinding and
            // scrolling; the arrow image follows it.
            if (voucher.isOpen) {
                holder.cannotUseLay.setVisibility(View.VISIBLE);
                holder.arrow.setImageURI(Uri.parse("res://drawable/2130838218"));
            } else {
                holder.cannotUseLay.setVisibility(View.GONE);
                holder.arrow.setImageURI(Uri.parse("res://drawable/2130838216"));
            }
            // A click on the arrow is forwarded to the header, so both toggle the same state.
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.cannotUseTitleLay.performClick();
                }
            });
            holder.cannotUseTitleLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voucher.isOpen) {
                        holder.cannotUseLay.setVisibility(View.GONE);
                        holder.arrow.setImageURI(Uri.parse("res://drawable/2130838216"));
                        voucher.isOpen = false;
                    } else {
                        holder.cannotUseLay.setVisibility(View.VISIBLE);
                        holder.arrow.setImageURI(Uri.parse("res://drawable/2130838218"));
                        voucher.isOpen = true;
                    }
                }
            });
            // The money text is parsed as a double and truncated, e.g. "50.00" gives 50 and "9.9"
            // gives 9. Unparsable money prints the error and gives 0.
            double dTmpMoney = 0;
            try {
                dTmpMoney = Double.parseDouble(voucher.money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int voucherMoney = (int) dTmpMoney;

            // The radio button is checked for the voucher whose id matches the voucherId passed in
            // the arguments.
            holder.rb.setChecked(voucher.id.equals(voucherId));

            // Styling defaults to the 100 set. Only exact amounts 10, 20, 50 and 100 pick their
            // own set, so 0 or 30 gets the 100 styling.
            int rb_check_drawable_id = R.drawable.voucher_check_100;
            int v_left_bg_id = R.color.voucher_color_100;
            int v_right_bg = R.drawable.voucher_bg_100;
            switch (voucherMoney) {
                case 10:
                    rb_check_drawable_id = R.drawable.voucher_check_10;
                    v_left_bg_id = R.color.voucher_color_10;
                    v_right_bg = R.drawable.voucher_bg_10;
                    break;
                case 20:
                    rb_check_drawable_id = R.drawable.voucher_check_20;
                    v_left_bg_id = R.color.voucher_color_20;
                    v_right_bg = R.drawable.voucher_bg_20;
                    break;
                case 50:
                    rb_check_drawable_id = R.drawable.voucher_check_50;
                    v_left_bg_id = R.color.voucher_color_50;
                    v_right_bg = R.drawable.voucher_bg_50;
                    break;
                case 100:
                    rb_check_drawable_id = R.drawable.voucher_check_100;
                    v_left_bg_id = R.color.voucher_color_100;
                    v_right_bg = R.drawable.voucher_bg_100;
                    break;
            }
            holder.rb.setBackgroundResource(rb_check_drawable_id);
            holder.vLeftBg.setBackgroundColor(getResources().getColor(v_left_bg_id));
            holder.vRightBg.setBackgroundResource(v_right_bg);

            holder.voucherMoney.setTypeface(fontFace);
            holder.voucherMoney.setText(String.valueOf(voucherMoney));
            // Appending "000" to the text multiplies the number by 1000, e.g. 1500000000 becomes
            // 1500000000000, before it is formatted as yyyy-MM-dd.
            String startStr = DateTimeUtil.timeStamp2DateFormatString(StringUtil.isNum(voucher.create_time + "000"), "yyyy-MM-dd");
            String endStr = DateTimeUtil.timeStamp2DateFormatString(StringUtil.isNum(voucher.end_time + "000"), "yyyy-MM-dd");
            holder.voucherCanUseDate.setText(new StringBuilder().append(" 由 ").append(startStr).append(" \n至 ").append(endStr).toString());
            holder.voucherCanUsePlace.setText(voucher.coupon_desc);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates the same layout that getItemLayoutRes reports.
            return new ThisViewHolder(View.inflate(parent.getContext(), R.layout.lv_item_myvoucher, null));
        }
    }

    /**
     * Holds the row views, looked up once per holder, so binding doesn't search the layout again.
     */
    private class ThisViewHolder extends RecyclerView.ViewHolder {
        TextView voucherMoney;
        TextView voucherCanUseDate;
        TextView voucherCanUsePlace;
        RadioButton rb;
        TextView tvCouponFlag;
        View vLeftBg, vRightBg;
        Space bottomSpace;
        LinearLayout root_lay;
        TextView cannotUseLay;
        RelativeLayout cannotUseTitleLay ;
        TextView cannotTitle ;
        SimpleDraweeView arrow ;

        public ThisViewHolder(View itemView) {
            super(itemView);
            voucherMoney = (TextView) itemView.findViewById(R.id.item_myvoucher_money);
            voucherCanUseDate = (TextView) itemView.findViewById(R.id.item_myvoucher_can_use_data);
            voucherCanUsePlace = (TextView) itemView.findViewById(R.id.item_myvoucher_can_use_location);
            rb = (RadioButton) itemView.findViewById(R.id.rBtnVoucherCheck);
            tvCouponFlag = (TextView) itemView.findViewById(R.id.tvCouponFlag);
            vLeftBg = itemView.findViewById(R.id.vLeftBg);
            vRightBg = itemView.findViewById(R.id.vRightBg);
            bottomSpace = (Space) itemView.findViewById(R.id.bottomSpace);
            root_lay = (LinearLayout) itemView.findViewById(R.id.root_lay);
            cannotUseLay = (TextView) itemView.findViewById(R.id.rl_cannot_use_content);
            cannotUseTitleLay = (RelativeLayout) itemView.findViewById(R.id.rl_cannot_use_title);
            cannotTitle = (TextView) itemView.findViewById(R.id.tv_cannot_use_title);
            arrow = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cannot_use_arrow);
        }
    }

    @Override
    protected void showLoading() {
        // Null-safe; visibility changes only when the view isn't already shown.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void dismissLoading() {
        // Hides the loading view only if it is currently visible.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests registered under the host activity before the fragment is torn
        // down.
        NetRequest.getInstance().cancelRequests(getActivity());
        super.onDestroy();
    }
}
