/*
 * One row of a sectioned list: an ITEM or SECTION tag, its payload, and its section index and
 * flat-list index.
 */
package com.obretro.ui.adapter;

class Item<T>{
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    public T mItem;
    public int sectionPosition;
    public int listPosition;

    public Item(int type, T text) {
        this.type = type;
        this.mItem = text;
    }

}
