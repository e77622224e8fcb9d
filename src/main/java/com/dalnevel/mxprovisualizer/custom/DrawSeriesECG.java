/*
 * Keeps a growing list of ECG samples and draws one page of them at a time as a polyline, with the
 * unit and the latest value as text at the lower right of the series band. addValue stores each
 * sample, folds it into a running average that becomes the new baseline every 200 samples, and
 * moves the page start to the page holding the newest sample. draw rebuilds the path from that
 * page start, so a drag shift holds only until the next addValue or resetData. The pixel step
 * between points is computed in updateDimensions, so setSize takes effect on the next addValue or
 * resetData.
 */
package com.dalnevel.mxprovisualizer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalnevel.mxprovisualizer.document.SMCDocument;

import java.util.ArrayList;

public class DrawSeriesECG extends DrawSeries {

	// ECG 그래프 색상
	private final int COLOR_SKIN = 0xFF93D2C1;

	// ECG Baseline 위치와 실제 장치의 데이터 수신 속도
	private final double BASELINE_RATE = 0.3;
	/**
	 * Used both as the number of samples averaged per baseline update and as the sample shift per
	 * drag step.
	 */
	private final int DATA_SAMPLE_RATE = 200;

	protected int DISPLAY_DATA_NUM = 100;
	/**
	 * Sample value drawn at 70% of the band height; replaced by each new average.
	 */
	protected double ECG_CENTER = 512;

	protected int resolutionX = 1; // 가로축으로 가는 스텝
	protected int gRangemaxX = DISPLAY_DATA_NUM; // 가로축의 값의 범위
	protected int gRangemaxY = DISPLAY_DATA_NUM; // 세로축의 값의 범위
	protected int dataPosition = 0; // 현재 그려야할 데이터의 위치

	private Path gPath = null;
	private Paint gPaint = null;
	private float gStartYPos = 0.0f;

	private Paint gTextPaint = null;
	private float gTextPositionX = 0.0f;
	private float gTextPositionY = 0.0f;
	private float gTextPositionMarginX = 0.0f;
	private float gTextPositionMarginY = 0.0f;
	private String gUnit = "";

	private float gWidth;
	private float gHeight;
	private float gIntervalX;
	private float gIntervalY;

	// 실제 데이터에 대한 임시 변수
	private int gData = 0;

	// ECG Baseline 보정을 위한 변수
	private int gECGCount = 0;
	private double gECGSum = 0.0f;

	private int gfirstIndex = 0;
	private int mDragDataCount = 0;

	private ArrayList<Double> gDataCollection = new ArrayList<Double>();

	public DrawSeriesECG(Context context, float Width, float Height) {
		super(context, Width, Height);

		gPath = new Path();

		linePaintInit();
		textPaintInit();
	}

	private void textPaintInit() {
		SMCDocument doc = SMCDocument.getDocument();
		
		gTextPaint = new Paint();
		gTextPaint.setAntiAlias(true);
		gTextPaint.setColor(COLOR_SKIN);
		gTextPaint.setTextSize(doc.convertDipToPixel(mContext, 15));
		gTextPaint.setTextAlign(Paint.Align.RIGHT);
	}

