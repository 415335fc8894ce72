/*
 * Callback for one discover-list row; clickView is the tapped child view and which is its id.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.bean.RankingEntity;

/**
 * 发现列表每一项的点击，which 为被点击的控件 id
 */
public interface RankingItemClickListener {
	public void onItemClick(int position, View convertView, View clickView, RankingEntity oneItem, int which);
}
