/*
 * Stand-in for the wheel widget library, which no package registry serves: the numbers from min to
 * max, one item each.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	private int mMinValue;
	private int mMaxValue;
	
	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}
	
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}
	
	public String getItemText(int index) {
		return Integer.toString(mMinValue + index);
	}
}
