package com.dalnevel.mxprovisualizer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.dalnevel.mxprovisualizer.document.SMCDocument;

import java.util.ArrayList;

/**
 * 차트의 그리드를 그리기 위한 행동을 가진 곳.
 */
public class DrawGrid {
	/**
	 * Alpha 0xE6 makes the background mostly opaque, so the view behind shows only faintly.
	 */
	private final int LIGHT_GRAY = 0xE658585A;					//차트 배경색상을 지정하기위한 constant 추가
	/**
	 * Samples per one-second marker step. It is also the drag distance in pixels that shifts the
	 * markers by one second.
	 */
	private final int DATA_SAMPLE_RATE = 200;					//Over sampling 길이
	
	private Context mContext = null;							//엑티비티의 context
	private Paint gPaint;										//그리드의 형태를 정의하기 위한 paint object
	private float gWidth;										//뷰의 넓이값
	private float gHeight;										//뷰의 높이값
	
	private int gIntervalX_div = 12;							//X 그리드 개수
	private int gIntervalY_div = 10;							//Y 그리드 개수
	private int gRangemaxX;										//X 한 페이지의 최대 데이터 개수
	private int gRangemaxY;										//Y 한 페이지의 최대 데이터 개수
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// marker 설정을 위해 다음과 같은 정보들을 추가합니다.
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////			
	private Paint mMarkerPaint = null;							//marker의 형태를 정의하기 위한 paint object
	private float mMarkerPositionX = 0;							//marker의 x축 위치값
	private float mMarkerPositionY = 0;							//marker의 y축 위치값
	private float mRatioX;										//뷰의 넓이값을 x축 그리드 개수로 나눈 값(픽셀)
	private float mRatioY;										//뷰의 높이값을 y축 그리드 개수로 나눈 값(픽셀)
	private int mDataCount = 0;									//데이터가 누적된 개수
	private int mDragDataCount = 0;								//화면의 드래그 값이 누적되는 변수
	
	private ArrayList<String> mMarkerCollection = null;			//x축에 표시할 marker(시간 표시)를 저장하는 collection
	private int mMarkerFirstIndex = 0;							//현재 화면에 표시되는 첫 번째 marker의 인덱스
	private boolean mIsShowMarker = false;						//시간표시의 관점에서 볼때, 자동으로 표시될 것인가에 대한 flag
	
	
	
	
	/**
	 * setSize or setInterval must run before draw, since only setPosition sets the marker spacing
	 * and Y position. setRangeMax must run before isDataAdd or dragTo, because gRangemaxX starts
	 * at 0 and the integer division there would throw.
	 */
	public DrawGrid(Context context, float wid, float hei) {
		mContext = context;
		gWidth = wid;
		gHeight = hei;
		markerCollectionInit(); 						// marker 형태 결정을 위한 collection init 추가
		gridPaintInit();
		markerPaintInit();
	}
	
	private void markerCollectionInit(){								// marker collection init 추가
		mMarkerCollection = new ArrayList<String>();
		// The list starts with two labels so that index i always holds "is". isDataAdd appends
		// using size() as the next number.
		mMarkerCollection.add("0s");
		mMarkerCollection.add("1s");
	}
	
	
	private void markerPaintInit(){	
		SMCDocument mDocument = SMCDocument.getDocument();
		mMarkerPaint = new Paint();
		mMarkerPaint.setAntiAlias(true);
		mMarkerPaint.setTextAlign(Align.CENTER);
		mMarkerPaint.setTextSize(mDocument.convertDipToPixel(mContext, 15));
		mMarkerPaint.setColor(Color.LTGRAY);
	}
	
