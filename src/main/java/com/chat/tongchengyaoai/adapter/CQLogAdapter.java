/*
 * Binds CQLogEntity items into rows of title, result, content and time, looking views up on every
 * bind with no click handling. The time uses the one-argument phpTimeStringToDateString, so its
 * format is whatever that overload produces, not the "MM-dd HH:mm" used by the other lists.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.CQLogEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;

import java.util.List;

/**
 * 猜拳记录
 */
public class CQLogAdapter extends BaseObjectListAdapter {

	public CQLogAdapter(MainApplication app, Context context, List<CQLogEntity> datas) {
		super(app, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cqlog, null);
		}
		// All four texts are overwritten for each item, so recycled rows keep nothing from before.
		CQLogEntity oneItem = (CQLogEntity) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_cqlog_title)).setText(oneItem.gettitle());
		((TextView) convertView.findViewById(R.id.tv_cqlog_result)).setText(oneItem.getresult());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(oneItem.getcontent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(CallWebApi.phpTimeStringToDateString(oneItem.getdateline()));
		return convertView;
	}
}
