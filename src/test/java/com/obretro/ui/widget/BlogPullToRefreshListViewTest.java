/*
 * Checks that the pull-to-refresh list calls its listener for pulls at both ends until a refresh
 * completes with the last-page flag, after which a pull up must reach no one. Synthetic touch
 * drags drive the view, and each callback adds a word to a shared log that is compared at the end.
 */
package com.obretro.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogPullToRefreshListViewTest {

    /**
     * Holds one word and a space per listener call. JUnit makes a new instance for each test
     * method, so the log starts empty.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * A drag is a press at fromY, a first move 40 px toward toY to pass the touch slop, a move to
     * toY, and the lift; drag(view, 100, 400) gives points 100, 140, 400 and 400.
     */
    private static void drag(BlogPullToRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, fromY + Math.signum(toY - fromY) * 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullsCallTheListenerUntilTheLastPageIsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlogPullToRefreshListView view = new BlogPullToRefreshListView(activity);
        activity.setContentView(view);
        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { calls.append("down "); }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { calls.append("up "); }
        });
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        view.setRefreshing();
        view.onRefreshComplete(false);
        // Runs the tasks queued on the main looper, so the list is settled before its rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = view.getRefreshableView();
        // The pull indicator is the list's header row, so the first item sits at position 1.
        assertEquals("a", list.getItemAtPosition(1));

        drag(view, 100, 400);
        view.onRefreshComplete(false);
        drag(view, 400, 100);
        view.onRefreshComplete(true);
        drag(view, 400, 100);
        // The log holds only two downs and one up, so the last pull, made after
        // onRefreshComplete(true), must not reach the listener.
        assertEquals("down down up ", calls.toString());
    }
}
