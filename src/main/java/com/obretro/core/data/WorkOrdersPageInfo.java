/*
 * Groups one list of WorkOrderInfo with a money figure and two counts, ordercount and
 * unfinishedcount. It is filled either by the four-argument constructor or by the setters after
 * the empty constructor.
 */
package com.obretro.core.data;

import java.util.List;

public class WorkOrdersPageInfo {
    private List<WorkOrderInfo> workOrders;
    private double money;
    private long ordercount;
    private long unfinishedcount;

    /**
     * Leaves workOrders null and the money and counts at zero until the setters are called.
     */
    public WorkOrdersPageInfo() {

    }

    public WorkOrdersPageInfo(List<WorkOrderInfo> workOrders, double money, long ordercount, long unfinishedcount) {
        // The caller's list reference is stored as given, so later changes to that list show
        // through getWorkOrders.
        this.workOrders = workOrders;
        this.money = money;
        this.ordercount = ordercount;
        this.unfinishedcount = unfinishedcount;
    }

    public List<WorkOrderInfo> getWorkOrders() {
        return workOrders;
    }

    public void setWorkOrders(List<WorkOrderInfo> workOrders) {
        this.workOrders = workOrders;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(long ordercount) {
        this.ordercount = ordercount;
    }

    public long getUnfinishedcount() {
        return unfinishedcount;
    }

    public void setUnfinishedcount(long unfinishedcount) {
        this.unfinishedcount = unfinishedcount;
    }

    @Override
    public String toString() {
        // The label printed is "WorkOrdersInfo", not the class name.
        return "WorkOrdersInfo{" +
                "workOrders=" + workOrders +
                ", money=" + money +
                ", ordercount=" + ordercount +
                ", unfinishedcount=" + unfinishedcount +
                '}';
    }

}
