/*
 * Callback for one 猜拳 list row, passing its position, row view, CQEntity and the clicked control
 * id.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.bean.CQEntity;

/**
 * 猜拳列表每一项的点击，which 为被点击的控件 id
 */
public interface CQItemClickListener {
	public void onItemClick(int position, View convertView, CQEntity oneItem, int which);
}
