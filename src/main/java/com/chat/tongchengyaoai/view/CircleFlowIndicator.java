/*
 * Draws a centred row of dots, one for each adapter item of the attached ViewFlow. The current
 * item's dot is opaque white and the rest are half-transparent white. ViewFlow calls onSwitched
 * with the new position, which is stored and triggers a redraw.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per view of the ViewFlow; the shown one is filled white.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	private int mCurrent = 0;
	private float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dot radius is 4dp. The view's height measures to twice a dot's diameter, and dot
		// centres sit three radii apart.
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	/**
	 * ViewFlow switches views without scrolling, so it never reports a scroll.
	 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRadius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = (mViewFlow == null || mViewFlow.getAdapter() == null) ? 0 : mViewFlow.getAdapter().getCount();
		float step = mRadius * 3;
		// Centres the row: radius 8, width 200 and 3 dots give step 24 and x = (200 - 72 + 8) / 2
		// = 68. The dot centres are then at 76, 100 and 124, around the midpoint 100.
		float x = (getWidth() - step * count + mRadius) / 2;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrent ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + mRadius + i * step, getHeight() / 2f, mRadius, mPaint);
		}
	}
}
