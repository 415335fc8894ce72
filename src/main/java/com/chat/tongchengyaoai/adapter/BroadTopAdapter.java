/*
 * Binds pinned broadcasts one per ViewFlow page, showing the round avatar, nickname and content of
 * each BroadEntity. Views are looked up on every bind rather than cached, and no click handling is
 * attached.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.BroadEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 置顶广播，ViewFlow 的每一页
 */
public class BroadTopAdapter extends BaseObjectListAdapter {
	private Context context;

	public BroadTopAdapter(MainApplication app, Context context, List<BroadEntity> datas) {
		super(app, context, datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled page is reused as is; the avatar, nickname and content are all
			// overwritten below, so nothing from the previous item remains.
			convertView = mInflater.inflate(R.layout.listitem_broadtop, null);
		}
		BroadEntity oneItem = (BroadEntity) getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
		TextView nickname = (TextView) convertView.findViewById(R.id.user_item_tv_nickname);
		// A failed avatar load shows eroor_img1 instead.
		Picasso.with(context).load(oneItem.getbavatarurl()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(avatar);
		nickname.setText(oneItem.getbname());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(oneItem.getbcontent());
		return convertView;
	}
}
