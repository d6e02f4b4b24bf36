/*
 * Builds one list from two requests: the live rooms are fetched first and inserted at the head of
 * rows. Only when that request finishes, whatever its result, are the video pages appended behind
 * them. anchorCount marks where the rooms end, which is how the adapter chooses between a room's
 * and a video's fields and click action. More videos load when the list is scrolled to its end,
 * and canLoadMore lets only one such request run at a time. The empty text is updated after each
 * video request.
 */
package com.dravador.android.app.ui.stroll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.stroll.LiveSquareListBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.LiveDialog;
import com.dravador.android.app.view.TitleLayout;

import java.util.ArrayList;

/**
 * The live square: the live rooms (NI.getLiveSquareAnchorList, a notice for one still to come, a
 * replay for one that is over) above the videos (NI.getLiveSquareVideoList, 10 a page, more on
 * scrolling to the end). A video opens its page (ActivityVideoPlay); a live room opens the dialog
 * of its products (LiveDialog).
 */
public class ActivityLiveSquare extends BaseActivity {
    private TitleLayout titleLayout;
    private BBGZRecyclerView recyclerView;
    private TextView tvEmpty;
    private ThisAdapter adapter;
    /**
     * Shared list behind the adapter: indexes 0 to anchorCount-1 are live rooms and the rest are
     * videos.
     */
    private final ArrayList<LiveSquareListBean> rows = new ArrayList<>();
    private int anchorCount;
    /**
     * Next video page to request; it grows by one after each full page, so page 1 is asked for,
     * then 2, and so on.
     */
    private int videoPage = 1;
    private boolean canLoadMore = false;
    /**
     * Kept so onDestroy can reach a dialog that is still showing.
     */
    private LiveDialog liveDialog;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, ActivityLiveSquare.class));
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_live_square;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_list);
        tvEmpty = (TextView) fViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ThisAdapter(mActivity, rows);
        recyclerView.setAdapter(adapter);
        titleLayout.setTitleName("直播");
    }

    @Override
    protected void initData() {
        getAnchors();
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // The flag is cleared before the request, so further scroll-end calls do nothing
                // until getVideos sees a full page and sets it again. After a short or failed page
                // it stays false and no further pages are asked for.
                if (canLoadMore) {
                    canLoadMore = false;
                    getVideos();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /** The live rooms of page 1 head the list; the videos follow. */
    private void getAnchors() {
        NetRequest.getInstance().get(mActivity, NI.getLiveSquareAnchorList(false, "1"), new RequestHandler(false) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                ArrayList<LiveSquareListBean> anchors = ParseUtils.INSTANCE.getLiveBean(response);
                if (anchors != null) {
                    // Inserted at index 0 so the rooms stay ahead of any videos; anchorCount must
                    // match their number for the adapter's split.
                    rows.addAll(0, anchors);
                    anchorCount = anchors.size();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
                // Chaining here, in onFinish, makes the first video page follow the rooms even
                // when the room request fails.
                getVideos();
            }
        });
    }

    private void getVideos() {
        NetRequest.getInstance().get(mActivity, NI.getLiveSquareVideoList(false, String.valueOf(videoPage)), new RequestHandler(false) {
            @Override
            public void onSuccess(String response) {
                ArrayList<LiveSquareListBean> videos = ParseUtils.INSTANCE.getLiveBean(response);
                if (videos != null) {
                    rows.addAll(videos);
                    // a full page may have a next one
                    if (videos.size() >= 10) {
                        videoPage++;
                        canLoadMore = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the empty text appears only when neither rooms
                // nor videos were added.
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The products of a live room, in the dialog once at least one has come. */
    private void openLiveRoom(LiveSquareListBean room) {
        // LiveDialog.setEidAndTitel is called statically, before the dialog is built, with the
        // room's id and title.
        LiveDialog.setEidAndTitel(room.geteId(), room.getAnchor_title());
        // The dialog is not shown here. LiveDialog reports through the listener whether products
        // arrived, and the dialog is shown then only if it is not already up and the activity is
        // not finishing.
        final LiveDialog dialog = new LiveDialog(mActivity);
        liveDialog = dialog;
        dialog.setShowLiveDialListener(new LiveDialog.ShowLiveDialogListener() {
            @Override
            public void isShowLiveDialog(boolean isShowLiveDialog) {
                if (isShowLiveDialog && !dialog.isShowing() && !isFinishing()) {
                    dialog.show();
                }
            }
        });
        dialog.setRequestFailureListener(new LiveDialog.RequestFailureListener() {
            @Override
            public void isRequestFailure(boolean isRequestFailure) {
                if (isRequestFailure) {
                    // A failed product request shows a toast saying the room has no products.
                    ToastAlone.show(mActivity, "该直播间暂无商品");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity goes away.
        if (liveDialog != null && liveDialog.isShowing()) {
            liveDialog.dismiss();
        }
        NetRequest.getInstance().cancelRequests(this);
        super.onDestroy();
    }

    private class ThisAdapter extends BaseQuickAdapter<LiveSquareListBean> {

        ThisAdapter(Context context, ArrayList<LiveSquareListBean> data) {
            super(context, R.layout.item_live_square, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final LiveSquareListBean item) {
            // A row is a room when its position in rows, found with indexOf, is below anchorCount.
            // For example, with 3 rooms, positions 0 to 2 bind live_pic and the anchor fields and
            // open the product dialog, while position 3 onward binds the video fields and opens
            // ActivityVideoPlay.
            final boolean isRoom = rows.indexOf(item) < anchorCount;
            ImageView pic = helper.getView(R.id.iv_pic);
            if (isRoom) {
                GlideUtil.setHotBrandPic(mActivity, pic, ImageShowUtil.replace(item.getLive_pic()));
                helper.setText(R.id.tv_title, nonNull(item.getAnchor_title()));
                helper.setText(R.id.tv_desc, nonNull(item.getTitleDesc()));
                // The time line joins the room's type text and begin time with a space; null parts
                // become empty strings.
                helper.setText(R.id.tv_time, nonNull(item.getAnchorTypeDesc()) + " " + nonNull(item.getBeginTime()));
            } else {
                GlideUtil.setHotBrandPic(mActivity, pic, ImageShowUtil.replace(item.getVideoPic()));
                helper.setText(R.id.tv_title, nonNull(item.getVideoTitle()));
                helper.setText(R.id.tv_desc, nonNull(item.getTitleDesc()));
                helper.setText(R.id.tv_time, videoTime(item.getVideoTime()));
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRoom) {
                        openLiveRoom(item);
                    } else {
                        ActivityVideoPlay.actionStart(mActivity, item.geteId());
                    }
                }
            });
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Seconds as mm:ss. */
    private static String videoTime(String seconds) {
        // An empty or non-numeric value gives an empty string instead of a time.
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            int s = Integer.parseInt(seconds);
            // Minutes are not capped at 59 or at two digits: "125" gives 02:05 and "6000" gives
            // 100:00.
            return String.format("%02d:%02d", s / 60, s % 60);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
