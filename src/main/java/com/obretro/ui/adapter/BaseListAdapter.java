/*
 * Each ListView row is a horizontal LinearLayout of RatioCell children. getView maps a row and
 * column to a data position and asks the subclass for that item's view, passing the cell's
 * previous child for reuse. getCount turns the data count into a row count, and RatioCell sets
 * each cell's height from its width.
 */
package com.obretro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Lays a ListView out as a grid: each list row holds getNumColumns() cells of equal width,
 * getHorizontalSpacing() apart, getEdgeSpacing() from the list's sides and getVerticalSpacing()
 * below the row above. A cell is getItemRatio() times as high as it is wide. Subclasses give the
 * item count and one item's view.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getNumColumns();

    public abstract int getHorizontalSpacing();

    public int getVerticalSpacing() {
        return getHorizontalSpacing();
    }

    public int getEdgeSpacing() {
        return getHorizontalSpacing();
    }

    public abstract int getDataCount();

    public abstract float getItemRatio();

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int columns = getNumColumns();
        // Rounds up: 7 items in 3 columns give (7+2)/3 = 3 rows, and 0 items give 0. getNumColumns
        // must be above 0.
        return (getDataCount() + columns - 1) / columns;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int columns = getNumColumns();
        LinearLayout rowView = (LinearLayout) convertView;
        // A recycled row is rebuilt when the column count has changed since it was made.
        if (rowView == null || rowView.getChildCount() != columns) {
            rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < columns; i++) {
                // Width 0 with weight 1 splits the space left after margins equally among the
                // columns.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // Only the columns after the first get a left margin, so the gaps fall between
                // cells.
                params.leftMargin = i == 0 ? 0 : getHorizontalSpacing();
                rowView.addView(new RatioCell(context), params);
            }
        }
        // Every row gets top padding; only the last row also gets bottom padding, so spacing
        // closes off the grid's end.
        rowView.setPadding(getEdgeSpacing(), getVerticalSpacing(), getEdgeSpacing(),
                row == getCount() - 1 ? getVerticalSpacing() : 0);
        for (int i = 0; i < columns; i++) {
            RatioCell cell = (RatioCell) rowView.getChildAt(i);
            // With 3 columns, row 2, column 1 maps to data position 7.
            int position = row * columns + i;
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            if (position < getDataCount()) {
                View itemView = getItemView(position, old, cell);
                // The cell's child is replaced only when the subclass returns a new view instead
                // of reusing the old one.
                if (itemView != old) {
                    cell.removeAllViews();
                    cell.addView(itemView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                cell.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the empty cell's width, so a short last row stays aligned: with
                // 7 items, row 2 shows position 6 and hides two cells.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return rowView;
    }

    /**
     * A cell whose height follows its width by getItemRatio().
     */
    private class RatioCell extends FrameLayout {
        RatioCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows width, so a 300 px cell with ratio 1.5 is 450 px high; EXACTLY makes
            // the children fill that height.
            int height = (int) (width * getItemRatio());
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
