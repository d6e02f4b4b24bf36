/*
 * Shows a two-column staggered product list, either for a recommendation index (no category id) or
 * for one category, topped by an optional carousel, an optional hot-product pager and an optional
 * tab row. A header request fills topLuobo, topPro and topLable and builds the pinned tabLayout.
 * When tabs exist, the tab selected by that build starts the product-list request, whose first
 * page rebuilds datas as the header items followed by one wrapper per product. Scrolling to the
 * footer loads the next page while canLoadMore is true and onGettingData is false. The pinned tab
 * row appears once the in-list tab row reaches the top, and a shared timer calls update to advance
 * the carousel.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.adapter.ThirtyLuoboAdapter;
import com.dravador.android.app.adapter.XinpinProAdapter;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.XinpinTabBean;
import com.dravador.android.app.bean.XinpinTopJsonBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ThirtyUtil;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.CustomIndicator;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.NewTitleView;
import com.dravador.android.app.view.ScrollTopButton;
import com.dravador.android.app.view.SingleEventSpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.StringUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Registered with TimerObservable in initView and removed in onDestroy, so update is only called
 * between those two points.
 */
public class XinpinActivity extends BaseActivity implements TimerObserver {

	/**
	 * 标识和确定不同类型的item View
	 */
	protected static final int SECTION_HEADER_VIEW = 1;

	/**
	 * View type for the in-list tab row. Product rows use type 0, the value getDefItemViewType
	 * returns when no header list is set.
	 */
	protected static final int SECTION_HEADER_SORTING_VIEW = 2;

	/**
	 * View type for the hot-product pager row.
	 */
	protected static final int TOP_PRO = 3;

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private ScrollTopButton scrollTopButton;
	/**
	 * Set by a pinned-tab selection or a refresh and cleared by convertSortView, forcing the
	 * in-list tab row to rebuild even when its tab signature is unchanged.
	 */
	private boolean dataSetChanged;
	/**
	 * Index into tab_list of the selected tab, shared by the pinned tabLayout and the in-list tab
	 * row so both show the same selection.
	 */
	private int current_pos;

	/**
	 * Pinned copy of the tab row, kept outside the list and shown only while the in-list tab item
	 * is scrolled to or past the top.
	 */
	private TabLayout tabLayout;
	private View topLine;
	private ViewPager topAdViewPager;
	private TextView shoppingCarNum;
	private NewTitleView title;

	/**
	 * Item position is Integer.MAX_VALUE until the first page is built, then the index of the last
	 * header item in datas.
	 */
	private SingleEventSpaceItemDecoration overseaSpaceItemDecoration;

	private QuickAdapter quickAdapter;

	/**
	 * 列表数据
	 */
	private ArrayList<XinpinTopJsonBean> datas;
	/**
	 * 顶部数据
	 */
	private XinpinTopJsonBean xinpinTopJsonBean;

	/**
	 * Each of these three wrappers carries only one of the header lists, so getDefItemViewType can
	 * classify a row by whichever list is non-empty. Null means that header part is absent from
	 * datas.
	 */
	private XinpinTopJsonBean topPro;
	private XinpinTopJsonBean topLuobo;
	private XinpinTopJsonBean topLable;
	private ListFooterView footerView;

	/**
	 * True when no categoryId was passed; it picks the index endpoints over the category endpoints
	 * for both the header and the product list.
	 */
	private boolean isIndexPage;

	public String categoryId;
	/**
	 * con_id of the selected tab. It is sent with each product request, and a response whose
	 * captured id no longer matches is dropped.
	 */
	private String current_con_id;
	/**
	 * 是否是新品
	 */
	private boolean isXinpin;
	public String sortBy;
	public String sortByMode;
	public String hasActivity;
	public String orderBy;

	/**
	 * True from a product request's onStart until its onFinish, so the scroll listener cannot
	 * start a second load for the same page.
	 */
	private boolean onGettingData;
	/**
	 * Set only by a product response: true while the server's page is below total_page. It is
	 * cleared on tab change or refresh so no scroll load runs before page 1 is back.
	 */
	private boolean canLoadMore = true;
	/**
	 * 数据项所在的页
	 */
	private int currentPage = 1;
	/**
	 * 总页数
	 */
	private int totalPage = 1;

	/**
	 * Layout holding the title bar, pinned tabs, refresh layout and list.
	 */
	@Override
	public int getContentViewId() {
		return R.layout.ac_xinpin_activity;
	}

