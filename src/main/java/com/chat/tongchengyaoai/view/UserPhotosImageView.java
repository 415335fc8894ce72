/*
 * An ImageView that also holds one int index, 0 by default, which callers set and read back.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.widget.ImageView;

public class UserPhotosImageView extends ImageView {
	private int indexInListData;
	public UserPhotosImageView(Context context){
		super(context);
	}
	public int getIndexInListData() {
		return indexInListData;
	}

	public void setIndexInListData(int indexInListData) {
		this.indexInListData = indexInListData;
	}

}
