/*
 * Callback for one broadcast list row, passing its position, row view, BroadEntity and the clicked
 * control id.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.bean.BroadEntity;

/**
 * 广播列表每一项的点击，which 为被点击的控件 id
 */
public interface BroadItemClickListener {
	public void onItemClick(int position, View convertView, BroadEntity oneItem, int which);
}
