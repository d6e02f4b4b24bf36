/*
 * Renders a topic detail screen as one mixed list: a header with a live countdown, a row of prize
 * goods, a strip of winning users, a tab bar, and photo-post cards in a staggered grid. Each
 * bean's type string "1" to "5" picks a view type. onCreateDefViewHolder inflates the layout for
 * that type, and convert hands the row to a binder; every row except the post cards is stretched
 * across all columns. currentCheckPos and fouseUpdate decide when the tab bar is rebuilt. The
 * header binder stores the end time and its TextView, and BlackTimerObserver reads them on each
 * timer tick. Likes use the shared loveAnimatorSet as a busy guard, and the bean and views change
 * only after the request succeeds.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.fashion.ShowPhotoProductInfoBean;
import com.dravador.android.app.bean.fashion.TopicDetailAdapterBean;
import com.dravador.android.app.bean.fashion.TopicDetailTabNameBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.AnimatorSet;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

// 1头部
// 2奖品
// 3得奖人
// 4tab
// 5晒图
public class TopicDetailAdapter extends BaseQuickAdapter<TopicDetailAdapterBean> {

	/**
	 * Index of the selected tab. It is passed as the tab to select when tabs are rebuilt, and taps
	 * on this index are not forwarded to onTabClickLisener.
	 */
	private int currentCheckPos = 0;
	private OnTabClickLisener onTabClickLisener;
	/**
	 * One-shot flag that makes the next converTab rebuild the tabs even when the tab view already
	 * has a tag; converTab clears it.
	 */
	private boolean fouseUpdate = false;
	/**
	 * Only ever turns view_bottom visible in converProduct; setting it false does not hide a
	 * bottom view that is already shown.
	 */
	private boolean isShowViewBottom = true;
	/**
	 * End-time TextView from the latest header bind; BlackTimerObserver writes the countdown into
	 * it.
	 */
	private TextView tv_end_time;
	private Context	mActivity;
	/**
	 * Width in pixels from the constructor; the header, post image and card sizes are all derived
	 * from it.
	 */
	private int W_PX;
	/**
	 * End time in epoch milliseconds, set by convertHeard; the observer updates the text only
	 * while this is positive.
	 */
	private long time;
	/**
	 * Animation shared by all post cards; while it is running, further like taps are ignored.
	 */
	private AnimatorSet loveAnimatorSet;
	/**
	 * Chooses which of two layouts the winning-users row inflates.
	 */
	private boolean isUserCenter = true;


	/**
	 * Returns the observer made by the most recent convertHeard, or null if no header has been
	 * bound yet.
	 */
	public BlackTimerObserver getBlackTimerObserver() {
		return blackTimerObserver;
	}

	/**
	 * Replaced on every header bind; the previous instance is not removed from TimerObservable
	 * here.
	 */
	private BlackTimerObserver blackTimerObserver;


	public TopicDetailAdapter(Context context, ArrayList<TopicDetailAdapterBean> data,
			int W_PX, AnimatorSet loveAnimatorSet) {
		// The default layout passed here is the post-card layout, used for SHOW_TYPE and for any
		// unknown type.
		super(context, R.layout.show_photo_detail_correlation_item, data);
		this.mActivity = context;
		this.W_PX = W_PX;
		this.loveAnimatorSet = loveAnimatorSet;
	}

	public void setiIsShowViewBottom(boolean isShowViewBottom) {
		this.isShowViewBottom = isShowViewBottom;
	}

	public void setFouseUpdate(boolean fouseUpdate) {
		this.fouseUpdate = fouseUpdate;
	}

	public int getCurrentCheckPos() {
		return currentCheckPos;
	}

	public void setCurrentCheckPos(int currentCheckPos) {
		this.currentCheckPos = currentCheckPos;
	}

	public void setOnTabClickLisener(OnTabClickLisener onTabClickLisener) {
		this.onTabClickLisener = onTabClickLisener;
	}

	public void isUserCenter(boolean isUserCenter) {
		this.isUserCenter = isUserCenter;
	}

	@Override
	protected int getDefItemViewType(int position) {
		// An unknown type string returns -1, and both onCreateDefViewHolder and convert send that
		// to their default post-card branch.
		TopicDetailAdapterBean t = mData.get(position);
		switch (t.getType()) {
			case "1":
				return TOP_TYPE;
			case "2":
				return PRIZE_TYPE;
			case "3":
				return USER_TYPE;
			case "4":
				return TAB_TYPE;
			case "5":
				return SHOW_TYPE;
		}
		return -1;
	}

	@Override
	protected void convert(BaseViewHolder helper, TopicDetailAdapterBean item) {
		// Every type except post cards is made full-span before it is bound, so only post cards
		// share columns.
		switch (helper.getItemViewType()) {
			case TOP_TYPE:
				//顶部专题
				setRecyclerViewSingleItem(helper);
				convertHeard(helper, item);
				break;
			case PRIZE_TYPE:
				//奖品
				setRecyclerViewSingleItem(helper);
				converProduct(helper, item);
				break;
			case USER_TYPE:
				//用户
				setRecyclerViewSingleItem(helper);
				converUser(helper, item);
				break;
			case TAB_TYPE:
				//tab
				setRecyclerViewSingleItem(helper);
				converTab(helper, item);
				break;
			case SHOW_TYPE:
			default:
				converSun(helper, item);
				break;
		}
	}


	/**
	 * These values match the bean type strings, so type "3" maps to 3 and so on.
	 */
	private static final int USER_TYPE = 3;
	private static final int TOP_TYPE = 1;
	private static final int PRIZE_TYPE = 2;
	private static final int TAB_TYPE = 4;
	private static final int SHOW_TYPE = 5;

	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder baseViewHolder;
		switch (viewType) {
			case TOP_TYPE:
				//顶部专题
				baseViewHolder = new ContentViewHolder(getItemView(R.layout.topic_detail_top_item_layout, parent));
				break;
			case PRIZE_TYPE:
				//奖品
				baseViewHolder = new ContentViewHolder(getItemView(R.layout.show_photo_detail_product_layout, parent));
				break;
			case USER_TYPE:
				//得奖人
				baseViewHolder = new ContentViewHolder(getItemView(R.layout.topic_detail_user_item_layout, parent));
				break;
			case TAB_TYPE:
				baseViewHolder = new ContentViewHolder(getItemView(R.layout.topic_detail_tab_item_layout, parent));
				break;
			case SHOW_TYPE:
			default:
				baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
				// Starting height for the post image: (W_PX minus 25dp) * 428 / 934. For example,
				// W_PX 1080 with 25dp = 75px gives 1005 * 428 / 934 = 460; converSun recomputes
				// both size fields on each bind.
				RelativeLayout.LayoutParams rlBookingLayoutParams = (RelativeLayout.LayoutParams) baseViewHolder.getView(R.id.im_sun).getLayoutParams();
				if (rlBookingLayoutParams != null) {
					rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(25f)) * 428 / 934;
				}
				break;
		}
		return baseViewHolder;
	}

	private void setRecyclerViewSingleItem(BaseViewHolder helper) {
		// Only takes effect under StaggeredGridLayoutManager; other layout managers leave the
		// params unchanged.
		if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			((StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams()).setFullSpan(true);
		}
	}

	/**
	 * tab
	 * @param helper
	 * @param item
	 */
	private void converTab(BaseViewHolder helper, TopicDetailAdapterBean item) {
		ArrayList<TopicDetailTabNameBean> list = item.getTab_name();

		// The tabs are rebuilt and the listener reattached only when this tag is empty or
		// fouseUpdate is set; otherwise the existing tabs are kept.
		String tag = (String) helper.getView(R.id.item_tabLayout).getTag();
		((TabLayout) helper.getView(R.id.item_tabLayout)).setTabGravity(TabLayout.GRAVITY_FILL);
		((TabLayout) helper.getView(R.id.item_tabLayout)).setTabMode(TabLayout.MODE_FIXED);
		if (TextUtils.isEmpty(tag) || fouseUpdate) {
			// Cleared at once so that later binds of this row do not rebuild the tabs again.
			fouseUpdate = false;
			setTabLayoutShow(list, (TabLayout) helper.getView(R.id.item_tabLayout), currentCheckPos);
			((TabLayout) helper.getView(R.id.item_tabLayout)).setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// The tag is the tab index set in setTabLayoutShow. This listener does not
					// change currentCheckPos; it changes only through setCurrentCheckPos.
					int tag = (int) tab.getTag();
					if (currentCheckPos != tag) {
						if (onTabClickLisener != null) {
							onTabClickLisener.onClick(tag);
						}
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});
		}
	}

	private void setTabLayoutShow(ArrayList<TopicDetailTabNameBean> list, TabLayout tab, int pos) {

		// A null or empty list leaves any existing tabs untouched.
		if (list != null && list.size() > 0) {
			// Building is deferred to just before the next draw. The listener removes itself first
			// so the rebuild runs only once per call.
			tab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					tab.getViewTreeObserver().removeOnPreDrawListener(this);
					tab.removeAllTabs();
					int len = list.size();
					for (int i = 0; i < len; i++) {
						// Each tab's tag is its index i, and only the tab at pos is added as
						// selected.
						tab.addTab(tab.newTab().setText(list.get(i).getName()).setTag(i), (i == pos));
					}
					return true;
				}
			});
		}
	}

	/**
	 * 得奖用户拼接
	 * @param helper
	 * @param item
	 */
	private void converUser(BaseViewHolder helper, TopicDetailAdapterBean item) {
		// With no user list the row is hidden and shrunk to 1px height instead of being removed
		// from the data.
		if (item != null && item.getUser_info() != null && item.getUser_info().size() > 0) {
			((LinearLayout) helper.getView(R.id.user_layout)).removeAllViews();
			View view;
			if (isUserCenter) {
				view = View.inflate(mActivity, R.layout.topic_detail_user_item_layout_2, null);
				((LinearLayout) helper.getView(R.id.user_layout)).addView(view);
			} else {
				view = View.inflate(mActivity, R.layout.topic_detail_user_item_layout_1, null);
				((LinearLayout) helper.getView(R.id.user_layout)).addView(view);
			}
			((LinearLayout) view.findViewById(R.id.hsv_hot_content)).removeAllViews();
			for (final UserInfo   user : item.getUser_info()) {
				View v = View.inflate(mActivity, R.layout.topic_detail_prize_of_people_item, null);
				ImageView pic = (ImageView) v.findViewById(R.id.netImavPic);
				TextView name = (TextView) v.findViewById(R.id.tv_nostock);
				GlideUtil.initBuilder(Glide.with(mActivity).load(user.avatar), 100).into(pic);
				name.setText(user.nick_name);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the user's show page keyed by the user's uid.
						mActivity.startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra
								("user_info_id", user.uid));

					}
				});
				((LinearLayout) view.findViewById(R.id.hsv_hot_content)).addView(v);
			}
		} else {
			helper.itemView.setVisibility(View.GONE);
			helper.itemView.getLayoutParams().height = 1;
		}

	}

	/**
	 * 专题顶部
	 * @param helper
	 * @param item
	 */
	private void convertHeard(BaseViewHolder helper, TopicDetailAdapterBean item) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
				helper.getView(R.id.topic_pic).getLayoutParams();
		// The header image keeps a 750:360 ratio of W_PX; for example, 1080 gives 1080 / 750 * 360
		// = 518.4, truncated to 518.
		if (lp != null) lp.height = (int) (W_PX / 750f * 360);
		helper.setImageUrl(R.id.topic_pic, ImageShowUtil.replace(item.getTopic_image()));
		helper.setText(R.id.tv_topic_name, item.getTopic_title());
		helper.setText(R.id.tv_topic_num, item.getJoin_num());
		// Kept in a field so the timer observer can refresh this same view.
		tv_end_time = ((TextView) helper.getView(R.id.end_time));
		// Defaults to now, so if parsing fails, time is about the current moment and the header
		// shows "已结束" straight away.
		DateTime dateTime = DateTime.now();

		try {
			DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
			dateTime = DateTime.parse(item.getEnd_time_new(), dateTimeFormatter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		time = dateTime.getMillis();
		// Remaining milliseconds; zero or below counts as ended.
		long end = time - System.currentTimeMillis();
		String timeStr = CommonUtils.setShowTime(end);
		if (end > 0) {
			tv_end_time.setText("距离结束还有：" + timeStr);
		} else {
			tv_end_time.setText("已结束");
		}

		// A new observer is registered under an empty key on each header bind.
		blackTimerObserver = new BlackTimerObserver();
		TimerObservable.getInstance().addObserver(blackTimerObserver, "");

		if (TextUtils.isEmpty(item.getTopic_desc())) {
			((TextView) helper.getView(R.id.tv_topic_content)).setVisibility(View.GONE);
		} else {
			((TextView) helper.getView(R.id.tv_topic_content)).setVisibility(View.VISIBLE);
			helper.setText(R.id.tv_topic_content, item.getTopic_desc());
		}

		// The "more" link appears only when a show_desc URL exists and opens it in H5ShowActivity
		// with the topic title.
		if (!TextUtils.isEmpty(item.getShow_desc())) {
			((TextView) helper.getView(R.id.tv_click_to_more)).setVisibility(View.VISIBLE);
			helper.getView(R.id.tv_click_to_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转更多页展示
					mActivity.startActivity(new Intent(mActivity, H5ShowActivity.class)//
							.putExtra("title", item.getTopic_title()) //
							.putExtra("infoUrl", item.getShow_desc()) //
							.putExtra("title_show", true));
				}
			});

		} else {
			((TextView) helper.getView(R.id.tv_click_to_more)).setVisibility(View.GONE);
		}
	}

	/**
	 * 奖品
	 * @param helper
	 * @param item
	 */
	private void converProduct(BaseViewHolder helper, final TopicDetailAdapterBean item) {
		if (item != null && item.getGoods() != null && item.getGoods().size() > 0) {
			// Only ever shows view_bottom here, never hides it.
			if (isShowViewBottom) {
				helper.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
			}

			helper.setText(R.id.tv_product, "本期奖品");
			helper.getView(R.id.iv_product).setBackgroundResource(R.drawable.icon_prize);
			LinearLayout product = (LinearLayout) helper.getView(R.id.show_photo_detail_product);
			ImageView pic;
			TextView brandNmae, productName, money;
			// Clears old product views before repopulating, because holders are recycled.
			product.removeAllViews();
			for (int i = 0; i < item.getGoods().size(); i++) {
				final ShowPhotoProductInfoBean productBean = item.getGoods().get(i);
				// Null entries in the goods list are skipped without leaving a gap.
				if (productBean != null) {
					View v = View.inflate(mActivity, R.layout.show_photo_detail_product_item_new, null);
					pic = (ImageView) v.findViewById(R.id.im_product);
					brandNmae = (TextView) v.findViewById(R.id.tv_brand_name);
					productName = (TextView) v.findViewById(R.id.tv_product_name);
					money = (TextView) v.findViewById(R.id.tv_price);
					GlideUtil.initBuilder(Glide.with(mActivity).load(ImageShowUtil.replace(productBean.getImage_url_400())), 100).into(pic);
					brandNmae.setText(productBean.getBrand_name());
					productName.setText(productBean.getName());
					money.setText("￥" + productBean.getStore_price());
					product.addView(v);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Logs an analytics event before opening the product page with its
							// product_id.
							MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击关联商品"));
							Intent intent = new Intent(mActivity, CommodityActivity.class);
							intent.putExtra("product_id", productBean.getProduct_id());
							mActivity.startActivity(intent);
						}
					});
				}
			}
		} else {
			// Rows without goods are hidden and shrunk to 1px height, as with the users row.
			helper.itemView.setVisibility(View.GONE);
			helper.itemView.getLayoutParams().height = 1;
		}

	}

	/**
	 * 晒图
	 * @param helper
	 * @param item
	 */
	private void converSun(BaseViewHolder helper, final TopicDetailAdapterBean item) {
		// With a null item or null sun_info, nothing on the card is changed.
		if (item != null && item.getSun_info() != null) {
			final ImageView im_sun = (ImageView) helper.getView(R.id.im_sun);
			ImageView im_persion_head = (ImageView) helper.getView(R.id.im_persion_head);
			final ImageView iv_zan_icon = (ImageView) helper.getView(R.id.iv_zan_icon);
			TextView tv_content = (TextView) helper.getView(R.id.tv_content);
			TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);
			final TextView tv_zan = (TextView) helper.getView(R.id.tv_zan);

			RelativeLayout zan_layout = (RelativeLayout) helper.getView(R.id.zan_layout);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_sun
					.getLayoutParams();

			// Card width is half of W_PX after 10dp is taken off, giving two columns.
			layoutParams.width = (W_PX - MeasureUtil.dip2px(10f)) / 2;

			int width = 0, height = 0;
			// Any parse failure is swallowed. If the width parses but the height fails, height
			// stays 0 and the image falls back to square.
			try {
				if (item.getSun_info().getImage_url_info() != null) {
					width = Integer.parseInt(item.getSun_info().getImage_url_info().getWidth());
					height = Integer.parseInt(item.getSun_info().getImage_url_info().getHeight());
				}
			} catch (Exception e) {

			}
			if (width != 0 && height != 0) {
				// Keeps the source aspect ratio; for example, width 535 with an 600x800 source
				// gives 535 * 800 / 600 = 713.
				layoutParams.height = (layoutParams.width) * height / width;
			} else {
				layoutParams.height = layoutParams.width;
			}

			if (item.getSun_info().getImage_url_info() != null) {
				GlideUtil.setHotBrandPic(mActivity, im_sun, item.getSun_info().getImage_url_info().getImage_url());
			}

			// The selection badge is shown only when an icon URL is present.
			helper.setVisible(R.id.im_selection, !TextUtils.isEmpty(item.getSun_info().getIcon_url()));
			GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.im_selection), item.getSun_info().getIcon_url());
			GlideUtil.initBuilder(Glide.with(mActivity).load(ImageShowUtil.replace(item.getSun_info().getUser_info().avatar)), 100).into(im_persion_head);
			String s = "";
			if (!TextUtils.isEmpty(item.getSun_info().getContent())) {
				try {
					// The content is URL-decoded with the single-argument URLDecoder.decode, so
					// "+" becomes a space. If decoding throws, the text stays empty.
					s = URLDecoder.decode(item.getSun_info().getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tv_content.setText(s);
			tv_nick_name.setText(item.getSun_info().getUser_info().nick_name);
			tv_zan.setText(item.getSun_info().getZan_num());
			zan_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Users who are not logged in are sent to the login screen instead of liking.
					UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
					if (userInfo == null) {
						mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
					} else {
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
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the card opens the post detail screen by the post's id.
					ShowPhotoDetailActivityNew.actionStart(mActivity, item.getSun_info().getId());
				}
			});
		}
	}

	private void startLove(ImageView iv_zan_icon, TextView tv_zan, TopicDetailAdapterBean item) {
		// Ignores taps while the shared animation is running. The animation is retargeted to this
		// card's icon and starts whether or not the request later succeeds.
		if (!loveAnimatorSet.isRunning() && item.getSun_info() != null) {
			loveAnimatorSet.setTarget(iv_zan_icon);
			loveAnimatorSet.start();

			// is_zan "1" means the post is already liked, so the tap cancels the like; any other
			// value adds one.
			if ("1".equals(item.getSun_info().getIs_zan())) {
				cancleLove(item, iv_zan_icon, tv_zan);
			} else {
				addLove(item, iv_zan_icon, tv_zan);
			}
		}
	}

	private void addLove(final TopicDetailAdapterBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
		MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点赞"));
		// Only onSuccess changes state; on failure the bean, icon and count stay as they were.
		NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Add_zan(item.getSun_info().getId()), new RequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				item.getSun_info().setIs_zan("1");
				iv_zan_icon.setSelected(true);
				int i = 0;
				try {
					// A count that cannot be parsed is treated as 0, so it becomes 1 after the
					// like.
					i = Integer.parseInt(item.getSun_info().getZan_num());
				} catch (Exception e) {
					e.printStackTrace();
				}

				String s = String.valueOf((++i));
				item.getSun_info().setZan_num(s);
				tv_zan.setText(s);
			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void cancleLove(final TopicDetailAdapterBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
		MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-取消赞"));
		NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Cancle_zan(item.getSun_info().getId()), new RequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				item.getSun_info().setIs_zan("0");
				iv_zan_icon.setSelected(false);
				int i = 0;
				try {
					i = Integer.parseInt(item.getSun_info().getZan_num());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the count reaches 0 or below, "0" is stored and the label "赞" is shown
				// instead of a number; for example, "1" becomes the label.
				i--;
				String s = String.valueOf(i);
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

	/**
	 * Receives the index of a newly tapped tab that differs from currentCheckPos.
	 */
	public interface OnTabClickLisener {
		void onClick(int pos);
	}

	/**
	 * Reads the enclosing adapter's time and tv_end_time, so it always refreshes the header from
	 * the latest bind.
	 */
	class BlackTimerObserver implements TimerObserver {
		@Override
		public void update() {
			// Does nothing until a header has set a positive end time; after the end passes, each
			// tick shows "已结束".
			if (time > 0) {
				long end = time - System.currentTimeMillis();
				if (end > 0) {
					String timeStr = CommonUtils.setShowTime(end);
					tv_end_time.setText("距离结束还有：" + timeStr);
				} else {
					tv_end_time.setText("已结束");
				}
			}
		}
	}


}
