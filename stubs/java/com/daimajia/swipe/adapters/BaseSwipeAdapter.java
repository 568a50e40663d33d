/*
 * Stands in for BaseSwipeAdapter of the swipe layout library (com.daimajia.swipe.adapters), which
 * no registry serves. Written from the project's subclass: rows are made by generateView and bound
 * by fillValues; in Mode.Single opening one row's SwipeLayout (found by getSwipeLayoutResourceId)
 * closes the others.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Set<SwipeLayout> layouts = new HashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Multiple;

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
            SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (layout != null && layouts.add(layout)) {
                layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout opened) {
                        if (mode == Attributes.Mode.Single) {
                            for (SwipeLayout other : layouts) {
                                if (other != opened) {
                                    other.close();
                                }
                            }
                        }
                    }
                });
            }
        }
        fillValues(position, view);
        return view;
    }
}
