/*
 * Loads one thumbnail per VisitorEntity into a recycled listitem_visitor view. The row view is
 * cast straight to ImageView, so the layout's root must be an ImageView. The avatar URL is the
 * only field of the entity that is used.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.VisitorEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 资料页头部的相册、礼物缩略图。调用者直接取 getView 的结果加到自己的布局里。
 */
public class VisitorAdapter extends BaseObjectListAdapter {
	private Context context;

	public VisitorAdapter(MainApplication app, Context context, ArrayList<VisitorEntity> datas) {
		super(app, context, datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the root's layout params are kept
			// while adding the view is left to the caller.
			convertView = mInflater.inflate(R.layout.listitem_visitor, parent, false);
		}
		VisitorEntity oneItem = (VisitorEntity) getItem(position);
		// There is no placeholder, so a recycled view shows its old picture until the new load
		// finishes or the error drawable replaces it.
		Picasso.with(context).load(oneItem.getAvatarUrl()).error(R.drawable.eroor_img1).into((ImageView) convertView);
		return convertView;
	}
}
