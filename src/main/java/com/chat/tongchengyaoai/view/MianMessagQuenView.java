/*
 * Shows only the most recent view: adding one discards whatever was shown before and makes the
 * container visible.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the latest incoming request view of the main screen and shows itself; the request's own
 * buttons hide it.
 */
public class MianMessagQuenView extends FrameLayout {

	public MianMessagQuenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addNewView(View view) {
		// Clearing first keeps at most one child.
		removeAllViews();
		addView(view);
		setVisibility(View.VISIBLE);
	}
}
