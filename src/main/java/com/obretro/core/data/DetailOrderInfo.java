/*
 * Holds one order as write-only state: each setter stores its argument unchanged with no checks,
 * and the class offers no getters. Being Serializable with no declared serialVersionUID, any
 * change to its fields changes its serialized form and stops older copies from deserializing.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * One order of the list that DataHelper reads.
 */
public class DetailOrderInfo implements Serializable {

    /**
     * oid and orderId are separate long fields, each set by its own setter; neither is derived
     * from the other.
     */
    private long oid;
    private String img;
    private String imgleft;
    private String bdate;
    private String huid;
    private String hairLogo;
    /**
     * orderStatus, paykind and iscomment are ints that read 0 until set.
     */
    private int orderStatus;
    private String name;
    private String content;
    private String date;
    private long orderId;
    /**
     * money and price are separate doubles, 0.0 until set, and nothing here relates one to the
     * other.
     */
    private double money;
    private double price;
    private String hairname;
    private String payid;
    private int paykind;
    private int iscomment;
    private String comment;

    public void setOid(long oid) {
        this.oid = oid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgleft(String imgleft) {
        this.imgleft = imgleft;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public void setHairLogo(String hairLogo) {
        this.hairLogo = hairLogo;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setHairname(String hairname) {
        this.hairname = hairname;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public void setPaykind(int paykind) {
        this.paykind = paykind;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    /**
     * The comment text is stored as given, including null or empty values.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

}
