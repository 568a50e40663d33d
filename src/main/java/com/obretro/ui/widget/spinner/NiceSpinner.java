/*
 * A clickable label that opens a modal list popup of its items under itself; tapping an item sets
 * the selected index and the text, then closes the popup. The only state is the index and the
 * items, and setItems resets the index so it never points into an old list.
 */
package com.obretro.ui.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that drops down its items when tapped. The picked item becomes its text and
 * getSelectedIndex gives its index (-1 until one is picked).
 */
public class NiceSpinner extends TextView {

    private List<String> items = new ArrayList<String>();
    private int selectedIndex = -1;
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Resets only the index; the label keeps showing the old pick until another is chosen.
        selectedIndex = -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index must be within items; List.get throws otherwise.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        setText(items.get(index));
    }

    private void showDropDown() {
        // Nothing opens for an empty list, and the index stays at −1.
        if (items.isEmpty()) {
            return;
        }
        // A new popup is built on each tap, so it always shows the current items.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
            }
        });
        popup.show();
    }
}
