package com.chat.tongchengyaoai.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * the interface of pull-down-elastic control
 */
public interface IPullDownElastic {
	/**
	 * the change elastic state
	 */
	public int PULL_To_REFRESH = 1;
	/**
	 * Interface fields are implicitly static and final. RELEASE_To_REFRESH is 0, below
	 * PULL_To_REFRESH, so the values do not follow declaration order. Compare states with ==,
	 * never by range, and keep each value distinct.
	 */
	public int RELEASE_To_REFRESH = 0;
	public int REFRESHING = 2;
	public int DONE = 3;
	
	/**
	 * get the height of elastic
	 */
	public int getElasticHeight();
	/**
	 * return the elastic layout of pull-down-elastic control
	 */
	public View getElasticLayout();
	/**
	 * start a animate of elastic layout
	 */
	public void startAnimation(Animation anim);
	/**
	 * clear the animate of elastic
	 */
	public void clearAnimation();

	/**
	 * show or hide progress of elastic
	 */
	public void showProgressBar(int visibility);
	/**
	 * show or hide time of last update
	 */
	public void showLastUpdate(int visibility);
	/**
	 * show or hide arrow of elastic
	 */
	public void showArrow(int visibility);
	
	/**
	 * set the tips of elastic
	 */
	public void setTips(String text);
	/**
	 * set the last update for show in elastic
	 */
	public void setLastUpdateText(String text);
	/**
	 * change the state of elastic
	 * @param state
	 * <ul>
	 * 	<li>{@link #PULL_To_REFRESH}</li>
	 *  <li>{@link #RELEASE_To_REFRESH}</li>
	 *  <li>{@link #REFRESHING}</li>
	 *  <li>{@link #DONE}</li>
	 * </ul>
	 */
	public void changeElasticState(int state, boolean isShowAnima);
	
}
