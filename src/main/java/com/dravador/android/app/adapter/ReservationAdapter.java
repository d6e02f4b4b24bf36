/*
 * Binds each booked sale to a row and keeps one main-thread ticker that rewrites the time text of
 * every bound row once a second. onBindViewHolder registers the holder in boundHolders and
 * onViewRecycled drops it, so the ticker only touches rows that are currently showing a bean.
 * Attaching the list starts the ticker and detaching it stops it. A successful cancel request
 * edits the shared data list, refreshes all rows and then calls the change listener.
 */
package com.dravador.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.MyBookingBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.elrono.android.sdk.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Rows of "my reminders": each booked sale with its picture, name and offer. A sale not yet
 * started counts down to its start and can be cancelled (NI.My_Booking_Cancel_booking); a running
 * sale says so and opens the sale; an ended one says so. The countdowns tick every second while
 * the list is attached. Reaching the last row asks for more through LoadMore; a cancelled row is
 * removed and reported through OnMyDataChangeListener.
 */
public class ReservationAdapter extends RecyclerView.Adapter<ReservationAdapter.ThisHolder> {
    /**
     * Both start_time and end_time are parsed with this pattern, so the server's times must match
     * it.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public interface LoadMore {
        void loadMore();
    }

    public interface OnMyDataChangeListener {
        void onchange();
    }

    private final Context context;
    /**
     * Pixel width that the picture spans; onCreateViewHolder derives the picture height from it.
     */
    private final int W_PX;
    private ArrayList<MyBookingBean> data = new ArrayList<>();
    private LoadMore loadMore;
    private OnMyDataChangeListener onMyDataChangeListener;
    /**
     * A HashSet, so binding the same holder again does not add it twice.
     */
    private final Set<ThisHolder> boundHolders = new HashSet<>();
    /**
     * Bound to the main looper, so the ticker runs on the UI thread and may set TextView text
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, so it keeps ticking until onDetachedFromRecyclerView removes
     * it. Each run only rewrites the time text; the cancel button and the row's click listener
     * change only on the next rebind.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            for (Iterator<ThisHolder> it = boundHolders.iterator(); it.hasNext(); ) {
                ThisHolder h = it.next();
                // onViewRecycled sets bean to null, so a holder that is being recycled is skipped.
                if (h.bean != null) {
                    bindTime(h, h.bean);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public ReservationAdapter(Context context, int W_PX) {
        this.context = context;
        this.W_PX = W_PX;
    }

    /**
     * Keeps the caller's list itself, so a cancelled row leaves the caller's list too.
     */
    public void setData(ArrayList<MyBookingBean> data) {
        // A null list is replaced with an empty one, so getItemCount and get never see null.
        this.data = data == null ? new ArrayList<MyBookingBean>() : data;
        notifyDataSetChanged();
    }

    public void setLoadMore(LoadMore loadMore) {
        this.loadMore = loadMore;
    }

    public void setOnMyDataChangeListener(OnMyDataChangeListener onMyDataChangeListener) {
        this.onMyDataChangeListener = onMyDataChangeListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Removing any pending run first keeps a second attach from starting a second chain, which
        // would tick twice a second.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the chain; boundHolders keeps its entries until the rows are recycled.
        handler.removeCallbacks(ticker);
    }

