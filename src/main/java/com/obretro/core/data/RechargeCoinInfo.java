/*
 * Holds one coin recharge: its id, order number, amount and date, all read-only. The date stays a
 * string and is never parsed here.
 */
package com.obretro.core.data;

/**
 * A recharge of coins.
 */
public class RechargeCoinInfo {

    private int id;
    private String orderid;
    private double money;
    private String date;

    public int getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public double getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }
}
