/*
 * Builds the pages of a swiping banner. setData inflates one view per item and binds three things
 * on it: the image through Glide, the two text lines, and a click on the image. That click passes
 * the item, the stored click_id and click_name to GeneralRulesUtils.click. The pager then reads
 * getCount, which reports Integer.MAX_VALUE once there are more than two pages so swiping never
 * reaches an end. instantiateItem maps each pager position back onto the short view list with a
 * modulo and reuses the same view objects.
 */
package com.dravador.android.app.adapter.stroll;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bean.stroll.ModuleShowBeanNew;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecommendBannerAdapter extends PagerAdapter {


	private Context mContext;
	/**
	 * Stays null until setData first runs, and getCount reports zero pages while it is null;
	 * setData later clears and refills this same list.
	 */
	private ArrayList<View> views = null;
	private String click_id;
	private String click_name;
	private  Fragment fragment;
	private ArrayList<ModuleShowBeanNew> data;

	public RecommendBannerAdapter(Context ctx, Fragment fragment, String click_id, String click_name) {

		this.mContext = ctx;
		this.click_id = click_id;
		this.click_name = click_name;
		this.fragment = fragment;
	}


	@Override
	public int getCount() {
		// With three or more items the count becomes effectively endless so the pager can wrap (3
		// items → Integer.MAX_VALUE); with one or two items the exact size is returned and no
		// wrapping happens.
		if (views == null) {
			return 0;
		} else if (views.size() > 2) {
			return Integer.MAX_VALUE;
		} else {
			return views.size();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, which setData
		// needs because it swaps in freshly inflated views.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {//初始化每一项
		// Wraps the endless position onto the real list: with 3 views, position 7 gives 7 % 3 = 1,
		// the second view.
		View niv = views.get(position % views.size());
		// A View may have only one parent, so it is detached from any container still holding it
		// before being added; addView would otherwise throw.
		ViewGroup parent = (ViewGroup) niv.getParent();
		if (parent != null) {
			parent.removeView(niv);
		}
		container.addView(niv);
		return niv;
	}

	public void setData(ArrayList<ModuleShowBeanNew> data){
		this.data = data;
		if (views == null) {
			views = new ArrayList<>();
		} else {
			views.clear();
		}
		for (final ModuleShowBeanNew d : data) {
			View v = View.inflate(mContext, R.layout.top_lunbo_item_view, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_lunbo_pic);
			TextView name1 = (TextView) v.findViewById(R.id.tv_tt_name);
			TextView name2 = (TextView) v.findViewById(R.id.tv_tt_people_count);
			// Loading through the fragment ties the request to that fragment's lifecycle; without
			// a fragment the context is used.
			if (fragment != null) {
				GlideUtil.initBuilder(Glide.with(fragment).load(ImageShowUtil.replace(d.ad_pic_400)), 500).into(imageView);

			} else {
				GlideUtil.initBuilder(Glide.with(mContext).load(ImageShowUtil.replace(d.ad_pic_400)), 500).into(imageView);

			}
			name1.setText(d.ad_word);
			name2.setText(d.ad_introduction);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// d is the loop's final item, so each page's listener keeps its own bean.
					GeneralRulesUtils.click(mContext, d,click_id,click_name);
				}
			});
			views.add(v);
		}

		notifyDataSetChanged();
	}

}