	@Override
	protected void initView() {
		// The category overload of start passes categoryId and isXinpin. The orderBy overload
		// passes neither, so it always opens the index page with the non-new sort settings.
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("categoryId");
		isXinpin = intent.getBooleanExtra("isXinpin", false);
		String tit = intent.getStringExtra("title");
		orderBy = intent.getStringExtra("orderBy");
		// An empty or missing categoryId selects the index page.
		if (TextUtils.isEmpty(categoryId)) {
			isIndexPage = true;
		} else {
			isIndexPage = false;
		}

		// These sort values go to the category product endpoint, and hasActivity also goes to the
		// category header endpoint; the index endpoints do not take them.
		if (isXinpin) {
			sortBy = "new";
			sortByMode = "desc";
			hasActivity = "0";
		} else {
			sortBy = "sold_number";
			sortByMode = "desc";
			hasActivity = "1";
		}

		title = fViewById(R.id.title);
		tabLayout = fViewById(R.id.tabLayout);
		swipeRefreshLayout = fViewById(R.id.swipeLayout);
		topLine = fViewById(R.id.eventTabViewLine);
		recyclerView = fViewById(R.id.recyclerView);
		scrollTopButton = fViewById(R.id.scrollTopButton);
		shoppingCarNum = fViewById(R.id.ivMessageNum);

		// Binds the scroll-to-top button to this list.
		scrollTopButton.attachToView(recyclerView);
		overseaSpaceItemDecoration = new SingleEventSpaceItemDecoration(MeasureUtil.dip2px(10));
		// Placeholder position until the first page sets the real index of the last header item.
		overseaSpaceItemDecoration.setItemPos(Integer.MAX_VALUE);
		recyclerView.addItemDecoration(overseaSpaceItemDecoration);

		swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3,
				R.color.refresh_4);

