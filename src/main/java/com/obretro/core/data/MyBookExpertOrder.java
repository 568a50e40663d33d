/*
 * Java-serializable order record. getLogo prefixes AppConfig.BASE_URL to the stored value, and
 * getStatusString turns the status code into a Chinese label. equals and hashCode depend only on
 * orderid, so two records with the same orderid count as the same order whatever their status or
 * price.
 */
package com.obretro.core.data;

import com.obretro.AppConfig;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Changing the
 * fields makes earlier serialized instances unreadable.
 */
public class MyBookExpertOrder implements Serializable {

    private int oid;
    private String orderid;
    private String uid;
    private String name;
    private String logo;
    private String title;
    private String cell;
    private double price;
    private String topictitle;
    private String date;
    private int status;

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTopictitle(String topictitle) {
        this.topictitle = topictitle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOid() {
        return oid;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * Prefixes the stored value on every call. A null logo gives BASE_URL followed by "null", and
     * passing the result back into setLogo would add the prefix twice.
     */
    public String getLogo() {
        return AppConfig.BASE_URL + logo;
    }

    public String getTitle() {
        return title;
    }

    public String getCell() {
        return cell;
    }

    public double getPrice() {
        return price;
    }

    public String getTopictitle() {
        return topictitle;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns null for any code outside the six handled cases, such as 5 or -2.
     */
    public String getStatusString() {
        /*订单状态0，已取消 1，等待付款,付款后可以联系行家哦~ 2，已支付等待见面3，等待评价 4，完成 -1退款*/
        String s = null;
        switch (status) {
            case 0:
                s = "已取消";
                break;
            case 1:
                s = "等待付款,付款后可以联系行家哦~";
                break;
            case 2:
                s = "已支付等待见面";
                break;
            case 3:
                s = "等待评价";
                break;
            case 4:
                s = "完成";
                break;
            case -1:
                s = "已退款";
                break;
        }
        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MyBookExpertOrder that = (MyBookExpertOrder) o;
        // Throws NullPointerException when this record's orderid is null. A HashSet holding orders
        // keeps only one record per orderid.
        return orderid.equals(that.orderid);

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same single field.
        return orderid.hashCode();
    }
}
