/*
 * Draws a track with two round thumbs labelled with their values and lets a touch drag either
 * thumb. Values are kept as doubles between mAbsMin and mAbsMax and snapped to mStep. They become
 * the caller's number type only for labels and for the listener. toX and toValue map between value
 * and pixel over the width less padding and one thumb radius at each end, so a thumb at either
 * limit stays inside the view. Every down or move redraws and reports both values.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Bar with two thumbs choosing a range between min and max, in whole steps. */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private T mMin;
	/**
	 * Until setRangeValues is called, the range is 0 to 100 in steps of 1 and mMin is null.
	 */
	private double mAbsMin, mAbsMax = 100, mStep = 1;
	private double mLow, mHigh = 100;
	/**
	 * Holds -1 when no thumb is dragged, 0 for the low thumb and 1 for the high one.
	 */
	private int mDragging = -1;
	private OnRangeSeekBarChangeListener<T> mListener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 10 * getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setRangeValues(T min, T max, T step) {
		mMin = min;
		mAbsMin = mLow = min.doubleValue();
		mAbsMax = mHigh = max.doubleValue();
		mStep = step.doubleValue();
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	@SuppressWarnings("unchecked")
	private T value(double v) {
		// When mMin is an Integer the value is rounded, so 12.6 gives 13; otherwise, including
		// before setRangeValues, it is boxed as a Double.
		return (T) (mMin instanceof Integer ? (Number) Integer.valueOf((int) Math.round(v)) : (Number) Double.valueOf(v));
	}

	private float toX(double v) {
		float left = getPaddingLeft() + mRadius, width = getWidth() - getPaddingRight() - mRadius - left;
		return (float) (left + (v - mAbsMin) / (mAbsMax - mAbsMin) * width);
	}

	private double toValue(float x) {
		float left = getPaddingLeft() + mRadius, width = getWidth() - getPaddingRight() - mRadius - left;
		double v = mAbsMin + Math.max(0, Math.min(1, (x - left) / width)) * (mAbsMax - mAbsMin);
		// The touch fraction is clamped to 0..1 and then snapped to the nearest step from mAbsMin.
		// For example, with range 0..100, step 5 and a touch 43% along: v is 43, 43/5 = 8.6 rounds
		// to 9, and the result is 45.
		return mAbsMin + Math.round((v - mAbsMin) / mStep) * mStep;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height holds one thumb (two radii) plus two text heights for the label above it,
		// plus vertical padding.
		int h = (int) (mRadius * 2 + mPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track runs one radius above the bottom padding, and labels sit 1.5 radii above the
		// track's centre line.
		float cy = getHeight() - getPaddingBottom() - mRadius;
		mPaint.setStrokeWidth(mRadius / 3);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(toX(mAbsMin), cy, toX(mAbsMax), cy, mPaint);
		mPaint.setColor(0xFF2E86DE);
		canvas.drawLine(toX(mLow), cy, toX(mHigh), cy, mPaint);
		for (double v : new double[] { mLow, mHigh }) {
			canvas.drawCircle(toX(v), cy, mRadius, mPaint);
			canvas.drawText(String.valueOf(value(v)), toX(v), cy - mRadius * 1.5f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The low thumb is taken when the touch is at least as close to it as to the high
			// thumb and not right of the high thumb; otherwise the high thumb is taken. With both
			// thumbs at 100 px, a touch at 120 px takes the high thumb and one at 80 px the low.
			mDragging = Math.abs(x - toX(mLow)) <= Math.abs(x - toX(mHigh)) && x <= toX(mHigh) ? 0 : 1;
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through: the thumb jumps to the touch
		case MotionEvent.ACTION_MOVE:
			// Each thumb is clamped by the other, so mLow never passes mHigh.
			if (mDragging == 0) mLow = Math.min(toValue(x), mHigh);
			else if (mDragging == 1) mHigh = Math.max(toValue(x), mLow);
			invalidate();
			if (mListener != null) mListener.onRangeSeekBarValuesChanged(this, value(mLow), value(mHigh));
			return true;
		default:
			// Up, cancel and any other action end the drag without calling the listener.
			mDragging = -1;
			return true;
		}
	}
}
