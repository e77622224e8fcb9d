/*
 * Stand-in for the wheel widget library, which no package registry serves. The framework's
 * NumberPicker turns taps into steps of its own and tells no tapped item, so the wheel is a plain
 * view: it shows the adapter's numbers around the current item, a drag moves the current item, and a
 * tap names the item under it.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	
	private NumericWheelAdapter mAdapter = null;
	private int mCurrentItem = 0;
	private final ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private final ArrayList<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCenterPaint = new Paint();
	private final int mItemHeight;
	private final int mTouchSlop;
	
	private float mDownY;
	private float mLastY;
	// Distance dragged since the current item last changed, in pixels.
	private float mScrollOffset = 0;
	private boolean mIsScrolling = false;
	
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCenterPaint.setColor(Color.LTGRAY);
		mItemHeight = (int) (mTextPaint.getTextSize() * 2);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	/**
	 * Takes only a NumericWheelAdapter, where the library's wheel takes any WheelViewAdapter.
	 */
	public void setViewAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}
	
	public int getCurrentItem() {
		return mCurrentItem;
	}
	
	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}
	
	/**
	 * Moves to the item, kept within the adapter's items, and tells the changing listeners. The
	 * move is not animated.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if(mAdapter == null) {
			return;
		}
		// An index outside the items is clamped here to the first or last one; the library's
		// non-cyclic wheel ignores such an index and keeps its current item.
		int item = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if(item != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = item;
			for(OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, item);
			}
			invalidate();
		}
	}
	
	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}
	
	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}
	
	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) mTextPaint.measureText("00000") + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mCenterPaint);
		if(mAdapter == null) {
			return;
		}
		float baseline = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		for(int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			int item = mCurrentItem + offset;
			if(item < 0 || item >= mAdapter.getItemsCount()) {
				continue;
			}
			mTextPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			float y = centerY + offset * mItemHeight - mScrollOffset - baseline;
			canvas.drawText(mAdapter.getItemText(item), getWidth() / 2f, y, mTextPaint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if(!mIsScrolling && Math.abs(y - mDownY) > mTouchSlop) {
				mIsScrolling = true;
				for(OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if(mIsScrolling) {
				// Dragging up brings the following items to the middle.
				mScrollOffset += mLastY - y;
				int steps = (int) (mScrollOffset / mItemHeight);
				if(steps != 0) {
					setCurrentItem(mCurrentItem + steps);
					mScrollOffset -= steps * mItemHeight;
				}
				invalidate();
			}
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if(mIsScrolling) {
				finishScrolling();
			} else {
				int item = mCurrentItem + Math.round((y - getHeight() / 2f) / mItemHeight);
				if(mAdapter != null && item >= 0 && item < mAdapter.getItemsCount()) {
					for(OnWheelClickedListener listener : mClickingListeners) {
						listener.onItemClicked(this, item);
					}
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if(mIsScrolling) {
				finishScrolling();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	private void finishScrolling() {
		mIsScrolling = false;
		// The leftover drag is dropped at once, where the library scrolls the wheel onto the
		// nearest item with an animation before it reports the scroll finished.
		mScrollOffset = 0;
		invalidate();
		for(OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
