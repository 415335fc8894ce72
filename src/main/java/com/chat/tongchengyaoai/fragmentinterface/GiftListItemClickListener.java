/*
 * Callback for one gift list row, passing its position, row view and GiftEntity.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.bean.GiftEntity;

/**
 * 礼物列表每一项的点击
 */
public interface GiftListItemClickListener {
	public void onItemClick(int position, View convertView, GiftEntity item);
}
