/*
 * Attach it with setViewPager, which registers this view as the pager's page-change listener and
 * reads the pager's current item. The callbacks then update current and offset and redraw. count()
 * chooses between realSize and the adapter's count. onMeasure and onDraw both lay out n circles of
 * diameter 2·radius with one radius of gap between them. The setters change paint or geometry and
 * request a redraw, plus a new layout when the size can change.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager with the current page's dot filled. For a pager that repeats
 * its pages (an endless adapter), setRealSize gives the number of distinct pages, and the pager's
 * position is taken modulo it.
 */
public class MyPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * 0 means unset, in which case the adapter's count is used.
     */
    private int realSize;
    private float radius;
    private boolean snap;
    /**
     * The raw pager position, which can exceed the dot count; it is reduced modulo the count only
     * when drawing.
     */
    private int current;
    /**
     * The fraction, from 0 to 1, of the drag from current toward the next page.
     */
    private float offset;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyPageIndicator(Context context) {
        this(context, null);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp converted to pixels, for example 9 px on a density-3 screen.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0xFFDDDDDD);
        fillPaint.setColor(0xFF808080);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFAAAAAA);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        current = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setRealSize(int realSize) {
        this.realSize = realSize;
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * With snap the filled dot jumps to a page once it is selected; without, it follows the drag.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    private int count() {
        if (realSize > 0) {
            return realSize;
        }
        // With no pager or no adapter yet, there are no dots.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        // n dots of 2r plus n-1 gaps of r, plus one pixel for truncation. For example, n = 4 and r
        // = 9 give 72 + 27 + 1 = 100, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + n * 2 * radius + Math.max(0, n - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        float step = 3 * radius;
        // Centres the row in the actual width and moves to the first dot's centre. For example,
        // with width 120, n = 4 and r = 9, (120 - 99) / 2 + 9 gives 19.5.
        float left = (getWidth() - (n * 2 * radius + (n - 1) * radius)) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
            // The outline is drawn only when a stroke width above zero was set, since a new
            // Paint's stroke width is 0.
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(left + i * step, cy, radius, strokePaint);
            }
        }
        // The modulo maps a repeating pager's position onto its dot; for example, position 7 with
        // 4 distinct pages fills dot index 3.
        float x = left + (current % n) * step;
        if (!snap) {
            // Without snap, the fill slides between dots by offset steps; for example, an offset
            // of 0.5 puts it halfway to the next dot.
            x += offset * step;
        }
        canvas.drawCircle(x, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            // With snap, scrolling leaves current alone, so the fill waits for onPageSelected.
            current = position;
        }
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        // Clears the drag fraction so the fill sits exactly on the selected dot.
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
