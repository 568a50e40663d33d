/*
 * Serializable description of one payout account: owner uid, account text, holder name, kind code,
 * date, and per-account order count and amount. equals and hashCode rest only on account, name and
 * kind. Two records that differ in id, uid, date or totals therefore compare equal and collide in
 * hash-based sets. getKindString gives the label for the kind.
 */
package com.obretro.core.data;

import java.io.Serializable;

public class PayAccountInfo implements Serializable {
    private int id;
    private String uid;
    private String account;// 账号
    private String name;
    private int kind;//账户类别 1:支付宝2:微信支付3:波波网
    private String date;
    private int ordercount;
    private double money;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    /**
     * Same 1/2/3 label mapping as IncomeRecordInfo.getPayKindString. Unknown codes, and the unset
     * 0, get the placeholder 其他待定.
     */
    public String getKindString() {
        String s;
        switch (kind) {
            case 1:
                s = "支付宝";
                break;
            case 2:
                s = "微信支付";
                break;
            case 3:
                s = "波波网";
                break;
            default:
                s = "其他待定";
                break;
        }
        return s;
    }

    /**
     * Requires account and name to be non-null on this object, because a null in either throws
     * NullPointerException when it is dereferenced. Since getClass is compared, an instance of a
     * subclass never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PayAccountInfo that = (PayAccountInfo) o;

        if (kind != that.kind) return false;
        if (!account.equals(that.account)) return false;
        return name.equals(that.name);

    }

    /**
     * Combines the same three fields as equals, using the usual multiply-by-31 scheme and letting
     * int overflow wrap. For example, account hash 1, name hash 2 and kind 3 give (31*1+2)*31+3 =
     * 1026.
     */
    @Override
    public int hashCode() {
        int result = account.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + kind;
        return result;
    }

    @Override
    public String toString() {
        return "PayAccountInfo{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", name='" + name + '\'' +
                ", kind=" + kind +
                ", date='" + date + '\'' +
                ", ordercount=" + ordercount +
                ", money=" + money +
                '}';
    }
}
