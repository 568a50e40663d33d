/*
 * Serializable record of one reservation: booking time, creation date, merchant logo and name,
 * contact cell, openid, status and remarks. Values come from setters or from a four-argument
 * constructor that fills only the display fields.
 */
package com.obretro.core.data;

import java.io.Serializable;

public class ReserVationInfo implements Serializable {

    private int id;
    private int status;
    private String cell;
    private String openid;
    private String bdate;// 预约时间
    private String date;
    private String clogo;//商户头像地址
    private String cname;
    private String remarks;//备注

    public void setId(int id) {
        this.id = id;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setCell(String cell) {
        this.cell = cell;
    }
    public void setOpenid(String openid) {
        this.openid = openid;
    }
    public void setBdate(String bdate) {
        this.bdate = bdate;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setClogo(String clogo) {
        this.clogo = clogo;
    }
    public void setCname(String cname) {
        this.cname = cname;
    }
    public int getId() {
        return id;
    }
    public int getStatus() {
        return status;
    }
    public String getCell() {
        return cell;
    }
    public String getOpenid() {
        return openid;
    }
    public String getBdate() {
        return bdate;
    }
    public String getDate() {
        return date;
    }
    public String getClogo() {
        return clogo;
    }
    public String getCname() {
        return cname;
    }
    /**
     * Arguments arrive in the order date, cname, clogo, bdate, which differs from the field order.
     * All four are Strings, so swapped arguments compile without warning. id, status, cell, openid
     * and remarks stay unset and must be filled through setters.
     */
    public ReserVationInfo(String date,String cname,String clogo,String bdate) {
        this.bdate=bdate;
        this.date=date;
        this.clogo=clogo;
        this.cname=cname;
    }

    /**
     * Needed because declaring the four-argument constructor removes the implicit no-argument one.
     * It leaves every field at its default.
     */
    public ReserVationInfo() {
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
