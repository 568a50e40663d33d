/*
 * Shows a flat data set as rows with a fixed number of columns. Each list row is a horizontal
 * LinearLayout holding up to getColoum() cells. getSingleView builds each cell, and
 * ResizeViewForItem sizes it from the parent width, the spacing and a width-to-height ratio.
 * Subclasses supply the data count, column count, spacing, ratio and cell views by overriding
 * methods that return 0 or null here. The row's tag keeps its cell array so a recycled row can
 * rebind its cells in place.
 */
package com.obretro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class MultiColoumAdapter extends BaseAdapter {

    Context mContext;

    public MultiColoumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count is the item count divided by the column count, rounded up. For 7 items in
        // 3 columns, 7/3 = 2 full rows plus 1 for the remainder, giving 3. getColoum must return a
        // positive value because it is a divisor here.
        return getDataCount() / getColoum()
                + ((getDataCount() % getColoum() > 0) ? 1 : 0);
    }

    /**
     * Cell width divided by cell height. ResizeViewForItem divides the cell width by this value to
     * get the height.
     */
    public float getWhRadius() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or rebinds the cell for one data index. convertView is the view that slot held
     * before, or null when the slot is empty.
     */
    public View getSingleView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public int getSpacingWidth() {
        return 0;
    }

    public int getSpacingHeight() {
        return 0;
    }

    public int getColoum() {
        return 0;
    }

    public int getDataCount() {
        return 0;
    }

    void ResizeViewForItem(ViewGroup listView, View vw) {
        // The parent width is shared among the columns after reserving getColoum()+1 spacing gaps.
        // For width 1000, 3 columns and spacing 10, (1000 - 40) / 3 = 320. A ratio of 0.8 then
        // gives a height of 320 / 0.8 = 400.
        int w = listView.getWidth();
        int itemwidth = (w - (getColoum() + 1) * getSpacingWidth())
                / getColoum();
        int itemheight = (int) (itemwidth / getWhRadius());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                itemwidth, itemheight);
        // Only left and top margins are set, so each cell takes one gap on its left. The one extra
        // reserved gap stays free at the right end of the row.
        param.setMargins(getSpacingWidth(), getSpacingHeight(), 0, 0);
        vw.setLayoutParams(param);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout LineLayout = null;
        View[] oneLineViews = null;
        // A new row creates only the cells whose data index (columns × row + column) falls inside
        // the data. The last row may therefore hold fewer views than columns, and its array keeps
        // null for the empty slots.
        if (convertView == null) {
            LineLayout = new LinearLayout(mContext);
            LineLayout.setOrientation(LinearLayout.HORIZONTAL);
            oneLineViews = new View[getColoum()];
            for (int i = 0; i < getColoum(); i++) {
                if (getColoum() * position + i < getDataCount()) {
                    oneLineViews[i] = getSingleView(getColoum() * position + i,
                            oneLineViews[i], parent);
                    ResizeViewForItem(parent, oneLineViews[i]);
                    LineLayout.addView(oneLineViews[i]);
                }
            }
            // The cell array is stored on the row so the recycled branch can reach each slot's
            // view directly.
            LineLayout.setTag(oneLineViews);
        }
        else {
            // On a recycled row the returned view is stored but re-added to the row only for a
            // slot the row held no view in. getSingleView must therefore rebind the view it is
            // given in place. Cells past the end of the data are hidden.
            LineLayout = (LinearLayout) convertView;
            oneLineViews = (View[]) LineLayout.getTag();
            for (int i = 0; i < getColoum(); i++) {
                if (getColoum() * position + i < getDataCount()) {
                    View old = oneLineViews[i];
                    oneLineViews[i] = getSingleView(getColoum() * position + i,
                            oneLineViews[i], parent);
                    if (old == null) {
                        ResizeViewForItem(parent, oneLineViews[i]);
                        LineLayout.addView(oneLineViews[i]);
                    }
                    oneLineViews[i].setVisibility(View.VISIBLE);
                } else if (oneLineViews[i] != null) {
                    oneLineViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        return LineLayout;
    }

}
