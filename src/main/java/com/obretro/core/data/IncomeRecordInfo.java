/*
 * Holds one entry of the user's income list, plus listing-wide totals kept on each entry (rownum,
 * ordercount, moneyCount). Setters fill the fields with no checks. The three *String getters turn
 * the source, paykind and status codes into Chinese display labels. getDateIndexer derives a
 * year-month key from date and caches it in dateIndexer.
 */
package com.obretro.core.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 波波生意--我的收入 帮贴详情数据类
 */
public class IncomeRecordInfo {

    private String uid;
    private int type;
    private int source;
    private String title;
    private double money;// 收入金额
    private long payid;// 支付宝账号id or 微信账号id or 银行卡账号id
    private int paykind;// 金额转出分类 1:支付宝 2:微信支付 3:波波网
    private String date;// 订单时间
    private int status;// 帮帖状态 -1:无效 0:处理中 1:有效
    private int rownum;// 总页数
    private int ordercount;// 总帮贴数
    private double moneyCount;// 总收入金额

    /**
     * Written only by getDateIndexer and has no setter. It stays null until that getter succeeds
     * once, and a later parse failure leaves the last successful value in place.
     */
    private String dateIndexer;//yyyy-MM 格式

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Maps source 1, 2 and 3 to the order-taking, withdrawal and subsidy labels. Any other code,
     * including the default 0 of an unset field, falls to the placeholder label 其他待定.
     */
    public String getSourceString() {
        String s;
        switch (source) {
            case 1:
                s = "接单";
                break;
            case 2:
                s = "提现";
                break;
            case 3:
                s = "补贴";
                break;
            default:
                s = "其他待定";
                break;
        }
        return s;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getPayid() {
        return payid;
    }

    public void setPayid(long payid) {
        this.payid = payid;
    }

    public int getPaykind() {
        return paykind;
    }

    /**
     * Uses the same 1/2/3 mapping as PayAccountInfo.getKindString, so the two must stay in step if
     * a pay kind is added. Unknown codes get the placeholder label.
     */
    public String getPayKindString() {
        String s;
        switch (paykind) {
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

    public void setPaykind(int paykind) {
        this.paykind = paykind;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Parses date with a year-month pattern, which reads only the leading year and month and
     * ignores any trailing day or time text. It then formats the result back, so every entry from
     * the same month yields the same two-digit-month key. A new SimpleDateFormat is built on each
     * call. On ParseException the trace is printed and the value cached by the last successful
     * call is returned, or null if there was none.
     */
    public String getDateIndexer() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

        try {
            dateIndexer = sdf.format(sdf.parse(getDate()));
        } catch (ParseException e){
            e.printStackTrace();
        }
        return dateIndexer;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only -1, 0 and 1 have labels. Any other status yields an empty string rather than the
     * placeholder used by the source and pay-kind getters.
     */
    public String getStatusString() {
        String s;
        switch (status) {
            case -1:
                s = "无效";
                break;
            case 0:
                s = "处理中";
                break;
            case 1:
                s = "有效";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public double getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(double moneyCount) {
        this.moneyCount = moneyCount;
    }

    /**
     * Lists every stored field except the derived dateIndexer.
     */
    @Override
    public String toString() {
        return "IncomeRecordInfo{" +
                "uid='" + uid + '\'' +
                ", type=" + type +
                ", source=" + source +
                ", title='" + title + '\'' +
                ", money=" + money +
                ", payid=" + payid +
                ", paykind=" + paykind +
                ", date='" + date + '\'' +
                ", status=" + status +
                ", rownum=" + rownum +
                ", ordercount=" + ordercount +
                ", moneyCount=" + moneyCount +
                '}';
    }
}
