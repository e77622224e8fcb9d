package com.dalnevel.mxprovisualizer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;

import com.dalnevel.mxprovisualizer.document.SMCDocument;

import java.util.ArrayList;

public class DrawSeries {
	private final int COLOR_SKIN	= 0xFF93D2C1;
	private final int DATA_SAMPLE_RATE = 200;								//Over sampling 길이
	
	protected Context mContext 		= null;							//엑티비티의 컨텍스트												  
	/**
	 * gRangemaxX and gRangemaxY copy this value at construction; changing it later does not update
	 * them.
	 */
	protected int DISPLAY_DATA_NUM 	= 100;							//default 값은 100개의 데이터 표시이다.							
	protected int resolutionX 		= 1;
	protected int gRangemaxX 		= DISPLAY_DATA_NUM;								//X 한 페이지의 최대 데이터 개수
	protected int gRangemaxY 		= DISPLAY_DATA_NUM;								//Y 한 페이지의 최대 데이터 개수
	protected int dataPosition 		= 0;
	
	private Path gPath = null;
	private Paint gPaint = null;
	private Paint gTextPaint = null;
	private float gTextPositionX = 0;
	private float gTextPositionY = 0;
	private float gTextPositionMarginX = 0;
	private float gTextPositionMarginY = 0;
	private float gWidth;
	private float gHeight;
	private int	gLineColor = COLOR_SKIN;
	private float gStartYPos = 0;
	private float gIntervalX;													//X축 데이터당 픽셀 길이
	private float gIntervalY;
	private String gUnit = "";
	private int gData = 0;
	private int gfirstIndex = 0;
	private ArrayList<Double> gDataCollection;
	
	private int mDragDataCount = 0;																			//화면의 드래그 값이 누적되는 변수
	
	public DrawSeries(Context context, float wid, float hei){
		mContext = context;		
		gDataCollection = new ArrayList<Double>();
		gPath = new Path();			
		linePaintInit();
		textPaintInit();
		setSize(wid, hei);
	}
	
	private void textPaintInit(){
		SMCDocument mDocument = SMCDocument.getDocument();					//Document 속성과 연력된 SMCDocument 객체 가져오기
		gTextPaint = new Paint();											//데이터의 현재 값을 표시하는 text paint 객체 생성
		gTextPaint.setAntiAlias(true);										//안티앨리어싱 true(경계면이 스무싱되게)
		gTextPaint.setColor(COLOR_SKIN);												//글자 색깔 설정
		gTextPaint.setTextSize(mDocument.convertDipToPixel(mContext, 15));				//글자 크기 설정
		gTextPaint.setTextAlign(Align.RIGHT);												//글자의 위치값이 우측에서부터 시작하게 설정
	}
	
