/*
 * Stand-in for the wheel widget library, which no package registry serves: its listener for a
 * change of the current item.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
