/*
 * A vertical picker built in code from an up button, a read-only field and a down button.
 * updateText, called by every setter, keeps the value clamped into min..max. The field shows the
 * matching label from the displayed values, or the plain number. A tap steps the value by one,
 * with up decreasing and down increasing, and wraps past either end. Only tap changes reach the
 * listener.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Vertical picker: a "▲" button, the shown value and a "▼" button. Each tap moves one step,
 * wrapping at the ends, and tells the listener. Setting values from code does not call it.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	public interface OnValueChangeListener {
		/**
		 * editText is the picker's field; its text is already the new value's label.
		 */
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}

	private Button mUp;
	private Button mDown;
	private EditText mText;
	private int mMin = 0;
	private int mMax = 0;
	private int mValue = 0;
	private String[] mDisplayedValues;
	private OnValueChangeListener mListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mUp = new Button(context);
		mUp.setText("▲");
		mText = new EditText(context);
		// Not focusable, so the field cannot be typed into.
		mText.setFocusable(false);
		mText.setGravity(Gravity.CENTER);
		mText.setMinEms(5);
		mDown = new Button(context);
		mDown.setText("▼");
		addView(mUp);
		addView(mText);
		addView(mDown);
		mUp.setOnClickListener(this);
		mDown.setOnClickListener(this);
		updateText();
	}

	public void setMinValue(int min) {
		mMin = min;
		updateText();
	}

	public void setMaxValue(int max) {
		mMax = max;
		updateText();
	}

	public void setValue(int value) {
		mValue = value;
		updateText();
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Labels for min..max, in order.
	 */
	public void setDisplayedValues(String[] values) {
		mDisplayedValues = values;
		updateText();
	}

	public void setOnValueChangedListener(OnValueChangeListener l) {
		mListener = l;
	}

	private void updateText() {
		// Clamps the value before choosing a label. With min 1, max 3 and value 5, the value
		// becomes 3 and the label index 2. If max is below min, the value ends at min.
		if (mValue > mMax) mValue = mMax;
		if (mValue < mMin) mValue = mMin;
		int i = mValue - mMin;
		if (mDisplayedValues != null && i < mDisplayedValues.length && mDisplayedValues[i] != null) {
			mText.setText(mDisplayedValues[i]);
		} else {
			mText.setText(String.valueOf(mValue));
		}
	}

	@Override
	public void onClick(View v) {
		// With min 1 and max 3, up from 1 goes to 0, which wraps to 3. When min equals max the
		// value never changes, so the listener is never called.
		if (mMax < mMin) return;
		int old = mValue;
		int step = (v == mUp) ? -1 : 1;
		mValue = mValue + step;
		if (mValue > mMax) mValue = mMin;
		if (mValue < mMin) mValue = mMax;
		updateText();
		if (mListener != null && old != mValue) {
			mListener.onValueChange(this, old, mValue, mText);
		}
	}
}
