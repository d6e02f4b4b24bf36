/*
 * Builds one event screen from two server calls: requestDetail fills the header above the list
 * (name, description, banner, reminder button), and the paged product list is fetched through
 * JsonPageList. SortTabs holds the current sort; each change reloads from page 1, and request
 * reads the sort on every page. The reminder button only appears for an event whose start time is
 * still ahead, and changeBooking updates the booked flag only after the server accepts the change.
 * setListener uses sortTabs and pages, so it needs initData to have built them first.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.R;
import com.dravador.android.app.enum_.PriceOrSaleSort;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.JsonText;
import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One sale event: its banner and text, a reminder for an event that has not begun, and its
 * products, sortable by sales and price. Named by start(context, activity_id, event_id) or by the
 * extras "activity_id" / "event_id" / "topic_id" (pushes) and "activity_name" (the title).
 */
public class SingleEventActivity extends SimpleListActivity {

    /**
     * Sent as the page size of every product-list request, so each page asks for 20 rows.
     */
    private static final String PAGE_SIZE = "20";

    private ImageView ivBanner;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvBooking;
    private TextView tvSortDefault;
    private TextView tvSortSale;
    private TextView tvSortPrice;

    private String activityId;
    private String eventId;
    private SortTabs sortTabs;
    private ProductAdapter adapter;
    private JsonPageList pages;
    /**
     * Mirrors the server's is_booking flag from the detail call and then each change the server
     * accepted; it picks the button label and which call the next tap makes.
     */
    private boolean booked;

