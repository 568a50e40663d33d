/*
 * A pull-to-refresh list view that passes only its first size change to the superclass and drops
 * every later one.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BlogPullToRefreshListView extends PullToRefreshListView {
    // Only the first size change is passed on to the superclass.
    private boolean initialSizePending = true;

    public BlogPullToRefreshListView(Context context) {
        super(context);
    }

    public BlogPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Later calls return without calling super. The superclass's size handling therefore runs
        // once, with the first measured width and height.
        if (initialSizePending) {
            initialSizePending = false;
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
