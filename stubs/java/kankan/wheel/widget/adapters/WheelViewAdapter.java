/*
 * Stands in for WheelViewAdapter of the Android wheel library (kankan.wheel.widget.adapters), which
 * no registry serves. Written from the project's adapters: the item count and each item's view.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