	private void gridPaintInit(){
		gPaint = new Paint();
		gPaint.setAntiAlias(true);
		gPaint.setStrokeWidth(1);
		gPaint.setColor(Color.LTGRAY);
		gPaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setSize(float wid, float hei) {
		gWidth = wid;
		gHeight = hei;
		mMarkerPositionY = hei - 5;									// marker의 y축 위치값 : grid 하부 5 pixel 앞에 배치
		setPosition();
	}
	
	public void setRangeMax(int xR, int yR){
		gRangemaxX = xR;
		gRangemaxY = yR;
	}
	
	public void setInterval(int xInter, int yInter) {
		gIntervalX_div = xInter;
		gIntervalY_div = yInter;
		setPosition(); 												// 비율을 설정하기 위한 함수 호출
	}
	
	private void setPosition(){										// marker 비율을 설정하기 위한 코드 추가
		// Float division, so a zero interval count yields Infinity rather than an exception.
		mRatioX = gWidth / gIntervalX_div;
		mRatioY = gHeight / gIntervalY_div;
		// Markers sit every two grid cells. With the default 12 cells, positions 0..6 cover the
		// full width, so position 6 is the right edge. For example, width 1200 gives 100 px cells
		// and markers every 200 px.
		mMarkerPositionX = mRatioX * 2;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// CODE : 차트가 표시될 때 marker의 개수가 자동 추가될 수 있게 변경하였습니다.(1초마다 추가, 0~x s)
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public void isDataAdd(){
		mDataCount++;												//새 데이터가 추가될 때 count를 증가시킵니다.
		if(mDataCount % DATA_SAMPLE_RATE == 0){						//1초 단위를 체크하기위해 Over sampling의 길이로 나눈 나머지를 확인한다.
			int nextMarkerIndex = mMarkerCollection.size();			//새로운 marker가 추가되는 위치를 표시하기 위해 위치값을 가져옵니다.
			// The label runs one ahead of elapsed data. At mDataCount 200 the size is 2, so "2s"
			// is added.
			String nextMarkerString = String.format("%ds", nextMarkerIndex);
			mMarkerCollection.add(nextMarkerString);				//다음 marker 데이터를 추가합니다.
		}
		// Seconds at the start of the current page. With gRangemaxX 1200 and mDataCount 2500,
		// 1200*(2500/1200)/200 = 12, so drawing starts at "12s".
		mMarkerFirstIndex = gRangemaxX * (mDataCount / gRangemaxX) / DATA_SAMPLE_RATE;
	}
	
	
	
	public void resetMarker(){										// marker를 초기 상태로 되돌린다.
		mDataCount= 0;
		mDragDataCount = 0;
		mMarkerPaint.setTextAlign(Align.CENTER);
		mMarkerCollection.clear();
		mMarkerCollection.add("0s");
		mMarkerCollection.add("1s");
		
	}
	
	public void setIsShowMarker(boolean isShowMarker){				// IsShowMarker의 값을 변경하기위한 추가된 함수
		mIsShowMarker = isShowMarker;
	}
	
	public void setMarkerTextSize(float textSize){					// marker의 font size를 변경하기위한 추가된 함수
		mMarkerPaint.setTextSize(textSize);
	}
	
	public float getMarkerTextSize(){
		return mMarkerPaint.getTextSize();
	}
	
	public void setMarkerTextColor(int textColor){					// marker의 font color를 변경하기위한 추가된 함수
		mMarkerPaint.setColor(textColor);
	}
	
	public int getMarkerTextColor()
	{
		return mMarkerPaint.getColor();
	}

	
	
	public void draw(Canvas canvas){
		canvas.drawColor(LIGHT_GRAY);					//반투명 회색 배경 설정
		
		if(mIsShowMarker)								//Show Marker를 클릭했을 때, Grid 하단 부분에 marker가 표시된다.
		{
			int markerCount = mMarkerCollection.size();
			for(int i = mMarkerFirstIndex, startPosition = 0; i < markerCount; i++, startPosition++)  //왼쪽에서부터 오른쪽까지 marker를 표시한다.
			{
				if(startPosition == 0)								//첫 번째 marker(0으로 시작하는 시간축)는 align을 left로 놔야한다. (화면에 표시하기 위해서)
				{
					mMarkerPaint.setTextAlign(Align.LEFT);
					canvas.drawText(mMarkerCollection.get(i), mMarkerPositionX * startPosition, mMarkerPositionY, mMarkerPaint);
					// The paint is shared by all labels, so alignment is set back to CENTER after
					// each edge label.
					mMarkerPaint.setTextAlign(Align.CENTER);
				}
				else if(startPosition == 6)				// 7번째 marker는 오른쪽 정렬로 오른쪽 끝에 배치
				{
					mMarkerPaint.setTextAlign(Align.RIGHT);
					canvas.drawText(mMarkerCollection.get(i), mMarkerPositionX * startPosition, mMarkerPositionY, mMarkerPaint);
					mMarkerPaint.setTextAlign(Align.CENTER);
				}
				else									// 그 이외의 데이터는 설정된 grid의 위치에 배치된다고 생각한다.
					canvas.drawText(mMarkerCollection.get(i), mMarkerPositionX * startPosition, mMarkerPositionY, mMarkerPaint);	
			}
		}
			
		// Lines run from i=0 to div-1, so no line is drawn at the bottom or right edge.
		for(int i =0; i< gIntervalY_div; i++){				// marker 표시와 분리한 관점에서, Y축에 대한 grid를 그려준다.
			canvas.drawLine(	0, 
								i * mRatioY, 
								gWidth, 
								i*mRatioY, 
								gPaint);
		}
		
		for(int i=0; i < gIntervalX_div; i++){
			// Vertical lines stop one text height above the bottom to leave room for the labels.
			if(mIsShowMarker)					//Marker가 표시되는 상태라면, grid 크기를 marker의  text size를 제외한 범위까지만 표시한다.
				canvas.drawLine(	mRatioX * i, 
									0, 
									mRatioX * i, 
									gHeight - mMarkerPaint.getTextSize(), 
									gPaint);
			else								//Marker가 표시되지 않는 상태라면 그냥 전체 Grid 크기를 표시한다.
				canvas.drawLine(	mRatioX * i, 
									0, 
									mRatioX * i, 
									gHeight, 
									gPaint);
			}
	}
	

	public synchronized void dragTo(float curX, float newX, boolean notify){
		// Drag pixels are rounded on each call before summing.
		mDragDataCount += Math.round((newX - curX));					//Swipe에서 X축으로 움직인 dp(drag한 값)을 저장합니다.
		if(mDragDataCount >= DATA_SAMPLE_RATE || mDragDataCount <= -(DATA_SAMPLE_RATE)) // 만약 Over sampling 길이 이상일 때, 1초 이상 움직인 것이므로 
		{																				// 첫 marker 인덱스를 조절할 수 있도록 한다.
			// Integer division moves whole seconds, and resetting to 0 drops the remainder. For
			// example, 450 accumulated shifts back 2 seconds and discards 50. Dragging right
			// (positive) moves toward earlier seconds.
			mMarkerFirstIndex = mMarkerFirstIndex - (mDragDataCount / DATA_SAMPLE_RATE);
			mDragDataCount = 0;
		}
		
		// Clamped between 0 and the page start computed as in isDataAdd, so the view cannot go
		// past the latest page.
		if(mMarkerFirstIndex < 0)
			mMarkerFirstIndex = 0;
		int maxFirstMarker = gRangemaxX * (mDataCount / gRangemaxX) / DATA_SAMPLE_RATE; //처음 마커는 최대 (데이터의 길이 / 1s를 데이터 길이로 표시한 값) 까지 내릴 수 있다
		if(mMarkerFirstIndex > maxFirstMarker)
			mMarkerFirstIndex = maxFirstMarker;

	}
	
	
}
