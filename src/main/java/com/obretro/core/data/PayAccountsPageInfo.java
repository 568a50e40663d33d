/*
 * Serializable page of payout accounts together with an account count, an order count and a money
 * total. All are passed in the constructor and can be adjusted by setters.
 */
package com.obretro.core.data;

import java.io.Serializable;
import java.util.List;

/**
 * 账号列表数据类
 */
public class PayAccountsPageInfo implements Serializable {
    private List<PayAccountInfo> payAccountInfos;
    private int paycount;
    private int ordercount;
    private double money;

    /**
     * Keeps the given list reference, so edits to the caller's list show here. The field is
     * declared as plain List, so serializing this object succeeds only if the runtime list class
     * is itself serializable.
     */
    public PayAccountsPageInfo(List<PayAccountInfo> payAccountInfos, int paycount, int ordercount, double money) {
        this.payAccountInfos = payAccountInfos;
        this.paycount = paycount;
        this.ordercount = ordercount;
        this.money = money;
    }

    public List<PayAccountInfo> getPayAccountInfos() {
        return payAccountInfos;
    }

    public void setPayAccountInfos(List<PayAccountInfo> payAccountInfos) {
        this.payAccountInfos = payAccountInfos;
    }

    public int getPaycount() {
        return paycount;
    }

    public void setPaycount(int paycount) {
        this.paycount = paycount;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "PayAccountsPageInfo{" +
                "payAccountInfos=" + payAccountInfos +
                ", paycount=" + paycount +
                ", ordercount=" + ordercount +
                ", money=" + money +
                '}';
    }
}
