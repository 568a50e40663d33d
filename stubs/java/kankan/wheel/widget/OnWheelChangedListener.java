/*
 * Stands in for OnWheelChangedListener of the Android wheel library (kankan.wheel.widget), which no
 * registry serves. Written from the project's calls: told when a WheelView's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
