/*
 * Bundles a page of IncomeInfo entries with a page count, a long total count and a money total.
 * The values are filled by the constructor or by setters, with no checks.
 */
package com.obretro.core.data;

import java.util.List;

public class IncomesPageInfo {
    private List<IncomeInfo> incomeInfos;
    private int rownum;
    private long ordercount;
    private double money;

    /**
     * Keeps the passed list reference rather than a copy. Here ordercount is a long, unlike the
     * int count in IncomeRecordsPageInfo.
     */
    public IncomesPageInfo(List<IncomeInfo> incomeInfos, int rownum, long ordercount, double money) {
        this.incomeInfos = incomeInfos;
        this.rownum = rownum;
        this.ordercount = ordercount;
        this.money = money;
    }

    public List<IncomeInfo> getIncomeInfos() {
        return incomeInfos;
    }

    public void setIncomeInfos(List<IncomeInfo> incomeInfos) {
        this.incomeInfos = incomeInfos;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double moneycount) {
        this.money = moneycount;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public long getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(long ordercount) {
        this.ordercount = ordercount;
    }

    /**
     * Writes the same money field as setMoney, so whichever of the two runs last wins. toString
     * prints that field under the name moneycount.
     */
    public void setMoneyCount(double moneyCount) {
        money = moneyCount;
    }

    @Override
    public String toString() {
        return "IncomesPageInfo{" +
                "incomeInfos=" + incomeInfos +
                ", rownum=" + rownum +
                ", ordercount=" + ordercount +
                ", moneycount=" + money +
                '}';
    }
}
