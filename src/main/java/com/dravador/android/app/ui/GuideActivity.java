/*
 * Shows a two-page image guide in a ViewPager with a row of indicator dots, then opens
 * IndexActivity when the user swipes left past the last page. initView sets up the pager and the
 * dot container. initData draws the first dot state and builds the gesture detector. setListener
 * keeps mCurrentPosition and the dots in step with page changes. Every touch goes through
 * dispatchTouchEvent to the detector, which reads mCurrentPosition to decide whether a leftward
 * scroll or fling should leave the guide.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

public class GuideActivity extends BaseActivity {
	private static final int GUIDE_IMAGE_COUNT = 2;
	private ViewPager vpGuidePager;
	private LinearLayout llFoot;
	private int mCurrentPosition;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public int getContentViewId() {
		return R.layout.ac_guide;
	}

	@Override
	protected void initView() {
		vpGuidePager = (ViewPager) findViewById(R.id.vpGuidePager);
		GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
		vpGuidePager.setAdapter(adapter);
		llFoot = (LinearLayout) findViewById(R.id.llFoot);
	}

	@Override
	protected void initData() {
		// Needs llFoot from initView; position 1 highlights the first dot because setImavFlag
		// counts from 1.
		setImavFlag(1);
		initGestureDetector();
	}

	@Override
	protected void setListener() {
		vpGuidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				// Page indices start at 0 but setImavFlag expects 1-based positions, so page 1
				// lights the second dot.
				setImavFlag(position + 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	private class GuideAdapter extends FragmentStatePagerAdapter {

		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fr = new GuideFragment();
			Bundle bundle = new Bundle();
			// Indices above 1 never occur while the count is 2, and would get a bundle without a
			// "pic" entry.
			switch (index) {
			case 0:
				bundle.putInt("pic", R.drawable.g_1);
				break;
			case 1:
				bundle.putInt("pic", R.drawable.g_2);
				break;

			default:
				break;
			}
			fr.setArguments(bundle);
			return fr;
		}

		@Override
		public int getCount() {
			return GUIDE_IMAGE_COUNT;
		}

	}

	private void setImavFlag(int pos) {
		// The whole dot row is rebuilt on each call, so old dots never pile up.
		llFoot.removeAllViews();
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are raw pixels while the size is converted from dp.
		lllp.setMargins(8, 0, 8, 0);
		lllp.width = MeasureUtil.dip2px(mActivity, 10);
		lllp.height = MeasureUtil.dip2px(mActivity, 10);
		lllp.gravity = Gravity.CENTER;
		for (int j = 0; j < GUIDE_IMAGE_COUNT; j++) {
			if (j + 1 == pos) {
				ImageView iv = new ImageView(mActivity);
				iv.setImageResource(R.drawable.guide_point_seleter);
				llFoot.addView(iv, lllp);
			} else {
				ImageView iv = new ImageView(mActivity);
				iv.setImageResource(R.drawable.guide_point_un_seleter);
				llFoot.addView(iv, lllp);
			}
		}
	}

	// Swiping further left on the last guide page opens the main screen.
	private void initGestureDetector() {
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceX is the previous x minus the current x, so moving the finger
						// from 300 to 240 gives 60, a leftward drag past the threshold;
						// isFinishing stops a second launch when scroll and fling both fire.
						if (mCurrentPosition == 1 && distanceX > 50 && !isFinishing()) {
							startActivity(new Intent(mActivity,
									IndexActivity.class));
							finish();
							return true;
						}
						return super.onScroll(e1, e2, distanceX, distanceY);
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A negative velocityX means a leftward fling, here faster than 400 pixels
						// per second.
						if (mCurrentPosition == 1 && velocityX < -400 && !isFinishing()) {
							startActivity(new Intent(mActivity,
									IndexActivity.class));
							finish();
							return true;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The detector's result is ignored, so the pager still receives every event and keeps
		// paging normally.
		mGestureDetector.onTouchEvent(e);
		return super.dispatchTouchEvent(e);
	}

	@Override
	protected void onDestroy() {
		unbindDrawables(findViewById(R.id.rootView));
		super.onDestroy();
	}
}
