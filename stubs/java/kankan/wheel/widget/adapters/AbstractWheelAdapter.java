/*
 * Stands in for AbstractWheelAdapter of the Android wheel library (kankan.wheel.widget.adapters),
 * which no registry serves: the base that the project's WheelInfoAdapter extends.
 */
package kankan.wheel.widget.adapters;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {
}
