/*
 * Carries a help-join state plus the helper and order counts, as plain fields with getters and
 * setters and no checks. joinstatus reads 0 until it is set.
 */
package com.obretro.core.data;

public class MyHelpInfo {
    private int joinstatus;// 0不能帮忙 1可以帮忙 2已参加帮忙
    private long hcount;// 帮忙的人数
    private long ordercount;// 帮忙的数量

    public int getJoinstatus() {
        return joinstatus;
    }

    public void setJoinstatus(int joinstatus) {
        this.joinstatus = joinstatus;
    }

    public long getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(long ordercount) {
        this.ordercount = ordercount;
    }

    public long getHcount() {
        return hcount;
    }

    public void setHcount(long hcount) {
        this.hcount = hcount;
    }

}