		// Asks for timer ticks with interval 5 under this tag; each tick calls update.
		TimerObservable.getInstance().addObserver(this, 5, "idnex_timer_tag");
		// Uses a fixed default title when no title extra is given.
		if(TextUtils.isEmpty(tit)){
			title.setTitle("新品推荐");
		} else {
			title.setTitle(tit);
		}
		title.setRightIconPinding(MeasureUtil.dip2px(12));
	}

	/**
	 * Opens the category variant; an empty categoryId here still yields the index page.
	 */
	public static void start(Context context, String title, String categoryId, boolean isXinpin) {
		Intent starter = new Intent(context, XinpinActivity.class);
		starter.putExtra("categoryId", categoryId);
		starter.putExtra("isXinpin", isXinpin);
		starter.putExtra("title", title);
		context.startActivity(starter);
	}

	/**
	 * Opens the index variant; orderBy is only used by getRecommendProductList.
	 */
	public static void start(Context context, String orderBy, String title){
		Intent starter = new Intent(context, XinpinActivity.class);
		starter.putExtra("orderBy", orderBy);
		starter.putExtra("title", title);
		context.startActivity(starter);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Lets the first onTabSelected, which fires while the tabs are built with index 0
		// selected, pass the check even though current_pos already equals 0.
		isFistGetData = true;
		datas = new ArrayList<>();
		quickAdapter = new QuickAdapter(mActivity);
		footerView = new ListFooterView(mActivity);
		// The footer counts as the adapter's last item, so the scroll listener treats "last
		// visible == itemCount - 1" as reaching the footer.
		quickAdapter.addFooterView(footerView);
		// Two columns; convert gives header rows full span so they stretch across both.
		recyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.setAdapter(quickAdapter);

		// Only the header is requested here; the product list follows from the tab selection the
		// header response triggers.
		if (isIndexPage) {
			getRecommendIndex(true);
		} else {
			getCategoryIndexNewProductAd(true);
		}
	}

	@Override
	protected void setListener() {
		title.setLeftBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SingleShoppingCarActivity.class));
			}
		});

		// Handles two jobs on every scroll: toggling the pinned tab row and loading the next page.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 获取当前屏幕显示的第一个Item
				MyStaggeredGridLayoutManager l = (MyStaggeredGridLayoutManager) recyclerView.getLayoutManager();

				// The manager returns one position per span; the first span's entry stands for the
				// top of the list.
				int[] pos = l.findFirstVisibleItemPositions(null);
				int p = 0;
				if (pos != null && pos.length > 0) {
					p = pos[0];
				}

				// With no tab row in datas the position stays Integer.MAX_VALUE, so the pinned row
				// stays hidden. With carousel, hot products and tabs, the tab row is index 2, and
				// the pinned row shows once p >= 2.
				int cccpos = Integer.MAX_VALUE;
				if (topLable != null && datas.contains(topLable)) {
					cccpos = datas.indexOf(topLable);
				}

				if (p >= cccpos) {
					tabLayout.setVisibility(View.VISIBLE);
					topLine.setVisibility(View.VISIBLE);
				} else {
					tabLayout.setVisibility(View.GONE);
					topLine.setVisibility(View.GONE);
				}

				int[] lpos = l.findLastVisibleItemPositions(null);

				int lp = 0;
				if (lpos != null && lpos.length > 0) {
					// Takes the last span's last visible position as the bottom of the list.
					lp = lpos[lpos.length - 1];
				}

				// Example: 3 header rows, 10 products and the footer make 14 items; seeing index
				// 13 means the footer is on screen, so the next page is fetched.
				if (lp == recyclerView.getAdapter().getItemCount() - 1) {
					if (canLoadMore) {
						if (!onGettingData) {
							if (isIndexPage) {
								getRecommendProductList(true, false);
							} else {
								getCategoryIndexNewProduct(true, false);
							}
						}
					}
				}
			}
		});

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The tag is the tab's index in tab_list, set by setTabLayoutShow.
				int tag = (int) tab.getTag();
				// Passes on the automatic first selection, or on a real change to a valid index.
				// It needs xinpinTopJsonBean with enough tabs because the next line reads tab_list
				// by that index.
				if (isFistGetData || (current_pos != tag && xinpinTopJsonBean != null && xinpinTopJsonBean.tab_list != null && xinpinTopJsonBean.tab_list.size() > tag)) {
					current_pos = tag;
					current_con_id = xinpinTopJsonBean.tab_list.get(current_pos).con_id;

					MobclickAgent.onEvent(mActivity, "1132", ImmutableMap.of("click_num", "新品推荐页-点击各大洲标签" + xinpinTopJsonBean.tab_list.get(current_pos).con_name));
					// Resets paging to page 1 and blocks scroll loads until the new page arrives.
					// dataSetChanged makes the in-list tab row rebuild with the new selection.
					dataSetChanged = true;
					currentPage = totalPage = 1;
					canLoadMore = false;
					if (isIndexPage) {
						// Scrolls to the tab row after loading only when a user picks a tab, not
						// on the automatic first selection.
						getRecommendProductList(true, !isFistGetData);
					} else {
						getCategoryIndexNewProduct(true, !isFistGetData);
					}

					isFistGetData = false;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Runs the same check, which passes for an unchanged index only while
				// isFistGetData is still true.
				onTabSelected(tab);
			}
		});

		// Pull-to-refresh starts again from the header. Clearing topLable hides the pinned row and
		// isFistGetData lets the rebuilt tabs' first selection reload page 1.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isFistGetData = true;
				topLable = null;
				dataSetChanged = true;
				currentPage = totalPage = 1;
				canLoadMore = false;
				if (isIndexPage) {
					getRecommendIndex(true);
				} else {
					getCategoryIndexNewProductAd(true);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * 首页获取顶部数据的接口：该接口：获取首页“新品推荐”(顶部的轮播图、热卖单品和标签),下面全部都是：热卖单品；
	 */
	private void getRecommendIndex(final boolean isUseCdn) {
		 // The "new" argument is passed to the index URL builder along with the CDN flag.
		 String url = NI.getRecommendIndex(isUseCdn, "new");
		NetRequest.getInstance().getNoParam(mActivity, url, new RequestHandler() {
			@Override
			public void onStart() {
				// Skips the loading dialog during pull-to-refresh because the refresh spinner is
				// already showing.
				if (!swipeRefreshLayout.isRefreshing()) {
					showLoading();
				}
			}

			@Override
			public void onFailure(String responseBody, Throwable error) {
				super.onFailure(responseBody, error);
				// A failed CDN request is retried once without the CDN; a failure of that retry is
				// not retried again.
				if (isUseCdn) {
					getRecommendIndex(false);
				}
			}

			@Override
			public void onSuccess(String response) {
				JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
				// Any other shape of response leaves the previous header data in place.
				if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
					Gson gson = new Gson();
					xinpinTopJsonBean = gson.fromJson(jsonObject.get("data"), XinpinTopJsonBean.class);
					if (xinpinTopJsonBean != null) {
						if (xinpinTopJsonBean.list != null && xinpinTopJsonBean.list.size() > 0) {
							// Copies each non-empty header list into its own wrapper; an empty or
							// missing list clears that wrapper so the row is left out of page 1.
							topLuobo = new XinpinTopJsonBean();
							topLuobo.list = xinpinTopJsonBean.list;
						} else {
							topLuobo = null;
						}

						if (xinpinTopJsonBean.product_list != null && xinpinTopJsonBean.product_list.size() > 0) {
							topPro = new XinpinTopJsonBean();
							topPro.product_list = xinpinTopJsonBean.product_list;
						} else {
							topPro = null;
						}

						if (xinpinTopJsonBean.tab_list != null && xinpinTopJsonBean.tab_list.size() > 0) {
							topLable = new XinpinTopJsonBean();
							topLable.tab_list = xinpinTopJsonBean.tab_list;
							// Resets to the first tab; building the tabs with it selected fires
							// onTabSelected, which loads page 1 of the product list.
							current_pos = 0;
							setTabLayoutShow(xinpinTopJsonBean.tab_list, tabLayout, current_pos);
						} else {
							// Without tabs no tab is selected here, so this callback starts no
							// product request.
							topLable = null;
						}
					}
				}
			}

			@Override
			public void onFinish() {
				// Stops the pull-to-refresh spinner after success or failure.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				dismissLoading();
			}
		});
	}

	/**
	 * 分类页获取顶部数据的接口
	 */
	private void getCategoryIndexNewProductAd(final boolean isUseCdn) {
		// Same flow as getRecommendIndex, but the URL carries categoryId and hasActivity instead
		// of the "new" value.
		NetRequest.getInstance().getNoParam(mActivity, NI.getCategoryIndexNewProductAd(isUseCdn, categoryId, hasActivity), new RequestHandler() {
			@Override
			public void onStart() {
				if (!swipeRefreshLayout.isRefreshing()) {
					showLoading();
				}
			}

			@Override
			public void onFailure(String responseBody, Throwable error) {
				super.onFailure(responseBody, error);
				// Falls back once from the CDN URL to the non-CDN URL.
				if (isUseCdn) {
					getCategoryIndexNewProductAd(false);
				}
			}

			@Override
			public void onSuccess(String response) {
				JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
				if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
					Gson gson = new Gson();
					xinpinTopJsonBean = gson.fromJson(jsonObject.get("data"), XinpinTopJsonBean.class);
					if (xinpinTopJsonBean != null) {
						if (xinpinTopJsonBean.list != null && xinpinTopJsonBean.list.size() > 0) {
							topLuobo = new XinpinTopJsonBean();
							topLuobo.list = xinpinTopJsonBean.list;
						} else {
							topLuobo = null;
						}

						if (xinpinTopJsonBean.product_list != null && xinpinTopJsonBean.product_list.size() > 0) {
							topPro = new XinpinTopJsonBean();
							topPro.product_list = xinpinTopJsonBean.product_list;
						} else {
							topPro = null;
						}

						if (xinpinTopJsonBean.tab_list != null && xinpinTopJsonBean.tab_list.size() > 0) {
							topLable = new XinpinTopJsonBean();
							topLable.tab_list = xinpinTopJsonBean.tab_list;
							current_pos = 0;
							setTabLayoutShow(xinpinTopJsonBean.tab_list, tabLayout, current_pos);
						} else {
							topLable = null;
						}
					}
				}
			}

			@Override
			public void onFinish() {
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				dismissLoading();
			}
		});
	}

	/**
	 * True from initData or a refresh until the first pinned-tab selection is handled.
	 */
	private boolean isFistGetData;

	/**
	 * 首页获取全部接口
	 *
	 * @param isUseCdn
	 */
	private void getRecommendProductList(final boolean isUseCdn, final boolean isShouldScroll) {
		// Captures the tab id at request time so onSuccess can spot that the user has switched
		// tabs meanwhile.
		final String conId = current_con_id;
		// Requests currentPage with a page size of 10 for the selected tab and orderBy.
		NetRequest.getInstance().getNoParam(mActivity, NI.getRecommendProductList(isUseCdn, orderBy, current_con_id, String.valueOf(currentPage), "10"), new RequestHandler() {
			@Override
			public void onStart() {
				onGettingData = true;
				// The footer's loading style is shown only for pages after the first.
				if (currentPage > 1) {
					footerView.showOnLoadingStyle();
				}
			}

			@Override
			public void onFailure(String responseBody, Throwable error) {
				super.onFailure(responseBody, error);
				if (isUseCdn) {
					getRecommendProductList(false, isShouldScroll);
				}
			}

			@Override
			public void onSuccess(String response) {
				// Example: tapping tab 1 and then tab 2 quickly makes tab 1's late response return
				// here unused; onFinish still runs afterwards.
				if (!TextUtils.equals(conId, current_con_id)) return;
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
				if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
					JsonObject data = jsonObject.get("data").getAsJsonObject();
					// Page 1 rebuilds datas from scratch: header rows first, in carousel,
					// hot-product, tab order, then products.
					if (currentPage == 1) {
						datas.clear();
						if (topLuobo != null) datas.add(topLuobo);
						if (topPro != null) datas.add(topPro);
						if (topLable != null) datas.add(topLable);

						// Index of the last header row: 2 when all three are present, -1 when none
						// are.
						int cccpos = datas.size() - 1;
						// Removes and re-adds the decoration so its new item position takes
						// effect.
						recyclerView.removeItemDecoration(overseaSpaceItemDecoration);
						overseaSpaceItemDecoration.setItemPos(cccpos);
						recyclerView.addItemDecoration(overseaSpaceItemDecoration);
					}

					if (data.has("product_list") && data.get("product_list").isJsonArray()) {
						Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
						}.getType();
						ArrayList<TwenSixProductBean> pros = gson.fromJson(data.get("product_list"), type);

						if (pros != null && pros.size() > 0) {
							XinpinTopJsonBean xinpinTopJsonBean;
							// Each product gets its own wrapper with only productBean set, so it
							// is classified as view type 0.
							for (TwenSixProductBean p : pros) {
								xinpinTopJsonBean = new XinpinTopJsonBean();
								xinpinTopJsonBean.productBean = p;
								datas.add(xinpinTopJsonBean);
							}
						}
					}

					// Takes the page numbers from the server; if either field is missing or not
					// numeric, the exception is printed and the earlier values stay.
					try {
						currentPage = data.get("page").getAsInt();
						totalPage = data.get("total_page").getAsInt();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Example: page 1 of 3 gives currentPage 2 and more to load; page 3 of 3
					// leaves currentPage at 3 and stops loading.
					if (currentPage < totalPage) {
						currentPage++;
						canLoadMore = true;
					} else {
						canLoadMore = false;
					}
				}
			}

			@Override
			public void onFinish() {
				onGettingData = false;
				// "No more" shows only after paging has advanced. A single-page result (page 1 of
				// 1) keeps currentPage at 1, so the footer is hidden.
				if (currentPage >= 2 && !canLoadMore) {
					footerView.showNoMoreStyle();
				} else {
					footerView.dissMiss();
				}

				// Refreshes the whole list even after a failed or dropped response so the footer
				// state is redrawn.
				quickAdapter.notifyDataSetChanged();

				// Brings the tab row to the top only for user tab changes that passed
				// isShouldScroll.
				if (isShouldScroll && topLable != null && datas.contains(topLable)) {
					int p = datas.indexOf(topLable);
					recyclerView.scrollToPosition(p);
				}
			}
		});
	}

	/**
	 * 分类页获取全部接口
	 *
	 * @param isUseCdn
	 */
	private void getCategoryIndexNewProduct(final boolean isUseCdn, final boolean isShouldScroll) {
		// Category variant of the product list, adding the sort settings from initView.
		String url = NI.getCategoryIndexNewProduct(isUseCdn, categoryId, current_con_id, sortBy, sortByMode,
				hasActivity, String.valueOf(currentPage), "10");
		final String conId = current_con_id;
		NetRequest.getInstance().getNoParam(mActivity, url, new RequestHandler() {
			@Override
			public void onFailure(String responseBody, Throwable error) {
				super.onFailure(responseBody, error);
				if (isUseCdn) {
					getCategoryIndexNewProduct(false, isShouldScroll);
				}
			}

			@Override
			public void onStart() {
				onGettingData = true;
				if (currentPage > 1) {
					footerView.showOnLoadingStyle();
				}
			}

			@Override
			public void onSuccess(String response) {
				// Drops responses for a tab that is no longer selected.
				if (!TextUtils.equals(conId, current_con_id)) return;
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
				if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
					JsonObject data = jsonObject.get("data").getAsJsonObject();
					// Same page-1 rebuild as the index list: header rows, then decoration update,
					// then products.
					if (currentPage == 1) {
						datas.clear();
						if (topLuobo != null) datas.add(topLuobo);
						if (topPro != null) datas.add(topPro);
						if (topLable != null) datas.add(topLable);

						int cccpos = datas.size() - 1;
						recyclerView.removeItemDecoration(overseaSpaceItemDecoration);
						overseaSpaceItemDecoration.setItemPos(cccpos);
						recyclerView.addItemDecoration(overseaSpaceItemDecoration);
					}

					if (data.has("product_list") && data.get("product_list").isJsonArray()) {
						Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
						}.getType();
						ArrayList<TwenSixProductBean> pros = gson.fromJson(data.get("product_list"), type);

						if (pros != null && pros.size() > 0) {
							XinpinTopJsonBean xinpinTopJsonBean;
							for (TwenSixProductBean p : pros) {
								xinpinTopJsonBean = new XinpinTopJsonBean();
								xinpinTopJsonBean.productBean = p;
								datas.add(xinpinTopJsonBean);
							}
						}
					}

					try {
						currentPage = data.get("page").getAsInt();
						totalPage = data.get("total_page").getAsInt();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Advances to the next page number only while the server reports more pages.
					if (currentPage < totalPage) {
						currentPage++;
						canLoadMore = true;
					} else {
						canLoadMore = false;
					}
				}
			}

			@Override
			public void onFinish() {
				onGettingData = false;
				// Shows "no more" only once paging has advanced past page 1 and nothing is left.
				if (currentPage >= 2 && !canLoadMore) {
					footerView.showNoMoreStyle();
				} else {
					footerView.dissMiss();
				}
				quickAdapter.notifyDataSetChanged();

				if (isShouldScroll && topLable != null && datas.contains(topLable)) {
					int p = datas.indexOf(topLable);
					recyclerView.scrollToPosition(p);
				}
			}
		});
	}

	/**
	 * 刷新TabLayout
	 *
	 * @param list
	 */
	private void setTabLayoutShow(final ArrayList<XinpinTabBean> list, final TabLayout tab, final int pos) {
		// Empty or null tab lists leave the TabLayout untouched.
		if (list != null && list.size() >= 1) {
			// The rebuild runs 25 ms later on the looper of the thread that calls this method.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tab.removeAllTabs();
					final int len = list.size();
					for (int i = 0; i < len; i++) {
						XinpinTabBean xinpinTabBean = list.get(i);
						// Each tab's tag is its index. Adding tab pos as selected raises that
						// TabLayout's onTabSelected for it.
						tab.addTab(tab.newTab().setText(xinpinTabBean.con_name).setTag(i), i == pos);
					}
				}
			}, 25);


		}
	}

	@Override
	public void update() {
		// topAdViewPager is set by convertHeard and cleared when there is no carousel, so ticks do
		// nothing then.
		if (topAdViewPager != null && topAdViewPager.getAdapter() != null && topAdViewPager.getAdapter().getCount() > 1) {
			int i = topAdViewPager.getCurrentItem();
			// With exactly two pages the index wraps: from page 1 it goes to (1 + 1) % 2 = 0.
			// Otherwise it just moves one page forward.
			if (topAdViewPager.getAdapter().getCount() == 2) {
				topAdViewPager.setCurrentItem((i + 1) % topAdViewPager.getAdapter().getCount());
			} else {
				topAdViewPager.setCurrentItem(i + 1);
			}
		}
	}

