/*
 * Builds a FrameLayout with everything centred. The radar and sweep images are added first, so
 * device labels added later draw above them. Found devices are kept in their own list, which sets
 * each new label's angle and lets removeShowDev clear them without touching the two images.
 */
package com.xm.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The radar of found devices. res[0] is the radar's image, res[1] its sweep, which turns while
 * searching, and res[2] the icon of a found device. Each device view is tagged with its ssid.
 */
public class SearchDevicesLayout extends FrameLayout {
	private int[] mRes;
	private float mDensity;
	private ImageView mSweep;
	private ArrayList<View> mDevViews = new ArrayList<View>();
	private OnDevClickListener mOnDevClickLs;

	public interface OnDevClickListener {
		public void onClick(View view);
	}

	/**
	 * res must hold at least three drawable ids.
	 */
	public SearchDevicesLayout(Context context, int[] res, float density) {
		super(context);
		mRes = res;
		mDensity = density;
		ImageView radar = new ImageView(context);
		radar.setImageResource(mRes[0]);
		addView(radar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		mSweep = new ImageView(context);
		mSweep.setImageResource(mRes[1]);
		addView(mSweep, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void setOnDevClickListener(OnDevClickListener ls) {
		mOnDevClickLs = ls;
	}

	public void setSearching(boolean searching) {
		if (searching) {
			// Turns about the image's own centre once every 2 s at constant speed until cleared; a
			// new call replaces the running animation.
			RotateAnimation sweep = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sweep.setDuration(2000);
			sweep.setRepeatCount(Animation.INFINITE);
			sweep.setInterpolator(new LinearInterpolator());
			mSweep.startAnimation(sweep);
		} else {
			mSweep.clearAnimation();
		}
	}

	/** Places the device round the centre, a sixth of a turn after the one before. */
	public void addShowDev(String ssid) {
		TextView dev = new TextView(getContext());
		dev.setText(ssid);
		dev.setGravity(Gravity.CENTER);
		dev.setCompoundDrawablesWithIntrinsicBounds(0, mRes[2], 0, 0);
		dev.setTag(ssid);
		// The nth device sits at n × 60°, 60 dp out: at density 2 the third (n = 2) lands at about
		// (-60, 104) px, below left of centre since y grows downward; the seventh returns to the
		// first's place.
		double angle = mDevViews.size() * Math.PI / 3;
		dev.setTranslationX((float) (60 * mDensity * Math.cos(angle)));
		dev.setTranslationY((float) (60 * mDensity * Math.sin(angle)));
		dev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is looked up at click time, so it may be set after devices are
				// added; it receives the label, whose tag holds the ssid.
				if (mOnDevClickLs != null) {
					mOnDevClickLs.onClick(v);
				}
			}
		});
		mDevViews.add(dev);
		addView(dev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void removeShowDev() {
		for (View dev : mDevViews) {
			removeView(dev);
		}
		mDevViews.clear();
	}
}