	private void linePaintInit() {
		gPaint = new Paint();
		gPaint.setAntiAlias(true);
		gPaint.setColor(COLOR_SKIN);
		gPaint.setStrokeWidth(2.0f);
		gPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void setUnit( String unit ) {
		gUnit = unit;
	}
	
	@Override
	public void setStartYPos( float Y ) {
		gStartYPos = Y;

	}

	@Override
	public void setSize( float Width, float Height ) {
		gWidth = Width;
		gHeight = Height;

		textPositionInit();
	}

	@Override
	public void setRangeMax( int rangemaxX, int rangemaxY ) {
		gRangemaxX = rangemaxX;
		gRangemaxY = rangemaxY;
	}

	@Override
	public void setTextSize( float size ) {
		gTextPaint.setTextSize(size);
	}

	@Override
	public void setTextColor( int color ) {
		gTextPaint.setColor(color);
	}

	@Override
	public void setTextPositionMargin( float X, float Y ) {
		gTextPositionMarginX = X;
		gTextPositionMarginY = Y;

		textPositionInit();
	}

	private void textPositionInit() {
		gTextPositionX = gWidth + gTextPositionMarginX;
		// The text paint is right-aligned, so this point is the right end of the text's baseline,
		// offset from the bottom-right corner of the band by the margins.
		gTextPositionY = gHeight + gTextPositionMarginY + gStartYPos;
	}

	@Override
	public void setLineColor( int color ) {
		gPaint.setColor(color);
	}

	@Override
	public int getLineColor() {
		return gPaint.getColor();
	}

	public void setCenter(int center) {
		ECG_CENTER = center;
	}

	@Override
	synchronized
	public void addValue( double value ) {

		// 처음 10개의 데이터는 기준선 값으로 채운다.
		if (dataPosition < 10) {
			// dataPosition still holds the list size from before this sample, so the first 10
			// stored samples are the baseline instead of the input.
			gDataCollection.add(ECG_CENTER);
			gData = (int)ECG_CENTER;
		} else {
			gDataCollection.add(value);
			gData = (int)value;
		}

		// ECG 기준선 조정
		updateECGCenter();
		updateDimensions();
	}

	private void updateECGCenter() {

		gECGCount++;
		gECGSum += gData;

		// 샘플 수만큼 모이면 평균값을 기준선으로 사용
		if (gECGCount == DATA_SAMPLE_RATE) {
			gECGCount = 0;
			// For example, 200 samples summing to 102400 give a baseline of 512. gData is
			// truncated to int, so fractions in the input are lost.
			ECG_CENTER = gECGSum / DATA_SAMPLE_RATE;
			gECGSum = 0.0;
		}
	}

	public synchronized void resetData() {

		if (gDataCollection.size() > 2) {
			gDataCollection.clear();
		}

		gPath = null;
		gPath = new Path();

		gData = 0;
		updateDimensions();
	}

	synchronized
	public void draw( Canvas canvas ) {

		setupPath();
		
		canvas.drawPath( gPath, gPaint );
		// %03d pads the value to three digits; for example, 45 becomes "045".
		canvas.drawText( String.format("%s : %03d", gUnit, gData), gTextPositionX, gTextPositionY, gTextPaint );

	}

	synchronized
	public void setupPath() {	

		gPath.reset();

		// For example, with gRangemaxX 100 and 250 samples, gfirstIndex is 200, so 50 points are
		// drawn. At exactly 300 samples a new page starts with 0 points, and the path starts at
		// the baseline.
		int dataX = Math.min(dataPosition - gfirstIndex, gRangemaxX); // X 축 처음부터 현재 데이터가 있는 위치까지 그려줘야한다.

		// 경로의 시작 지점
		gPath.moveTo( 0 , getYpos( dataX > 0 ? gDataCollection.get( gfirstIndex ) : ECG_CENTER ) );

		for( int i=0, index = gfirstIndex; i<dataX; i++, index++ ) {

			gPath.lineTo( getXpos( i ), getYpos( gDataCollection.get( index ) ) );

		}
	}

	@Override
	protected void updateDimensions() {

		dataPosition = gDataCollection.size();

		// Integer division rounds down to a page boundary; for example, 250 / 100 * 100 = 200.
		gfirstIndex = gRangemaxX * (dataPosition / gRangemaxX);

		gIntervalX = gWidth / gRangemaxX;
		gIntervalY = gHeight / gRangemaxY;
	}

	private float getXpos ( int pos ) {
		float realPos = gIntervalX * pos;

		if ( realPos > 0 ) {
			if ( realPos > gWidth ) {
				realPos = gWidth;
			}
		} else {
			realPos = 0;
		}


		return realPos;
	}

	private float getYpos ( double pos ) {
		
		// A deviation of 102.4 from the baseline spans the whole band height. With a height of
		// 200, a sample 51.2 above the baseline maps to 140 - 100 = 40. The result is clamped to
		// 0..gHeight, then offset by the band's start.
		float ratio = gHeight / 102.4f;
		float realPos = (float)(gHeight * 0.7) - (float)(ratio * (pos - ECG_CENTER)); // ECG 그래프는 아래서 위로 간다.

		if ( realPos > 0 ) {
			if ( realPos > gHeight ) {
				realPos = gHeight;
			}
		} else {
			realPos = 0;
		}

		return (gStartYPos + realPos);
	}

	synchronized
	public void dragTo( float lastX, float currentX, boolean is_touch ) {

		// Each DATA_SAMPLE_RATE (200) accumulated pixels shift the page start by as many
		// samples, with rightward drags going to earlier data. The result is clamped between 0
		// and the current page start.
		mDragDataCount += Math.round(currentX - lastX);

		if ( mDragDataCount >= DATA_SAMPLE_RATE ) {
			gfirstIndex = gfirstIndex - DATA_SAMPLE_RATE;
			mDragDataCount = 0;
		}

		if ( mDragDataCount <= -DATA_SAMPLE_RATE ) {
			gfirstIndex = gfirstIndex + DATA_SAMPLE_RATE;
			mDragDataCount = 0;
		}

		if ( gfirstIndex < 0 ) {
			gfirstIndex = 0;
		}

		// This is the same page start that updateDimensions computes, so dragging can't go past
		// the newest page.
		int indexMax = gRangemaxX * (dataPosition / gRangemaxX);
		if ( gfirstIndex > indexMax ) {
			gfirstIndex = indexMax;
		}

	}

	@Override
	public void setPos( double pos, boolean is_touch ) {
		// Limits dataPosition to the list size, or raises it to at most one page when it is below
		// gRangemaxX.
		if ( dataPosition > gDataCollection.size() ) {
			dataPosition = gDataCollection.size();
		} else if ( dataPosition < gRangemaxX ) {
			dataPosition = Math.min(gRangemaxX, gDataCollection.size());
		}
	}
}
