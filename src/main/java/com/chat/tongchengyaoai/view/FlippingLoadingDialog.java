/*
 * Modal loading dialog with one line of text; it stays open when the user taps outside it. setText
 * changes the message while it is showing.
 */
package com.chat.tongchengyaoai.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;

/**
 * Loading dialog: a spinning progress bar above a line of text.
 */
public class FlippingLoadingDialog extends Dialog {

	private TextView mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context, R.style.vw_loading_dialog);
		setContentView(R.layout.view_flipping_loading);
		// mText must be found before setText is called below, or setText would use a null field.
		mText = (TextView) findViewById(R.id.vw_loading_text);
		setText(text);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
