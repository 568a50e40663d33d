/*
 * Checks that dragging a wheel of WheelInfoAdapter rows upward moves the current item one row at a
 * time, reports each step to the changing listener, and leaves the wheel on the item the drag
 * reached.
 */
package kankan.wheel.widget.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelInfoAdapterTest {

    @Test
    public void draggingTheWheelUpNearlyTwoRowsSettlesTwoItemsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder changes = new StringBuilder();
        WheelView wheel = new WheelView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the wheel picks its own
        // height, which is then asserted.
        root.addView(wheel, new FrameLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        wheel.setViewAdapter(new WheelInfoAdapter(activity, new String[]{"1月", "2月", "3月", "4月"}));
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.append(oldValue).append(">").append(newValue).append(" ");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // WheelInfoAdapter's rows are 40dp high; five rows show, the current one in the middle.
        assertEquals(5 * 40, wheel.getHeight());
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 150 to y 80, which is 70 px. That is almost two 40 px rows, so
        // the wheel is expected to move two items on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 80, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 80, 0));
        // Two single steps are expected rather than one 0>2 jump.
        assertEquals("0>1 1>2 ", changes.toString());
        assertEquals(2, wheel.getCurrentItem());
        // The third child must show the item at index 2.
        assertEquals("3月", ((TextView) wheel.getChildAt(2)).getText().toString());
    }
}
