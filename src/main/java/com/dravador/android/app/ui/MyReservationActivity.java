/*
 * Shows the signed-in user's event reminders in a paged, pull-to-refresh RecyclerView and keeps
 * their countdown labels ticking once a second. initData builds the list and adapter and calls
 * requestData. requestData fetches one page, replaces or extends bookingActivity, rebuilds the
 * static times map of per-position target timestamps, advances the page counters and restarts
 * timeHandler. setListener wires swipe refresh, load-more, retry from the no-network view and the
 * empty-state button, while cancelBooking posts a cancellation and removes the item on success.
 * The handler reads times through each registered TextView's position tag, so times must hold an
 * entry for every position a countdown view is bound to.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.C;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.ReservationAdapter;
import com.dravador.android.app.bean.ActivityTimeTag;
import com.dravador.android.app.bean.EventTimeBean;
import com.dravador.android.app.bean.MyBookingBean;
import com.dravador.android.app.bean.db.EventNotify;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UploadLogUtil;
import com.dravador.android.app.view.CountdownTextView;
import com.dravador.android.app.view.CustomListEmptyView;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrono.android.sdk.V1BaseAdapter;
import com.elrono.android.sdk.utils.DateTimeUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class MyReservationActivity extends BaseActivity {
    private final static String TAG = "** MyReservationActivity ** ";
    private final static boolean isShowLog = true;

    private SwipeRefreshLayout swipeLayoutReservation;
    private RecyclerView recyclerViewReservation;
    private ArrayList<MyBookingBean> bookingActivity;
    private ReservationAdapter bookingAdapter;
    private CustomListEmptyView emptyView;
    private NoNetWorkView noNetWorkView;
    /**
     * Keyed by list position. Each entry holds a target timestamp (the start time if the event has
     * not started, otherwise the end time) and lastTime, the moment the entry was built. It is
     * static, so it outlives this instance, and it is cleared and rebuilt on every successful
     * load.
     */
    public static SparseArray<EventTimeBean> times = new SparseArray<>();

    /**
     * Countdown views registered while rows are bound. The handler rewrites each of them every
     * second. A Set keeps a rebound view from being added twice.
     */
    private Set<TextView> timeViews = new HashSet<>();
    /**
     * Gates paging. It is cleared before each load-more request and set again from the server's
     * page numbers, so scroll callbacks cannot start two requests for the same page.
     */
    private boolean canLoadMore = true;
    /**
     * Holds the page to request next. After a response it is taken from the server and incremented
     * when more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Set to true after a cancellation or an adapter data change. Nothing in this class resets it,
     * and being public static it can be read from outside the class.
     */
    public static boolean canResfres = false;
    /**
     * TitleBar
     */
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_my_reservation;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title);
        swipeLayoutReservation = (SwipeRefreshLayout) findViewById(R.id.swipeLayoutReservation);
        recyclerViewReservation = (RecyclerView) findViewById(R.id.recyclerViewReservation);
        recyclerViewReservation.setLayoutManager(new LinearLayoutManager(mActivity));
        emptyView = (CustomListEmptyView)findViewById(R.id.empty_view);
        noNetWorkView = (NoNetWorkView) fViewById(R.id.nonet_work_views);
    }

    @Override
    protected void initData() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyReservationActivity.this.finish();
            }
        });
        bookingActivity = new ArrayList<>();
        swipeLayoutReservation.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2,R.color.refresh_3,R.color.refresh_4);
        bookingAdapter = new ReservationAdapter(mActivity,W_PX);
        recyclerViewReservation.setAdapter(bookingAdapter);

        emptyView.setEmptyViewTip("活动提醒可以帮您记住即将开始的特价活动，并及时通知您，去首页看看吧");
        // isFirst is true, so a successful response replaces the list rather than appending to it.
        requestData(true);
    }

    /**
     * Only flips between GONE and VISIBLE. A view left INVISIBLE matches neither branch and is not
     * changed.
     */
    private void setNoNetWorkViewShow(boolean show){
        if(show && noNetWorkView.getVisibility() == View.GONE){
            noNetWorkView.setVisibility(View.VISIBLE);
        }else  if(!show && noNetWorkView.getVisibility() == View.VISIBLE){
            noNetWorkView.setVisibility(View.GONE);
        }
    }



    //网络请求 获取预约的活动
    private void requestData(final boolean isFirst) {
        // The page is sent as text. The second argument to the endpoint builder is always "1"
        // here.
        String page = String.valueOf(currentPage);
        NetRequest.getInstance().get(mActivity, NI.My_Booking_Get_booking(page,"1"), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // A first-page or refresh load stops the spinner and discards the old rows. A
                // load-more request appends to the existing rows.
                if (isFirst) {
                    swipeLayoutReservation.setRefreshing(false);
                    bookingActivity.clear();
                }
                // times is rebuilt from index 0 over the whole accumulated list, so its keys stay
                // aligned with adapter positions, including rows from earlier pages.
                if(times != null)
                    times.clear();

                Gson g = new Gson();
                JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                // The list is parsed only when it exists, is an array, and its JSON text is longer
                // than 10 characters. An empty array serializes as "[]" and is therefore skipped,
                // leaving the list unchanged.
                if (jsonObject.getAsJsonObject("data").has("list") && jsonObject.getAsJsonObject("data").get("list").isJsonArray()
                        && jsonObject.getAsJsonObject("data").get("list").toString().trim().length() > 10) {
                    Type type = new TypeToken<ArrayList<MyBookingBean>>() {}.getType();
                    ArrayList<MyBookingBean> bookingA = g.fromJson(jsonObject.getAsJsonObject("data").get("list"), type);
                    bookingActivity.addAll(bookingA);
                }

                for(int i = 0;i < bookingActivity.size();i++){
                    MyBookingBean myBookingBean = bookingActivity.get(i);

                    // If either time fails to parse, all three values stay 0. The start check is
                    // then 0 > 0, which is false, so the entry falls to the else branch with a
                    // target of 0.
                    long startTime = 0;
                    long currr = 0;
                    long endTime = 0;
                    try {
                        startTime = DateTimeUtil.formatTime2Long(myBookingBean.start_time, "yyyy-MM-dd HH:mm:ss");
                        endTime = DateTimeUtil.formatTime2Long(myBookingBean.end_time, "yyyy-MM-dd HH:mm:ss");
                        currr = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // For example, a start one hour ahead gives startTime - currr = 3,600,000 > 0,
                    // so the countdown targets the start. Once the start has passed, the end time
                    // becomes the target.
                    if(startTime - currr > 0l){
                        EventTimeBean etb = new EventTimeBean();
                        etb.lastTime = System.currentTimeMillis();
                        etb.pos = i;
                        etb.time = startTime;
                        times.put(i,etb);
                    }else{
                        EventTimeBean etb = new EventTimeBean();
                        etb.lastTime = System.currentTimeMillis();
                        etb.pos = i;
                        etb.time = endTime;
                        times.put(i,etb);
                    }
                }


                // If page or totalpage is missing or not a number, the exception is only printed
                // and the counters keep their previous values.
                try {
                    currentPage = jsonObject.getAsJsonObject("data").get("page").getAsInt();
                    totalPage = jsonObject.getAsJsonObject("data").get("totalpage").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For example, page 1 of 3 sets currentPage to 2 and enables load-more. Page 3 of
                // 3 leaves currentPage at 3 and disables it.
                if (currentPage < totalPage) {
                    currentPage++;
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }

                bookingAdapter.setData(bookingActivity);
                // Any pending tick is removed before a new one is sent, so only one chain of
                // delayed messages runs. Without this, each load would start another one-second
                // loop and the labels would update several times per second.
                if (timeHandler.hasMessages(msfWhat)){
                    timeHandler.removeMessages(msfWhat);
                }
                timeHandler.sendEmptyMessage(msfWhat);


                // With rows present, both placeholders are hidden. With no rows, the no-network
                // view appears when offline, otherwise the empty-state view.
                if(bookingActivity != null && bookingActivity.size() > 0){
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(false);
                }else{
                    if(!NetWorkUtil.isOnline()){
                        emptyView.setVisibility(View.GONE);
                        setNoNetWorkViewShow(true);
                    }else {
                        setNoNetWorkViewShow(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs for both first-page and load-more requests, so the loading dialog and the
                // refresh spinner are cleared in either case.
                dismissLoading();
                swipeLayoutReservation.setRefreshing(false);
            }
        });
    }

    @Override
    protected void setListener() {
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetWorkUtil.isOnline()){
                    // Retry restarts from page 1 and keeps load-more off until the response sets
                    // it again.
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    requestData(true);
                }
            }
        });
        emptyView.showButton("去看看", new CustomListEmptyView.EmptyViewButtonClickListener() {
            @Override
            public void ClickExe() {
                // The static tab tag is set before IndexActivity starts, and this screen finishes
                // so it does not stay on the back stack.
                IndexActivity.INDEX_SHOW_TAB_TAG = "fr_tag_index";
                startActivity(new Intent(mActivity, IndexActivity.class));
                finish();
            }
        });
        swipeLayoutReservation.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging to page 1. canLoadMore is left alone here and is
                // recomputed from the response.
                currentPage = totalPage = 1;
                requestData(true);
            }
        });

        bookingAdapter.setLoadMore(new ReservationAdapter.LoadMore() {
            @Override
            public void loadMore() {
                // The flag is cleared before the request, so repeated end-of-list callbacks are
                // ignored until a response re-enables paging.
                if (canLoadMore) {
                    canLoadMore = false;
                    requestData(false);
                }
            }
        });

        bookingAdapter.setOnMyDataChangeListener(new ReservationAdapter.OnMyDataChangeListener() {
            @Override
            public void onchange() {
                canResfres = true;
                // When a change leaves the adapter empty, the screen reloads with isFirst true,
                // using whatever currentPage currently holds, so the list is replaced.
                int count = bookingAdapter.getItemCount();
                if(count <= 0){
                    requestData(true);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sends object_type 1 with activity_id when activity_id is non-empty and not "0". Otherwise it
     * sends object_type 2 with topic_id.
     */
    private void cancelBooking(final MyBookingBean ab){
    //1：活动 2：专题
        showLoading();
        BBGZNetParams params = new BBGZNetParams();
        if(!TextUtils.isEmpty(ab.activity_id) && !"0".equals(ab.activity_id)){
            params.put("object_id", ab.activity_id);
            params.put("object_type","1");
        }else{
            params.put("object_id", ab.topic_id);
            params.put("object_type","2");
        }

        BBGZRequest request = new BBGZRequest(Request.Method.POST, NI.My_Booking_Cancle_booking, params.getParams(), new BBGZRequest.CallBackListener() {
            // Filled by returnUrl and only used in the error logs. It stays null if returnUrl has
            // not been called before the response arrives.
            String url;
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    // A code of 1 means success. A code of 0 shows the server's msg and logs it,
                    // and any other code shows a generic message and logs it.
                    int code = jsonObject.get("code").getAsInt();
                    if (1 == code) {
                        bookingActivity.remove(ab);
                        bookingAdapter.notifyDataSetChanged();
                        canResfres = true;

                        // If reading the clock throws, millis stays 0 and the cleanup below
                        // matches only rows whose begin time is 0 or earlier.
                        long millis = 0;
                        try {
                            DateTime dateTime = DateTime.now();
                            millis = dateTime.getMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A failed local delete is only printed, so the row stays removed from the
                        // screen either way.
                        try{
                            //删除表中已经过期的数据
                            new Delete().from(EventNotify.class).where("activity_begin_time<=?",millis).execute();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else if (code == 0) {
                        String msg = jsonObject.get("msg").getAsString();
                        ToastAlone.show(mApplication, msg);
                        UploadLogUtil.uploadV1BBInterfaceError(NI.My_Booking_Cancle_booking, url, params.toString(), msg);
                    }else{
                        ToastAlone.show(mApplication, "其他问题");
                        UploadLogUtil.uploadV1BBInterfaceError(NI.My_Booking_Cancle_booking, url, params.toString(), "其他问题");
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.My_Booking_Cancle_booking, url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.My_Booking_Cancle_booking, url, params.toString(), "数据返回异常");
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
     * Holds the activity only weakly, so queued delayed messages do not keep a finished activity
     * in memory. Each message refreshes every registered countdown view and queues the next one
     * 1000 ms later. The loop therefore runs until the messages are removed or the activity is
     * collected.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<MyReservationActivity> mActivity;
        private MyHandler(MyReservationActivity act) {
            mActivity = new WeakReference<MyReservationActivity>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            if(mActivity.get() != null){
                for(TextView value : mActivity.get().timeViews){
                    ActivityTimeTag tag = (ActivityTimeTag) value.getTag();
                    EventTimeBean etb = times.get(tag.getPos());
                    long nowTime = System.currentTimeMillis();
                    // The absolute difference serves both directions: a target 90,000 ms ahead and
                    // one 90,000 ms past both pass 90,000 to setShowTime. The tag's begin/end flag
                    // picks the wording.
                    long time =  Math.abs(etb.time - nowTime);
                    value.setText(CommonUtils.setShowTime(time,tag.isBeginOrEnd()));
                }
                sendEmptyMessageDelayed(mActivity.get().msfWhat,1000);
            }
        }
    }
    /**
     * The message id used to test, remove and send the countdown ticks.
     */
    private int msfWhat = 11103;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private Handler timeHandler = new MyHandler(this);

    @Override
    protected void onStop() {
        // Stops the ticking while the screen is hidden. The chain restarts only when requestData
        // next succeeds, because only onSuccess and handleMessage send this message.
        if(timeHandler.hasMessages(msfWhat))
            timeHandler.removeMessages(msfWhat);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the NetRequest calls tagged with this activity, so their callbacks do not touch
        // views after destroy.
        NetRequest.getInstance().cancelRequests(mActivity);
        // Detaching the adapter stops its countdown ticker.
        recyclerViewReservation.setAdapter(null);
        super.onDestroy();
    }

    /**
     * ListView-style adapter with three row types derived from each booking's start and end times.
     * Not-started rows use one layout; started and ended rows share another.
     */
    private class ReservationAdapter1 extends V1BaseAdapter<MyBookingBean> {

        public ReservationAdapter1(Context context) {
            super(context);
        }

        /**
         * 0：未开始 1：已经开始 2：已经结束
         *
         */
        @Override
        public int getItemViewType(int position) {
            // For example, with start 10:00, end 12:00 and now 11:00, start - now is negative and
            // end - now is positive, so the type is 1. If parsing fails, both times are 0 and the
            // type is 2.
            MyBookingBean ab = getItem(position);
            long startTime = 0;
            long currr = 0;
            long endTime = 0;
            try {
                startTime = DateTimeUtil.formatTime2Long(ab.start_time, "yyyy-MM-dd HH:mm:ss");
                endTime = DateTimeUtil.formatTime2Long(ab.end_time, "yyyy-MM-dd HH:mm:ss");
                currr = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return startTime - currr > 0  ? 0 : endTime - currr > 0? 1 : 2;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType can return: 0, 1 and 2.
            return 3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyBookingBean ab = getItem(position);
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.event_type_unstart, parent, false);
            }

            int type = getItemViewType(position);
            ViewHolder eView = null;
            if(type == 0){
                // pos in the holder records which layout a view holds: 1 for the not-started
                // layout, 2 for the event layout. A recycled view holding the other layout, or one
                // without a holder, is inflated afresh. That includes the untagged view inflated
                // just above.
                if(convertView == null || (ViewHolder) convertView.getTag() == null|| ((ViewHolder) convertView.getTag()).pos != 1){
                    eView = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.event_type_unstart, parent, false);
                    eView.imavPic = (ImageView)convertView.findViewById(R.id.iv_imavPic);
                    eView.unCommingLay = (LinearLayout)convertView.findViewById(R.id.rl_upcomming_start_lay);
                    eView.upCommingTime = (CountdownTextView)convertView.findViewById(R.id.ct_event_unstart_time);
                    eView.upCommingText = (TextView)convertView.findViewById(R.id.tv_event_unstart_name);
                    eView.upCommingDesc = (TextView)convertView.findViewById(R.id.tv_event_unstart_desc);
                    eView.reservation = (TextView)convertView.findViewById(R.id.tv_reservation_lay);
                    eView.houKaiQ = (TextView)convertView.findViewById(R.id.tv_houkaiqiang);
                    eView.pos = 1;
                    convertView.setTag(eView);
                }else{
                    eView = (ViewHolder)convertView.getTag();
                }
            }else {
                if(convertView == null || (ViewHolder) convertView.getTag() == null || ((ViewHolder) convertView.getTag()).pos != 2){
                    eView = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.lv_item_event_item, parent, false);
                    eView.imavPic = (ImageView)convertView.findViewById(R.id.iv_imavPic);
                    eView.activityText = (TextView)convertView.findViewById(R.id.tvInfo);
                    eView.eventInfo = (TextView)convertView.findViewById(R.id.tv_event_info);
                    eView.endDay = (CountdownTextView)convertView.findViewById(R.id.tvTime);
                    eView.clock= (ImageView)convertView.findViewById(R.id.iv_clock);
                    eView.gradientLine = (ImageView) convertView.findViewById(R.id.iv_gradient_line);
                    eView.pos = 2;
                    convertView.setTag(eView);
                }else{
                    eView = (ViewHolder)convertView.getTag();
                }
            }
            // Both names point to the same holder. They are final so the listeners below can
            // capture them.
            final ViewHolder unComingView = eView, startedView = eView;

            if(type == 0){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unComingView.unCommingLay.getLayoutParams();
                if(layoutParams != null) {
                    // The not-started banner is half of W_PX tall, for example 540 when W_PX is
                    // 1080.
                    layoutParams.height = W_PX/2;
                    unComingView.unCommingLay.setLayoutParams(layoutParams);
                }

                final long nowTime = System.currentTimeMillis();
                EventTimeBean etb = times.get(position);
                long time = etb.time - (nowTime - etb.lastTime);

                unComingView.upCommingTime.setText(CommonUtils.setShowTime(time, true));
                ActivityTimeTag tag = new ActivityTimeTag(position,true);
                unComingView.upCommingTime.setTag(tag);

                // The tag carries the position and the begin flag, which the handler uses to look
                // up times and choose the wording.
                timeViews.add(unComingView.upCommingTime);

                unComingView.upCommingText.setText(ab.topic_name);
                unComingView.upCommingDesc.setText(ab.favour_des);
                // The houKaiQ label is hidden when CommonUtils.daysOfTwo reports at least one day
                // left.
                long days = CommonUtils.daysOfTwo(time);
                if (days >= 1)
                    unComingView.houKaiQ.setVisibility(View.INVISIBLE);
                unComingView.reservation.setText("取消提醒");
                unComingView.reservation.setSelected(true);
                unComingView.reservation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Signed-out users are sent to the login screen instead of cancelling.
                        boolean isLogin = UserInfoManage.getInstance().isLogin();
                        if(!isLogin){
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        }else{
                            cancelBooking(ab);
                        }
                    }
                });

                String url = ab.img_url_small;
                ImageLoader.getInstance().displayImage(ImageShowUtil.replace(url), unComingView.imavPic, listViewOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The placeholder background cycles through 13 entries by position, so
                        // position 15 uses index 2. drawablesAllRound needs at least 13 entries.
                        unComingView.imavPic.setBackgroundResource(C.PollColors.drawablesAllRound[position % 13]);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });

                // Not-started rows are not clickable. Clearing the listener stops a recycled view
                // from keeping one set by an earlier binding.
                convertView.setOnClickListener(null);
            }else{
                String url = ab.img_url;
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_event_active_gradient_line, startedView.gradientLine);
                ImageLoader.getInstance().displayImage(ImageShowUtil.replace(url), startedView.imavPic, listViewOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        startedView.imavPic.setBackgroundResource(C.PollColors.drawablesAllRound[position % 13]);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startedView.imavPic.getLayoutParams();
                if(layoutParams != null) {
                    // Keeps a 428:934 aspect ratio using integer arithmetic. For example, with
                    // W_PX 1080, 1080 * 428 = 462,240, and dividing by 934 gives 494.
                    layoutParams.height = W_PX * 428 / 934;
                    startedView.imavPic.setLayoutParams(layoutParams);
                }
                startedView.activityText.setText(ab.topic_name);
                startedView.eventInfo.setText(ab.favour_des);

                // Running events are shown in green and open SingleEventActivity with the activity
                // id and topic name. Ended events are shown in grey and have no click action.
                if(type == 1){
                    startedView.endDay.setText("活动已经开始");
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_activity_time, startedView.clock);
                    startedView.eventInfo.setTextColor(getResources().getColor(R.color.l_5new_green));
                    startedView.endDay.setTextColor(getResources().getColor(R.color.l_5new_green));

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity,SingleEventActivity.class);
                            intent.putExtra("activity_id", ab.activity_id);
                            intent.putExtra("activity_name",ab.topic_name);
                            startActivity(intent);
                        }
                    });

                }else {
                    startedView.endDay.setText("活动已经结束");
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_activity_time_over, startedView.clock);
                    startedView.eventInfo.setTextColor(getResources().getColor(R.color.l_3_black9));
                    startedView.endDay.setTextColor(getResources().getColor(R.color.l_3_black9));
                    convertView.setOnClickListener(null);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the views of both row layouts, but only the fields of the layout actually inflated are
     * set. pos marks which layout that is.
     */
    class ViewHolder {
        ImageView imavPic;
        ImageView clock;
        LinearLayout unCommingLay;
        TextView reservation;
        TextView houKaiQ;
        TextView upCommingText;
        TextView upCommingDesc;
        CountdownTextView upCommingTime;
        CountdownTextView endDay;

        int pos;
        TextView activityText;
        TextView eventInfo;
        ImageView gradientLine;
    }
}
