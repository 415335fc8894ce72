/*
 * A plain ImageView subclass with no behaviour of its own; its size comes entirely from the layout
 * params it is given.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the gift and live grids; their adapters size it through its layout params.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
