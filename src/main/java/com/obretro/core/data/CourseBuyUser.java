package com.obretro.core.data;

import java.util.List;

/**
 * The buyers of a course: how many, and the first of them.
 */
public class CourseBuyUser {

    private int count;
    private List<BuyUser> list;

    public int getCount() {
        return count;
    }

    public List<BuyUser> getList() {
        return list;
    }

    /** A buyer. */
    public static class BuyUser {

        private String hlogo;

        public String getHlogo() {
            return hlogo;
        }
    }
}