//********************************************以下是适配器*************************************************************************

	public class QuickAdapter extends BaseQuickAdapter<XinpinTopJsonBean> {

		/**
		 * Passes this activity's datas list, so changes made by the request callbacks show up
		 * after notifyDataSetChanged.
		 */
		public QuickAdapter(Context context) {
			super(context, R.layout.single_event_product_item, datas);
		}

		@Override
		protected int getDefItemViewType(int position) {
			// Checks carousel, then hot products, then tabs. Each header wrapper sets just one
			// list, so at most one branch matches it.
			XinpinTopJsonBean seib = mData.get(position);
			if (seib.list != null && seib.list.size() > 0) {
				return SECTION_HEADER_VIEW;
			} else if (seib.product_list != null && seib.product_list.size() > 0) {
				return TOP_PRO;
			} else if (seib.tab_list != null && seib.tab_list.size() > 0) {
				return SECTION_HEADER_SORTING_VIEW;
			}
			return 0;
		}


		@Override
		protected void convert(BaseViewHolder helper, XinpinTopJsonBean item) {
			switch (helper.getItemViewType()) {
				case SECTION_HEADER_VIEW:
					// Header rows span both columns.
					if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
						StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
						params.setFullSpan(true);
					}
					convertHeard(helper, item);
					break;
				case SECTION_HEADER_SORTING_VIEW:
					if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
						StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
						params.setFullSpan(true);
					}
					convertSortView(helper, item);
					break;
				case TOP_PRO:
					if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
						StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
						params.setFullSpan(true);
					}
					convertHotPro(helper, item);
					break;

				default:
					// Recycled holders may have had full span from an earlier header bind, so
					// product rows set it back to one column.
					if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
						StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
						params.setFullSpan(false);
					}
					convertNormalItem(helper, item);
					break;
			}
		}

		@Override
		protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
			BaseViewHolder baseViewHolder;
			if (viewType == SECTION_HEADER_VIEW) {
				baseViewHolder = new ContentViewHolder(getItemView(R.layout.index_item_carousel_figure_module_template_1, parent));
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) baseViewHolder.getView(R.id.vpIndexTop).getLayoutParams();
				if (lp != null) {
					// Keeps the carousel at 380:750 of W_PX; a W_PX of 1080 gives a height of 547.
					lp.height = (int) (W_PX / 750f * 380);
				}
			} else if (viewType == TOP_PRO) {
				baseViewHolder = new ContentViewHolder(getItemView(R.layout.xinpin_top_pro_lay, parent));
			} else if (viewType == SECTION_HEADER_SORTING_VIEW) {
				baseViewHolder = new ContentViewHolder(getItemView(R.layout.only_tab, parent));
			} else {
				baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
				LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.rl_pic).getLayoutParams();
				if (rlBookingLayoutParams != null)
					rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(30)) / 2;
			}
			return baseViewHolder;
		}
	}

	/**
	 * 顶部的热卖单品适配
	 *
	 * @param helper
	 * @param item
	 */
	private void convertHotPro(BaseViewHolder helper, final XinpinTopJsonBean item) {
		// Binds the hot-product pager; an empty list collapses the row instead.
		if (item.product_list != null && item.product_list.size() > 0) {
			helper.setVisible(R.id.indicator, true);
			helper.setVisible(R.id.vvvv, true);
			final ViewPager topViewPager = helper.getView(R.id.vpIndexTop);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topViewPager.getLayoutParams();
			if (lp != null) {
				lp.height = MeasureUtil.dip2px(130);
			}
			// The tag holds the signature of the last bound product list, so rebinding the same
			// list keeps the pager's current page.
			String tag = (String) topViewPager.getTag();

			String dataStr = ThirtyUtil.getProductTag(item.product_list);
			if (TextUtils.isEmpty(tag) || !tag.equals(dataStr)) {
				topViewPager.clearOnPageChangeListeners();
				topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Maps the pager position onto the indicator; with 4 products, position 41
						// lights dot 1.
						if (item.product_list.size() > 0) {
							((CustomIndicator) helper.getView(R.id.indicator)).setCurrentPosition(position
									% item.product_list.size());
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
				XinpinProAdapter xinpinProAdapter = new XinpinProAdapter(mActivity);
				xinpinProAdapter.setData(item.product_list);

				// The indicator is shown only when there is more than one product.
				if (item.product_list.size() > 1) {
					((CustomIndicator) helper.getView(R.id.indicator)).setCheckPointDrawableRes(R.drawable.single_event_indicator_selector);
					((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.product_list.size());
					helper.setVisible(R.id.indicator, true);
				} else {
					helper.setVisible(R.id.indicator, false);
				}

				topViewPager.setAdapter(xinpinProAdapter);
				if (item.product_list.size() > 2) {
					// With more than two products the pager starts at size * 10, for example 40
					// for 4 products, which maps to dot 0.
					topViewPager.setCurrentItem(item.product_list.size() * 10);
				}

				topViewPager.setTag(dataStr);
			}
		} else {
			// Shrinks the pager to 1 dp and hides its extras when there are no products.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) helper.getView(R.id.vpIndexTop).getLayoutParams();
			if (lp != null) {
				lp.height = MeasureUtil.dip2px(1);
			}
			helper.setVisible(R.id.indicator, false);
			helper.setVisible(R.id.vvvv, false);
		}
	}

	/**
	 * 需要展示在置顶的TabLayout,如果只有Tab Item，没有ViewPager Item
	 *
	 * @param helper
	 * @param item
	 */
	private void convertSortView(BaseViewHolder helper, final XinpinTopJsonBean item) {
		// Signature of the tab names and ids, compared with the tag from the last bind.
		String dataStr = getLable(item.tab_list);
		String tag = (String) helper.getView(R.id.tabLayout).getTag();
		// Rebuilds when the tabs change or a pinned selection or refresh flagged the row, and
		// consumes that flag.
		if (TextUtils.isEmpty(tag) || !tag.equals(dataStr) || dataSetChanged) {
			if(dataSetChanged){
				dataSetChanged = false;
			}
			// The listener below is set before the delayed tab build, so the build's selection of
			// current_pos equals current_pos and starts no request.
			setTabLayoutShow(item.tab_list, ((TabLayout) helper.getView(R.id.tabLayout)), current_pos);
			helper.getView(R.id.tabLayout).setTag(dataStr);
			((TabLayout) helper.getView(R.id.tabLayout)).setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					int tag = (int) tab.getTag();
					// Unlike the pinned listener there is no first-load path here; only a real
					// change to a valid index passes.
					if (current_pos != tag && item.tab_list != null && item.tab_list.size() > tag) {
						current_pos = tag;


						MobclickAgent.onEvent(mActivity, "1132", ImmutableMap.of("click_num", "新品推荐页-点击各大洲标签" + item.tab_list.get(current_pos).con_name));
						current_con_id = item.tab_list.get(current_pos).con_id;
						// Mirrors the new selection onto the pinned tabLayout.
						setLabCheckPos(item.tab_list, tabLayout, current_pos);
						// Resets to page 1 and blocks scroll loads; no scroll is requested because
						// this row is already on screen.
						currentPage = totalPage = 1;
						canLoadMore = false;
						if (isIndexPage) {
							getRecommendProductList(true, false);
						} else {
							getCategoryIndexNewProduct(true, false);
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

			helper.getView(R.id.tabLayout).setTag(dataStr);
		}
	}

	/**
	 * 获取头部信息
	 *
	 * @param helper
	 * @param item
	 */
	private void convertHeard(BaseViewHolder helper, final XinpinTopJsonBean item) {
		// Binds the carousel, or hides its root when the list is empty.
		if (item.list != null && item.list.size() > 0) {
			helper.setVisible(R.id.rl_root, true);
			// Remembered so timer ticks in update can advance this pager.
			topAdViewPager = helper.getView(R.id.vpIndexTop);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) helper.getView(R.id.vpIndexTop).getLayoutParams();
			lp1.height = (int) (W_PX / 750f * 380);

			String tag = (String) topAdViewPager.getTag();

			String dataStr = ThirtyUtil.getADDataTag(item.list);
			// Rebuilds the adapter only when the carousel data signature changed, so rebinding
			// keeps the current slide.
			if (TextUtils.isEmpty(tag) || !tag.equals(dataStr)) {

				topAdViewPager.clearOnPageChangeListeners();
				topAdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Uses position - 1 for the dot; with 3 items, position 30 gives 29 % 3 =
						// 2.
						if (item.list.size() > 0) {
							((CustomIndicator) helper.getView(R.id.indicator)).setCurrentPosition((position - 1)
									% item.list.size());
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				// The adapter is given the analytics event id and label to use for carousel
				// clicks.
				ThirtyLuoboAdapter ta = new ThirtyLuoboAdapter(mActivity, "1132", "新品推荐页-点击轮播图");
				ta.setData(item.list);
				topAdViewPager.setTag(dataStr);
				// The indicator is shown only for more than one slide.
				if (ta.getCount() > 1) {
					((CustomIndicator) helper.getView(R.id.indicator)).setCheckPointDrawableRes(R.drawable.event_indicator_selector);
					((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.list.size());
					helper.setVisible(R.id.indicator, true);
				} else {
					helper.setVisible(R.id.indicator, false);
				}

				topAdViewPager.setAdapter(ta);
				if (item.list.size() > 2) {
					// With more than two slides the pager starts at size * 10, for example 30 for
					// 3 slides.
					topAdViewPager.setCurrentItem(item.list.size() * 10);
				}
			}
		} else {
			// Clearing the field stops update from moving a pager that is no longer shown.
			topAdViewPager = null;
			helper.setVisible(R.id.rl_root, false);
		}
	}

	/**
	 * 首页全部清单的适配
	 *
	 * @param helper
	 * @param item
	 */
	private void convertNormalItem(BaseViewHolder helper, final XinpinTopJsonBean item) {
		// Rows without productBean are left as they were bound before.
		if (item.productBean != null) {
			final TwenSixProductBean showPhotoTwo = item.productBean;
			final String url1 = ImageShowUtil.replace(showPhotoTwo.image_url_400);
			helper.setImageUrl(R.id._iv_big_pic, url1);

			helper.setImageUrl(R.id._iv_avat, ImageShowUtil.replace(showPhotoTwo.country_flag));
			helper.setText(R.id.tv_name, showPhotoTwo.country_name);
			helper.setText(R.id.tv_zan, showPhotoTwo.refer_text_url);// 点赞数
			final String name;
			// Prefers the short title and falls back to the full name when it is empty.
			if (TextUtils.isEmpty(showPhotoTwo.short_title)) {
				name = showPhotoTwo.name;
			} else {
				name = showPhotoTwo.short_title;
			}

			// Only the string "1" shows the out-of-stock mark.
			if ("1".equals(showPhotoTwo.is_nostock)) {
				helper.setVisible(R.id.iv_is_nostock, true);
			} else {
				helper.setVisible(R.id.iv_is_nostock, false);
			}

			helper.setText(R.id.tv_product_one, showPhotoTwo.brand_name);
			helper.setText(R.id.tv_product_two, name);
			helper.setText(R.id.tv_product_three, "￥" + showPhotoTwo.store_price);

			VUtils.setListActivity2(mActivity, showPhotoTwo.product_icon_new, (LinearLayout) helper.getView(R.id.ll_activity_lay),
					(ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));

			// A tap logs the product id and name as an analytics event and opens the product page
			// with product_id.
			helper.setOnClickListener(R.id.rlC1, new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					MobclickAgent.onEvent(mActivity, "1132", ImmutableMap.of("click_num", "新品推荐页-点击各州新品商品"
							+ item.productBean.product_id + item.productBean.name));
					startActivity(new Intent(mActivity,
							CommodityActivity.class).putExtra(
							"product_id", item.productBean.product_id));
				}
			});
		}
	}

	/**
	 * 获取tab栏目特征值
	 *
	 * @param data
	 * @return
	 */
	private String getLable(ArrayList<XinpinTabBean> data) {
		// Joins every tab's name and id into one signature string; a null or empty list gives "".
		String s;
		if (data != null && data.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (XinpinTabBean b : data) {
				stringBuilder = StringUtil.appendStr(stringBuilder, b.con_name);
				stringBuilder = StringUtil.appendStr(stringBuilder, b.con_id);
			}
			s = stringBuilder.toString();
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * Moves the pinned tabLayout to pos by calling its declared animateToTab by reflection instead
	 * of selecting a tab. If the call fails, the exception is printed and nothing changes; if the
	 * row has too few tabs, it is rebuilt.
	 */
	private void setLabCheckPos(final ArrayList<XinpinTabBean> list, final TabLayout tab, final int pos) {
		if (tab.getTabCount() > pos) {
			Class clz = tab.getClass();
			try {
				Method animateToTab = clz.getDeclaredMethod("animateToTab", int.class);
				animateToTab.setAccessible(true);
				animateToTab.invoke(tab, pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setTabLayoutShow(list, tab, pos);
		}
	}

	/**
	 * Stops timer ticks and cancels this activity's pending requests so no callback runs against
	 * the destroyed views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TimerObservable.getInstance().deleteObserver(this);
		NetRequest.getInstance().cancelRequests(mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cart count each time the page returns to the foreground.
		getShoppingCarNum();
	}

	/**
	 * 获取购物车中的商品
	 */
	private void getShoppingCarNum() {
		NetRequest.getInstance().post(mActivity, NI.Cart_Count_cart(), new RequestHandler(false) {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				int shoppingCarN;
				try {
					// Reads data.total: 120 shows "99+", 5 shows "5". Zero or less hides the badge
					// while keeping its space. Only JSON syntax errors are caught.
					shoppingCarN = new Gson().fromJson(response, JsonObject.class).get("data").getAsJsonObject().get("total").getAsInt();
					if (shoppingCarN > 0) {
						if (shoppingCarN > 99) {
							shoppingCarNum.setText("99+");
						} else {
							shoppingCarNum.setText(String.valueOf(shoppingCarN));
						}
						shoppingCarNum.setVisibility(View.VISIBLE);
					} else {
						shoppingCarNum.setVisibility(View.INVISIBLE);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}
}