	private void linePaintInit(){										//data를 표시하기위한 line paint 설정
		gPaint = new Paint();											//gPaint는 data를 정의하기위한 Paint object이다.
		gPaint.setAntiAlias(true);										//안티앨리어싱 설정
		gPaint.setColor(COLOR_SKIN);											//선 색깔 설정
		gPaint.setStrokeWidth(2);										//선 굵기 설정
		gPaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setUnit(String unit){									//데이터 단위를 설정하는 코드
		gUnit = unit;
	}
	
	public void setStartYPos(float y){									//data를 표시하기 위해 어디부터 그려줄지 위치값을 설정하는 코드
		gStartYPos = y;
		textPositionInit();	
	}
	
	public void setSize(float wid, float hei){							//데이터를 표현하기위한 전반적인 사이즈를 설정하는 값
		gWidth = wid;
		gHeight = hei;
		textPositionInit();												//데이터를 뷰에 설정하기 위한 텍스트 위치값 초기화
	}
	
	public void setRangeMax(int xR, int yR){							//데이터의 범위값을 설정하는 코드
		gRangemaxX = xR;
		gRangemaxY = yR;
	}
	
	public void setTextSize(float size){								//text 크기 설정 코드
		gTextPaint.setTextSize(size);
	}
	
	public void setTextColor(int color){								//text 색상 지정 코드
		gTextPaint.setColor(color);
	}
	
	public void setTextPositionMargin(float x, float y){				//text 위치의 여백 지정 코드
		gTextPositionMarginX = x;
		gTextPositionMarginY = y;
		textPositionInit();												//데이터를 뷰에 설정하기 위한 텍스트 위치값 초기화
	}
	
	
	private void textPositionInit(){									//데이터를 뷰에 설정하기 위한 텍스트 위치값 초기화
		gTextPositionX = gWidth + gTextPositionMarginX;
		// Right-aligned text anchored at the right edge, at the bottom of this series' band and
		// shifted by gStartYPos.
		gTextPositionY = gHeight + gTextPositionMarginY + gStartYPos;
	}
	
	public void setLineColor(int clr){									//데이터의 선 색상 변경을 위한 코드
		gLineColor = clr;
		gPaint.setColor(gLineColor);
	}
	
	public int getLineColor() {
		return gLineColor;
	}
	
	public void addValue(double val){									//데이터가 추가되는 메소드
		gDataCollection.add(val); 										//데이터를 collection에 추가
		// Truncated toward zero for the label, so 12.9 shows as 12.
		gData = (int)val;
		updateDimensions();	
	}
	
	public synchronized void resetData(){								//수집된 데이터가 2개를 초과할 때만 gDataCollection을 초기화한다.
		// With two or fewer values the data is kept; only the path and the label value reset.
		if(gDataCollection.size() > 2) 
		{
			gDataCollection.clear();
		}
		gPath = null;
		gPath = new Path();
		gData = 0;
		updateDimensions();
	}
	
	public synchronized void draw(Canvas canvas){
		setupPath();												// data를 그려주기 위한 line 그리기 코드
		canvas.drawPath(gPath, gPaint);								
		// %04d zero-pads, so 7 prints as "0007".
		canvas.drawText(String.format("%s : %04d", gUnit, gData), gTextPositionX, gTextPositionY, gTextPaint);
	}
	
	public synchronized void setupPath(){
		// Draws from the page start to the last collected sample, at most one page. With no data,
		// range is 0 and only the start point is set.
		int range = Math.min(dataPosition - gfirstIndex, gRangemaxX);
		int pos = 0;

		gPath.reset();
		gPath.moveTo(pos, getYpos(range > 0 ? gDataCollection.get(gfirstIndex) : 0));

		for (int i=gfirstIndex; pos < range; i++){
			gPath.lineTo(getXpos(pos), getYpos(gDataCollection.get(i)));
			pos++;
		}
	}		
	
	protected void updateDimensions(){
		dataPosition = gDataCollection.size();
		// Start of the newest full page. With gRangemaxX 1000 and 2350 samples, gfirstIndex is
		// 2000 and 350 points are drawn. gRangemaxX must not be 0. Every added value recomputes
		// this, so a dragged view jumps back to the newest page when data arrives.
		gfirstIndex = gRangemaxX * (dataPosition / gRangemaxX);

		// Pixels per sample and per unit. Width 1000 with 1000 samples per page gives 1 px per
		// sample.
		gIntervalX = gWidth / gRangemaxX;
		gIntervalY = gHeight / gRangemaxY;
	}

	private float getXpos(int pos){
		float ret = gIntervalX * pos;
				
		if (ret > 0){
			if (ret > gWidth){
				ret = gWidth;
			}
		}else{
			ret = 0;
		}

		return ret;
	}

	private float getYpos(double pos){
		// Value 0 sits at the bottom. With gHeight 300 and gRangemaxY 100 there are 3 px per unit,
		// so value 50 maps to 150. Out-of-range values clamp to the band edges before the
		// gStartYPos offset is added.
		float ret = (float) (gHeight - (gIntervalY * pos));

		if (ret > 0){
			if (ret > gHeight){
				ret = gHeight;
			}
		} else{
			ret = 0;
		}

		return gStartYPos + ret;
	}
	
	public synchronized void dragTo(float curX, float newX, boolean exact){
		mDragDataCount += Math.round((newX - curX));
		// Shifts by at most one 200-sample step per call, however far past the threshold the sum
		// is. Positive drags move to earlier samples.
		if(mDragDataCount >= DATA_SAMPLE_RATE)
		{
			gfirstIndex = gfirstIndex - DATA_SAMPLE_RATE;
			mDragDataCount = 0;
		}
		if(mDragDataCount <= -(DATA_SAMPLE_RATE))
		{
			gfirstIndex = gfirstIndex + DATA_SAMPLE_RATE;
			mDragDataCount = 0;
		}
		if (gfirstIndex < 0)
		{
			gfirstIndex = 0;
		}
		// Clamps to the newest page start, using the same formula as updateDimensions.
		int maxFirstMarker = gRangemaxX * (dataPosition / gRangemaxX); //처음 데이터는 최대 (데이터의 길이 / 레인지의 길이 만큼까지 내릴 수 있다.) 까지 내릴 수 있다
		if(gfirstIndex > maxFirstMarker)
			gfirstIndex = maxFirstMarker;
	}
	
	public void setPos(double val, boolean exact){
		// Pulls dataPosition back to the collected count, or raises it to one page length (at most
		// the collected count) when it is below gRangemaxX. val and exact are not read.
		if(dataPosition > gDataCollection.size()){
			dataPosition = gDataCollection.size();
		}

		else if(dataPosition < gRangemaxX){
			dataPosition = Math.min(gRangemaxX, gDataCollection.size());
		}
	}
}
