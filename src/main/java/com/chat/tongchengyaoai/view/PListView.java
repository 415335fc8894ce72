/*
 * A GListView with no behaviour of its own; it gives the live list's grid a type of its own for
 * layouts.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of the live list: a GListView (its IXListViewListener is PListView.IXListViewListener).
 */
public class PListView extends GListView {

	public PListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
