/*
 * Stands in for SwipeLayout of the swipe layout library (com.daimajia.swipe), which no registry
 * serves. Written from the project's calls: a layout whose last child (the surface) the user drags
 * sideways to show its first child (the bottom view with the row's actions) beside it; released
 * past half the bottom view's width it stays open, else it closes. By default the surface moves to
 * the left, showing the bottom view at the right edge; setLeftSwipeEnabled(true) lets it move to
 * the right too. close() (obfuscated k() in the project) shuts it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean leftSwipeEnabled = true;
    private boolean dragging;
    private float downX, downY;
    private int startOffset;
    private int offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void close() {
        setOffset(0);
    }

    private void open(int direction) {
        setOffset(direction * bottomWidth());
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onOpen(this);
        }
    }

    private int bottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View surface = getChildAt(getChildCount() - 1);
        View under = getChildAt(0);
        surface.offsetLeftAndRight(offset);
        // The bottom view sits at the edge that the surface uncovers.
        int x = offset < 0 ? getWidth() - under.getWidth() : 0;
        under.offsetLeftAndRight(x - under.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = offset;
            return true;
        }
        int width = bottomWidth();
        int target = startOffset + (int) (ev.getX() - downX);
        target = Math.max(-width, Math.min(leftSwipeEnabled ? width : 0, target));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setOffset(target);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (Math.abs(target) > width / 2) {
                open(target < 0 ? -1 : 1);
            } else {
                close();
            }
        }
        return true;
    }
}