    public static void start(Context context, String activity_id, String event_id) {
        Intent intent = new Intent(context, SingleEventActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("event_id", event_id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        View header = getLayoutInflater().inflate(R.layout.header_single_event, listView, false);
        ivBanner = (ImageView) header.findViewById(R.id.iv_event_banner);
        tvName = (TextView) header.findViewById(R.id.tv_event_name);
        tvDesc = (TextView) header.findViewById(R.id.tv_event_desc);
        tvBooking = (TextView) header.findViewById(R.id.tv_event_booking);
        tvSortDefault = (TextView) header.findViewById(R.id.tv_event_sort_default);
        tvSortSale = (TextView) header.findViewById(R.id.tv_event_sort_sale);
        tvSortPrice = (TextView) header.findViewById(R.id.tv_event_sort_price);
        // The header is added as not selectable, yet it still takes list position 0, which the
        // click listener subtracts.
        listView.addHeaderView(header, null, false);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activity_id");
        eventId = intent.getStringExtra("event_id");
        // Pushes name the event as "topic_id", so that extra fills in when "event_id" is missing
        // or empty.
        if (TextUtils.isEmpty(eventId)) {
            eventId = intent.getStringExtra("topic_id");
        }
        String name = intent.getStringExtra("activity_name");
        // Placeholder title until the detail answer brings the event's own title.
        title.setTitleName(TextUtils.isEmpty(name) ? "活动" : name);
        // The reminders the user booked on sales are listed in MyReservationActivity.
        title.showRightText("我的提醒", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MyReservationActivity.class));
            }
        });
        tvEmpty.setText("暂无商品");
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        pages = new JsonPageList(mActivity, adapter, tvEmpty, "list") {
            @Override
            protected void request(int page) {
                // Builds the product-list call for the given page with the sort read at that
                // moment and 20 rows, and hands the answer to handler(page).
                NetRequest.getInstance().get(mActivity, NI.Activity_Get_Event_product_list(eventId, activityId, sortTabs.getSort(), String.valueOf(page), PAGE_SIZE), handler(page));
            }
        };
        // No newest tab on this screen, so tvNew is null; any sort change restarts the list from
        // page 1.
        sortTabs = new SortTabs(tvSortDefault, tvSortSale, tvSortPrice, null, new SortTabs.OnSortChangeListener() {
            @Override
            public void onSortChange(PriceOrSaleSort sort) {
                pages.load(1);
            }
        });
        // Without either id there is nothing to ask for: the empty text shows and neither the
        // detail nor the products are requested.
        if (TextUtils.isEmpty(activityId) && TextUtils.isEmpty(eventId)) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        requestDetail();
        // pages.load runs only after sortTabs is assigned, since request reads sortTabs.getSort().
        pages.load(1);
    }

    @Override
    protected void setListener() {
        sortTabs.setListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header, so with one header a tap on position 1 is
                // product index 0; taps on the header or outside the loaded rows do nothing.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    String productId = JsonText.str(adapter.getItem(index), "product_id");
                    if (!TextUtils.isEmpty(productId)) {
                        startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", productId));
                    }
                }
            }
        });
        // The list's scroll events go to pages.
        listView.setOnScrollListener(pages.scrollListener());
        tvBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to log in and the reminder state stays as it is.
                if (!UserInfoManage.getInstance().isLogin()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                // Asks for the opposite of the current state; booked only flips once the server
                // accepts.
                changeBooking(!booked);
            }
        });
    }

    private void showBooking() {
        // The label follows booked, so it is refreshed after each read or change of that flag.
        tvBooking.setText(booked ? "取消提醒" : "开抢提醒");
    }

    private void requestDetail() {
        NetRequest.getInstance().get(mActivity, NI.Activity_Get_detail(eventId, activityId), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // An answer whose code is not 1 or whose data is not an object leaves the
                    // header as inflated; a missing code field throws and is caught below.
                    if (jsonObject.get("code").getAsInt() != 1 || !jsonObject.get("data").isJsonObject()) {
                        return;
                    }
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    String name = JsonText.str(data, "title");
                    if (!TextUtils.isEmpty(name)) {
                        tvName.setText(name);
                        tvName.setVisibility(View.VISIBLE);
                        // The server's title also replaces the title taken from the intent.
                        title.setTitleName(name);
                    }
                    String desc = JsonText.str(data, "desc");
                    tvDesc.setText(desc);
                    // An empty description hides the line instead of leaving a blank gap.
                    tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                    String pic = JsonText.str(data, "pic");
                    if (!TextUtils.isEmpty(pic)) {
                        ivBanner.setVisibility(View.VISIBLE);
                        Glide.with(mActivity).load(pic).into(ivBanner);
                    }
                    // Only an event that has not begun (start_time in seconds, in the future) can
                    // be booked for a reminder.
                    long start = 0;
                    try {
                        // A missing or non-numeric start_time throws NumberFormatException and
                        // gives 0, which keeps the reminder button hidden.
                        start = Long.parseLong(JsonText.str(data, "start_time"));
                    } catch (NumberFormatException e) {
                        start = 0;
                    }
                    // start_time is in seconds and is scaled to milliseconds before the
                    // comparison; start 0 gives 0, never in the future, so the button stays
                    // hidden.
                    if (start * 1000 > System.currentTimeMillis()) {
                        // Only "1" counts as booked; any other value or a missing field means not
                        // booked.
                        booked = "1".equals(JsonText.str(data, "is_booking"));
                        showBooking();
                        tvBooking.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void changeBooking(final boolean book) {
        // book picks the add call and !book the cancel call, both for the same event and activity
        // ids.
        UrlParamsBean urlParamsBean = book ? NI.My_Booking_Add_booking(eventId, activityId)
                : NI.My_Booking_Cancel_booking(eventId, activityId);
        NetRequest.getInstance().post(mActivity, urlParamsBean, new RequestHandler() {
            @Override
            public void onStart() {
                // The loading dialog covers the call from start to onFinish, which closes it
                // whatever the outcome.
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = JsonText.answer(mActivity, response);
                    // A null answer leaves booked and the label unchanged.
                    if (jsonObject == null) {
                        return;
                    }
                    // The state is set from the request's own argument, not read back from the
                    // answer.
                    booked = book;
                    showBooking();
                    ToastAlone.show(mActivity, book ? "已设置开抢提醒" : "已取消提醒");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    private class ProductAdapter extends JsonListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JsonObject product = getItem(position);
            // Fills the shared simple product row from the product's image_url, name, store_price
            // and market_price fields, each price passed through price().
            return simpleRow(mActivity, convertView, parent, JsonText.str(product, "image_url"), JsonText.str(product, "name"),
                    price(JsonText.str(product, "store_price")), price(JsonText.str(product, "market_price")));
        }
    }
}
