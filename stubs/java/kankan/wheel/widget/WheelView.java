/*
 * Stands in for WheelView of the Android wheel library (kankan.wheel.widget), which no registry
 * serves. Written from the project's calls: a column of visibleItems rows from a WheelViewAdapter
 * with the current item in the middle band; dragging scrolls it row by row and every change of the
 * current item is reported to the OnWheelChangedListeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Rebuilds its item views from the adapter on each change of the current item and lets a drag go
 * at most half a row past either end. Unlike the library's WheelView, it has no fling, no cyclic
 * mode and no animated scrolling.
 */
public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint bandPaint = new Paint();
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;
    private float lastY;
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        bandPaint.setColor(Color.GRAY);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index, boolean animated) {
        // The animated flag is ignored in this stub, so the wheel jumps at once; the library
        // scrolls to the item when the flag is true.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this) : new View(getContext());
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        itemHeight = height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().height = itemHeight;
        }
        int total = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(total, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || !isEnabled() || itemHeight == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A drag down by one row brings the item above into the middle band.
                while (offset >= itemHeight && currentItem > 0) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (offset <= -itemHeight && currentItem < viewAdapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                if (currentItem == 0) {
                    offset = Math.min(offset, itemHeight / 2f);
                }
                if (currentItem == viewAdapter.getItemsCount() - 1) {
                    offset = Math.max(offset, -itemHeight / 2f);
                }
                scrollTo(0, (int) -offset);
                return true;
            // On release this stub moves at most one row and does not fling; the library keeps
            // scrolling with the speed of the fling.
            default:
                // Released: the wheel settles on the item nearest the middle band.
                if (offset > itemHeight / 2f) {
                    setCurrentItem(currentItem - 1);
                } else if (offset < -itemHeight / 2f) {
                    setCurrentItem(currentItem + 1);
                }
                offset = 0;
                scrollTo(0, 0);
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = getPaddingTop() + itemHeight * (visibleItems / 2) + getScrollY();
        canvas.drawLine(0, top, getWidth(), top, bandPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, bandPaint);
    }
}
