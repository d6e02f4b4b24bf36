/*
 * Drives a RecyclerView feed that mixes a swipeable carousel, hot-tag, hot-user and hot-topic
 * modules with photo posts, picking each row's layout from the bean's module_type string. The
 * chosen layout resource id doubles as the view type, so onCreateViewHolder inflates it directly,
 * InnerViewHolder looks up only that layout's views, and onBindViewHolder switches on the same id
 * to fill them. Photo rows offer follow, like, share, comment and detail actions. Like and follow
 * requests update the bean on success and refresh the whole list. Rows and the single ShareDialog
 * share state through mShowData, the position stored in the dialog, sharePhotoId,
 * checkGuangchangModuleBean and the carousel pager held in vp, which TimerObservable advances
 * through update().
 */
package com.dravador.android.app.ui.guangchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.emoji.EmojiconTextView;
import com.dravador.android.app.event.GuanchangAttentionEvens;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.WeiBoShareActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.ui.showphoto.HotTagActivity;
import com.dravador.android.app.ui.showphoto.HotTopicActivity;
import com.dravador.android.app.ui.showphoto.HotUserActivity;
import com.dravador.android.app.ui.showphoto.touch.EffectUtil;
import com.dravador.android.app.ui.showphoto.touch.LabelView;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.CustomIndicator;
import com.dravador.android.app.view.HotTopicModuleLayout;
import com.dravador.android.app.view.ShareDialog;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;

public class GuangChangAdapter extends RecyclerView.Adapter<GuangChangAdapter.InnerViewHolder> implements TimerObserver {

    private final int HOT_TAG = 0;
    private final int HOT_PEOPLE = 1;
    private final int HOT_TOPIC = 2;
    /**
     * Line count at which the "more" link under a post's text becomes visible; it is compared with
     * the laid-out line count in the pre-draw check, so exactly four lines already shows it.
     */
    private final int CONTENT_LINE_COUNT = 4;
    /**
     * Comment-count threshold for the comments "more" link; up to two comments are previewed
     * inline, so the link appears only when comment_num parses to more than two.
     */
    private final int COMMENT_LINE_COUNT = 2;
    /**
     * Stored as an Activity, so the constructor throws ClassCastException when handed any other
     * Context; it is used for startActivity, resources, Glide and analytics calls.
     */
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Row data indexed by adapter position; setData replaces the reference rather than copying, so
     * the caller's list and this field are the same object afterwards.
     */
    private ArrayList<GuangchangModuleBean> mShowData;
    private int mType;
    /**
     * Screen width in pixels passed in by the caller; it sets the square height of each post's
     * image pager, the carousel height via a 460/960 ratio, and the scale for tag label
     * coordinates.
     */
    private int W_PX;
    /**
     * One dialog serves every photo row: the share button stores its row position in the dialog
     * before showing it, and selectShare reads that position back to find the bean.
     */
    private ShareDialog shareDialog;
    /**
     * Ten density-independent pixels converted once, used as the left and right margin of each tag
     * text view under a post.
     */
    private int tenDp;
    /**
     * A single pager adapter shared by every carousel row; each carousel bind replaces its data
     * with that row's list.
     */
    private TopLunboAdapter topLunboAdapter;
    /**
     * The post bean most recently opened in the detail screen from content "more", the comment
     * button or an image page, exposed through getCheckGuangchangModuleBean.
     */
    private GuangchangModuleBean checkGuangchangModuleBean;
    /**
     * Id of the post whose share button was last tapped by a logged-in user; set before the dialog
     * opens and read through getSharePhotoId.
     */
    private String sharePhotoId;
    /**
     * Set to true in the share listener as soon as an option is picked for a row that has
     * share_info, before the channel-specific call runs; nothing in this class sets it back to
     * false.
     */
    private boolean canShare;

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public String getSharePhotoId() {
        return sharePhotoId;
    }

    public GuangchangModuleBean getCheckGuangchangModuleBean() {
        return checkGuangchangModuleBean;
    }

