/*
 * Draws a 60dp progress ring: a faint full circle, a pink arc running clockwise from twelve
 * o'clock, and the whole percent as text in the middle. The arc sweeps 3.6 degrees per percent.
 * setProgress animates mProgress from its current value to the target over 300 ms and redraws on
 * every frame. It first cancels any animation still running, so two animations never write
 * mProgress at once.
 */
package com.chat.tongchengyaoai.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring with the percentage in its centre. setProgress moves the ring to the new value
 * in a short animation; cancelAnimate stops it.
 */
public class MyRoundProcess extends View {

	private float mProgress = 0;
	private ValueAnimator mAnimator;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public MyRoundProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * progress: 0 to 100.
	 */
	public void setProgress(int progress) {
		cancelAnimate();
		mAnimator = ValueAnimator.ofFloat(mProgress, progress);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Values in the middle of the animation are fractional; onDraw truncates them for
				// the label, so 42.7 shows as 42%.
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	public void cancelAnimate() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (60 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side and the arc is inset by it. A 150px view gets
		// a 15px stroke and 37.5px text.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0x55FFFFFF);
		canvas.drawArc(mRect, 0, 360, false, mPaint);
		mPaint.setColor(0xFFFF4081);
		canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(stroke * 2.5f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Shifts the baseline by half of ascent plus descent so the text sits centred vertically.
		canvas.drawText((int) mProgress + "%", getWidth() / 2f,
				getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
