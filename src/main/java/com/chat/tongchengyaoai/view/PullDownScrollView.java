/*
 * Puts the header from setPullDownElastic first, hidden by a negative top margin equal to its
 * height, above the scrolling content, which is the last child. onInterceptTouchEvent takes over a
 * downward drag past the touch slop once the content cannot scroll up. onTouchEvent then moves the
 * header by half the finger travel and switches between pull and release states. Lifting in the
 * release state pins the header open, enters REFRESHING and calls the listener. Touches then pass
 * through until finishRefresh restores DONE and hides the header.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container around a scrolling child (the layout's ScrollView). When the child is at its
 * top, dragging down pulls the elastic header into view; releasing it past its height calls
 * onRefresh, and finishRefresh hides it again.
 */
public class PullDownScrollView extends LinearLayout {

	public interface RefreshListener {
		public void onRefresh(PullDownScrollView view);
	}

	private RefreshListener mRefreshListener;
	private IPullDownElastic mElastic;
	private int mState = IPullDownElastic.DONE;
	private float mDownY;
	private int mTouchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setPullDownElastic(IPullDownElastic elastic) {
		mElastic = elastic;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, elastic.getElasticHeight());
		lp.topMargin = -elastic.getElasticHeight();
		addView(elastic.getElasticLayout(), 0, lp);
		elastic.changeElasticState(IPullDownElastic.DONE, false);
	}

	/**
	 * Hides the header; text becomes its last update line.
	 */
	public void finishRefresh(String text) {
		if (mElastic == null) return;
		mElastic.setLastUpdateText(text);
		setState(IPullDownElastic.DONE);
		setHeaderMargin(-mElastic.getElasticHeight());
	}

	private void setState(int state) {
		if (state != mState) {
			// Animation is requested only between two states that are not DONE. Moving into or out
			// of DONE changes the header instantly.
			mElastic.changeElasticState(state, state != IPullDownElastic.DONE && mState != IPullDownElastic.DONE);
			mState = state;
		}
	}

	private void setHeaderMargin(int margin) {
		View header = mElastic.getElasticLayout();
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}

	private boolean contentAtTop() {
		View content = getChildAt(getChildCount() - 1);
		// With no child, the content counts as at its top.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mElastic != null
				&& mState != IPullDownElastic.REFRESHING) {
			return ev.getRawY() - mDownY > mTouchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mElastic == null || mState == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		int height = mElastic.getElasticHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN event can arrive here directly when no child takes it, so the start point is
			// reset.
			mDownY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The margin is half the travel minus the height. With a 100px header, a 260px drag
			// gives 130 - 100 = 30: the header is fully shown, pushed 30px down, and the state is
			// release. The margin is clamped to the range -100 to 100.
			int margin = (int) ((ev.getRawY() - mDownY) / 2) - height;
			setHeaderMargin(Math.max(Math.min(margin, height), -height));
			setState(margin >= 0 ? IPullDownElastic.RELEASE_To_REFRESH : IPullDownElastic.PULL_To_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
				setState(IPullDownElastic.REFRESHING);
				setHeaderMargin(0);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				setState(IPullDownElastic.DONE);
				setHeaderMargin(-height);
			}
			return true;
		}
		return true;
	}
}
