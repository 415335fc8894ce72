/*
 * Binds CQEntity items into rows with the challenger's round avatar, nickname, stake, status text
 * and formatted time, reusing rows through a ViewHolder. For the stake, jbmun "50" with type "1"
 * reads 赌注50金币, and with any other type 赌注50银币. Only btn_togame is clickable. Its handler is
 * replaced on every bind and passes the current position, row, item and the button's id to
 * CQItemClickListener.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.CQEntity;
import com.chat.tongchengyaoai.fragmentinterface.CQItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 猜拳游戏列表，应战按钮的点击交给 CQItemClickListener
 */
public class CQListAdapter extends BaseObjectListAdapter {
	private CQItemClickListener mListener;
	private Context context;

	public CQListAdapter(CQItemClickListener clickListener, MainApplication app, Context context, List<CQEntity> datas) {
		super(app, context, datas);
		mListener = clickListener;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cq, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
			holder.mTvNickname = (TextView) convertView.findViewById(R.id.user_item_tv_nickname);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_cq_status);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.btn_togame = (Button) convertView.findViewById(R.id.btn_togame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CQEntity oneItem = (CQEntity) getItem(position);
		Picasso.with(context).load(oneItem.gets_avatar()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(holder.mIvAvatar);
		holder.mTvNickname.setText(oneItem.gets_nickname());
		// type "1" 金币，其它银币
		holder.mTvContent.setText("赌注" + oneItem.gets_jbmun() + (oneItem.gets_type().equals("1") ? "金币" : "银币"));
		holder.mTvStatus.setText(oneItem.gets_status());
		holder.mTvTime.setText(CallWebApi.phpTimeStringToDateString(oneItem.gets_dateline(), "MM-dd HH:mm"));
		// The final copies let the anonymous listener capture this bind's position and row view.
		final int mPosition = position;
		final View mConvertView = convertView;
		// Replaced on every bind so a recycled row never reports an earlier item.
		holder.btn_togame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClick(mPosition, mConvertView, oneItem, v.getId());
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's view lookups, stored in the row's tag when it is first inflated.
	 */
	static class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvNickname;
		TextView mTvContent;
		TextView mTvStatus;
		TextView mTvTime;
		Button btn_togame;
	}
}
