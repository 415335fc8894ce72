/*
 * Binds ExchangeLogEntity items into rows of rose count and price, mobile number, status and time,
 * looking views up on every bind with no click handling. The time uses the one-argument
 * phpTimeStringToDateString format.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.ExchangeLogEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;

import java.util.List;

/**
 * 兑换记录：玫瑰数、金额、手机号、时间和状态
 */
public class ExchangelogAdapter extends BaseObjectListAdapter {

	public ExchangelogAdapter(int Sex, MainApplication app, Context context, List<ExchangeLogEntity> datas) {
		super(app, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_exchangelog, null);
		}
		// The summary is built by concatenation, e.g. rose 10 and price 5 give "10朵玫瑰  兑换5元".
		// Mobile and status are shown as received.
		ExchangeLogEntity oneItem = (ExchangeLogEntity) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(oneItem.getrose() + "朵玫瑰  兑换" + oneItem.getprice() + "元");
		((TextView) convertView.findViewById(R.id.tv_exchange_mobile)).setText(oneItem.getmobile());
		((TextView) convertView.findViewById(R.id.tv_exchange_status)).setText(oneItem.getstatus());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(CallWebApi.phpTimeStringToDateString(oneItem.getdateline()));
		return convertView;
	}
}
