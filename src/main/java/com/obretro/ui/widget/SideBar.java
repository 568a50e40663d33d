/*
 * Draws its words evenly down its height, turns the height of a touch into an index into them, and
 * jumps the list to the start of that section. The words must follow the order of the adapter's
 * sections, since word i is taken to mean section i. Touches do nothing until setListView has been
 * called.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * A column of index letters beside a sectioned list. Touching or sliding over letter i scrolls
 * the list to the start of section i of its SectionIndexer adapter.
 */
public class SideBar extends View {

    private ArrayList<String> words = new ArrayList<String>();
    private ListView listView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void SetWordList(ArrayList<String> words) {
        this.words = words;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (words.isEmpty()) {
            return;
        }
        // Each word gets an equal cell, and the baseline at cell·i + (cell + textSize)/2 sits
        // roughly mid-cell; a 260 px bar with 26 words gives 10 px cells.
        float cell = (float) getHeight() / words.size();
        for (int i = 0; i < words.size(); i++) {
            canvas.drawText(words.get(i), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zero height the index division has no meaning, so such touches fall through to the
        // default handling.
        if (words.isEmpty() || listView == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // The fraction of the height picks the word: y = 135 on a 260 px bar with 26 words gives
        // 13.
        int index = (int) (event.getY() / getHeight() * words.size());
        // A finger dragged above or below the bar keeps the first or last word instead of leaving
        // the range.
        index = Math.max(0, Math.min(words.size() - 1, index));
        ListAdapter adapter = listView.getAdapter();
        // A list with headers wraps its adapter. The sections belong to the inner adapter, so the
        // header count is added back when selecting.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            listView.setSelection(listView.getHeaderViewsCount() + ((SectionIndexer) adapter).getPositionForSection(index));
        }
        // Consuming every event keeps the move events coming, so sliding over the letters keeps
        // scrolling the list.
        return true;
    }
}
