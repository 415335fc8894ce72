/*
 * Callback for one ranking-list row, passing its position, row view, the tapped view and the
 * TopItemEntity.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.bean.TopItemEntity;

/**
 * 排行列表每一项的点击
 */
public interface TopListItemClickListener {
	public void onItemClick(int position, View convertView, View clickView, TopItemEntity item);
}
