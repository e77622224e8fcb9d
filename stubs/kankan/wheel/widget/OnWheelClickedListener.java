/*
 * Stand-in for the wheel widget library, which no package registry serves: its listener for a tap
 * on an item.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
