package com.dalnevel.mxprovisualizer.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dalnevel.mxprovisualizer.R;
import com.dalnevel.mxprovisualizer.document.SMCDocument;

/**
 * Holds logo bitmaps decoded from resources. setSize must run before drawing, and nothing that
 * reads the bitmaps may run after recycleBitmap.
 */
public class DrawMainLogo {
	private final int MAINLOGO_VERSIONTEXT_GAP = 15;		//메인로고와 version text의 간격을 구분할 픽셀 값
	private final String VERSION_TEXT = "V1.0";				//app version text
	private final String COPYRIGHT = "Copyright\u24D2" + "2014 Example Company";
	
	private Context mContext = null;						//context
	
	private float mViewWidth = 0;							//뷰의 넓이값
	private float mViewHeight = 0;							//뷰의 높이값	
	
	private Bitmap mMainLogo = null;						//bitmap 타입의 main log
	private Bitmap mRefitLogo = null;						//bitmap 타입의 refit logo
	private Paint mVersionTextPaint = null;					//version text를 표현하기 위한 paint object
	private Paint mCopyrightTextPaint = null;
	
	private Rect mMainLogoRect = null;						//main logo를  그리기 위한 그리기 범위(Rect)
	private Rect mRefitLogoRect = null;						//refit logo를 그리기 위한 그리기 범위(Rect)
	
	private float mVersionPositionX = 0;					//version text을 그리기 위한 x축 위치
	private float mVersionPositionY = 0;					//version text을 그리기 위한 y축 위치
	private float mCopyrightPositionX = 0;
	private float mCopyrightPositionY = 0;
	
	
	public DrawMainLogo(Context context) {
		mContext = context;
		parameterInit();
	}
	
	private void parameterInit(){								//초기 값 지정을 위한 함수
		textPaintInit();
		mainLogoInit();
		refitLogoInit();
	}
	
	private void refitLogoInit(){
		mRefitLogoRect = new Rect();
		mRefitLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.refit_logo);
		
	}
	
	private void mainLogoInit(){								//메인로고 관련 설정 값 지정
		mMainLogoRect = new Rect();
		mMainLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.help_1);
		
		
		
	}
	
	private void textPaintInit(){							//version text 관련 설정값
		SMCDocument mDocument = SMCDocument.getDocument();
		
		//version textpaint
		mVersionTextPaint = new Paint();
		mVersionTextPaint.setAntiAlias(true);
		mVersionTextPaint.setTextSize(mDocument.convertDipToPixel(mContext, 30));
		mVersionTextPaint.setTextAlign(Align.LEFT);
		mVersionTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mVersionTextPaint.setColor(Color.WHITE);
		
		
		//copyright paint
		mCopyrightTextPaint = new Paint();
		mCopyrightTextPaint.setAntiAlias(true);
		mCopyrightTextPaint.setTextSize(mDocument.convertDipToPixel(mContext, 15));
		mCopyrightTextPaint.setTextAlign(Align.CENTER);
		mCopyrightTextPaint.setColor(Color.WHITE);
		
	}
	
	
	public void setSize(float width, float height){			//setting size
		mViewWidth = width;
		mViewHeight = height;
		
		// Order matters: versionTextPositionInit reads mMainLogoRect, so the main logo rect must
		// be set first.
		mainLogoRectInit();										//메인로고 그리기 범위 설정 초기화 
		refitLogoRectInit();
		versionTextPositionInit();								//version text 그리기 위치 설정 초기화
		copyrightTextPositionInit();
	}

	private void copyrightTextPositionInit()
	{
		mCopyrightPositionX = mViewWidth / 2;					//copyright text는 항상 디스플레이 좌우 이미지 정 중앙에 위치한다.
		// 95% of the way down the view, near the bottom edge.
		mCopyrightPositionY = mViewHeight * 0.95f;
	}
	
	private void versionTextPositionInit(){					//version text 그리기 위치 설정 함수
		SMCDocument mDocument = SMCDocument.getDocument();
		
		mVersionPositionX = mMainLogoRect.right;
		// Anchored at the right edge of the main logo with left alignment, so the version text
		// starts where the logo ends, 15 dp above its bottom.
		mVersionPositionY = mMainLogoRect.bottom - mDocument.convertDipToPixel(mContext, 15);
	}
	
	private void refitLogoRectInit(){
		// 5% of the width is used for both the left and top margins, so width 1000 places the logo
		// at (50, 50). The rect takes the bitmap's own pixel size, without scaling.
		mRefitLogoRect.left = (int) (mViewWidth * 0.05f);
		mRefitLogoRect.top = mRefitLogoRect.left;
		mRefitLogoRect.right = mRefitLogoRect.left + mRefitLogo.getWidth();
		mRefitLogoRect.bottom = mRefitLogoRect.left + mRefitLogo.getHeight();
	}
	
	private void mainLogoRectInit(){						//메인로고 그리기 범위 결정 함수
		
		mMainLogoRect.left = 0;
		mMainLogoRect.top = 0;
		mMainLogoRect.right = mMainLogo.getWidth();
		mMainLogoRect.bottom = mMainLogo.getHeight();
	}
	
	public void Draw(Canvas canvas){
		// Alpha 76 of 255 is about 30% black, dimming whatever lies beneath before the logo is
		// drawn.
		canvas.drawARGB(76, 0, 0, 0);
		// Drawn at its natural size from the top-left corner, with no scaling to the view.
		canvas.drawBitmap(mMainLogo, mMainLogoRect.left, mMainLogoRect.top, null);						//메인 로고 리소스 표시
	}
	
	public void recycleBitmap(){																				//bitmap 메모리 재활용
		if(mMainLogo != null){
			mMainLogo.recycle();
			// Nulled after recycle so a second call skips them. setSize dereferences both bitmaps
			// and would throw after this.
			mMainLogo = null;
		}
		if(mRefitLogo != null){
			mRefitLogo.recycle();
			mRefitLogo = null;
		}
	}
	

}
