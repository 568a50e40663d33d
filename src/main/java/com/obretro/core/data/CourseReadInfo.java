/*
 * Two integer flags from the server with getters and setters; toString prints both, e.g.
 * CourseReadInfo{isread=1, isadvancesale=0} for the sample values.
 */
package com.obretro.core.data;

public class CourseReadInfo {
    /**
     * isread : 1
     * isadvancesale : 0
     */

    private int isread;
    private int isadvancesale;

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getIsadvancesale() {
        return isadvancesale;
    }

    public void setIsadvancesale(int isadvancesale) {
        this.isadvancesale = isadvancesale;
    }

    @Override
    public String toString() {
        return "CourseReadInfo{" + "isread=" + isread + ", isadvancesale=" + isadvancesale + '}';
    }
}
