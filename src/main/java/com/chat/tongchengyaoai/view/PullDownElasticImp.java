/*
 * Inflates the header layout and drives its parts for PullDownScrollView, which calls
 * changeElasticState whenever the pull state changes. While refreshing, the spinner replaces the
 * arrow, and the tip text follows the state. The height comes from a dimension resource, so the
 * scroll view can hide the header with a negative margin of the same size.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;

/**
 * Header of PullDownScrollView: an arrow or a spinner beside the tip and the last update text.
 * The int arguments of the show* methods are visibilities (View.VISIBLE, View.GONE...).
 */
public class PullDownElasticImp implements IPullDownElastic {

	private View mLayout;
	private TextView mArrow;
	private ProgressBar mProgress;
	private TextView mTips;
	private TextView mLastUpdate;

	public PullDownElasticImp(Context context) {
		mLayout = LayoutInflater.from(context).inflate(R.layout.view_pulldown_elastic, null);
		mArrow = (TextView) mLayout.findViewById(R.id.vw_elastic_arrow);
		mProgress = (ProgressBar) mLayout.findViewById(R.id.vw_elastic_progress);
		mTips = (TextView) mLayout.findViewById(R.id.vw_elastic_tips);
		mLastUpdate = (TextView) mLayout.findViewById(R.id.vw_elastic_lastupdate);
	}

	@Override
	public int getElasticHeight() {
		// The height is read from resources on each call, so it always matches the margins
		// PullDownScrollView uses.
		return mLayout.getResources().getDimensionPixelSize(R.dimen.vw_elastic_height);
	}

	@Override
	public View getElasticLayout() {
		return mLayout;
	}

	@Override
	public void startAnimation(Animation anim) {
		mArrow.startAnimation(anim);
	}

	@Override
	public void clearAnimation() {
		mArrow.clearAnimation();
	}

	@Override
	public void showProgressBar(int visibility) {
		mProgress.setVisibility(visibility);
	}

	@Override
	public void showLastUpdate(int visibility) {
		mLastUpdate.setVisibility(visibility);
	}

	@Override
	public void showArrow(int visibility) {
		mArrow.setVisibility(visibility);
	}

	@Override
	public void setTips(String text) {
		mTips.setText(text);
	}

	@Override
	public void setLastUpdateText(String text) {
		mLastUpdate.setText(text);
	}

	/**
	 * isShowAnima turns the arrow (up for release, back down for pull).
	 */
	@Override
	public void changeElasticState(int state, boolean isShowAnima) {
		boolean refreshing = state == REFRESHING;
		showProgressBar(refreshing ? View.VISIBLE : View.GONE);
		showArrow(refreshing ? View.GONE : View.VISIBLE);
		// Clears the previous rotation first. Because of fillAfter, a finished turn would
		// otherwise keep the arrow where it ended.
		clearAnimation();
		if (state == RELEASE_To_REFRESH) {
			setTips("松开刷新");
		} else if (refreshing) {
			setTips("正在刷新...");
		} else {
			setTips("下拉刷新");
		}
		if (isShowAnima && (state == RELEASE_To_REFRESH || state == PULL_To_REFRESH)) {
			// Entering release turns the arrow from 0 to 180 degrees. Going back to pull turns it
			// from 180 to 360, which looks like its starting position. Both turns are about the
			// arrow's centre and take 200 ms.
			float from = state == RELEASE_To_REFRESH ? 0 : 180;
			RotateAnimation anim = new RotateAnimation(from, from + 180,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(200);
			anim.setFillAfter(true);
			startAnimation(anim);
		}
	}
}
