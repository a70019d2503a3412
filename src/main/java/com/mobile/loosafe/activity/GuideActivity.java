/*
 * Shows three guide images in a ViewPager, with a row of dots that marks the current page.
 * onCreate reads the screen density before init builds the dots, and initData runs after init
 * because it needs the jump button. When the launching Intent's flags are not exactly 1, the
 * button is shown and "guide_activity" is stored as false in "my_pref". The button opens
 * LoginActivity and closes the guide. onDestroy detaches the views and drops the lists.
 */
package com.mobile.loosafe.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.loosafe.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup viewPoints;
	private Button mJumpBtn;
	private float mDensity;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 该Activity不需要显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Dots are sized in dp-like units scaled by this value; at density 2.0 each dot is 20x20
		// px with 6 px margins on the left and right.
		mDensity = dm.density;
		init();
		initData();

	}

	private void init() {
		// 获取要显示的引导页面图片
		pageViews = new ArrayList<View>();
		ImageView view1 = new ImageView(this);
		view1.setImageResource(R.drawable.guide_img1);
		pageViews.add(view1);
		ImageView view2 = new ImageView(this);
		view2.setImageResource(R.drawable.guide_img2);
		pageViews.add(view2);
		ImageView view3 = new ImageView(this);
		view3.setImageResource(R.drawable.guide_img3);
		pageViews.add(view3);
		// 页面指示点
		imageViews = new ImageView[pageViews.size()];
		viewPoints = (ViewGroup) findViewById(R.id.guide_ll);
		viewPager = (ViewPager) findViewById(R.id.vp);
		for (int i = 0; i < pageViews.size(); i++) {
			// 新建图片存放到数组中去
			imageView = new ImageView(this);
			imageViews[i] = imageView;
			// 根据点大小进行布局
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (10 * mDensity), (int) (10 * mDensity));
			// 设置点间间隔距离
			params.setMargins((int) (3 * mDensity), 0, (int) (3 * mDensity), 0);
			imageViews[i].setLayoutParams(params);
			// 初始化同时将点图片设置到第一个点
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_dian_1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_dian_3);
			}
			viewPoints.addView(imageViews[i]);
		}
		// 图片适配器
		viewPager.setAdapter(new GuidePageAdapter());
		// 绑定页变监听
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		mJumpBtn = (Button) findViewById(R.id.jumpbtn);

		mJumpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(GuideActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
			}
		});
	}

	private void initData() {
		Intent it = getIntent();
		int flag = it.getFlags();
		// getFlags returns the whole flag set, so this test matches only when the flags equal
		// exactly 1. In that case the button keeps the visibility set by the layout and no guide
		// flag is written.
		if (flag != 1) {
			mJumpBtn.setVisibility(View.VISIBLE);
			setGuided();
		}
	}

	private void setGuided() {
		SharedPreferences settings = getSharedPreferences("my_pref",
				MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("guide_activity", false);
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	class GuidePageAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		// 获取当前窗体界面数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means no pager state is saved across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every pass marks the selected dot with page_dian_1 and every other dot with
			// page_dian_3. For example, selecting position 2 of 3 leaves dots 0 and 1 as
			// page_dian_3 and dot 2 as page_dian_1.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.page_dian_1);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_dian_3);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (imageViews != null) {
			// pageViews.size() equals the array length because the array was sized from it;
			// pageViews is cleared only after this loop, so the order of these blocks matters.
			for (int i = 0; i < pageViews.size(); i++) {
				imageViews[i] = null;
			}
		}
		if (pageViews != null) {
			pageViews.clear();
			pageViews = null;
		}
		imageView = null;
		if (viewPoints != null) {
			viewPoints.removeAllViews();
			viewPoints = null;
		}
		System.gc();
		super.onDestroy();
	}
}
