/*
 * Hosts a pager of RelationProductFragment pages for choosing related products and returns the
 * merged choice to the caller. A non-empty order_product extra gives a single order page with the
 * tabs hidden; otherwise there are three tabbed pages. Each page is given the products already
 * checked. Pressing the done text merges the checked sets of all pages into one HashSet, so a
 * product checked on several pages is returned once. The fragments list is shared with the pager
 * adapter, which swaps in the fragment instances actually shown.
 */
package com.dravador.android.app.ui.showphoto;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;

public class RelationProductActivity extends BaseActivity {
	private TitleLayout title;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	private String[] tabTitles = new String[]{"我收藏的", "已购买的", "浏览过的"};

	/**
	 * selectedProducts is the one list returned as the result and is refilled on each press of
	 * done; checkProducts holds the products checked before, and orderProduct holds the order's
	 * products, both possibly null.
	 */
	private ArrayList<RelationProductBean> selectedProducts,checkProducts,orderProduct;
	
	private ArrayList<RelationProductFragment> fragments;
	/**
	 * Page type codes passed to each page's newInstance.
	 */
	public static final int MY_SHOUCANG = 88,MY_MAIGUO = 89,MY_LIULAN = 90,ORDER_PRODUCT = 91;
	@Override
	public int getContentViewId() {
		return R.layout.ac_relation_product;
	}

	@Override
	protected void initView() {
		title = (TitleLayout) fViewById(R.id.title);
		tabLayout = (TabLayout) fViewById(R.id.tabs);
		viewPager = (ViewPager) fViewById(R.id.vp_show_order_content);
		orderProduct = getIntent().getParcelableArrayListExtra("order_product");
		checkProducts = getIntent().getParcelableArrayListExtra("selectedProducts");
	}

	@Override
	protected void initData() {
		selectedProducts = new ArrayList<>();
		fragments = new  ArrayList<>();
		if (orderProduct!=null&&orderProduct.size()>0){
			title.setTitleName("选择订单关联商品");
			tabLayout.setVisibility(View.GONE);
			fragments.add(RelationProductFragment.newInstance(ORDER_PRODUCT,orderProduct,checkProducts));
			viewPager.setAdapter(new ThisAdapter(getSupportFragmentManager()));
		}else {
			fragments.add(RelationProductFragment.newInstance(MY_SHOUCANG,checkProducts));
			fragments.add(RelationProductFragment.newInstance(MY_MAIGUO,checkProducts));
			fragments.add(RelationProductFragment.newInstance(MY_LIULAN,checkProducts));
			viewPager.setAdapter(new ThisAdapter(getSupportFragmentManager()));
			tabLayout.setupWithViewPager(viewPager);
			// A limit equal to the page count keeps all three pages alive, so their checked state
			// is not lost while paging.
			viewPager.setOffscreenPageLimit(fragments.size());
		}
	}

	@Override
	protected void setListener() {
		title.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		title.showRightText("完成", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				MobclickAgent.onEvent(mActivity, "1459",
						ImmutableMap.of("click_num",
								"选择关联商品页-点击完成"));
				// A HashSet merges the pages' choices, so duplicates count once by
				// RelationProductBean equality, and the list that is returned has no fixed order.
				HashSet<RelationProductBean> d = new HashSet<>();
				for(RelationProductFragment f:fragments){
					HashSet<RelationProductBean>  dd = f.getCheckProduct();
					d.addAll(dd);
				}
				selectedProducts.clear();
				selectedProducts.addAll(d);
				Intent intent = new Intent();
				intent.putExtra("selectedProducts",selectedProducts);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {

	}
	/**
	 * Counts distinct checked products across all pages using the same HashSet merge as done.
	 */
	public int getSelectnum(){
		HashSet<RelationProductBean> d = new HashSet<>();
		for(RelationProductFragment f:fragments){
		    HashSet<RelationProductBean>  dd = f.getCheckProduct();
		    d.addAll(dd);
		}
		return d.size();
	}

	/**
	 * Asks every page to drop the bean, so it is unchecked on each tab that holds it.
	 */
	public void removeChecked(RelationProductBean bean){
		HashSet<RelationProductBean> d = new HashSet<>();
		for(RelationProductFragment f:fragments){
		   f.remove(bean);
		}

	}
	
	
	private class ThisAdapter extends FragmentStatePagerAdapter {

		public ThisAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the adapter may return a restored fragment rather than the one from
			// getItem; storing it keeps fragments pointing at the pages on screen, whose checked
			// sets the merge reads.
			RelationProductFragment f = (RelationProductFragment) super.instantiateItem(container, position);
			fragments.set(position, f);
			return f;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Indexed by position into the three tab titles, which line up with the three tabbed
		 * pages.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// Generate title based on item position
			return tabTitles[position];
		}
	}
}
