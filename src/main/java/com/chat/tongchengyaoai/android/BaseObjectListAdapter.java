/*
 * Supplies the count, items and ids of a list of Entity objects to an Android list view, while
 * subclasses add getView and build their rows with mInflater. The list must not be null, because
 * getCount calls size on it.
 */
package com.chat.tongchengyaoai.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.chat.tongchengyaoai.bean.Entity;
import com.chat.tongchengyaoai.service.MainApplication;

import java.util.List;

/**
 * 列表适配器的基类. It keeps the caller's list itself, so changes to that list show after
 * notifyDataSetChanged.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	private List<? extends Entity> mDatas;

	public BaseObjectListAdapter(MainApplication application, Context context, List<? extends Entity> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}
}
