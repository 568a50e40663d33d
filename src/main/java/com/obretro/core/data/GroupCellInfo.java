/*
 * Holds one grid cell in public String fields, including width, row and sort. Equality and hash
 * use name alone, so cells sharing a name collapse in sets and maps.
 */
package com.obretro.core.data;

public class GroupCellInfo {

    public String width;
    public String angle;
    public String name;
    public String icon;
    public String istips;
    public String desc;
    public String row;
    public String sort;
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupCellInfo that = (GroupCellInfo) o;


        // Throws NullPointerException when this cell's name is null.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
