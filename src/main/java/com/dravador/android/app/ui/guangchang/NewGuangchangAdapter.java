/*
 * Binds a mixed list of GuangchangBean rows into six kinds of cells: an ad carousel, a topic
 * strip, a tab bar, a quick-entry row, a recommended-user strip and half-width photo posts.
 * getDefItemViewType picks the kind from whichever list on the bean is non-empty.
 * onCreateDefViewHolder inflates each cell and sizes it from the screen width. convert then routes
 * each bind to a per-kind method and sets full span for every kind except photo posts. The user,
 * topic and carousel cells keep a signature string of their data as a view tag and rebuild their
 * children only when it changes. Like and follow taps send a request through NetRequest and change
 * the bean and views only on success.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.adapter.ThirtyLuoboAdapter;
import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.fashion.GuangchangBean;
import com.dravador.android.app.bean.fashion.GuangchangShowPhotoListBean;
import com.dravador.android.app.bean.stroll.ModuleShowBeanNew;
import com.dravador.android.app.interfac.GuangchangAdapterInterface;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.GeziCircleUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.view.CustomIndicator;
import com.dravador.android.app.view.GuangchangSortView;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.net.URLDecoder;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Extends BaseQuickAdapter and reads its inherited mData list and mContext directly; the base
 * class calls getDefItemViewType, onCreateDefViewHolder and convert for each row.
 */
public class NewGuangchangAdapter extends BaseQuickAdapter<GuangchangBean> {


    /**
     * View-type codes returned by getDefItemViewType and matched again in onCreateDefViewHolder
     * and convert, so all three methods must agree on these values.
     */
    private final int LUOBO_TYPE = 11;
    private final int TOPIC_TYPE = 12;
    private final int TABLE_TYPE = 13;
    private final int SHOWPHOTO_TYPE = 14;
    private final int GONGNENG_TYPE = 15;
    private final int HOTUSER_TYPE = 16;
    /**
     * Outer listener that receives tab clicks after convertTab has recorded the chosen index.
     */
    private GuangchangSortView.OnTabClickListener onTabClickListener;
    /**
     * Index of the selected tab; convertTab reads it on every bind and writes it on each click, so
     * a rebound tab bar keeps its selection.
     */
    private int currentType;
    /**
     * Called only when the recommended-user row is closed and removed from mData.
     */
    private GuangchangAdapterInterface innerInterface;

    @Override
    public int getDefItemViewType(int position) {
        GuangchangBean searchShowPhotoBean = mData.get(position);
        // The checks run in a fixed order, so a bean with several non-empty lists takes the first
        // match: ads win over topics, topics over tabs, tabs over quick entries, and quick entries
        // over users. A bean whose lists are all null or empty is bound as a photo post, and
        // convertShowPhoto then reads its item field.
        if (searchShowPhotoBean.adBeen != null && searchShowPhotoBean.adBeen.size() > 0
                ) {//广告
            return LUOBO_TYPE;
        } else if (searchShowPhotoBean.topics != null && searchShowPhotoBean.topics.size() > 0
                ) {//话题
            return TOPIC_TYPE;
        } else if (searchShowPhotoBean.tables != null && searchShowPhotoBean.tables.size() > 0
                ) {
            return TABLE_TYPE;
        }else if (searchShowPhotoBean.gongneng != null && searchShowPhotoBean.gongneng.size() > 0
                ) {
            return GONGNENG_TYPE;//快捷入口
        } else if (searchShowPhotoBean.users != null && searchShowPhotoBean.users.size() > 0
                ) {//优秀搭配师推荐
            return HOTUSER_TYPE;
        } else {
            return SHOWPHOTO_TYPE;//图单
        }

    }

