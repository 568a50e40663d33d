/*
 * Runs a self-reposting task on the main thread's handler that advances one page per interval and
 * wraps at the end. startAutoScroll posts that task and stopAutoScroll removes it. Touch handling
 * calls the same pair and records in stoppedByTouch that the pause came from a finger.
 */
package com.obretro.ui.widget.autoviewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval ms between startAutoScroll and
 * stopAutoScroll. With stopScrollWhenTouch a finger on the pager holds it, and lifting the finger
 * starts it again.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScroll;
    private boolean stoppedByTouch;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task reposts itself on every run, even when the adapter is missing or has one page, so
     * it keeps ticking until it is removed.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps to the first page: with 4 pages, page 3 moves to 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        // Takes effect at the next post, since the running task reads the field each time.
        this.interval = interval;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing the task first keeps repeated calls from stacking several tasks and speeding up
        // the paging.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Only a running scroll is paused, so a touch never starts a pager that was stopped by
            // code.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending task so the handler stops paging a detached view. autoScroll is left
        // as it is, and nothing here restarts scrolling on reattach.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
