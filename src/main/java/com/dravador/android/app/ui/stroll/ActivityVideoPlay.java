/*
 * Shows one video with custom player controls above a paged list of related items loaded from the
 * server. initData and the list's scroll-end callback both call getVideoDetail; the first page
 * fills the title, cover, video path and share data, and every page appends items to mList and
 * moves currentPage on. Playback starts from user actions (cover tap, mobile-data confirm,
 * play/pause, seek), which first check the network. MediaPlayer callbacks set isCompletion,
 * isErrorIm and isErrorPlay, and these decide what the next tap does. A UIHandler refreshes
 * progress once a second while playing and hides the seek bar overlay after 5 seconds.
 */
package com.dravador.android.app.ui.stroll;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.stroll.LiveDialogAdapter;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.ActivityShareBean;
import com.dravador.android.app.bean.PindanActivityBean;
import com.dravador.android.app.bean.ShareBean;
import com.dravador.android.app.bean.stroll.VideoBean;
import com.dravador.android.app.bean.stroll.VideoDetailBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class ActivityVideoPlay extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
    private ShareDialog shareDialog;
    private ActivityShareBean shareInfo;
    /**
     * The adapter receives this same list instance in initView, so appending here and calling
     * notifyDataSetChanged is how new pages reach the screen.
     */
    private ArrayList<PindanActivityBean> mList = new ArrayList<>();
    private LiveDialogAdapter liveDialogAdapter;
    private ListFooterView footerView;
    /**
     * Paging flags: isLoadMore marks a scroll-triggered request (footer spinner), isCanLoadMore
     * gates the next scroll load, and isOnGettingData is true while a request is in flight.
     */
    private boolean isLoadMore;
    private boolean isCanLoadMore = true;
    private boolean isOnGettingData;
    /**
     * Page number sent with the next request; it is incremented only after a successful response
     * reports more pages.
     */
    private int currentPage = 1;
    private int total_page;
    private RelativeLayout video;
    private TextView video_play_tv_desc;
    private TextView video_play_tv_time;
    private ProgressBar progressBar;
    private BBGZRecyclerView recyclerView;
    private TextView video_play_tv_titel;
    private EmptyView video_play_empty_lay;
    private VideoBean videoData;
    private ImageView video_play_share;
    private ImageView video_play_back;
    /**
     * eId comes from the launching Intent; aId is empty until the first page returns and is then
     * sent with every later page request.
     */
    private String eId;
    private String aId;
    private LinearLayout content_layout;
    private ProgressBar stop_progress;
    private ImageView go_to_play_tv;
    private LinearLayout go_to_play;
    private RelativeLayout video_im_layout;
    private ImageView video_im;
    private ImageView iv_play_pause;
    private TextView tv_progress;
    private TextView tv_duration;
    private LinearLayout seekbar_layout;
    private SeekBar mSeekBar;
    private VideoView mVideoView;
    /**
     * The formatter writes into mFormatBuilder, so stringForTime clears the builder before each
     * use.
     */
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    /**
     * what-codes for UIHandler: a self-rescheduling progress tick and the delayed hide of the seek
     * bar overlay.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_SEEK_BAR_LAYOUT_IS_SHOW = 0;
    private static final int STATE_PLAY = 0;
    private static final int STATE_PAUSE = 1;
    /**
     * Playback position in ms saved in onPause and restored by seekTo in onResume; it stays 0
     * until the first pause.
     */
    private int stopProgress;
    /**
     * isCompletion is set when the video ends; isErrorIm and isErrorPlay are set by onError.
     * isErrorIm is cleared by the next onPrepared, and isErrorPlay by the next play/pause tap.
     */
    private boolean isCompletion;
    private boolean isErrorIm;
    private boolean isErrorPlay;

    /**
     * 拖动进度条后要跳转到的播放位置
     */
    private int targetPosition;

    @Override
    public int getContentViewId() {
        return R.layout.activity_video_play_layout;
    }

    @Override
    protected void initView() {

        shareDialog = new ShareDialog(this);
        // The handler must exist before the delayed hide message is posted further down in this
        // method.
        mUIHandler = new UIHandler(this);
        liveDialogAdapter = new LiveDialogAdapter(mActivity, mList);
        // 播放器控件
        video = (RelativeLayout) findViewById(R.id.video);
        seekbar_layout = (LinearLayout) video.findViewById(R.id.seekbar_layout);
        iv_play_pause = (ImageView) video.findViewById(R.id.iv_play_pause);
        tv_progress = (TextView) video.findViewById(R.id.tv_progress);
        tv_duration = (TextView) video.findViewById(R.id.tv_duration);
        progressBar = (ProgressBar) video.findViewById(R.id.progress);
        mVideoView = (VideoView) video.findViewById(R.id.videoview);
        mSeekBar = (SeekBar) video.findViewById(R.id.seekbar);
        mVideoView.setOnErrorListener(this);
        //相关推荐列表
        video_play_empty_lay = (EmptyView) fViewById(R.id.video_play_empty_lay);
        video_play_tv_titel = (TextView) fViewById(R.id.video_play_tv_titel);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.video_play_recyclerView);
        video_play_share = (ImageView) fViewById(R.id.video_play_share);
        video_play_back = (ImageView) fViewById(R.id.video_play_back);
        content_layout = (LinearLayout) fViewById(R.id.content_layout);
        //缓冲
        stop_progress = (ProgressBar) fViewById(R.id.stop_progress);
        // 非WIFI播放
        go_to_play_tv = (ImageView) fViewById(R.id.go_to_play_tv);
        go_to_play = (LinearLayout) fViewById(R.id.go_to_play);
        video_play_tv_desc = (TextView) fViewById(R.id.video_play_tv_desc);
        video_play_tv_time = (TextView) fViewById(R.id.video_play_tv_time);
        video_im_layout = (RelativeLayout) fViewById(R.id.video_im_layout);
        video_im = (ImageView) fViewById(R.id.video_im);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        footerView = new ListFooterView(mActivity);
        liveDialogAdapter.addFooterView(footerView);
        recyclerView.setAdapter(liveDialogAdapter);
        // 延迟隐藏进度条布局
        mUIHandler.sendMessageDelayed(mUIHandler.obtainMessage(MSG_SEEK_BAR_LAYOUT_IS_SHOW), 5000);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        //分享
        video_play_share.setOnClickListener(this);
        video_play_back.setOnClickListener(this);
        video_im_layout.setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);
        go_to_play_tv.setOnClickListener(this);
        video.setOnClickListener(this);
        // The seek bar works in thousandths of the duration; getProgress, onBufferingUpdate and
        // the seek listener all convert to and from this 0..1000 scale.
        mSeekBar.setMax(1000);
        tv_progress.setText("00:00");
        mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video.getLayoutParams();
        layoutParams.width = W_PX;
        // Fixes the player at 16:9 across the full width, e.g. W_PX 1080 gives 1080 * 9 / 16 = 607
        // after integer division.
        layoutParams.height = layoutParams.width * 9 / 16;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) video_im.getLayoutParams();
        rl.width = W_PX;
        rl.height = layoutParams.width * 9 / 16;
        video.setLayoutParams(layoutParams);
        // go_to_play receives the same LayoutParams object as the player, so the mobile-data
        // prompt covers exactly the player area.
        go_to_play.setLayoutParams(layoutParams);

        //监听
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        // Read after the views are set up but before initData, which sends it with the first
        // request.
        eId = getIntent().getStringExtra("id");
        shareListener();
    }

    @Override
    protected void initData() {
        // When offline, nothing is requested; the retry button starts the first request later.
        if (!NetWorkUtil.isOnline()) {
            video_play_empty_lay.setVisibility(View.VISIBLE);
            video_play_empty_lay.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getVideoDetail();
                }
            });
        } else {
            getVideoDetail();
        }
    }

    @Override
    protected void setListener() {
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Blocks a second request while one is running and after the last page, because
                // onStart clears isCanLoadMore and only onSuccess can turn it back on.
                if (isCanLoadMore && !isOnGettingData) {
                    isLoadMore = true;
                    getVideoDetail();
                }
            }
        });
    }

    private void getVideoDetail() {
        // The page number is sent as a string; aId is still unset on the first call and comes from
        // that first response.
        NetRequest.getInstance().get(mActivity, NI.getVideoDetail(currentPage + "", eId, aId), new RequestHandler() {
            @Override
            public void onStart() {
                // Only the first page shows the full-screen loading view; later pages use the list
                // footer instead.
                if (currentPage == 1) {
                    showLoading();
                }
                isCanLoadMore = false;
                isOnGettingData = true;
                if (isLoadMore) {
                    footerView.showOnLoadingStyle();
                }
            }

            @Override
            public void onSuccess(String response) {
                VideoDetailBean videoProductListBean = ParseUtils.INSTANCE.getVideoDetailProductListBean(response);

                if (videoProductListBean != null) {
                    //详情数据只在第一页时加载
                    if (currentPage == 1 && videoProductListBean.getVideoData() != null && videoProductListBean.getShareInfo() != null) {
                        videoData = videoProductListBean.getVideoData();
                        shareInfo = videoProductListBean.getShareInfo();

                        // Kept for the following page requests, which send it with eId.
                        aId = videoData.getaId();
                        //名字
                        video_play_tv_titel.setText(videoData.getVideoContent());
                        //播放
                        mVideoView.setVideoPath(videoData.getVideoUrl());
                        GlideUtil.setHotBrandPic(ActivityVideoPlay.this, video_im, videoData.getVideoPic());

                        video_play_tv_desc.setText(videoData.getVideoTitle());
                        // The server gives the length in seconds; it becomes ms for stringForTime,
                        // e.g. "95" becomes 95000 and shows "01:35". An empty or non-numeric value
                        // leaves 0, and the time label is then left unchanged.
                        int time = 0;

                        try {
                            if (!TextUtils.isEmpty(videoData.getVideoTime())) {
                                time = Integer.parseInt(videoData.getVideoTime()) * 1000;
                            }
                        } catch (Exception e) {
                        }

                        if (time != 0) {
                            video_play_tv_time.setText(stringForTime(time));
                        }
                        video_im_layout.setVisibility(View.VISIBLE);
                        content_layout.setVisibility(View.VISIBLE);
                        go_to_play.setBackgroundColor(getResources().getColor(R.color.bg_video));
                        liveDialogAdapter.setTypeAndTitel("2", videoData.getVideoTitle());

                    }
                    // Total pages are re-read on every response and compared with currentPage
                    // below.
                    total_page = Integer.valueOf(videoProductListBean.getTotalPage());

                    if (videoProductListBean.getProductList() != null) {
                        mList.addAll(videoProductListBean.getProductList());
                    }


                }
                // E.g. with 3 total pages, a successful page 1 moves to page 2 and re-enables
                // scroll loading; after page 3 loading stays off.
                if (total_page > currentPage) {
                    currentPage++;
                    isCanLoadMore = true;
                } else {
                    isCanLoadMore = false;
                }
                liveDialogAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Runs after onSuccess: clears the in-flight flag, hides the footer of a scroll
                // load and decides whether the empty view is needed.
                isOnGettingData = false;
                if (isLoadMore) {
                    isLoadMore = false;
                    footerView.dissMiss();
                }
                dismissLoading();
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        // The empty view appears only when there is neither video data nor any list item; once
        // either exists it is hidden.
        if (videoData == null && mList.size() <= 0) {
            if (!NetWorkUtil.isOnline()) {
                // Offline with nothing loaded, the page count restarts at 1, so the retry button
                // requests the first page again.
                currentPage = 1;
                isCanLoadMore = false;
                video_play_empty_lay.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getVideoDetail();
                    }
                });
                video_play_empty_lay.setVisibility(View.VISIBLE);
            } else {
                video_play_empty_lay.setDefaultView();
                video_play_empty_lay.setVisibility(View.VISIBLE);
            }
        } else {
            video_play_empty_lay.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video:
                videoClick();
                break;
            case R.id.video_im_layout:
                videoImClick();
                break;
            case R.id.go_to_play_tv:
                goToPlayTvClick();
                break;
            //分享
            case R.id.video_play_share:
                // 分享点击次数统计
                MobclickAgent.onEvent(this, "1126", ImmutableMap.of("click_num", "点击分享" + "& " + (videoData == null ? "" : videoData.getVideoTitle())));
                // The click is counted in any case, but the dialog opens only with share data,
                // because the share listener reads shareInfo's fields directly.
                if (shareInfo != null) {
                    shareDialog.show();
                }
                break;
            case R.id.video_play_back:
                finish();
                break;
            case R.id.iv_play_pause:
                ivPlayPauseClick();
                break;
        }
    }

    private void videoClick() {
        // Toggles the overlay; showing it restarts the 5-second auto-hide, and hiding it removes
        // the pending hide message.
        if (isShowSeekbarLayout) {
            isShowSeekbarLayout = false;
            seekbar_layout.setVisibility(View.GONE);
            mUIHandler.removeMessages(MSG_SEEK_BAR_LAYOUT_IS_SHOW);
        } else {
            isShowSeekbarLayout = true;
            seekbar_layout.setVisibility(View.VISIBLE);
            mUIHandler.sendMessageDelayed(mUIHandler.obtainMessage(MSG_SEEK_BAR_LAYOUT_IS_SHOW), 5000);
        }
    }

    private void ivPlayPauseClick() {
        // After a playback error the tap calls start directly and clears the error flag, instead
        // of checking isPlaying.
        if (isErrorPlay) {
            isErrorPlay = false;
            mVideoView.start();
            mUIHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            updatePlayStatusUI(STATE_PLAY);
        } else {
            if (isPlaying()) {
                videoPause();
            } else {
                videoStart();
            }
        }
    }

    private void videoImClick() {
        if (NetWorkUtil.isOnline()) {
            if (NetWorkUtil.isWiFiActive(this)) {
                // On Wi-Fi, a finished video that has no error since its last prepare hides the
                // cover at once; otherwise both spinners stay visible until the first rendered
                // frame or an error hides them.
                if (isCompletion && !isErrorIm) {
                    video_im_layout.setVisibility(View.GONE);
                } else {
                    stop_progress.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                videoStart();
            } else {
                // On mobile data the confirm overlay appears unless the user has already confirmed
                // (is_first, written by goToPlayTvClick); when is_remind is true the overlay
                // appears every time.
                if (!spUtil.getBoolean("is_remind", false)) {
                    if (!spUtil.getBoolean("is_first", false)) {
                        go_to_play.setVisibility(View.VISIBLE);
                    } else {
                        ToastAlone.show(this, "您正在使用非WIFI网络播放，将产生流量费用！");
                        stop_progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        videoStart();
                    }
                } else {
                    go_to_play.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ToastAlone.show(mActivity, "网络不给力！");
        }
    }

    private void goToPlayTvClick() {
        if (NetWorkUtil.isOnline()) {
            if (!NetWorkUtil.isWiFiActive(this)) {
                // Confirming once on mobile data records is_first, so later cover taps play with
                // only a toast.
                spUtil.putBoolean("is_first", true);
                ToastAlone.show(this, "您正在使用非WIFI网络播放，将产生流量费用！");
            }
            go_to_play.setVisibility(View.GONE);
            // After a completed video the cover hides at once; otherwise spinners stay up while
            // the stream buffers.
            if (isCompletion) {
                video_im_layout.setVisibility(View.GONE);
            } else {
                stop_progress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
            videoStart();
        } else {
            ToastAlone.show(mActivity, "网络不给力！");
        }
    }

    private void shareListener() {
        // Each target reads its own ShareBean from shareInfo and skips sharing when that bean is
        // absent; the dialog is opened only when shareInfo is set, which this code relies on.
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                switch (share) {
                    case QQ:
                        ShareBean sb = shareInfo.qq;
                        if (sb != null) {
                            ShareUtils.qqShare(mActivity, sb.url, sb.title, sb.pic, sb.text);
                        }
                        break;
                    case WeiXin:
                        ShareBean sbWx = shareInfo.weixin;
                        if (sbWx != null) {
                            ShareUtils.weiXinShare(mActivity, sbWx.title, sbWx.text, sbWx.pic, sbWx.url);
                        }
                        break;
                    case WeiXinF:
                        ShareBean sbWxP = shareInfo.weixin;
                        if (sbWxP != null) {
                            ShareUtils.weiXinShareF(mActivity, sbWxP.title, sbWxP.text, sbWxP.pic, sbWxP.url);
                        }
                        break;
                    case QQZone:
                        ShareBean sbQQZ = shareInfo.qq;
                        if (sbQQZ != null) {
                            ArrayList<String> pics = new ArrayList<>();
                            // QQ Zone takes a list of pictures, so the single share picture is
                            // wrapped in a one-element list.
                            pics.add(sbQQZ.pic);
                            ShareUtils.QQZoneShare(mActivity, sbQQZ.title, sbQQZ.text, sbQQZ.url, pics);
                        }
                        break;
                    case SinaWeiBo:
                        ShareBean sbWB = shareInfo.weibo;
                        if (sbWB != null) {
                            ShareUtils.weiboShare(mActivity, sbWB.text, sbWB.pic);
                        }
                        break;
                    case COPY:
                        if (!TextUtils.isEmpty(shareInfo.copy_text)) {
                            ShareUtils.shareCopy(mActivity, shareInfo.copy_text);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 判断当前正在播放状态
     */
    public boolean isPlaying() {
        // Returns false rather than throwing when the view is missing.
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * 视频播放暂停
     */
    public void videoPause() {
        mVideoView.pause();
        // Removing the pending tick stops the once-a-second progress loop while paused.
        mUIHandler.removeMessages(MSG_UPDATE_PROGRESS);
        updatePlayStatusUI(STATE_PAUSE);
    }

    /**
     * 视频播放 开始
     */
    public void videoStart() {
        LogUtil.e("xu", "videoStart");
        mVideoView.start();
        // Starts the progress loop at once; UIHandler reschedules it for as long as the view
        // reports playing.
        mUIHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        updatePlayStatusUI(STATE_PLAY);
    }

    /**
     * Returns the position in ms and, as a side effect, moves the seek bar and the time label,
     * e.g. 30000 of 120000 ms sets progress 250.
     */
    private int getProgress() {
        if (null == mVideoView) {
            return 0;
        }

        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();

        if (duration > 0) {
            // The long multiply keeps 1000 * position from overflowing int for positions past
            // about 35.8 minutes.
            long pos = 1000L * position / duration;
            mSeekBar.setProgress((int) pos);
        }
        tv_progress.setText(stringForTime(position));
        return position;
    }

    private String stringForTime(int timeMs) {
        // Minutes wrap at 60 and hours are not shown, e.g. 3725000 ms gives 3725 s, so 5 s and 62
        // % 60 = 2 min, shown as "02:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Formatter appends to the shared builder, so it is cleared first or the strings would
        // pile up.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Holds the last reported value so onStopTrackingTouch seeks only once, when the drag
        // ends.
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int i = mVideoView.getCurrentPosition();
            // Converts thousandths to ms, e.g. progress 250 of a 120000 ms video gives 30000.
            targetPosition = (mVideoView.getDuration() * progress / 1000);
            LogUtil.e("xu", "targetPosition == " + targetPosition);
            LogUtil.e("xu", "progress == " + progress);
            LogUtil.e("xu", "mVideoView.getDuration() == " + mVideoView.getDuration());
            LogUtil.e("xu", "i == " + i);
            // Only forward seeks show the spinner, since data before the current position has
            // already been buffered.
            if (i < targetPosition) {
                progressBar.setVisibility(View.VISIBLE);
            }
            mVideoView.seekTo(targetPosition);
            // Seeking also resumes playback when the video was paused or finished.
            if (!mVideoView.isPlaying()) {
                videoStart();
            }
        }
    };
    /**
     * True until the first onPrepared scales the view; onBufferingUpdate also reads it.
     */
    private boolean isFirst = true;

    private void updatePlayStatusUI(int state) {
        switch (state) {
            case STATE_PLAY:
                iv_play_pause.setImageResource(R.drawable.ic_vidcontrol_pause);
                break;
            case STATE_PAUSE:
                iv_play_pause.setImageResource(R.drawable.ic_vidcontrol_play);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks the video as finished so the next cover tap on Wi-Fi hides the cover at once; the
        // progress loop is stopped and the bar reset to zero.
        isCompletion = true;
        video_im_layout.setVisibility(View.VISIBLE);
        mUIHandler.removeMessages(MSG_UPDATE_PROGRESS);
        tv_progress.setText("00:00");
        mSeekBar.setProgress(0);
        updatePlayStatusUI(STATE_PAUSE);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!TextUtils.isEmpty(videoData.getVideoUrl())) {
            // VideoView.resume re-opens the current video, so a later start can play again.
            mVideoView.resume();
        }
        // isErrorPlay makes the next play tap call start directly, and isErrorIm makes a cover tap
        // show spinners.
        isErrorIm = true;
        isErrorPlay = true;
        stop_progress.setVisibility(View.GONE);
        LogUtil.e("xu", "错误码 + " + what);
        progressBar.setVisibility(View.VISIBLE);
        ToastAlone.show(mActivity, "网络不给力！未知错误");
        updatePlayStatusUI(STATE_PAUSE);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtil.e("xu", "媒体服务器死机");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                LogUtil.e("xu", "发生未知错误");
                break;
            default:
                LogUtil.e("xu", "onError+" + what);
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                LogUtil.e("xu", "文件或网络相关的IO操作错误");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                LogUtil.e("xu", "比特流编码标准或文件不符合相关规范");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                LogUtil.e("xu", "操作超时");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                LogUtil.e("xu", "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能");
                break;
            default:
                LogUtil.e("xu", "onError+" + extra);
                break;
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        int position = mVideoView.getCurrentPosition();
        // The spinner stays only while isFirst is true and playback has not reached
        // targetPosition; otherwise it is hidden.
        if (position < targetPosition && isFirst) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // Buffering percent is scaled to the 0..1000 bar, e.g. 40 percent gives secondary progress
        // 400.
        mSeekBar.setSecondaryProgress(percent * 1000 / 100);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isErrorIm = false;
        LogUtil.e("xu", "播放");
        // Both listeners are attached to the MediaPlayer given to each onPrepared call, so they
        // are registered again on every prepare.
        mp.setOnBufferingUpdateListener(this);
        // One tick updates the labels right away; it reschedules itself only if playback has
        // started.
        mUIHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The first rendered frame is when the cover image and buffering spinner are
                // hidden.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    LogUtil.e("xu", "播放隐藏图片");
                    stop_progress.setVisibility(View.GONE);
                    video_im_layout.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // 首次准备时按屏幕尺寸等比缩放视频
        if (isFirst) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            float screenWidth = W_PX;
            float screenHeight = H_PX;
            float widthRatio = screenWidth / videoWidth;
            float heightRatio = screenHeight / videoHeight;
            // Fits the video inside the screen by the smaller ratio, e.g. on a 1080x1920 screen a
            // 1280x720 video uses 0.84375 and becomes 1080x607, and a 480x1080 video uses about
            // 1.78 and becomes 853x1920.
            if (widthRatio > heightRatio) {
                videoHeight = (int) screenHeight;
                videoWidth = (int) (videoWidth * heightRatio);
            } else {
                videoWidth = (int) screenWidth;
                videoHeight = (int) (videoHeight * widthRatio);
            }

            mVideoView.getLayoutParams().width = videoWidth;
            mVideoView.getLayoutParams().height = videoHeight;
            mVideoView.requestLayout();
            isFirst = false;
        }
        // The total-duration label is set again on every prepare.
        tv_duration.setText(stringForTime(mp.getDuration()));
    }

    @Override
    public void onResume() {
        // Restores the saved position and shows the cover with the play icon; playback does not
        // restart until the user taps.
        super.onResume();
        LogUtil.e("xu", "运行   stopProgress == " + stopProgress);
        video_im_layout.setVisibility(View.VISIBLE);
        mVideoView.seekTo(stopProgress);
        iv_play_pause.setImageResource(R.drawable.ic_vidcontrol_play);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing, so onResume can seek back to it.
        stopProgress = mVideoView.getCurrentPosition();
        if (isPlaying()) {
            videoPause();
            LogUtil.e("xu", "进入后台");
        }
    }

    private boolean isShowSeekbarLayout;
    /**
     * The weak reference keeps queued messages from holding the activity after it is gone.
     */
    private static class UIHandler extends Handler {
        WeakReference<ActivityVideoPlay> mOuter;

        public UIHandler(ActivityVideoPlay activityVideoPlay) {
            mOuter = new WeakReference<>(activityVideoPlay);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityVideoPlay activity = mOuter.get();
            switch (msg.what) {
                //时间到了关闭
                case MSG_SEEK_BAR_LAYOUT_IS_SHOW:
                    if (activity != null) {
                        activity.isShowSeekbarLayout = false;
                        activity.seekbar_layout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_UPDATE_PROGRESS:
                    int pos = activity.getProgress();
                    if (activity.mVideoView.isPlaying()) {
                        // Aligns the next tick to the next whole second, e.g. at 12340 ms it waits
                        // 660 ms; once playback stops, no further tick is posted and the loop
                        // ends.
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    private UIHandler mUIHandler;

    /**
     * Passes the id under the "id" extra that initView reads into eId.
     */
    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, ActivityVideoPlay.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