    /**
     * The context argument must be an Activity; the constructor also registers the adapter with
     * TimerObservable, builds the carousel adapter and wires the share dialog's callback.
     */
    public GuangChangAdapter(Context ccontext, int W_PX, int type) {
        context = (Activity) ccontext;
        mType = type;

        layoutInflater = LayoutInflater.from(context);
        mShowData = new ArrayList<>();
        this.W_PX = W_PX;
        tenDp = MeasureUtil.dip2px(10);

        topLunboAdapter = new TopLunboAdapter(context);
        // Registers at construction, passing 5 and the "guangchang_tag" tag; addTimerObserver and
        // removeTimerObserver manage the registration later.
        TimerObservable.getInstance().addObserver(this, 5, "guangchang_tag");
        shareDialog = new ShareDialog(context);
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                // The position was stored by the share button's click handler at bind time, so it
                // indexes the current mShowData list as it stands when an option is chosen.
                int p = shareDialog.getmPos();
                GuangchangModuleBean soob = mShowData.get(p);
                // Rows without a photo bean or without share_info are ignored, so picking any
                // option, delete included, does nothing for them.
                if (soob != null && soob.showPhotoBean != null && soob.showPhotoBean.share_info != null) {
                    ShowPhotoBean sob = soob.showPhotoBean;
                    UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                    setCanShare(true);
                    // URLDecoder.decode throws IllegalArgumentException on malformed percent
                    // escapes; catching it here abandons only the chosen channel's share and
                    // leaves the dialog flow intact.
                    try {
                    switch (share) {
                        case WeiXinF:
                            // The share text depends on who is sharing: when the logged-in uid
                            // equals the author's uid the share_text_wx field is used, otherwise
                            // share_text_other_wx; an empty field becomes "" without being
                            // decoded.
                            if (userInfo != null && userInfo.uid != null && sob.user_info != null && userInfo.uid.equals(sob.user_info.uid)) {
                                ShareUtils.weiXinShareF(context, sob.share_info.share_title_wx, TextUtils.isEmpty(sob.share_info.share_text_wx) ? "" : URLDecoder.decode(sob.share_info.share_text_wx), sob.share_info.share_pic_wx, sob.share_info.share_url_wx);
                            } else {
                                ShareUtils.weiXinShareF(context, sob.share_info.share_title_wx, TextUtils.isEmpty(sob.share_info.share_text_other_wx) ? "" : URLDecoder.decode(sob.share_info.share_text_other_wx), sob.share_info.share_pic_wx, sob.share_info.share_url_wx);
                            }
                            break;
                        // Same owner-based choice between share_text_wx and share_text_other_wx as
                        // the case above, sent through ShareUtils.weiXinShare instead of
                        // weiXinShareF.
                        case WeiXin:
                            if (userInfo != null && userInfo.uid != null && sob.user_info != null && userInfo.uid.equals(sob.user_info.uid)) {
                                ShareUtils.weiXinShare(context, sob.share_info.share_title_wx, TextUtils.isEmpty(sob.share_info.share_text_wx) ? "" : URLDecoder.decode(sob.share_info.share_text_wx), sob.share_info.share_pic_wx, sob.share_info.share_url_wx);
                            } else {
                                ShareUtils.weiXinShare(context, sob.share_info.share_title_wx, TextUtils.isEmpty(sob.share_info.share_text_other_wx) ? "" : URLDecoder.decode(sob.share_info.share_text_other_wx), sob.share_info.share_pic_wx, sob.share_info.share_url_wx);
                            }

                            break;
                        case QQZone:
                            // This channel needs an image: only the first image_info URL is put in
                            // the list, and when the post has no images nothing is shared at all.
                            ArrayList<String> pics = new ArrayList<>();
                            if (sob.image_info != null && sob.image_info.size() > 0) {
                                pics.add(sob.image_info.get(0).image_url);
                                if (userInfo != null && userInfo.uid != null && sob.user_info != null && userInfo.uid.equals(sob.user_info.uid)) {
                                    ShareUtils.QQZoneShare(context, sob.share_info.share_title_qq, TextUtils.isEmpty(sob.share_info.share_text_qq) ? "" : URLDecoder.decode(sob.share_info.share_text_qq), sob.share_info.share_url_qq, pics);
                                } else {
                                    ShareUtils.QQZoneShare(context, sob.share_info.share_title_qq, TextUtils.isEmpty(sob.share_info.share_text_other_qq) ? "" : URLDecoder.decode(sob.share_info.share_text_other_qq), sob.share_info.share_url_qq, pics);
                                }
                            }
                            break;
                        case QQ:
                            // Same owner-based text choice using the _qq fields; note that qqShare
                            // takes the URL first and the text last, unlike QQZoneShare.
                            if (userInfo != null && userInfo.uid != null && sob.user_info != null && userInfo.uid.equals(sob.user_info.uid)) {
                                ShareUtils.qqShare(context, sob.share_info.share_url_qq, sob.share_info.share_title_qq, sob.share_info.share_pic_qq, TextUtils.isEmpty(sob.share_info.share_text_qq) ? "" : URLDecoder.decode(sob.share_info.share_text_qq));
                            } else {
                                ShareUtils.qqShare(context, sob.share_info.share_url_qq, sob.share_info.share_title_qq, sob.share_info.share_pic_qq, TextUtils.isEmpty(sob.share_info.share_text_other_qq) ? "" : URLDecoder.decode(sob.share_info.share_text_other_qq));
                            }
                            break;
                        case SinaWeiBo:
                            // The author uid falls back to "" when user_info is missing; the whole
                            // share_info object is handed to WeiBoShareActivity rather than
                            // individual fields.
                            String uid = "";
                            if (sob.user_info != null) {
                                uid = sob.user_info.uid;
                            }
                            WeiBoShareActivity.actionStart(ccontext, sob.share_info, uid, true);
                            break;
                        case COPY:
                            // Copying happens only when copy_text is non-empty; otherwise the
                            // option does nothing.
                            if (!TextUtils.isEmpty(sob.share_info.copy_text)) {
                                ShareUtils.shareCopy(context, sob.share_info.copy_text);
                            }

                            break;
                        case DELETE:
                            // Deletion is delegated to the registered listener with the row's
                            // bean; the adapter does not remove the row itself, and with no
                            // listener the option does nothing.
                            if (onShowPhotoDelete != null) {
                                onShowPhotoDelete.OnShowPhotoDelete(soob);
                            }
                            break;
                    }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Keeps the given list itself and refreshes every row; getItemCount and every bind read from
     * this reference afterwards.
     */
    public void setData(ArrayList<GuangchangModuleBean> mShowData) {
        this.mShowData = mShowData;
        notifyDataSetChanged();
    }


    @Override
    public GuangChangAdapter.InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        InnerViewHolder innerViewHolder;
        switch (viewType) {
            case R.layout.index_item_carousel_figure_module_template_1: {
                View itemView1 = layoutInflater.inflate(R.layout.index_item_carousel_figure_module_template_1, parent, false);
                innerViewHolder = new InnerViewHolder(itemView1, viewType);
                break;
            }
            case R.layout.show_photo_hot_module_type: {
                View itemView2 = layoutInflater.inflate(R.layout.show_photo_hot_module_type, parent, false);
                innerViewHolder = new InnerViewHolder(itemView2, viewType);
                break;
            }
            case R.layout.show_photo_hot_people_module_type: {
                View itemView3 = layoutInflater.inflate(R.layout.show_photo_hot_people_module_type, parent, false);
                innerViewHolder = new InnerViewHolder(itemView3, viewType);
                break;
            }
            case R.layout.show_photo_hot_topic_type: {
                View itemView5 = layoutInflater.inflate(R.layout.show_photo_hot_topic_type, parent, false);
                innerViewHolder = new InnerViewHolder(itemView5, viewType);
                break;
            }
            default: {
                View itemView4 = layoutInflater.inflate(R.layout.ac_square_item, parent, false);
                innerViewHolder = new InnerViewHolder(itemView4, viewType);

                break;
            }

        }

        return innerViewHolder;
    }

    /**
     * True only when the bean, its data and data.list are all non-null and the list has at least
     * one entry; module rows that fail this check are collapsed to a height of 1 pixel.
     */
    private boolean checkListData(GuangchangModuleBean showOrderBean) {
        if (showOrderBean != null && showOrderBean.data != null && showOrderBean.data.list != null && showOrderBean.data.list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * b selects the target screen: 0 opens HotTagActivity and 1 opens HotUserActivity, each after
     * an analytics event, while 2 opens HotTopicActivity with no event; all receive the module
     * name. When more is null the view's visibility and listener are left as they were.
     */
    protected void moreAction(View moreView, final GuangchangModuleBean showOrderBean, final int b) {
        ModuleShowBean more = showOrderBean.more;
        if (more != null) {
            if (more.is_show) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (b == 0) {//tag
                            MobclickAgent.onEvent(context, "1184", ImmutableMap.of("click_num", "广场页&关注页-点击热门标签“更多”"));
                            context.startActivity(new Intent(context, HotTagActivity.class).putExtra("module_name", showOrderBean.module_name));
                        } else if (b == 1) {//人
                            MobclickAgent.onEvent(context, "1184", ImmutableMap.of("click_num", "广场页&关注页-点击热门用户“更多”"));
                            context.startActivity(new Intent(context, HotUserActivity.class).putExtra("module_name", showOrderBean.module_name));
                        } else if (b == 2) {
                            HotTopicActivity.actionStart(context, showOrderBean.module_name);
                        }
                    }
                });
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, final int position) {


        final GuangchangModuleBean showOrderBean = mShowData.get(position);
        int type = getItemType(position);
        switch (type) {
            case R.layout.ac_square_item:
                if (showOrderBean != null && showOrderBean.showPhotoBean != null) {
                    if (showOrderBean.showPhotoBean.user_info != null) {
                        // The avatar URL passes through ImageShowUtil.replace before Glide loads
                        // it; the header click opens the author's page using the uid captured in
                        // this bind.
                        GlideUtil.initBuilder(Glide.with(context).load(ImageShowUtil.replace(showOrderBean.showPhotoBean.user_info.avatar)), 100)
                                .into(holder.head);
                        holder.topLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PersionShowOrderActivity.class);
                                intent.putExtra("user_info_id", showOrderBean.showPhotoBean.user_info.uid);
                                context.startActivity(intent);
                            }
                        });
                        holder.personName.setText(showOrderBean.showPhotoBean.user_info.nick_name);
                        // The following tab never shows the follow button.
                        if (mType == GuangChangFragment.TYPE_GUANZHU) {
                            holder.payAttention.setVisibility(View.INVISIBLE);
                        } else {
                            UserInfo ui = UserInfoManage.getInstance().getUserInfo();
                            // The follow button is hidden on the user's own posts; with nobody
                            // logged in, or a different author, it is shown.
                            if (ui != null && !TextUtils.isEmpty(showOrderBean.showPhotoBean.user_info.uid) && showOrderBean.showPhotoBean.user_info.uid.equals(ui.uid)) {
                                holder.payAttention.setVisibility(View.INVISIBLE);
                            } else {
                                holder.payAttention.setVisibility(View.VISIBLE);
                            }
                            // is_focus "0" shows the follow state and "1" the followed state; any
                            // other value leaves text, selection and listener as a recycled holder
                            // had them. The listener goes on outPay while the label and selected
                            // state are set on payAttention.
                            if ("0".equals(showOrderBean.showPhotoBean.user_info.is_focus)) {
                                holder.payAttention.setText("+关注");
                                holder.payAttention.setSelected(false);
                                holder.outPay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Without a logged-in user the tap is passed to
                                        // onLoginListener instead of sending a request; with no
                                        // listener set the tap does nothing.
                                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                                            if (onLoginListener != null) {
                                                onLoginListener.onLogin();
                                            }
                                        } else
                                            payAttention(showOrderBean.showPhotoBean.user_info);
                                    }
                                });
                            } else if ("1".equals(showOrderBean.showPhotoBean.user_info.is_focus)) {
                                holder.payAttention.setText("已关注");
                                holder.payAttention.setSelected(true);
                                holder.outPay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (UserInfoManage.getInstance().getUserInfo() == null) {
                                            if (onLoginListener != null) {
                                                onLoginListener.onLogin();
                                            }
                                        } else
                                            cancleAttention(showOrderBean.showPhotoBean.user_info);
                                    }
                                });
                            }
                        }
                    }

                    // create_time is formatted with the pattern yyyy-MM-dd HH:mm:ss by
                    // CommonUtils.formatingLongTime.
                    String text = CommonUtils.formatingLongTime(showOrderBean.showPhotoBean.create_time, "yyyy-MM-dd HH:mm:ss");
                    holder.time.setText(text);
                    // A fresh list per bind, shared by the new page adapter and the page-change
                    // listener below, so the counter's total always matches the pages shown; a
                    // missing or empty image_info gives an empty list.
                    final ArrayList<ImageInfo> pic = new ArrayList<>();
                    if (showOrderBean.showPhotoBean.image_info != null && showOrderBean.showPhotoBean.image_info.size() > 0) {
                        pic.addAll(showOrderBean.showPhotoBean.image_info);
                    }
                    // A new page adapter on every bind puts the pager back on its first page,
                    // which is why the counter can be reset to "1/N" right after.
                    ItemPageAdapter adapter = new ItemPageAdapter(context, pic, showOrderBean);
                    holder.viewPager.setAdapter(adapter);

                    // The counter is shown only for two or more images; INVISIBLE rather than GONE
                    // keeps its space in the layout.
                    if (pic.size() > 1) {
                        holder.pageNum.setVisibility(View.VISIBLE);
                    } else {
                        holder.pageNum.setVisibility(View.INVISIBLE);
                    }

                    // For three images this shows "1/3"; with no images it becomes "1/0", but then
                    // the counter is invisible.
                    holder.pageNum.setText("1" + "/" + pic.size());

                    // Holders are recycled, so listeners added by earlier binds must be removed;
                    // otherwise they would keep writing counters computed from a previous post's
                    // image list.
                    holder.viewPager.clearOnPageChangeListeners();
                    holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Page indices are zero-based, so selecting index 1 of three images
                            // shows "2/3".
                            holder.pageNum.setText((i + 1) + "/" + pic.size());
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    // The tag strip is rebuilt from scratch each bind; removeAllViews prevents a
                    // recycled holder from keeping the previous post's tags next to the new ones.
                    if (showOrderBean.showPhotoBean.tag_info != null && showOrderBean.showPhotoBean.tag_info.size() > 0) {
                        holder.biaoqianLay.setVisibility(View.VISIBLE);
                        holder.biaoqianContent.removeAllViews();
                        for (final TagInfo ti : showOrderBean.showPhotoBean.tag_info) {
                            TextView textView = new TextView(context);
                            textView.setTextColor(context.getResources().getColor(R.color.black_9));
                            textView.setTextSize(14);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each tag text gets tenDp on both sides, so neighbouring tags are
                            // separated by twenty dp in total.
                            lp.setMargins(tenDp, 0, tenDp, 0);
                            textView.setText(ti.tag_name);
                            textView.setLayoutParams(lp);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the tag screen with the tag's id, cb_tag_id and name
                                    // captured for this text view.
                                    TagDetailActivity.actionStart(context, ti.tag_id, ti.cb_tag_id, ti.tag_name);
                                }
                            });
                            holder.biaoqianContent.addView(textView);
                        }
                    } else {
                        holder.biaoqianLay.setVisibility(View.GONE);
                    }

                    // Post text is stored URL-encoded; the single-argument URLDecoder.decode uses
                    // the platform default charset, and any failure leaves the text empty rather
                    // than showing the raw encoded form.
                    String c = showOrderBean.showPhotoBean.content;
                    String ss = "";
                    if (!TextUtils.isEmpty(c)) {
                        try {
                            ss = URLDecoder.decode(c);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The decoded text and the post's topic_info are both handed to
                    // EmojiconTextView.setContent; the link movement method that follows is what
                    // makes links in the text respond to taps.
                    holder.content.setContent(ss,showOrderBean.showPhotoBean.topic_info);
                    holder.content.setMovementMethod(EmojiconTextView.LocalLinkMovementMethod.getInstance());
                    // getLineCount is only meaningful after layout, so the check runs just before
                    // the first draw; the listener removes itself first so it runs once per bind,
                    // and returning true lets the draw continue.
                    holder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (holder.content.getLineCount() >= CONTENT_LINE_COUNT) {
                                holder.contentMore.setVisibility(View.VISIBLE);
                            } else {
                                holder.contentMore.setVisibility(View.GONE);
                            }
                            return true;
                        }
                    });
                    // Opening details from "more" records this bean in checkGuangchangModuleBean
                    // before the detail screen starts.
                    holder.contentMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkGuangchangModuleBean = showOrderBean;
                            ShowPhotoDetailActivityNew.actionStart(context, showOrderBean.showPhotoBean.id);
                        }
                    });

                    // comment_num arrives as a string; a null or non-numeric value makes parseInt
                    // throw NumberFormatException, leaving the count at 0, which hides the "more"
                    // link.
                    int commentsNum = 0;
                    try {
                        commentsNum = Integer.parseInt(showOrderBean.showPhotoBean.comment_num);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // With comment_num "3" the link shows; with "2" or fewer it is hidden, because
                    // both comments fit in the preview.
                    if (commentsNum > COMMENT_LINE_COUNT) {
                        holder.commentsMore.setVisibility(View.VISIBLE);
                    } else {
                        holder.commentsMore.setVisibility(View.GONE);
                    }
                    // Tapping anywhere on the comment preview opens the full comment list for this
                    // post id.
                    if (showOrderBean.showPhotoBean.comment_list != null && showOrderBean.showPhotoBean.comment_list.size() > 0) {
                        holder.commentsLay.setVisibility(View.VISIBLE);
                        holder.commentsLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommentListActivity.actionStart(context, showOrderBean.showPhotoBean.id);
                            }
                        });
                        // With two or more comments only the first two are previewed; any further
                        // entries in comment_list are ignored here.
                        if (showOrderBean.showPhotoBean.comment_list.size() >= 2) {
                            holder.commentsOne.setVisibility(View.VISIBLE);
                            holder.commentsTwo.setVisibility(View.VISIBLE);
                            holder.commentsOneRight.setVisibility(View.VISIBLE);
                            holder.commentsTwoRight.setVisibility(View.VISIBLE);
                            CommentsBean one = showOrderBean.showPhotoBean.comment_list.get(0);
                            CommentsBean two = showOrderBean.showPhotoBean.comment_list.get(1);

                            // A comment counts as a reply when reply_uid is non-empty and not "0":
                            // the author name is shown bare, the reply marker is made visible and
                            // the replied-to name carries the colon, for example "A" then "B：".
                            // Otherwise the colon follows the author name, as in "A：".
                            if (!TextUtils.isEmpty(one.reply_uid) && !"0".equals(one.reply_uid)) {
                                String nick2 = one.reply_nick_name;
                                holder.huifuOneN.setVisibility(View.VISIBLE);
                                holder.huifuOnePeople.setVisibility(View.VISIBLE);
                                holder.commentsOne.setText(one.nick_name);
                                holder.huifuOnePeople.setText(nick2 + "：");
                            } else {
                                holder.huifuOneN.setVisibility(View.GONE);
                                holder.huifuOnePeople.setVisibility(View.GONE);
                                holder.commentsOne.setText(one.nick_name + "：");
                            }
                            // Comment bodies are URL-decoded like the post text; a decode failure
                            // or an empty body leaves the right-hand text empty.
                            String c1 = one.content;
                            String s1 = "";
                            if (!TextUtils.isEmpty(c1)) {
                                try {
                                    s1 = URLDecoder.decode(c1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            holder.commentsOneRight.setText(s1);

                            String c2 = two.content;
                            String s2 = "";
                            if (!TextUtils.isEmpty(c2)) {
                                try {
                                    s2 = URLDecoder.decode(c2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(two.reply_uid) && !"0".equals(two.reply_uid)) {
                                String nick2 = two.reply_nick_name;
                                holder.huifuTwoN.setVisibility(View.VISIBLE);
                                holder.huifuTwoPeople.setVisibility(View.VISIBLE);
                                holder.commentsTwo.setText(two.nick_name);
                                holder.huifuTwoPeople.setText(nick2 + "：");
                            } else {
                                holder.huifuTwoN.setVisibility(View.GONE);
                                holder.huifuTwoPeople.setVisibility(View.GONE);
                                holder.commentsTwo.setText(two.nick_name + "：");
                            }
                            holder.commentsTwoRight.setText(s2);
                        } else {
                            // Single-comment case: the second row and its reply views are hidden
                            // before the first comment is filled in with the same reply logic as
                            // above.
                            holder.commentsTwo.setVisibility(View.GONE);
                            holder.commentsTwoRight.setVisibility(View.GONE);
                            holder.huifuTwoN.setVisibility(View.GONE);
                            holder.huifuTwoPeople.setVisibility(View.GONE);
                            CommentsBean one = showOrderBean.showPhotoBean.comment_list.get(0);
                            if (!TextUtils.isEmpty(one.reply_uid) && !"0".equals(one.reply_uid)) {
                                String nick2 = one.reply_nick_name;
                                holder.huifuOneN.setVisibility(View.VISIBLE);
                                holder.huifuOnePeople.setVisibility(View.VISIBLE);
                                holder.commentsOne.setText(one.nick_name);
                                holder.huifuOnePeople.setText(nick2 + "：");
                            } else {
                                holder.huifuOneN.setVisibility(View.GONE);
                                holder.huifuOnePeople.setVisibility(View.GONE);
                                holder.commentsOne.setText(one.nick_name + "：");
                            }

                            String c1 = one.content;
                            String s1 = "";
                            if (!TextUtils.isEmpty(c1)) {
                                try {
                                    s1 = URLDecoder.decode(c1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            holder.commentsOneRight.setText(s1);
                            // Visibility is set again after filling, so the first row ends up
                            // visible and the second hidden whatever state the recycled holder
                            // had.
                            holder.commentsOne.setVisibility(View.VISIBLE);
                            holder.commentsTwo.setVisibility(View.GONE);
                            holder.commentsOneRight.setVisibility(View.VISIBLE);
                            holder.commentsTwoRight.setVisibility(View.GONE);
                        }
                    } else {
                        // With no comments the whole preview area and each row are hidden, so
                        // stale comments from a recycled holder cannot show.
                        holder.commentsLay.setVisibility(View.GONE);
                        holder.commentsOne.setVisibility(View.GONE);
                        holder.commentsTwo.setVisibility(View.GONE);
                        holder.commentsOneRight.setVisibility(View.GONE);
                        holder.commentsTwoRight.setVisibility(View.GONE);
                    }

                    // The "more" link's text comes from the server's comment_msg as is, and
                    // tapping it opens the same comment list as the preview area.
                    holder.commentsMore.setText(showOrderBean.showPhotoBean.comment_msg);
                    holder.commentsMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentListActivity.actionStart(context, showOrderBean.showPhotoBean.id);
                        }
                    });
                    // A like count of exactly "0" shows the word label in place of the number; any
                    // other string, including an empty one, is shown as is. The comment count
                    // below follows the same rule.
                    if ("0".equals(showOrderBean.showPhotoBean.zan_num)) {
                        holder.tvZan.setText("赞");
                    } else {
                        holder.tvZan.setText(showOrderBean.showPhotoBean.zan_num);
                    }
                    if ("0".equals(showOrderBean.showPhotoBean.comment_num)) {
                        holder.pinglunNum.setText("评论");
                    } else {
                        holder.pinglunNum.setText(showOrderBean.showPhotoBean.comment_num);
                    }
                    // Sharing needs a login; for a logged-in user the post id and this row's
                    // position are recorded before the dialog opens, and the delete option is
                    // enabled only when the user's uid matches the author's.
                    holder.fenxian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfoManage.getInstance().getUserInfo() == null) {
                                if (onLoginListener != null) {
                                    onLoginListener.onLogin();
                                }
                            } else {
                                sharePhotoId = showOrderBean.showPhotoBean.id;
                                shareDialog.setmPos(position);
                                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                                if (userInfo != null && !TextUtils.isEmpty(userInfo.uid) && showOrderBean.showPhotoBean.user_info != null && userInfo.uid.equals(showOrderBean.showPhotoBean.user_info.uid)) {
                                    shareDialog.setShowDelete(true);
                                } else {
                                    shareDialog.setShowDelete(false);
                                }
                                shareDialog.show();
                            }
                        }
                    });
                    // The comment button opens the detail screen rather than the comment list,
                    // recording this bean in checkGuangchangModuleBean first.
                    holder.pinglun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkGuangchangModuleBean = showOrderBean;
                            ShowPhotoDetailActivityNew.actionStart(context, showOrderBean.showPhotoBean.id);
                        }
                    });

                    // The like animation runs first; its onRun callback reads is_zan at that
                    // moment, so the request sent matches the state when the animation ends.
                    holder.zanLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfoManage.getInstance().getUserInfo() == null) {
                                if (onLoginListener != null) {
                                    onLoginListener.onLogin();
                                }
                            } else {
                                AnimationUtli.startLove(holder.zanIcon, new AnimationRunListener() {
                                    @Override
                                    public void onRun() {
                                        if ("1".equals(showOrderBean.showPhotoBean.is_zan)) {
                                            cancleLove(showOrderBean.showPhotoBean);
                                        } else {
                                            addLove(showOrderBean.showPhotoBean);
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // The heart's selected state mirrors is_zan; only the exact string "1" counts
                    // as liked.
                    holder.zanIcon.setSelected("1".equals(showOrderBean.showPhotoBean.is_zan));
                    // product_count is parsed like comment_num; failures leave 0, which hides the
                    // label. For "3" the label reads "3件相关商品", and tapping it opens the post
                    // details.
                    int num = 0;
                    try {
                        num = Integer.parseInt(showOrderBean.showPhotoBean.product_count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    holder.guanlianProductNum.setText(num + "件相关商品");
                    holder.guanlianProductNum.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
                    holder.guanlianProductNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowPhotoDetailActivityNew.actionStart(context, showOrderBean.showPhotoBean.id);
                        }
                    });

                }

                break;
            // Every carousel row binds the shared topLunboAdapter, whose data is replaced with
            // this row's list.
            case R.layout.index_item_carousel_figure_module_template_1: {
                holder.topViewPager.setAdapter(topLunboAdapter);
                if (checkListData(showOrderBean)) {
                    topLunboAdapter.setData(showOrderBean.data.list);
                    // The pager starts at index list size times ten, and onPageSelected maps
                    // indices back with a modulo; with four banners it starts at 40, and 40 % 4 =
                    // 0 agrees with setCurrentPosition(0) below.
                    holder.topViewPager.setCurrentItem(showOrderBean.data.list.size() * 10);
                    // The height keeps a 460:960 ratio to the screen width; with W_PX = 1080 that
                    // is 0.4791… × 1080 ≈ 517.5, truncated to 517 pixels.
                    float rate = (460f / 960f);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.topViewPager.getLayoutParams();
                    lp.height = (int) (rate * (float) W_PX);
                    holder.indicator.setCount(showOrderBean.data.list.size());
                    holder.indicator.setCurrentPosition(0);
                    holder.topViewPager.clearOnPageChangeListeners();
                    holder.topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Reduces the pager index to a banner index, for example index 42 with
                            // four banners gives indicator position 2.
                            holder.indicator.setCurrentPosition(i % showOrderBean.data.list.size());
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                } else {
                    // With no banner data the pager is shrunk to 1 pixel high; the indicator and
                    // listeners are left as they were.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.topViewPager.getLayoutParams();
                    lp.height = 1;
                }
                break;
            }
            case R.layout.show_photo_hot_module_type: {//标签
                if (checkListData(showOrderBean)) {
                    // The horizontal strip is cleared before inflating one view per tag, so a
                    // recycled holder never keeps the previous module's entries.
                    holder.contentModule.removeAllViews();
                    for (final ModuleShowBean moduleShowBean : showOrderBean.data.list) {
                        View v = View.inflate(context, R.layout.item_guangc_hot_lable, null);
                        ImageView pic = (ImageView) v.findViewById(R.id.netImavPic);
                        TextView name = (TextView) v.findViewById(R.id.tv_nostock);
                        name.setText(moduleShowBean.tag_name);
                        GlideUtil.initBuilder(Glide.with(context).load(moduleShowBean.tag_image), 100).into(pic);
                        holder.contentModule.addView(v);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The analytics label includes the tag's zero-based index from
                                // indexOf, which returns the first equal element if the list holds
                                // duplicates.
                                MobclickAgent.onEvent(context, "1184", ImmutableMap.of("click_num", "广场页&关注页-点击热门标签第"+showOrderBean.data.list.indexOf(moduleShowBean)+"位（总）"));
                                TagDetailActivity.actionStart(context, moduleShowBean.tag_id, moduleShowBean.cb_tag_id, moduleShowBean.tag_name);
                            }
                        });
                    }
                    // WRAP_CONTENT is set again on every successful bind because a recycled holder
                    // may have been collapsed to 1 pixel by an earlier empty module.
                    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.root.setLayoutParams(lp);
                    holder.moduleName.setText(showOrderBean.module_name);
                    moreAction(holder.seeMore, showOrderBean, 0);
                } else {
                    // An empty or missing list collapses the module to a 1-pixel row instead of
                    // removing it from the data.
                    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    holder.root.setLayoutParams(lp);
                }
                break;
            }
            case R.layout.show_photo_hot_people_module_type: {//用户
                if (checkListData(showOrderBean)) {
                    holder.contentModule.removeAllViews();
                    // Same rebuild as the tag module, but each entry shows an avatar and nickname
                    // and opens that user's page on tap.
                    for (final ModuleShowBean moduleShowBean : showOrderBean.data.list) {
                        View v = View.inflate(context, R.layout.item_guangc_hot_people, null);
                        ImageView pic = (ImageView) v.findViewById(R.id.netImavPic);
                        TextView name = (TextView) v.findViewById(R.id.tv_nostock);
                        GlideUtil.initBuilder(Glide.with(context).load(moduleShowBean.avatar), 100).into(pic);
                        name.setText(moduleShowBean.nick_name);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "1184", ImmutableMap.of("click_num", "广场页&关注页-点击热门用户第"+showOrderBean.data.list.indexOf(moduleShowBean)+"位（总）"));
                                context.startActivity(new Intent(context, PersionShowOrderActivity.class).putExtra("user_info_id", moduleShowBean.uid));
                            }
                        });
                        holder.contentModule.addView(v);
                    }
                    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.root.setLayoutParams(lp);
                    holder.moduleName.setText(showOrderBean.module_name);
                    moreAction(holder.seeMore, showOrderBean, 1);
                } else {
                    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    holder.root.setLayoutParams(lp);
                }
                break;
            }

            // The topic module delegates its entries to HotTopicModuleLayout.setData and resets
            // the row height the same way as the other modules.
            case R.layout.show_photo_hot_topic_type: {//话题

                if (checkListData(showOrderBean)) {
                    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.root.setLayoutParams(lp);
                    holder.moduleName.setText(showOrderBean.module_name);
                    holder.hotTopicModuleLayout.setData(showOrderBean.data.list);
                    moreAction(holder.seeMore, showOrderBean, 2);
                } else {
                    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    holder.root.setLayoutParams(lp);
                }
                break;
            }

        }
    }

    /**
     * Sends the like request for the post id; only on success is the bean changed: is_zan becomes
     * "1" and zan_num is incremented, so "7" becomes "8", and an unparseable count becomes "0".
     * The whole list is then refreshed.
     */
    private void addLove(final ShowPhotoBean showPhotoBean) {
        NetRequest.getInstance().get(context, NI.Mzone_Show_Action_Add_zan(showPhotoBean.id), new RequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                showPhotoBean.is_zan = "1";
                int i = 0;
                try {
                    i = Integer.parseInt(showPhotoBean.zan_num) + 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                showPhotoBean.zan_num = String.valueOf(i);
                notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The reverse of addLove: on success is_zan becomes "0" and zan_num is decremented with no
     * lower bound, so "8" becomes "7", and an unparseable count becomes "0".
     */
    private void cancleLove(final ShowPhotoBean showPhotoBean) {
        NetRequest.getInstance().get(context, NI.Mzone_Show_Action_Cancle_zan(showPhotoBean.id), new RequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                showPhotoBean.is_zan = "0";
                int i = 0;
                try {
                    i = Integer.parseInt(showPhotoBean.zan_num) - 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                showPhotoBean.zan_num = String.valueOf(i);
                notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mShowData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * Maps module_type to a layout id: carousel, hot label, hot user and hot topic modules each
     * get their own layout, and any other value, null included, is treated as a photo post using
     * ac_square_item.
     */
    private int getItemType(int position) {

        return "carousel_figure_module".equals(mShowData.get(position).module_type) ? R.layout.index_item_carousel_figure_module_template_1 : //划动的轮播图
                "hot_label_module".equals(mShowData.get(position).module_type) ? R.layout.show_photo_hot_module_type : //热门标签
                        "hot_user_module".equals(mShowData.get(position).module_type) ? R.layout.show_photo_hot_people_module_type : //热门用户
                                "hot_topic_module".equals(mShowData.get(position).module_type) ? R.layout.show_photo_hot_topic_type : //热门话题
                                        R.layout.ac_square_item;
    }


    /**
     * Set by the InnerViewHolder constructor to the pager of the most recently created carousel
     * holder, so update() advances that pager.
     */
    public ViewPager vp;

    @Override
    public void update() {
        if (vp != null && vp.getAdapter() != null) {
            if (vp.getAdapter().getCount() > 1) {
                vp.setCurrentItem(vp.getCurrentItem() + 1, true);
            }
        }
    }

    //加关注
    private void payAttention(final UserInfo userInfo) {
        NetRequest.getInstance().get(context, NI.Mzone_Focus_Add_focus(userInfo.uid, "1"), new RequestHandler(false) {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                userInfo.is_focus = "1";
                notifyDataSetChanged();
                GuanchangAttentionEvens guanchangAttentionEvens = new GuanchangAttentionEvens(true);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //取消关注
    private void cancleAttention(final UserInfo userInfo) {
        // Unfollows the given user; on success is_focus becomes "0", the list is refreshed and
        // GuanchangAttentionEvens(false) is posted.
        NetRequest.getInstance().get(context, NI.Mzone_Focus_Cancle_focus(userInfo.uid, "1"), new RequestHandler(false) {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                userInfo.is_focus = "0";
                notifyDataSetChanged();
                GuanchangAttentionEvens guanchangAttentionEvens = new GuanchangAttentionEvens(false);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Called by the follow, like and share handlers when no user is logged in; left null, those
     * taps do nothing.
     */
    private OnLoginListener onLoginListener;

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public interface OnLoginListener {
        public void onLogin();
    }

    /**
     * One holder class for all five layouts: the constructor looks up only the fields belonging to
     * its view type and leaves the rest null, so a bind branch may use only the fields of its own
     * layout.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView head;
        public TextView personName;
        public TextView time;
        public TextView pageNum;
        public ViewPager viewPager;
        public EmojiconTextView content;
        public TextView tvZan;
        public RelativeLayout fenxian;
        public RelativeLayout pinglun;
        public RelativeLayout zanLay;
        public ImageView zanIcon;
        private LinearLayout biaoqianLay;//标签布局
        private LinearLayout biaoqianContent;//标签容器
        public TextView contentMore;
        public TextView commentsMore;
        public TextView commentsOne;
        public TextView commentsTwo;
        private TextView outPay;
        public TextView payAttention;
        public EmojiconTextView commentsOneRight;
        public EmojiconTextView commentsTwoRight;
        public RelativeLayout commentsLay;
        private TextView guanlianProductNum;
        private TextView pinglunNum;
        private RelativeLayout topLay;

        public ViewPager topViewPager;
        public CustomIndicator indicator;
        private TextView huifuOneN;
        private TextView huifuOnePeople;
        private TextView huifuTwoN;
        private TextView huifuTwoPeople;

        public TextView moduleName;
        public RelativeLayout seeMore;
        public HorizontalScrollView hsvModule;
        public LinearLayout contentModule;
        public LinearLayout root;
        public HotTopicModuleLayout hotTopicModuleLayout;

        public InnerViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case R.layout.index_item_carousel_figure_module_template_1: {
                    topViewPager = (ViewPager) itemView.findViewById(R.id.vpIndexTop);
                    // Publishes this pager to the adapter-level vp field so the timer's update()
                    // can advance it.
                    vp = topViewPager;
                    indicator = (CustomIndicator) itemView.findViewById(R.id.indicator);
                    float rate = (460f / 960f);
                    // The carousel height is first set here with the same 460:960 ratio and set
                    // again on each bind.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topViewPager.getLayoutParams();
                    lp.height = (int) (rate * (float) W_PX);
                    break;
                }
                case R.layout.show_photo_hot_module_type: {//标签
                    moduleName = (TextView) itemView.findViewById(R.id.tv_title);
                    seeMore = (RelativeLayout) itemView.findViewById(R.id.tv_see_more);
                    hsvModule = (HorizontalScrollView) itemView.findViewById(R.id.hsv_hot);
                    contentModule = (LinearLayout) itemView.findViewById(R.id.hsv_hot_content);
                    root = (LinearLayout) itemView.findViewById(R.id.root_lay);
                    break;
                }
                case R.layout.show_photo_hot_people_module_type: {//用户
                    moduleName = (TextView) itemView.findViewById(R.id.tv_title);
                    seeMore = (RelativeLayout) itemView.findViewById(R.id.tv_see_more);
                    hsvModule = (HorizontalScrollView) itemView.findViewById(R.id.hsv_hot);
                    contentModule = (LinearLayout) itemView.findViewById(R.id.hsv_hot_content);
                    root = (LinearLayout) itemView.findViewById(R.id.root_lay);
                    break;
                }
                case R.layout.show_photo_hot_topic_type: {
                    // The topic layout uses its own title and "more" ids, and has no horizontal
                    // scroll view, so hsvModule and contentModule stay null for this type.
                    moduleName = (TextView) itemView.findViewById(R.id.tv_topic_title);
                    seeMore = (RelativeLayout) itemView.findViewById(R.id.tv_topic_see_more);
                    root = (LinearLayout) itemView.findViewById(R.id.root_lay);
                    hotTopicModuleLayout = (HotTopicModuleLayout) itemView.findViewById(R.id.html_hot_topic_lay);
                    break;
                }
                case R.layout.ac_square_item: {
                    head = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_head);
                    personName = (TextView) itemView.findViewById(R.id.tv_show_order_persion_name);
                    time = (TextView) itemView.findViewById(R.id.tv_show_order_persion_time);
                    pageNum = (TextView) itemView.findViewById(R.id.tv_indct);
                    viewPager = (ViewPager) itemView.findViewById(R.id.image_content);
                    // The image pager is made square: its height equals the screen width passed to
                    // the adapter.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    lp.height = W_PX;
                    content = (EmojiconTextView) itemView.findViewById(R.id.tv_content);
                    tvZan = (TextView) itemView.findViewById(R.id.tv_zan);
                    fenxian = (RelativeLayout) itemView.findViewById(R.id.rl_fenxinag);
                    pinglun = (RelativeLayout) itemView.findViewById(R.id.rl_pinglun);
                    zanLay = (RelativeLayout) itemView.findViewById(R.id.rl_zan);
                    zanIcon = (ImageView) itemView.findViewById(R.id.iv_show_order_persion_zan_icon);
                    biaoqianLay = (LinearLayout) itemView.findViewById(R.id.ll_lable);
                    biaoqianContent = (LinearLayout) itemView.findViewById(R.id.ll_biaoqian);
                    contentMore = (TextView) itemView.findViewById(R.id.tv_content_more);
                    commentsMore = (TextView) itemView.findViewById(R.id.tv_comments_more);
                    commentsOne = (TextView) itemView.findViewById(R.id.tv_comments_one);
                    commentsTwo = (TextView) itemView.findViewById(R.id.tv_comments_two);

                    outPay = (TextView) itemView.findViewById(R.id.out_pay_attention);
                    payAttention = (TextView) itemView.findViewById(R.id.tv_show_order_pay_attention);
                    commentsOneRight = (EmojiconTextView) itemView.findViewById(R.id.tv_comments_one_right);
                    commentsTwoRight = (EmojiconTextView) itemView.findViewById(R.id.tv_comments_two_right);
                    commentsLay = (RelativeLayout) itemView.findViewById(R.id.rl_comments_lay);
                    guanlianProductNum = (TextView) itemView.findViewById(R.id.tv_guanlian_product_num);
                    pinglunNum = (TextView) itemView.findViewById(R.id.iv_pinlun_num);
                    topLay = (RelativeLayout) itemView.findViewById(R.id.tl_top_c);
                    huifuOneN = (TextView) itemView.findViewById(R.id.tv_comments_one_q);
                    huifuOnePeople = (TextView) itemView.findViewById(R.id.tv_comments_one_w);
                    huifuTwoN = (TextView) itemView.findViewById(R.id.tv_comments_two_q);
                    huifuTwoPeople = (TextView) itemView.findViewById(R.id.tv_comments_two_w);

                    // The row click reads getAdapterPosition at tap time instead of a bind-time
                    // position, so it follows inserts and removals; NO_POSITION, seen while the
                    // holder is being removed or updates are pending, is ignored.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int x = getAdapterPosition();
                            if (x == RecyclerView.NO_POSITION) {
                                return;
                            }
                            GuangchangModuleBean guangchangModuleBean = mShowData.get(x);
                            if (guangchangModuleBean != null && guangchangModuleBean.showPhotoBean != null)
                                ShowPhotoDetailActivityNew.actionStart(context, guangchangModuleBean.showPhotoBean.id);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Receives the bean when the delete option is picked in the share dialog; with no listener
     * set, delete does nothing.
     */
    private OnShowPhotoDelete onShowPhotoDelete;

    public interface OnShowPhotoDelete {
        void OnShowPhotoDelete(GuangchangModuleBean guangchangModuleBean);
    }

    public void setOnShowPhotoDelete(OnShowPhotoDelete onShowPhotoDelete) {
        this.onShowPhotoDelete = onShowPhotoDelete;
    }

    /**
     * Removes any existing registration first so the adapter is never registered twice, then
     * registers again passing 5 and the "idnex_timer_tag" tag.
     */
    public void addTimerObserver() {
        removeTimerObserver();
        TimerObservable.getInstance().addObserver(this, 5, "idnex_timer_tag");
    }

    public void removeTimerObserver() {
        TimerObservable.getInstance().deleteObserver(this);
    }

    /**
     * Pages one post's images; each page is a square image with that image's tag labels placed on
     * top, and tapping it opens the post details.
     */
    private class ItemPageAdapter extends PagerAdapter {
        private ArrayList<ImageInfo> image_info;
        private Context context;
        private GuangchangModuleBean guangchangModuleBean;

        public ItemPageAdapter(Context context, ArrayList<ImageInfo> image_info, GuangchangModuleBean guangchangModuleBean) {
            this.image_info = image_info;
            this.context = context;
            this.guangchangModuleBean = guangchangModuleBean;
        }

        @Override
        public int getCount() {
            return image_info.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed, so a pager
            // data-set change recreates all pages instead of keeping stale ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key returned by instantiateItem, which is why
            // isViewFromObject compares by identity and removal casts the key back to a View.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 获得数据资源
            View v = View.inflate(context, R.layout.adapter_item_pager, null);
            ImageView iv = (ImageView) v.findViewById(R.id.drawable_overlay);
            RelativeLayout content = (RelativeLayout) v.findViewById(R.id.rl_content);
            final ImageInfo pic = image_info.get(position);

            // Page images load through ImageShowUtil.replace and GlideUtil with 500, while avatars
            // and module images use 100.
            GlideUtil.initBuilder(Glide.with(context).load(ImageShowUtil.replace(pic.image_url)), 500).into(iv);
            // The overlay container is sized W_PX by W_PX so that tag coordinates scaled by W_PX
            // land inside it.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(W_PX, W_PX);
            content.setLayoutParams(lp);

            for (final TagInfo tag_info : pic.tag_info) {
                // Tags with an empty name get no label; the remaining ones each get a LabelView
                // built from the tag's name and id.
                if (!TextUtils.isEmpty(tag_info.tag_name)) {
                    LabelView label = new LabelView(context);
                    TagItem tagItem = new TagItem();
                    tagItem.name = tag_info.tag_name;
                    tagItem.id = tag_info.tag_id;
                    // The label's left flag is true exactly when is_left is the string "0".
                    tagItem.left = "0".equals(tag_info.is_left);

                    label.init(tagItem);
                    // A label stays at 80 by 80 pixels when its axis strings fail to parse, null
                    // included; with x_axis "500" and W_PX 1080 the label is placed at 540 pixels.
                    float x = 80f;
                    float y = 80f;
                    try {
                        // tag coordinates are stored per mille of the image width
                        x = (Float.parseFloat(tag_info.x_axis) * W_PX / 1000.0f);
                        y = (Float.parseFloat(tag_info.y_axis) * W_PX / 1000.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TagDetailActivity.actionStart(context, tag_info.tag_id, tag_info.cb_tag_id, tag_info.tag_name);
                        }
                    });
                    // EffectUtil.addLabel places the label at the truncated pixel coordinates
                    // inside the square container.
                    EffectUtil.addLabel(content, label, (int) x, (int) y);
                    label.wave();
                }
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a page records this post's bean as the one being inspected before
                    // the detail screen opens.
                    checkGuangchangModuleBean = guangchangModuleBean;
                    //点击查看详情
                    ShowPhotoDetailActivityNew.actionStart(context, guangchangModuleBean.showPhotoBean.id);
                }
            });
            // The page must be attached to the container before returning it, since the same view
            // serves as the key for isViewFromObject and destroyItem.
            container.addView(v);
            return v;
        }
    }
}
