/*
 * Stand-in for the progress wheel library, which no package registry serves: a rim circle with an
 * arc that turns while spinning, and a text in its middle.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ProgressWheel extends View {
	private static final int ARC_LENGTH = 60;
	private static final int SPIN_STEP = 10;
	private static final int FRAME_MILLIS = 16;
	
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircleBounds = new RectF();
	private String mText = "";
	private int mAngle = 0;
	private boolean mIsSpinning = false;
	
	/**
	 * attrs goes only to View: colors, stroke width and text size are fixed here, where the
	 * library reads them from the layout's attributes.
	 */
	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(stroke);
		mRimPaint.setColor(Color.DKGRAY);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(stroke);
		mBarPaint.setColor(Color.CYAN);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
	}
	
	public void setText(String text) {
		mText = text;
		invalidate();
	}
	
	public void spin() {
		mIsSpinning = true;
		invalidate();
	}
	
	public void stopSpinning() {
		mIsSpinning = false;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mRimPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - 2 * inset;
		mCircleBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
		canvas.drawArc(mCircleBounds, mAngle - 90, ARC_LENGTH, false, mBarPaint);
		float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
		if(mIsSpinning) {
			mAngle = (mAngle + SPIN_STEP) % 360;
			postInvalidateDelayed(FRAME_MILLIS);
		}
	}
}
