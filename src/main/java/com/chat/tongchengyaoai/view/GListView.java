/*
 * Detects pull gestures on a grid from the finger's travel between down and up. More than 60dp
 * downward while the grid is at its top fires onRefresh. More than 60dp upward while the grid
 * cannot scroll further fires onLoadMore. Busy flags block repeats until the owner calls
 * stopRefresh or stopLoadMore. Every touch still goes on to GridView, so normal scrolling keeps
 * working.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid (columns from the layout) with the pull gestures of XListView but no header or footer:
 * a drag down from the top calls onRefresh, a drag up at the end calls onLoadMore.
 */
public class GListView extends GridView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mDownY;
	private int mPullDistance;

	public GListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling or disabling load also clears the loading flag, so a pending load no longer
		// blocks the next one.
		mLoading = false;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			// Raw screen coordinates keep the distance stable while the grid scrolls under the
			// finger.
			float dy = ev.getRawY() - mDownY;
			if (dy > mPullDistance && mEnablePullRefresh && !mRefreshing && !canScrollVertically(-1)) {
				mRefreshing = true;
				mListener.onRefresh();
			} else if (dy < -mPullDistance && mEnablePullLoad && !mLoading && !canScrollVertically(1)) {
				mLoading = true;
				mListener.onLoadMore();
			}
		}
		return super.onTouchEvent(ev);
	}
}