    @Override
    protected com.dravador.android.app.adapter.BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each non-photo kind inflates its own layout. Sizes are fixed here once per holder,
        // although convertLunbo sets the carousel height again on every bind.
        com.dravador.android.app.adapter.BaseViewHolder convertView = null;
        if (viewType == LUOBO_TYPE) {


            convertView = new ContentViewHolder(getItemView(R.layout.index_item_carousel_figure_module_template_1, parent));

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) convertView.getView(R.id.vpIndexTop).getLayoutParams();
            if (lp1 != null) {
                // The carousel keeps a 960:460 ratio to the screen width; with W_PX 1080 the pager
                // is 1080 / 960 * 460 = 517.5, truncated to 517 px.
                lp1.height = (int) (((float) W_PX) / 960f * 460f);
            }
        } else if (viewType == GONGNENG_TYPE) {
            convertView = new ContentViewHolder(getItemView(R.layout.index_item_quick_entry_module_template_1, parent));
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) convertView.itemView.getLayoutParams();
            convertView.itemView.setBackgroundColor(Color.WHITE);
            convertView.itemView.setPadding(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            // The quick-entry row is W_PX * 146 / 750 px high in integer math, for example 1080 *
            // 146 / 750 = 210. It also gets a white background and 10dp side padding from
            // LEFT_RIGHT_MATRGIN.
            layoutParams.height = W_PX * 146 / 750;
        } else if (viewType == TOPIC_TYPE) {
            convertView = new ContentViewHolder(getItemView(R.layout.item_show_photo_topic, parent));
        } else if (viewType == TABLE_TYPE) {
            convertView = new ContentViewHolder(getItemView(R.layout.guangchang_inner_tab, parent));
        } else if (viewType == HOTUSER_TYPE) {
            convertView = new ContentViewHolder(getItemView(R.layout.guangchang_item_recommend_user, parent));
        }else {
            // Photo posts fall back to the base class's default holder.
            convertView = super.onCreateDefViewHolder(parent, viewType);

        }

        return convertView;
    }

    /**
     * Lets the owner preset which tab the tab-bar row shows as selected on its next bind.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setOnTabClickListener(GuangchangSortView.OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }


    /**
     * One shared like animation, built once in initAni and retargeted to whichever heart icon is
     * tapped.
     */
    private AnimatorSet loveAnimatorSet;
    //屏幕宽度
    private int W_PX;
    //左右间距
    private int LEFT_RIGHT_MATRGIN;

    /**
     * @param context
     * @param mData   数据
     * @param W_PX    屏幕宽度 用来调整控件大小
     */
    public NewGuangchangAdapter(Context context, List<GuangchangBean> mData, int W_PX) {
        // initAni must run here, because startLove uses loveAnimatorSet without a null check.
        super(context, R.layout.show_photo_detail_correlation_item, mData);
        this.W_PX = W_PX;
        // Converts 10dp into pixels for the quick-entry padding.
        LEFT_RIGHT_MATRGIN = MeasureUtil.dip2px(10);
        initAni();
    }

    /**
     * Fills the recommended-user strip with a title, a close button and one inflated card per
     * user. Each card has an avatar, a nickname, a follow toggle and a tap that opens the user's
     * profile page.
     */
    private void convertHotUser(BaseViewHolder helper, final GuangchangBean item) {

        helper.setText(R.id.tv_title, item.module_name);

        // The strip container's tag holds the signature built from the users it was last filled
        // with. A missing or different signature forces a full rebuild; an equal one keeps the
        // existing cards and listeners.
        String tag = (String) helper.getView(R.id.hsv_hot_content).getTag();
        String dataStr = GeziCircleUtil.getUserTag(item.users);

        if (TextUtils.isEmpty(tag)
                || !tag.equals(dataStr)) {

            helper.setOnClickListener(R.id.colse, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores today's day of year under this key in the "bbgz" preferences. It then
                    // drops the row from the adapter data, tells innerInterface so it can adjust
                    // its item decoration, and redraws the whole list.
                    SPManagement.getSPUtilInstance("bbgz").putInt("showphoto_hot_user", DateTime.now().getDayOfYear());
                    mData.remove(item);
                    if (innerInterface != null) {
                        innerInterface.onSubtractItemDecorationListener();
                    }
                    notifyDataSetChanged();
                }
            });
            LinearLayout llTopic = helper.getView(R.id.hsv_hot_content);

            llTopic.removeAllViews();

            for (final GuangchangBean.HotUser b : item.users) {
                View v = View.inflate(mContext, R.layout.guangchang_hot_user_item, null);
                TextView topicName = (TextView) v.findViewById(R.id.tv_name);
                final TextView payAttention = (TextView) v.findViewById(R.id.tv_commen_pay_attention);
                ImageView pic = (ImageView) v.findViewById(R.id.iv_header);
                GlideUtil.setPersonHead(mContext, pic, b.avatar);
                topicName.setText(b.nick_name);

                UserInfo _userInfo = UserInfoManage.getInstance().getUserInfo();
                // Compares the card with the signed-in user's uid. The user's own card keeps its
                // space but hides the follow button with INVISIBLE rather than GONE.
                if (_userInfo != null && !TextUtils.isEmpty(_userInfo.uid) && _userInfo.uid.equals(b.uid)) {
                    payAttention.setVisibility(View.INVISIBLE);
                } else {
                    payAttention.setVisibility(View.VISIBLE);
                    // is_focus "0" offers a follow and "1" offers an unfollow. Any other value
                    // leaves the button as inflated, with no text change and no listener.
                    if ("0".equals(b.is_focus)) {
                        payAttention.setText("+关注");
                        payAttention.setSelected(false);
                        payAttention.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap without a signed-in user opens LoginActivity instead of
                                // sending a request.
                                if (UserInfoManage.getInstance().getUserInfo() == null) {
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                } else {
                                    // payAttention flips the label and swaps the click listener
                                    // only when the request succeeds.
                                    // false means "add a follow"; payAttention picks the add URL
                                    // unless its flag is true.
                                    payAttention(b, false, payAttention);
                                }
                            }
                        });
                    } else if ("1".equals(b.is_focus)) {
                        payAttention.setText("取消关注");
                        payAttention.setSelected(true);
                        payAttention.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UserInfoManage.getInstance().getUserInfo() == null) {
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                } else {
                                    payAttention(b, true, payAttention);
                                }
                            }
                        });
                    }
                }
                llTopic.addView(v);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, PersionShowOrderActivity.class).putExtra("user_info_id", b.uid));
                    }
                });

            }
            // The new signature is stored only after every card is added, so the next bind with
            // the same users skips the rebuild.
            llTopic.setTag(dataStr);
        }

    }


    /**
     * Hands the tab list to GuangchangSortView and restores the selection from currentType.
     */
    private void convertTab(BaseViewHolder helper, final GuangchangBean item) {

        GuangchangSortView gsv = helper.getView(R.id.gggsort_view);
        gsv.setData(item.tables);
        gsv.setCurrentTab(currentType);
        gsv.setOnTabClickListener(new GuangchangSortView.OnTabClickListener() {
            @Override
            public void OntabClick(GuangchangBean.Table ta, int i) {
                // The index is recorded before forwarding, so a later rebind of this row shows the
                // same tab.
                currentType = i;
                if (onTabClickListener != null) {
                    onTabClickListener.OntabClick(ta, i);
                }

            }
        });
    }

    /**
     * Only staggered-grid layout params carry a span flag; with any other layout manager this does
     * nothing.
     */
    private void setFullspan(BaseViewHolder helper, boolean isFull) {
        if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            params.setFullSpan(isFull);
        }

    }

    /**
     * Uses the same signature check as the user strip, keyed by GeziCircleUtil.getTopicTag, so
     * topic cards are rebuilt only when the topic list changes. Each card opens
     * TopicDetailActivityNew with its topic_id.
     */
    private void convertTopic(BaseViewHolder helper, final GuangchangBean item) {
        String tag = (String) helper.getView(R.id.ll_topic_content).getTag();
        String dataStr = GeziCircleUtil.getTopicTag(item.topics);

        if (TextUtils.isEmpty(tag)
                || !tag.equals(dataStr)) {

            LinearLayout llTopic = helper.getView(R.id.ll_topic_content);

            llTopic.removeAllViews();

            for (final GuangchangBean.Topic b : item.topics) {
                View v = View.inflate(mContext, R.layout.guangchang_topic_item, null);
                TextView topicName = (TextView) v.findViewById(R.id.topicname);
                TextView topicJoin = (TextView) v.findViewById(R.id.topicname_join);
                ImageView pic = (ImageView) v.findViewById(R.id.iv_pic);
                topicName.setText(b.topic_name);
                topicJoin.setText(b.topic_join);

                GlideUtil.setHotBrandPic(mContext, pic, b.topic_image);

                llTopic.addView(v);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailActivityNew.actionStart(mContext, b.topic_id);
                    }
                });
            }

            // A trailing "see more" view is added only when moreIsShow is set; it opens
            // AllTopicActivity with the module name.
            if (item.moreIsShow) {
                View v = View.inflate(mContext, R.layout.lay_see_more, null);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllTopicActivity.actionStart(mContext, item.module_name);
                    }
                });
                llTopic.addView(v);
            }
            llTopic.setTag(dataStr);
        }
    }

    /**
     * Binds one photo-post cell: a cover image, an optional corner icon, the author's head and
     * nickname, decoded text, the like count and like toggle, and a tap on the whole cell that
     * opens the post detail.
     */
    private void convertShowPhoto(BaseViewHolder helper, final GuangchangBean item) {
        String url = "";
        if (item.item.image_url_info != null) {
            url = item.item.image_url_info.image_url;
            // Without image_url_info the cover height is left as it is and the cover URL stays
            // empty.
            if (item.item.image_url_info.height > 0 && item.item.image_url_info.width > 0) {
                // The column width is half of the screen minus 20dp, and the height scales it by
                // the image's height-to-width ratio. With W_PX 1080 and 20dp as 60 px, the column
                // is (1080 - 60) / 2 = 510 px.
                helper.getView(R.id.im_sun).getLayoutParams().height = (int) (((float) ((W_PX - MeasureUtil.dip2px(20)) / 2)) * (item.item.image_url_info.height / item.item.image_url_info.width));
            } else {
                // A zero or negative image size falls back to a square cell as high as the column
                // is wide.
                helper.getView(R.id.im_sun).getLayoutParams().height = (W_PX - MeasureUtil.dip2px(20)) / 2;
            }
        }
        // The corner icon shows only when icon_url is non-empty.
        helper.setVisible(R.id.im_selection, !TextUtils.isEmpty(item.item.icon_url));

        GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.im_selection), item.item.icon_url);
        GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.im_sun), url);
        String avatar = "";
        String nick = "";
        if (item.item.user_info != null) {
            avatar = item.item.user_info.avatar;
            nick = item.item.user_info.nick_name;

            helper.setOnClickListener(R.id.im_persion_head, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, PersionShowOrderActivity.class).putExtra("user_info_id", item.item.user_info.uid));
                }
            });

        } else {
            // The head listener is cleared when there is no user_info, so a recycled holder does
            // not open the previous author's profile.
            helper.setOnClickListener(R.id.im_persion_head, null);
        }
        GlideUtil.setPersonHead(mContext, (ImageView) helper.getView(R.id.im_persion_head), avatar);

        helper.setText(R.id.tv_nick_name, nick);

        String con = "";
        try {
            // The single-argument decode uses the platform default charset; any exception leaves
            // the text empty.
            con = URLDecoder.decode(item.item.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_content, con);
        helper.setText(R.id.tv_zan, item.item.zan_num);
        final ImageView iv_zan_icon = helper.getView(R.id.iv_zan_icon);
        final TextView tv_zan = helper.getView(R.id.tv_zan);
        // The heart's selected state mirrors is_zan == "1", and the count text shows zan_num as
        // delivered.
        iv_zan_icon.setSelected("1".equals(item.item.is_zan));

        // Likes require a signed-in user; otherwise LoginActivity opens.
        helper.setOnClickListener(R.id.zan_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo _userInfo = UserInfoManage.getInstance().getUserInfo();
                if (_userInfo == null) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startLove(iv_zan_icon, tv_zan, item.item);
                }
            }
        });

        helper.setOnClickListener(R.id.ll_parent_lay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhotoDetailActivityNew.actionStart(mContext, item.item.id);
            }
        });

    }

    /**
     * Rebuilds the quick-entry row on every bind with no signature cache: the old icons are
     * removed and one ImageView is added per entry.
     */
    private void convertQuick(BaseViewHolder helper, final GuangchangBean item) {
        helper.setVisible(R.id.quick_layout, true);
        if (!TextUtils.isEmpty(item.backImage)) {

            // The background image is shown only when backImage is non-empty.
            helper.setVisible(R.id.quick_background_image, true);
            GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.quick_background_image), item.backImage);
        } else {
            helper.setVisible(R.id.quick_background_image, false);
        }

        LinearLayout quickLayout = helper.getView(R.id.ll_quick_layout);
        quickLayout.removeAllViews();
        // Each icon is 38dp square with layout weight 1, so the entries share the row width
        // evenly. A tap goes to GeneralRulesUtils.shortcutClick with that entry.
        for (final ModuleShowBeanNew b : item.gongneng) {
            ImageView iv = new ImageView(mContext);
            GlideUtil.initBuilder(Glide.with(mContext)
                    .load(ImageShowUtil.replace(b.pic)), 400).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralRulesUtils.shortcutClick(mContext, b);
                }
            });
            ((LinearLayout) helper.getView(R.id.ll_quick_layout)).addView(iv,
                    new LinearLayout.LayoutParams(
                            MeasureUtil.dip2px(38),
                            MeasureUtil.dip2px(38), 1));
        }
    }

    /**
     * Pager of the most recently bound carousel; update() advances this one.
     */
    private ViewPager topAdViewPager;

    /**
     * Binds the ad carousel: a ThirtyLuoboAdapter over adBeen, paired with a CustomIndicator.
     */
    private void convertLunbo(final BaseViewHolder helper, final GuangchangBean item) {
        topAdViewPager = (ViewPager) helper.getView(R.id.vpIndexTop);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) helper.getView(R.id.vpIndexTop).getLayoutParams();
        // The height is applied again on each bind, with the same 960:460 ratio used when the
        // holder was created.
        lp1.height = (int) (((float) W_PX) / 960f * 460f);

        String tag = (String) topAdViewPager.getTag();
        String dataStr = GeziCircleUtil.getADDataTag(item.adBeen);

        // The signature from GeziCircleUtil.getADDataTag decides whether to rebuild. If it is
        // unchanged, the pager keeps its adapter, page and listener.
        if (TextUtils.isEmpty(tag)
                || !tag.equals(dataStr)) {
            // Clearing first keeps a single page listener per pager across rebuilds.
            topAdViewPager.clearOnPageChangeListeners();
            topAdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Pager positions are folded into the ad count for the indicator; for example,
                    // page 31 with 3 ads lights dot 31 % 3 = 1.
                    if (item.adBeen.size() > 0) {
                        ((CustomIndicator) helper.getView(R.id.indicator)).setCurrentPosition(position % item.adBeen.size());
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            ThirtyLuoboAdapter ta = new ThirtyLuoboAdapter(mContext, "", "");
            ta.setDatas(item.adBeen);
            topAdViewPager.setTag(dataStr);
            // The indicator appears only when the carousel adapter reports more than one page.
            if (ta.getCount() > 1) {
                ((CustomIndicator) helper.getView(R.id.indicator)).setCheckPointDrawableRes(R.drawable.event_indicator_selector);
                ((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.adBeen.size());
                helper.setVisible(R.id.indicator, true);

            } else {
                helper.setVisible(R.id.indicator, false);
            }
            topAdViewPager.setAdapter(ta);
            //轮播图滑动居中.
            if (item.adBeen.size() > 2) {
                // With more than two ads, the pager starts at ten times the ad count; 3 ads give
                // page 30, and since 30 % 3 = 0 the indicator marks the first ad.
                topAdViewPager.setCurrentItem(item.adBeen.size() * 10);
            }
        }

    }

    /**
     * Every kind except photo posts spans all columns of a staggered grid; photo posts take a
     * single column.
     */
    @Override
    protected void convert(BaseViewHolder helper, final GuangchangBean item) {
        int viewType = helper.getItemViewType();
        if (viewType == LUOBO_TYPE) {
            setFullspan(helper, true);
            convertLunbo(helper, item);
        } else if (viewType == GONGNENG_TYPE) {
            setFullspan(helper, true);
            convertQuick(helper, item);
        } else if (viewType == TOPIC_TYPE) {
            setFullspan(helper, true);
            convertTopic(helper, item);
        } else if (viewType == TABLE_TYPE) {
            setFullspan(helper, true);
            convertTab(helper, item);
        } else if (viewType == HOTUSER_TYPE) {
            setFullspan(helper, true);
            convertHotUser(helper, item);
        } else {
            setFullspan(helper, false);
            convertShowPhoto(helper, item);
        }

    }

    /**
     * While the animation is still running a tap is ignored, which also blocks a second request
     * during that time. Otherwise it plays the pulse on this icon and sends a cancel when is_zan
     * is "1", or an add for any other value.
     */
    private void startLove(ImageView iv_zan_icon, TextView tv_zan, GuangchangShowPhotoListBean item) {
        if (loveAnimatorSet.isRunning()) {
            return;
        }
        loveAnimatorSet.setTarget(iv_zan_icon);
        loveAnimatorSet.start();

        if ("1".equals(item.is_zan)) {
            cancleLove(item, iv_zan_icon, tv_zan);
        } else {
            addLove(item, iv_zan_icon, tv_zan);
        }
    }

    /**
     * Sends the add-like request; on success it marks the post liked and raises the count by one.
     */
    private void addLove(final GuangchangShowPhotoListBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
        NetRequest.getInstance().get(mContext, NI.Mzone_Show_Action_Add_zan(item.id), new RequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String jsonData) {
                //点赞成功。设置is_zan=1 对item。is_zan进行更改
                if (tv_zan == null || iv_zan_icon == null) {
                    return;
                }
                item.is_zan = "1";
                iv_zan_icon.setSelected(true);
                // An unparseable zan_num counts as 0, so a successful like then shows 1.
                int i = 0;
                try {
                    i = Integer.parseInt(item.zan_num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
                item.zan_num = String.valueOf(i);
                tv_zan.setText(item.zan_num);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the cancel-like request; on success it marks the post unliked and lowers the count by
     * one.
     */
    private void cancleLove(final GuangchangShowPhotoListBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
        NetRequest.getInstance().get(mContext, NI.Mzone_Show_Action_Cancle_zan(item.id), new RequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String jsonData) {
                //取消点赞成功。设置is_zan=0 对item。is_zan进行更改
                if (tv_zan == null || iv_zan_icon == null) {
                    return;
                }
                item.is_zan = "0";
                iv_zan_icon.setSelected(false);
                int i = 0;
                try {
                    i = Integer.parseInt(item.zan_num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i--;
                String s = String.valueOf(i);


                // A count that drops to 0 or below is stored as "0" and shown as the word 赞
                // instead of a number. For example "1" becomes 0 and reads 赞, "5" shows 4, and an
                // unparseable value becomes -1 and also reads 赞.
                if (i <= 0) {
                    item.zan_num = "0";
                    tv_zan.setText("赞");
                } else {
                    item.zan_num = String.valueOf(i);
                    tv_zan.setText(s);
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Builds a pulse of about 400 ms: scaleX and scaleY grow from 1 to 2 together over 200 ms,
     * then both shrink back to 1 over another 200 ms.
     */
    private void initAni() {
        // 爱心动画
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator oas1 = new ObjectAnimator();
        oas1.setPropertyName("scaleY");
        oas1.setDuration(200);
        oas1.setFloatValues(1f, 2.0f);

        ObjectAnimator oas = new ObjectAnimator();
        oas.setPropertyName("scaleX");
        oas.setFloatValues(1f, 2.0f);
        oas.setDuration(200);

        ObjectAnimator oas2 = new ObjectAnimator();
        oas2.setPropertyName("scaleY");
        oas2.setFloatValues(2.0f, 1f);
        oas2.setDuration(200);

        ObjectAnimator oas3 = new ObjectAnimator();
        oas3.setPropertyName("scaleX");
        oas3.setFloatValues(2.0f, 1f);
        oas3.setDuration(200);
        // after(oas1) and after(oas) both make the shrinking pair wait. oas and oas1 depend on
        // nothing, so they start together.
        loveAnimatorSet.play(oas2).with(oas3).after(oas1).after(oas);
    }

    /**
     * Each call moves the latest bound carousel one page forward with smooth scrolling, but only
     * when its adapter has more than one page.
     */
    public void update() {
        if (topAdViewPager != null && topAdViewPager.getAdapter() != null && topAdViewPager.getAdapter().getCount() > 1) {
            topAdViewPager.setCurrentItem(topAdViewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Chooses a follow request when isAttentioned is false and an unfollow when it is true.
     */
    private void payAttention(final GuangchangBean.HotUser sob, final boolean isAttentioned, final TextView tv) {
        UrlParamsBean url = NI.Attention_Attention_Action_Add_attention(sob.uid);
        if (isAttentioned) {//选中状态
            url = NI.Attention_Attention_Action_Del_attention(sob.uid);
        }

        NetRequest.getInstance().get(mContext, url, new RequestHandler() {

            @Override
            public void onStart() {
            }

            // is_focus on the bean is updated as well, so a later rebuild of the strip draws the
            // button in the same state.
            @Override
            public void onSuccess(String jsonData) {
                try {
                    if (isAttentioned) {
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                payAttention(sob, false, tv);
                            }
                        });
                        tv.setText("+关注");
                        tv.setSelected(false);
                        sob.is_focus = "0";
                        // 取消关注成功
                    } else {
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                payAttention(sob, true, tv);

                            }
                        });
                        tv.setText("取消关注");
                        tv.setSelected(true);
                        sob.is_focus = "1";
                        //添加关注成功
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

    /**
     * Set by the owner and used only when the recommended-user row is closed.
     */
    public void setInnerInterface(GuangchangAdapterInterface innerInterface) {
        this.innerInterface = innerInterface;
    }
}
