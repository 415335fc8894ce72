/*
 * Reuses the discovery-list adapter unchanged for search results. Rows, greet state and click
 * forwarding all come from RankingAdapter, and the constructor only passes its arguments through.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;

import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.fragmentinterface.RankingItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;

import java.util.ArrayList;

/**
 * 搜索结果，行与发现列表相同
 */
public class SearchAdapter extends RankingAdapter {

	public SearchAdapter(RankingItemClickListener clickListener, MainApplication app, Context context,
			ArrayList<RankingEntity> datas, ArrayList<MsgEntity> helloMsg) {
		super(clickListener, app, context, datas, helloMsg);
	}
}
