/*
 * Drives the pull-to-refresh header from raw touch movement and the load-more callback from scroll
 * position. The flags mPullRefreshing and mPullLoading stop each callback repeating until the
 * owner calls stopRefresh or stopLoadMore, so the owner must make those calls once its work ends.
 */
package com.mobile.loosafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down: its header row, at position 0, grows while the list is
 * pulled past its top, and letting go once it is tall enough calls onRefresh until stopRefresh.
 * With load enabled, reaching the end calls onLoadMore until stopLoadMore.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The header grows by the finger's travel divided by this, e.g. a 90 px drag opens it 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	private View mHeaderView;
	private int mRefreshHeight;
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private IXListViewListener mListViewListener;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: 60 at density 1, 120 at density 2.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new View(context);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it sits at position 0 and shifts the adapter's rows
		// down by one.
		addHeaderView(mHeaderView, null, false);
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	private void setHeaderHeight(int height) {
		// Clamped at zero, so pushing up past closed cannot give a negative height.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			// Only while the header row is at the top: a downward move opens it, and an upward one
			// shrinks it only when it is already open; otherwise the list scrolls normally.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || height > 0)) {
				setHeaderHeight(height + (int) (deltaY / OFFSET_RATIO));
				// Consuming the move keeps the list from scrolling while the header resizes.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing) {
				// At or past the threshold the header locks at exactly the refresh height until
				// stopRefresh; short of it, it snaps shut.
				if (mHeaderView.getLayoutParams().height >= mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Fires once when the last row becomes visible; an empty list never triggers it.
		if (mEnablePullLoad && !mPullLoading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mPullLoading = true;
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
