/*
 * Stacks banner views vertically and removes each one four seconds after it was added.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Column of message banners: each added view stays for a few seconds, then goes.
 */
public class MessagQuenView extends LinearLayout {

	private static final long SHOW_TIME = 4000;

	public MessagQuenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addNewView(final View view) {
		addView(view);
		// Each view gets its own timer, so banners leave in the order they arrived.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				removeView(view);
			}
		}, SHOW_TIME);
	}
}
