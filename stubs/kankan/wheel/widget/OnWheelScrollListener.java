/*
 * Stand-in for the wheel widget library, which no package registry serves: its listener for the
 * start and the end of a drag.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