    @Override
    public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_screensb_reservation, parent, false);
        ThisHolder holder = new ThisHolder(v);
        // Multiplying before dividing keeps precision with int math: W_PX 1080 gives 1080*428 =
        // 462240, and 462240/934 = 494.
        ViewGroup.LayoutParams lp = holder.ivPic.getLayoutParams();
        // Pictures keep the sale banner's 934:428 shape across the width.
        lp.height = W_PX * 428 / 934;
        return holder;
    }

    @Override
    public void onBindViewHolder(final ThisHolder holder, int position) {
        final MyBookingBean ab = data.get(position);
        // The ticker reads the bean from the holder, so it is set before the holder is added to
        // boundHolders.
        holder.bean = ab;
        boundHolders.add(holder);
        holder.tvName.setText(ab.topic_name);
        holder.tvDesc.setText(ab.favour_des);
        // The state is read once here to pick the picture and the listeners; only the time text is
        // refreshed later.
        int state = getState(ab);
        String url = state == 0 ? ab.img_url_small : ab.img_url;
        GlideUtil.setHotBrandPic(context, holder.ivPic, ImageShowUtil.replace(url));
        // Fills the time text now, so the row does not wait up to a second for the first tick.
        bindTime(holder, ab);
        if (state == 0) {
            holder.tvCancel.setVisibility(View.VISIBLE);
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to login, and the cancel is not repeated
                    // afterwards.
                    if (!UserInfoManage.getInstance().isLogin()) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        cancelBooking(ab);
                    }
                }
            });
            // Holders are reused, so the row click is cleared; otherwise a row that earlier showed
            // a running sale would still open that sale.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.tvCancel.setVisibility(View.GONE);
            if (state == 1) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SingleEventActivity.class);
                        intent.putExtra("activity_id", ab.activity_id);
                        intent.putExtra("activity_name", ab.topic_name);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Ended sales open nothing, so a listener left from a running sale is removed here
                // as well.
                holder.itemView.setOnClickListener(null);
            }
        }
        // This fires every time the last row is bound, including rebinds after
        // notifyDataSetChanged, so the listener must cope with repeated calls.
        if (position == data.size() - 1 && loadMore != null) {
            loadMore.loadMore();
        }
    }

    @Override
    public void onViewRecycled(ThisHolder holder) {
        super.onViewRecycled(holder);
        // Removing the holder stops the ticker from writing into a view that is about to show
        // another row.
        boundHolders.remove(holder);
        holder.bean = null;
    }

    /**
     * 0 not started, 1 running, 2 ended (also when the times can't be read).
     */
    private static int getState(MyBookingBean ab) {
        long now = System.currentTimeMillis();
        long start = DateTimeUtil.formatTime2Long(ab.start_time, TIME_PATTERN);
        long end = DateTimeUtil.formatTime2Long(ab.end_time, TIME_PATTERN);
        // A start equal to now counts as started, and an end equal to now counts as ended.
        // Example: start 10:00, end 12:00, now 11:00 gives start-now < 0 and end-now > 0, so the
        // state is 1.
        if (start - now > 0) {
            return 0;
        }
        return end - now > 0 ? 1 : 2;
    }

    /**
     * Works the state out from the clock on each call rather than from a stored value, so a
     * countdown row switches to the running text on the tick after its start.
     */
    private void bindTime(ThisHolder holder, MyBookingBean ab) {
        int state = getState(ab);
        if (state == 0) {
            long start = DateTimeUtil.formatTime2Long(ab.start_time, TIME_PATTERN);
            // Passes the milliseconds still left until the start; a start one hour away gives
            // 3600000.
            holder.tvTime.setText(CommonUtils.setShowTime(start - System.currentTimeMillis(), true));
        } else if (state == 1) {
            holder.tvTime.setText("活动已经开始");
        } else {
            holder.tvTime.setText("活动已经结束");
        }
    }

    private void cancelBooking(final MyBookingBean ab) {
        // The sale is identified by topic_id and activity_id; only onSuccess acts, so a failed
        // request leaves the row as it is.
        NetRequest.getInstance().get(context, NI.My_Booking_Cancel_booking(ab.topic_id, ab.activity_id), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // The row is removed from the same list the caller passed to setData;
                // notifyDataSetChanged then rebinds every row.
                data.remove(ab);
                notifyDataSetChanged();
                ToastAlone.show(null, "已取消提醒");
                if (onMyDataChangeListener != null) {
                    onMyDataChangeListener.onchange();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvDesc;
        TextView tvTime;
        TextView tvCancel;
        /**
         * The booking currently shown, or null once the holder is recycled; the ticker uses it to
         * find the times.
         */
        MyBookingBean bean;

        ThisHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvCancel = (TextView) itemView.findViewById(R.id.tv_cancel);
        }
    }
}
