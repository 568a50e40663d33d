/*
 * Bundles one page of IncomeRecordInfo entries with the listing-wide page count, entry count and
 * total amount. All four values are supplied together through the constructor and can be replaced
 * through setters.
 */
package com.obretro.core.data;

import java.util.List;

/**
 * 收入明细数据类
 */
public class IncomeRecordsPageInfo {
    private List<IncomeRecordInfo> incomeRecordInfos;
    private int rownum;// 分页总页数
    private int ordercount;// 帮贴总数
    private double money;// 总金额

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getIncomeRecordInfos. No argument is checked, and a null list is kept as null.
     */
    public IncomeRecordsPageInfo(List<IncomeRecordInfo> incomeRecordInfos, int rownum, int ordercount, double money) {
        this.incomeRecordInfos = incomeRecordInfos;
        this.rownum = rownum;
        this.ordercount = ordercount;
        this.money = money;
    }

    public List<IncomeRecordInfo> getIncomeRecordInfos() {
        return incomeRecordInfos;
    }

    public void setIncomeRecordInfos(List<IncomeRecordInfo> incomeRecordInfos) {
        this.incomeRecordInfos = incomeRecordInfos;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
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
        return "IncomeRecordPageInfo{" +
                "incomeRecordInfos=" + incomeRecordInfos +
                ", rownum=" + rownum +
                ", ordercount=" + ordercount +
                ", money=" + money +
                '}';
    }
}
