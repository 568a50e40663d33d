/*
 * A write-only holder: each of its fourteen fields has a setter and none has a getter. Code can
 * fill it one field at a time, but this class never hands a value back.
 */
package com.obretro.core.data;

/**
 * The hair style of an order, read by DataHelper from the order's "hair" object.
 */
public class OrderHairInfo {

    private int id;
    private String name;
    /**
     * price is a double, so amounts such as 0.1 are stored in binary floating point and may not
     * add up exactly.
     */
    private double price;
    /**
     * time is a whole number, and the class sets no unit for it.
     */
    private int time;
    private String content;
    private String cover;
    private String img;
    private String imgleft;
    private String imgright;
    private String imgbg;
    private String face;
    private int kind;
    private String url;
    /**
     * sort is stored as given. Nothing in this class orders styles by it.
     */
    private int sort;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgleft(String imgleft) {
        this.imgleft = imgleft;
    }

    public void setImgright(String imgright) {
        this.imgright = imgright;
    }

    public void setImgbg(String imgbg) {
        this.imgbg = imgbg;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
