/*
 * Binds the rows of a show-photo detail screen: a banner of large images, an author block, a
 * product list, a comment preview, a title row and a grid of related posts. getDefItemViewType
 * maps each bean's type string to a view type, onCreateDefViewHolder inflates the matching layout,
 * and convert sends each row to its own binder. Every row except the related-post cells is
 * stretched across the full width of a staggered grid, so the related posts sit two to a line.
 * Follow, like and reply taps fire network requests whose success callbacks change the bean and
 * the bound views in place. The host must set show_id and shop_code before binding, and must pass
 * a ShowPhotoDetailActivityNew as the context, because several handlers cast to it.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.fashion.ShowPhotoBeanNew1;
import com.dravador.android.app.bean.fashion.ShowPhotoCommentInfoBean;
import com.dravador.android.app.bean.fashion.ShowPhotoProductInfoBean;
import com.dravador.android.app.emoji.EmojiconTextView;
import com.dravador.android.app.event.GuanchangAttentionEvens;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.guangchang.CommentListActivity;
import com.dravador.android.app.ui.guangchang.PictureSize;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailBannerAdapter;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.CustomIndicator;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.AnimatorSet;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter whose default layout is the related-post cell; the other five view types
 * inflate their own layouts.
 */
public class ShowPhotoDetailAdapterNew extends BaseQuickAdapter<ShowPhotoBeanNew1> {
    private Context mActivity;
    /**
     * Screen width in pixels; it sizes the banner and the related-post cells and is the page width
     * used by the banner's page transformer.
     */
    private int W_PX;
    /**
     * One banner pager adapter, built once and reused for every bind of the banner row.
     */
    private ShowPhotoDetailBannerAdapter adapter;
    /**
     * Last comment tapped for a reply; it is also handed to the activity, which is where the reply
     * target is kept.
     */
    private ShowPhotoCommentInfoBean replayCommen;
    private InputMethodManager inputMethodManager;
    private String show_id;
    private String shop_code;
    /**
     * View-type ids returned by getDefItemViewType; they are only compared against each other, not
     * matched to layout ids.
     */
    private final int BANNER = 0;
    private final int OTHERE_INFO = 1;
    private final int PRODUCT_INFO = 2;
    private final int COMMENT_INFO = 3;
    private final int CORRELATION_INFO = 4;
    private final int CORRELATION_TITEL_INFO = 5;
    /**
     * Animation shared by all related-post cells; while it is running, startLove ignores further
     * like taps on any cell.
     */
    private AnimatorSet loveAnimatorSet;
    /**
     * Set by the host to say whether the soft keyboard is up; the self-reply check in the comment
     * click handler is skipped while it is true.
     */
    private boolean isSoftOnshow = false;

    /**
     * context doubles as the activity that receives startActivityForResult, showLoading and
     * dismissLoading calls, so it must be a ShowPhotoDetailActivityNew.
     */
    public ShowPhotoDetailAdapterNew(Context context, List<ShowPhotoBeanNew1> data, int W_PX, InputMethodManager inputMethodManager, AnimatorSet mAnimatorSet) {
        super(context, R.layout.show_photo_detail_correlation_item, data);
        adapter = new ShowPhotoDetailBannerAdapter(context, W_PX);
        mActivity = context;
        this.W_PX = W_PX;
        this.inputMethodManager = inputMethodManager;
        this.loveAnimatorSet = mAnimatorSet;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
    }

    public void setSoftOnshow(boolean softOnshow) {
        isSoftOnshow = softOnshow;
    }

