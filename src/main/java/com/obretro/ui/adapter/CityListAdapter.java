/*
 * Binds one city name a cell and marks at most one cell selected by its position; setSelected
 * moves the mark and redraws the grid.
 */
package com.obretro.ui.adapter;

import com.obretro.R;

import java.util.List;

/**
 * The city names of a picker grid, the selected one marked.
 */
public class CityListAdapter extends BaseListAdapter2<String> {

    /**
     * -1 matches no position, so no cell is marked until setSelected runs.
     */
    private int selected = -1;

    public CityListAdapter(int layoutId, List<String> cities) {
        super(layoutId, cities);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolderHelper.ViewHolder holder, int position, String city) {
        holder.setText(R.id.mExpertCityName, city);
        holder.getView(R.id.mExpertCityName).setSelected(position == selected);
    }
}
