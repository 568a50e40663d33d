/*
 * Holds two order counters and a list of ReservationInfo entries. getList never returns null: when
 * the list is missing, it creates an empty ArrayList, stores it and returns it. Items added to
 * that list therefore persist across later getList calls. setList stores the caller's reference
 * unchanged, and setList(null) brings back the lazy empty list on the next getList.
 */
package com.obretro.core.data;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {

    private int ordercount;
    private int notconfirmordercount;
    /**
     * Null until setList runs or getList first creates it.
     */
    private List<ReservationInfo> list;

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    public void setNotconfirmordercount(int notconfirmordercount) {
        this.notconfirmordercount = notconfirmordercount;
    }

    public void setList(List<ReservationInfo> list) {
        this.list = list;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public int getNotconfirmordercount() {
        return notconfirmordercount;
    }

    /**
     * For example, with no setList call, getList().add(x) followed by getList().size() returns 1,
     * because the same stored list is returned both times.
     */
    public List<ReservationInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Static nested reservation entry. Dates and times stay as raw Strings in date, bdate, btime
     * and btimeinterval, with no parsing here.
     */
    public static class ReservationInfo {

        private int id;
        private String openid;
        private String cname;
        private String clogo;
        private String cell;
        private String remarks;
        /**
         * Primitive int with no value mapping in this class.
         */
        private int sex;
        private String date;
        private String bdate;
        private String btime;
        private String btimeinterval;
        /**
         * Unlike MyBookExpertOrder, there is no label lookup for this status. It reads 0 until
         * set.
         */
        private int status;
        /**
         * Another int code with no mapping here. It reads 0 until set.
         */
        private int bookingtype;
        private String bookingaddress;
        private String source;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setClogo(String clogo) {
            this.clogo = clogo;
        }

        public void setCell(String cell) {
            this.cell = cell;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setBdate(String bdate) {
            this.bdate = bdate;
        }

        public void setBtime(String btime) {
            this.btime = btime;
        }

        public void setBtimeinterval(String btimeinterval) {
            this.btimeinterval = btimeinterval;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setBookingtype(int bookingtype) {
            this.bookingtype = bookingtype;
        }

        public void setBookingaddress(String bookingaddress) {
            this.bookingaddress = bookingaddress;
        }

        public int getId() {
            return id;
        }

        public String getOpenid() {
            return openid;
        }

        public String getCname() {
            return cname;
        }

        public String getClogo() {
            return clogo;
        }

        public String getCell() {
            return cell;
        }

        public String getRemarks() {
            return remarks;
        }

        public int getSex() {
            return sex;
        }

        public String getDate() {
            return date;
        }

        public String getBdate() {
            return bdate;
        }

        public String getBtime() {
            return btime;
        }

        public String getBtimeinterval() {
            return btimeinterval;
        }

        public int getStatus() {
            return status;
        }

        public int getBookingtype() {
            return bookingtype;
        }

        public String getBookingaddress() {
            return bookingaddress;
        }
    }
}