    /**
     * Replaces the backing list reference rather than copying into it, then redraws every row.
     */
    public void setData(ArrayList<ShowPhotoBeanNew1> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShowPhotoBeanNew1 item) {
        // Related-post cells are the only type not forced to full span, so they take one column of
        // the staggered grid.
        switch (helper.getItemViewType()) {
            case BANNER:
                setRecyclerViewSingleItem(helper);
                convertBanner(helper, item);
                break;
            case OTHERE_INFO:
                setRecyclerViewSingleItem(helper);
                converOthere(helper, item);
                break;
            case PRODUCT_INFO:
                setRecyclerViewSingleItem(helper);
                converProduct(helper, item);
                break;
            case COMMENT_INFO:
                setRecyclerViewSingleItem(helper);
                converComment(helper, item);
                break;
            case CORRELATION_INFO:
                converSun(helper, item);
                break;
            case CORRELATION_TITEL_INFO:
                // Title row: only the tab name is bound.
                setRecyclerViewSingleItem(helper);
                helper.setText(R.id.correlation_titel, item.getTab_name());
                break;
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        ShowPhotoBeanNew1 b = mData.get(position);
        // A switch on a String throws NullPointerException when the value is null, so every bean
        // needs a non-null type.
        switch (b.getType()) {
            case "1"://大图专区
                return BANNER;
            case "2"://作者专区
                return OTHERE_INFO;
            case "3"://商品专区
                return PRODUCT_INFO;
            case "4"://评论专区
                return COMMENT_INFO;
            case "6"://关联图
                return CORRELATION_INFO;
            case "5"://关联图标题
                return CORRELATION_TITEL_INFO;
        }
        // Unknown types get -1; onCreateDefViewHolder builds the default holder for it, and
        // convert binds nothing because no case matches.
        return -1;
    }

    /**
     * Only takes effect when the RecyclerView uses a StaggeredGridLayoutManager; with any other
     * layout manager the params are left untouched.
     */
    private void setRecyclerViewSingleItem(BaseViewHolder helper) {
        if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder sv;
        switch (viewType) {
            case BANNER:
                ContentViewHolder holder = new ContentViewHolder(getItemView(R.layout.show_photo_detail_banner, parent));
                sv = holder;
                // Banner height is set when the holder is created as well as in convertBanner.
                RelativeLayout.LayoutParams luobolp = (RelativeLayout.LayoutParams) holder.getView(R.id.show_photo_detail_banner).getLayoutParams();
                if (luobolp != null) {
                    // Dividing by 750 and multiplying by 750 cancels out, so the height equals the
                    // screen width, e.g. 1080 px wide gives a 1080 px square banner.
                    luobolp.height = (int) ((float) W_PX / 750f * 750f);
                }
                break;
            case OTHERE_INFO:
                BaseViewHolder othere = new ContentViewHolder(getItemView(R.layout.show_photo_detail_othere_item, parent));
                sv = othere;
                break;
            case PRODUCT_INFO:
                BaseViewHolder product = new ContentViewHolder(getItemView(R.layout.show_photo_detail_product_layout, parent));
                sv = product;
                break;
            case COMMENT_INFO:
                BaseViewHolder comment = new ContentViewHolder(getItemView(R.layout.show_photo_detail_comment_layout, parent));
                sv = comment;
                break;
            case CORRELATION_TITEL_INFO:
                BaseViewHolder correlation_titel = new ContentViewHolder(getItemView(R.layout.show_photo_correlation_titel_layout, parent));
                sv = correlation_titel;
                break;
            // Also reached for CORRELATION_INFO and for -1, both of which use the default item
            // layout passed to the superclass constructor.
            default:
                sv = super.onCreateDefViewHolder(parent, viewType);
                break;
        }
        return sv;
    }

    /**
     * Binds one related-post cell: cover image sized to a column, optional badge icon, author
     * avatar, decoded text and like state. Taps on the like area, the avatar and the cell go to
     * liking, the author's page and that post's detail screen.
     */
    private void converSun(BaseViewHolder helper, final ShowPhotoBeanNew1 item) {
        if (item == null || item.getSun_info() == null) {
            return;
        }
        final ImageView im_sun = (ImageView) helper.getView(R.id.im_sun);
        final ImageView view = (ImageView) helper.getView(R.id.im_selection);
        final ImageView im_persion_head = (ImageView) helper.getView(R.id.im_persion_head);
        final ImageView iv_zan_icon = (ImageView) helper.getView(R.id.iv_zan_icon);
        final TextView tv_content = (TextView) helper.getView(R.id.tv_content);
        final TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);
        final TextView tv_zan = (TextView) helper.getView(R.id.tv_zan);
        final RelativeLayout zan_layout = (RelativeLayout) helper.getView(R.id.zan_layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_sun.getLayoutParams();
        // Two columns share the screen width minus a 10 dp gap, e.g. (1080 - 30) / 2 = 525 px when
        // 10 dp is 30 px.
        layoutParams.width = (W_PX - MeasureUtil.dip2px(10)) / 2;
        int width = 0;
        int height = 0;
        // Width and height arrive as strings; a missing or unparsable value leaves 0 and the cell
        // falls back to a square.
        try {
            if (item.getSun_info().getImage_url_info() != null) {
                width = Integer.parseInt(item.getSun_info().getImage_url_info().getWidth());
                height = Integer.parseInt(item.getSun_info().getImage_url_info().getHeight());
            }
        } catch (Exception e) {
        }
        if (width == 0 || height == 0) {
            layoutParams.height = layoutParams.width;
        } else {
            // Keeps the image's aspect ratio, e.g. a 600x800 image in a 525 px column gets 525 *
            // 800 / 600 = 700 px of height.
            layoutParams.height = layoutParams.width * height / width;
        }
        if (item.getSun_info().getImage_url_info() != null) {
            GlideUtil.setHotBrandPic(mActivity, im_sun, item.getSun_info().getImage_url_info().getImage_url());
        }
        // The badge view is hidden when the icon URL is empty, but the image load below is still
        // attempted.
        helper.setVisible(R.id.im_selection, !TextUtils.isEmpty(item.getSun_info().getIcon_url()));
        GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.im_selection), item.getSun_info().getIcon_url());

