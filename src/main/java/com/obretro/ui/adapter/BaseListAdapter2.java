package com.obretro.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own copy of the items, every row inflated from one layout. Subclasses
 * bind a row in convert.
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter {

    private final int layoutId;
    private final List<T> data = new ArrayList<T>();

    public BaseListAdapter2(int layoutId) {
        this.layoutId = layoutId;
    }

    public BaseListAdapter2(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    protected abstract void convert(ViewHolderHelper.ViewHolder holder, int position, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper.ViewHolder holder = ViewHolderHelper.get(convertView, parent, layoutId);
        convert(holder, position, getItem(position));
        return holder.getItemView();
    }

    /**
     * Shows these items in place of those shown.
     */
    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends the items after those already shown.
     */
    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
