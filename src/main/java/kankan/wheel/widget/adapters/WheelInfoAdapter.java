/*
 * Supplies wheel items from a string array, one TextView per entry, creating a centred black
 * 20-size view 40dp high or reusing the one passed in.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文本字符串数组数据适配器。
 */
public class WheelInfoAdapter extends AbstractWheelAdapter {
    private Context context;
    private String[] info;

    public WheelInfoAdapter(Context context,String[] strs) {
        this.context = context;
        this.info = strs;
    }

    @Override
    public int getItemsCount() {
        // A null array here throws NullPointerException.
        return info.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view;
        // A recycled view is cast to TextView and only its text is replaced; its styling stays as
        // it was set when it was created.
        if (convertView != null) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            view.setTextSize(20);
            view.setTextColor(context.getResources().getColor(android.R.color.black));
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(40)));
        }
        view.setText(info[index]);
        return view;
    }
    /**
     * Scales by display density and rounds to the nearest pixel: 40dp at density 1.5 gives 60 +
     * 0.5 = 60.5, which truncates to 60.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