        GlideUtil.initBuilder(Glide.with(mActivity).load(ImageShowUtil.replace(item.getSun_info().getUser_info().avatar)), 100).into(im_persion_head);

        // Content is URL-decoded; if decoding throws, the text stays empty rather than showing the
        // raw string.
        String s = "";
        if (!TextUtils.isEmpty(item.getSun_info().getContent())) {
            try {
                s = URLDecoder.decode(item.getSun_info().getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_content.setText(s);

        //赞
        tv_zan.setSelected("1".equals(item.getSun_info().getIs_zan()));
        iv_zan_icon.setSelected("1".equals(item.getSun_info().getIs_zan()));
        tv_nick_name.setText(item.getSun_info().getUser_info().nick_name);
        tv_zan.setText(item.getSun_info().getZan_num());
        // A logged-out user is sent to login instead of liking; otherwise startLove picks add or
        // cancel from the current is_zan.
        zan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                if (userInfo == null) {
                    ((ShowPhotoDetailActivityNew) mActivity).startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                } else {
                    //点赞
                    startLove(iv_zan_icon, tv_zan, item);
                }
            }
        });
        im_persion_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", item.getSun_info().getUser_info().uid));
            }
        });
        // Tapping anywhere else on the cell opens a new detail screen for the related post's id.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhotoDetailActivityNew.actionStart(mActivity, item.getSun_info().getId());
            }
        });
    }

    /**
     * Shows at most three comments from the bean's list, collapsing the row when there are none.
     */
    private void converComment(BaseViewHolder helper, ShowPhotoBeanNew1 item) {
        if (item == null || item.getComment_list() == null || item.getComment_list().size() <= 0) {
            // An empty row is hidden and collapsed to a 1 px height; the branches below restore
            // wrap-content height when there is data.
            helper.itemView.setVisibility(View.GONE);
            helper.itemView.getLayoutParams().height = 1;
            return;
        }
        helper.itemView.setVisibility(View.VISIBLE);
        final TextView num = (TextView) helper.getView(R.id.tv_comment_num);
        LinearLayout pl = (LinearLayout) helper.getView(R.id.show_photo_detali_comment);
        // The holder may be recycled, so previous comment views are removed before new ones are
        // added.
        pl.removeAllViews();
        int count;
        int c = 0;
        try {
            // The total comment count is parsed from a string; a bad value counts as 0 and the
            // whole list is shown.
            c = Integer.parseInt(item.getComment_num());
        } catch (Exception e) {
        }
        // With more than three comments only three are inflated, the total is shown, and tapping
        // the comment area opens the full comment list for show_id.
        if (c > 3) {
            count = 3;
            num.setText(c + "");
            num.setVisibility(View.VISIBLE);
            helper.setOnClickListener(R.id.ll_comment_lay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击查看全部评论"));
                    CommentListActivity.actionStart(mActivity,show_id);
                }
            });
        } else {
            count = item.getComment_list().size();
        }
        for (int i = 0; i < count; i++) {
            // Each comment is inflated as a separate view and added to the vertical LinearLayout,
            // not recycled.
            final ShowPhotoCommentInfoBean commentsBean = item.getComment_list().get(i);
            View v = View.inflate(mActivity, R.layout.good_thing_comment_item, null);
            ImageView pic = (ImageView) v.findViewById(R.id.iv_item_message_icon);
            TextView name = (TextView) v.findViewById(R.id.iv_item_message_content);
            TextView content = (TextView) v.findViewById(R.id.iv_item_message_time);
            TextView time = (TextView) v.findViewById(R.id.iv_item_message_time_);
            TextView tvHuifu = (TextView) v.findViewById(R.id.iv_item_message_huif);
            TextView rePlayName = (TextView) v.findViewById(R.id.iv_item_message_two);
            View line = v.findViewById(R.id.line);
            GlideUtil.setPersonHead(mActivity, pic, commentsBean.getAvatar());
            name.setText(commentsBean.getNick_name());
            String c1 = commentsBean.getContent();
            String s = "";
            if (!TextUtils.isEmpty(c1)) {
                try {
                    s = URLDecoder.decode(c1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            content.setText(s);
            // A reply target is shown only when reply_uid is neither empty nor "0".
            if (!TextUtils.isEmpty(commentsBean.getReply_uid()) && !"0".equals(commentsBean.getReply_uid())) {
                rePlayName.setVisibility(View.VISIBLE);
                tvHuifu.setVisibility(View.VISIBLE);
                rePlayName.setText(commentsBean.getReply_nick_name());
            }
            if (!TextUtils.isEmpty(commentsBean.getCreate_time())) {
                // create_time is formatted through CommonUtils with the given date pattern.
                String text = CommonUtils.formatingLongTime(commentsBean.getCreate_time(), "yyyy-MM-dd HH:mm:ss");
                time.setText(text);
            }
            // Tapping a comment makes it the reply target, sends logged-out users to login,
            // refuses a reply to one's own comment while the keyboard is down, and otherwise
            // toggles the keyboard.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击评论"));
                    replayCommen = commentsBean;
                    ((ShowPhotoDetailActivityNew) mActivity).setReplayCommen(replayCommen);
                    UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                    if (userInfo == null) {
                        ((ShowPhotoDetailActivityNew) mActivity).startActivityForResult(new Intent(mActivity, LoginActivity.class), 10104);
                    } else if (!isSoftOnshow && userInfo.uid.equals(replayCommen.getUid())) {
                        ToastAlone.show(mActivity, "不能回复自己哦");
                        replayCommen = null;
                        ((ShowPhotoDetailActivityNew) mActivity).setReplayCommen(null);
                    } else if (inputMethodManager != null) {
                        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                        // shown, so a second tap on a comment closes it again.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击评论人头像"));
                    mActivity.startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", commentsBean.getUid()));
                }
            });
            pl.addView(v);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, undoing the 1 px collapse applied to
            // empty rows.
            helper.itemView.getLayoutParams().height = -2;
        }
    }

    /**
     * Inflates one product view per non-null product; each opens the commodity screen with that
     * product id and the adapter's shop_code.
     */
    private void converProduct(BaseViewHolder helper, ShowPhotoBeanNew1 item) {
        if (item == null || item.getProduct_list() == null || item.getProduct_list().size() <= 0) {
            helper.itemView.setVisibility(View.GONE);
            helper.itemView.getLayoutParams().height = 1;
            return;
        }
        helper.itemView.setVisibility(View.VISIBLE);
        // Height is reset to wrap-content because a recycled holder may carry the 1 px height from
        // an empty bind.
        helper.itemView.getLayoutParams().height = -2;
        LinearLayout product = (LinearLayout) helper.getView(R.id.show_photo_detail_product);
        // Old product views are cleared first so rebinding does not duplicate them.
        product.removeAllViews();
        for (int i = 0; i < item.getProduct_list().size(); i++) {
            final ShowPhotoProductInfoBean productBean = item.getProduct_list().get(i);
            if (productBean != null) {
                View v = View.inflate(mActivity, R.layout.show_photo_detail_product_item_new, null);
                ImageView pic = (ImageView) v.findViewById(R.id.im_product);
                TextView brandNmae = (TextView) v.findViewById(R.id.tv_brand_name);
                TextView productName = (TextView) v.findViewById(R.id.tv_product_name);
                TextView money = (TextView) v.findViewById(R.id.tv_price);
                GlideUtil.initBuilder(Glide.with(mActivity).load(ImageShowUtil.replace(productBean.getImage_url_400())), 100).into(pic);
                brandNmae.setText(productBean.getBrand_name());
                productName.setText(productBean.getName());
                // Price is shown as the stored string after a currency sign, with no numeric
                // formatting.
                money.setText("￥" + productBean.getStore_price());
                product.addView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击关联商品"));
                        Intent intent = new Intent(mActivity, CommodityActivity.class);
                        intent.putExtra("product_id", productBean.getProduct_id());
                        intent.putExtra("shop_code", shop_code);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Scaled picture sizes keyed by page index as a string, taken from the banner adapter; the
     * page transformer reads them.
     */
    private SimpleArrayMap<String, PictureSize> mPictureSizes;
    /**
     * Cached banner pager; once it has an adapter with pages, later binds of the banner row return
     * early.
     */
    private ViewPager topViewPager;

    /**
     * Sets up the banner pager, indicator and height-morphing page transformer once; later binds
     * return early so the pager is not reset while scrolling.
     */
    private void convertBanner(final BaseViewHolder helper, final ShowPhotoBeanNew1 item) {
        if (item == null || item.getImage_info() == null || item.getImage_info().size() <= 0) {
            // Clearing the cache means a later bind with images will build the banner again.
            topViewPager = null;
            RecyclerView.LayoutParams lp1 = (RecyclerView.LayoutParams) helper.getView(R.id.show_photo_detail_banner_layout).getLayoutParams();
            lp1.height = 1;
            return;
        }
        if (topViewPager != null && topViewPager.getAdapter() != null && topViewPager.getAdapter().getCount() > 0) {
            return;
        }
        topViewPager = (ViewPager) helper.getView(R.id.show_photo_detail_banner);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) helper.getView(R.id.show_photo_detail_banner).getLayoutParams();
        lp1.height = (int) ((float) W_PX / 750 * 750);
        // Keeping every page offscreen lets all images stay loaded, so the transformer can size
        // the pager from any page.
        topViewPager.setOffscreenPageLimit(item.getImage_info().size());
        // Old listeners are dropped so the indicator is not updated by listeners from earlier
        // binds.
        topViewPager.clearOnPageChangeListeners();
        topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check guards against a position past the list; the modulo only
                // matters if the adapter reports more pages than images.
                if (item.getImage_info().size() > position)
                    ((CustomIndicator) helper.getView(R.id.indicator)).setCurrentPosition(position % item.getImage_info().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter.setData(item.getImage_info());
        ((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.getImage_info().size());
        // The indicator is shown only when there is more than one image.
        if (item.getImage_info().size() > 1) {
            ((CustomIndicator) helper.getView(R.id.indicator)).setCheckPointDrawableRes(R.drawable.event_indicator_selector);
            ((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.getImage_info().size());
            helper.setVisible(R.id.indicator, true);
        } else {
            helper.setVisible(R.id.indicator, false);
        }
        topViewPager.setAdapter(adapter);
        // Read after setAdapter; the transformer looks sizes up in this map on every frame, so a
        // missing entry just skips resizing.
        mPictureSizes = adapter.getmPictureSizes();
        topViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only pages with position in (0, 1], the page coming in from the right, drive the
                // resize.
                if (position <= 0 || position > 1) {
                    return;
                }

                // Page index is inferred from the page's x offset in screen widths, e.g. a page at
                // x = 2160 with W_PX = 1080 gives badgePosition 1 and reads sizes "2" and "1".
                int badgePosition = (int) (page.getX() / W_PX) - 1;
                PictureSize offsetModel = mPictureSizes.get(String.valueOf(badgePosition + 1));
                if (offsetModel == null) {
                    return;
                }
                PictureSize nowModel = mPictureSizes.get(String.valueOf(badgePosition));
                if (nowModel == null) {
                    return;
                }
                // The height eases from the current page to the next as position falls from 1 to
                // 0, e.g. heights 800 and 1200 at position 0.25 give 800 + 400 * 0.75 = 1100.
                float disHeight = (offsetModel.getScaleHeight() - nowModel.getScaleHeight()) * (1 - position);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topViewPager.getLayoutParams();
                params.width = nowModel.getScaleWidth();
                params.height = (int) (nowModel.getScaleHeight() + disHeight);
                topViewPager.setLayoutParams(params);
                topViewPager.requestLayout();
            }
        });
    }

    /**
     * Binds the author block: avatar, nickname, time, follow button and decoded post text with
     * topic links; tapping the top area opens the author's page.
     */
    private void converOthere(BaseViewHolder helper, final ShowPhotoBeanNew1 item) {
        if (item == null || item.getUser_info() == null) {
            helper.itemView.setVisibility(View.GONE);
            helper.itemView.getLayoutParams().height = 1;
            return;
        }
        helper.itemView.setVisibility(View.VISIBLE);
        helper.itemView.getLayoutParams().height = -2;
        RelativeLayout topLay = (RelativeLayout) helper.getView(R.id.top_lay);
        ImageView icon = (ImageView) helper.getView(R.id.iv_show_photo_persion_head);
        TextView nickName = (TextView) helper.getView(R.id.tv_show_photo_persion_name);
        TextView time = (TextView) helper.getView(R.id.tv_show_photo_persion_time);
        TextView attention = (TextView) helper.getView(R.id.tv_show_photo_attention);
        final TextView cancelAttention = (TextView) helper.getView(R.id.tv_show_photo_canscel_attention);
        EmojiconTextView conemtsContent = (EmojiconTextView) helper.getView(R.id.tv_show_photo_content);

        GlideUtil.initBuilder(Glide.with(mActivity).load(ImageShowUtil.replace(item.getUser_info().avatar)), 100).into(icon);
        nickName.setText(item.getUser_info().nick_name);
        String text = CommonUtils.formatingLongTime(item.getCreate_time(), "yyyy-MM-dd HH:mm:ss");
        time.setText(text);

        UserInfo ui = UserInfoManage.getInstance().getUserInfo();
        // The follow button is made invisible, keeping its space, when the author is the logged-in
        // user.
        if (ui != null && !TextUtils.isEmpty(item.getUser_info().uid) && item.getUser_info().uid.equals(ui.uid)) {
            attention.setVisibility(View.INVISIBLE);
        } else {
            attention.setVisibility(View.VISIBLE);
        }
        //初始化关注的点击事件
        initAttentionClickListener(item.getUser_info(), attention, cancelAttention);

        topLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击发布者头像"));
                Intent intent = new Intent(mActivity, PersionShowOrderActivity.class);
                intent.putExtra("user_info_id", item.getUser_info().uid);
                mActivity.startActivity(intent);
            }
        });
        String c = item.getContent();
        String s = "";
        if (!TextUtils.isEmpty(c)) {
            try {
                s = URLDecoder.decode(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Topic info goes to EmojiconTextView along with the text, and the link movement method
        // makes those spans tappable.
        conemtsContent.setContent(s, item.getTopic_info());
        conemtsContent.setMovementMethod(EmojiconTextView.LocalLinkMovementMethod.getInstance());
    }

    /**
     * Sets the follow label and selected state from is_focus and wires the click to follow or
     * unfollow; any value other than "0" or "1" leaves label and listener unchanged.
     */
    private void initAttentionClickListener(final UserInfo userInfo, final TextView attention, final TextView cancelAttention) {
        if ("0".equals(userInfo.is_focus)) {
            attention.setText("+关注");
            attention.setSelected(false);
            // The click listener goes on cancelAttention while the label is set on attention, so
            // both views must be the ones from the author row.
            cancelAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoManage.getInstance().getUserInfo() == null) {
                        ((ShowPhotoDetailActivityNew) mActivity).startActivityForResult(new Intent(mActivity, LoginActivity.class), 10104);
                    } else {
                        payAttention(userInfo, attention, cancelAttention);
                    }
                }
            });
        } else if ("1".equals(userInfo.is_focus)) {
            attention.setText("已关注");
            attention.setSelected(true);
            cancelAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoManage.getInstance().getUserInfo() == null) {
                        ((ShowPhotoDetailActivityNew) mActivity).startActivityForResult(new Intent(mActivity, LoginActivity.class), 10104);
                    } else {
                        cancleAttention(userInfo, attention, cancelAttention);
                    }
                }
            });
        }
    }

    /**
     * 关注
     */
    private void payAttention(final UserInfo userInfo, final TextView attention, final TextView cancelAttention) {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击加关注"));
        // Follow request; on success is_focus becomes "1", the label and listener are rebuilt, and
        // an attention event is posted on the default EventBus.
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(userInfo.uid, "1"), new RequestHandler(false) {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                userInfo.is_focus = "1";
                // Calling initAttentionClickListener again swaps the listener, so the next tap
                // runs the opposite action.
                initAttentionClickListener(userInfo, attention, cancelAttention);
                GuanchangAttentionEvens guanchangAttentionEvens= new GuanchangAttentionEvens(false);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }

            @Override
            public void onFinish() {
                ((ShowPhotoDetailActivityNew) mActivity).dismissLoading();
            }
        });
    }
    //取消关注
    private void cancleAttention(final UserInfo userInfo, final TextView attention, final TextView cancelAttention) {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击取消关注"));
        // Unfollow request mirrors payAttention: it shows the loading view on start, sets is_focus
        // to "0" on success, rewires the button and posts the same event.
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(userInfo.uid, "1"), new RequestHandler(false) {

            @Override
            public void onStart() {
                ((ShowPhotoDetailActivityNew) mActivity).showLoading();
            }

            @Override
            public void onSuccess(String response) {
                userInfo.is_focus = "0";
                initAttentionClickListener(userInfo, attention, cancelAttention);
                GuanchangAttentionEvens guanchangAttentionEvens= new GuanchangAttentionEvens(false);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }

            @Override
            public void onFinish() {
                ((ShowPhotoDetailActivityNew) mActivity).dismissLoading();
            }
        });
    }
    /**
     * 点赞
     */
    private void startLove(final ImageView iv_zan_icon, final TextView tv_zan, final ShowPhotoBeanNew1 item) {
        // While the shared like animation runs, taps are dropped, which also stops a second
        // request being sent before the first returns.
        if (loveAnimatorSet.isRunning() || item.getSun_info() == null) {
            return;
        }
        // The animation is aimed at this cell's icon before starting, since the one AnimatorSet
        // serves every cell.
        loveAnimatorSet.setTarget(iv_zan_icon);
        loveAnimatorSet.start();
        //点赞过 取消赞
        if ("1".equals(item.getSun_info().getIs_zan())) {
            cancleLove(item, iv_zan_icon, tv_zan);
        } else {
            //点赞
            addLove(item, iv_zan_icon, tv_zan);
        }
    }

    /**
     * 添加点赞
     */
    private void addLove(final ShowPhotoBeanNew1 item, final ImageView iv_zan_icon, final TextView tv_zan) {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点赞"));
        // On success the post is marked liked and the stored count rises by one; an unparsable
        // count starts from 0, giving 1.
        NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Add_zan(item.getSun_info().getId()), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                item.getSun_info().setIs_zan("1");
                iv_zan_icon.setSelected(true);
                tv_zan.setSelected(true);
                int i = 0;
                try {
                    i = Integer.parseInt(item.getSun_info().getZan_num());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
                String s = String.valueOf(i);
                // The new count is written back to the bean so a rebind of this row shows it.
                item.getSun_info().setZan_num(s);
                tv_zan.setText(s);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancleLove(final ShowPhotoBeanNew1 item, final ImageView iv_zan_icon, final TextView tv_zan) {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-取消赞"));
        // On success the post is marked not liked and the count falls by one, e.g. "5" becomes
        // "4".
        NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Cancle_zan(item.getSun_info().getId()), new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                item.getSun_info().setIs_zan("0");
                iv_zan_icon.setSelected(false);
                tv_zan.setSelected(false);
                int i = 0;
                try {
                    i = Integer.parseInt(item.getSun_info().getZan_num());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i--;
                String s = String.valueOf(i);
                // At zero or below the stored count is clamped to "0" and the text shows a fixed
                // label instead of a number.
                if (i <= 0) {
                    item.getSun_info().setZan_num("0");
                    tv_zan.setText("赞");
                } else {
                    tv_zan.setText(s);
                    item.getSun_info().setZan_num(s);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
