/*
 * Keeps exactly one adapter view as its child and creates it afresh through getView, with no
 * recycled view, on every switch. setSelection wraps any position into range, replaces the child
 * and reports the new view to the indicator. A swipe longer than the touch slop moves to the next
 * item when leftward and the previous one when rightward. The auto-flow runnable steps forward and
 * reschedules itself until the view is detached.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time. A horizontal swipe goes to the next or previous one,
 * and the auto-flow timer moves on every time span; both wrap around and tell the indicator.
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		/**
		 * view is the view now shown, position its adapter position.
		 */
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	private int mCurrent = 0;
	private long mTimeSpan = 3000;
	private float mDownX;
	private int mTouchSlop;

	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			setSelection(mCurrent + 1);
			// The runnable reposts itself, so once started it runs every mTimeSpan.
			// startAutoFlowTimer removes any pending copy first, so repeated calls never stack
			// timers.
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(mCurrent);
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Only the shown view exists, so no views are buffered on either side.
	 */
	public void setmSideBuffer(int buffer) {
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setSelection(int position) {
		removeAllViews();
		// A missing or empty adapter leaves the frame empty and mCurrent unchanged.
		if (mAdapter == null || mAdapter.getCount() == 0) return;
		int count = mAdapter.getCount();
		// Wraps both ways: with 4 items, 4 becomes 0 and -1 becomes (-1 % 4 + 4) % 4 = 3.
		mCurrent = (position % count + count) % count;
		View view = mAdapter.getView(mCurrent, null, this);
		addView(view);
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrent);
		}
	}

	public void startAutoFlowTimer() {
		removeCallbacks(mAutoFlow);
		postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAutoFlow);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return Math.abs(ev.getX() - mDownX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop) {
				setSelection(dx < 0 ? mCurrent + 1 : mCurrent - 1);
			}
		}
		// Always consumes touches, so the UP of an intercepted swipe arrives here.
		return true;
	}
}
