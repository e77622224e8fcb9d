package com.dalnevel.mxprovisualizer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stacks each series in its own horizontal band over a shared grid. It shows the logo instead of
 * the series until setIsShowLogo(false).
 */
public class MultiGraphDashBoard extends View implements AnimateDraggingThread.AnimateDraggingCallback, GestureDetector.OnGestureListener {
	private Context mContext = null;

	protected RectF mChartArea = new RectF();

	private int mViewWidth;
	private int mViewHeight;
	private DrawMainLogo mLogo = null;

	private AnimateDraggingThread mDraggingThread = null;
	private GestureDetector mGestureDetector = null;

	private boolean mIsShowLogo = true;

	private ArrayList<DrawSeries> gSeries = null;
	private DrawGrid gGrid = null;
	
	public MultiGraphDashBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mDraggingThread = new AnimateDraggingThread(this);
		mDraggingThread.setCallback(this);
		mGestureDetector = new GestureDetector(this);
		
		this.gSeries = new ArrayList<DrawSeries>();
		this.gGrid = new DrawGrid(mContext, 0, 0);
		this.mLogo = new DrawMainLogo( context );
	}

	// 다중 그래프에서는 사용하지 않음
	@Override
	public void setPos(double pos, boolean is_touch) {
	}

	/**
	 * 뷰가 생성될 때, 각종 객체를 초기화하는 함수
	 * @param hasWindowFocus - 현재 뷰가 포커스를 가졌는지의 여부
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Sizes are read only on focus gain. Series added later keep their construction size until
		// the next focus change.
		if (hasWindowFocus) {
			View 	layoutMainView = findViewById(getId());

			mViewWidth = layoutMainView.getWidth();
			mViewHeight = layoutMainView.getHeight();

			setMeasuredDimension(mViewWidth, mViewHeight);

			//배경 그리드 뷰의 크기 변경
			gGrid.setSize( mViewWidth, mViewHeight );
			
			mLogo.setSize(mViewWidth, mViewHeight );

			// 다중채널 표현을 위해 크기와 위치 설정
			this.setSeriesInit();
			invalidate();
		}
	}

	/**
	 * 시리즈뷰의 크기와 위치를 설정하는 함수
	 */
	private void setSeriesInit(){
		int size = gSeries.size();
		// Equal bands sit above a strip kept for the grid's marker text. Height 1000, marker 40
		// and 3 series give bands of 320 starting at 0, 320 and 640.
		float minYPos = (mViewHeight - gGrid.getMarkerTextSize())/size;
		for ( int i = 0 ; i<size ; i++ ) {
			gSeries.get(i).setSize( mViewWidth, minYPos);
			gSeries.get(i).setStartYPos( minYPos * i);
		}
	}

	/**
	 * 최종으로 출력하는 뷰의 canvas에 배경그리드뷰와 시리즈 뷰를 그리는 함수
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		gGrid.draw( canvas );

		if (mIsShowLogo) {
			mLogo.Draw(canvas);
		} else {
			int size = gSeries.size();
			for ( int i = 0; i < size; i++ ) {
				gSeries.get(i).draw( canvas );
			}
		}

		super.onDraw(canvas);
	}

	// 첫 번째 시리즈는 ECG 그래프로 추가
	public int addSeries( int color ){

		if ( gSeries.size() == 0 ){
			// Only the first series is an ECG trace, and every series gets 60% of the view width.
			DrawSeriesECG newSeries = new DrawSeriesECG(mContext, mViewWidth * 0.6f, mViewHeight);
			newSeries.setLineColor( color );
			newSeries.setTextColor( Color.WHITE );
			newSeries.setTextPositionMargin( -10, -10 );

			gSeries.add(newSeries);
		} else {
			DrawSeries newSeries = new DrawSeries(mContext, mViewWidth * 0.6f, mViewHeight);
			newSeries.setLineColor( color );
			newSeries.setTextColor( Color.WHITE );
			newSeries.setTextPositionMargin( -10, -10 );

			gSeries.add(newSeries);
		}

		// Returns the new count, so the series just added has index count - 1.
		return gSeries.size();
	}

	/**
	 *
	 * @param index - 새로운 데이터가 추가 될 시리즈의 번호
	 * @param value - 추가 할 값
	 */
	public void addValue( int index, double value ){
		
		// -1 값은 추가하지 않음
		if ( value != -1) gSeries.get(index).addValue(value);
	}

	/**
	 * 데이터가 들어옴을 알리는 함수
	 */
	public void isDataAdd(){
		gGrid.isDataAdd();
		invalidate();
	}
	/**
	 *
	 * @param index - 단위를 설정 할 시리즈의 번호
	 * @param unit - 실제 들어갈 단위
	 */
	public void setUnit(int index, String unit){
		gSeries.get(index).setUnit(unit);
	}

	public void setTextSize(int index, float size){
		gSeries.get(index).setTextSize(size);
	}

	/**
	 * 가로축과 세로축의 최대값 설정
	 * @param rangemaxX - 가로축의 최대값
	 * @param rangemaxY - 세로축의 최대값
	 */
	public void setRangeMax( int rangemaxX, int rangemaxY ){
		gGrid.setRangeMax(rangemaxX, rangemaxY);

		int size = gSeries.size();
		for( int i = 0; i < size; i++ ) {
			gSeries.get(i).setRangeMax(rangemaxX, rangemaxY);
		}
	}

	/**
	 * 시리즈 뷰의 데이터를 리셋한다
	 */
	public void resetData(){
		gGrid.resetMarker();

		int size = gSeries.size();
		for( int i = 0; i < size; i++ ) {
			gSeries.get(i).resetData();
		}
	}

	public void setIsShowLogo(boolean show){
		this.mIsShowLogo = show;

		if (mIsShowLogo) {
			gGrid.setIsShowMarker(false);
		} else {
			gGrid.setIsShowMarker(true);
		}
		invalidate();

	}
	
	public void setViewInvalidate() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// 가로방향으로만 이동
		mDraggingThread.startDragging( velocityX, e1.getX(), e2.getX() );
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// 가로방향으로만 이동
		dragTo( e2.getX() + distanceX, e2.getX(), true );
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 그리드와 모든 시리즈를 함께 스크롤한다.
	@Override
	public void dragTo( float currentX, float newX, boolean isDragging ) {
		gGrid.dragTo( currentX, newX, isDragging );

		int size = gSeries.size();
		for( int i = 0; i < size; i++ ) {
			gSeries.get(i).dragTo(currentX, newX, isDragging);
		}

		invalidate();
	}
}
