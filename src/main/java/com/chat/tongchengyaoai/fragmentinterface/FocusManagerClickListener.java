/*
 * Click and long-click callbacks for a followed-user row. onMsgLongClick returns whether the long
 * press was consumed, and getNowShowType reports the current SHOW_TYPE.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.bean.RankingEntity;

/**
 * 关注列表每一项的点击和长按
 */
public interface FocusManagerClickListener {
	public enum SHOW_TYPE {
	}

	public void onMsgOneClick(RankingEntity item, int position, View v, View convertView);

	public boolean onMsgLongClick(RankingEntity item, int position, View v, View convertView);

	public SHOW_TYPE getNowShowType();
}
