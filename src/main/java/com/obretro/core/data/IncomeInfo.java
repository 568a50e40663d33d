/*
 * Holds one order: its price and money, customer and booking details, coordinates and comment
 * text, through plain getters and setters. Two helper methods turn the integer ordertype and
 * status codes into Chinese display labels. toString writes every field into one line of text.
 */
package com.obretro.core.data;

public class IncomeInfo {
    private  long orderid;
    private  String ordername;
    private double orderprice;
    /**
     * Integer code that getOrderTypeString turns into a label.
     */
    private int ordertype;
    private String uname;
    private String upic;
    private String ordertime;
    /**
     * Integer code that getStatusString turns into a label; that method covers -1 through 6.
     */
    private int status;
    private String ucell;
    private String bookingtime;
    private String address;
    private String usecoupon;
    /**
     * lon and lat are plain doubles, and this class checks neither of their ranges.
     */
    private double lon;
    private double lat;
    private double money;
    private String commentcontent;

    public long getOrderid() {
        return orderid;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public double getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(double orderprice) {
        this.orderprice = orderprice;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }
    /**
     * Maps 0 to the default label, 1 to a visit at the customer's address and 2 to a visit at the
     * shop. Any other code, e.g. 3, matches no case and returns the empty string.
     */
    public String getOrderTypeString(){
        String rtn = "";
        switch (ordertype){
            case 0:
                rtn="默认";
                break;
            case 1:
                rtn="上门";
                break;
            case 2:
                rtn="到店";
                break;
        }
        return rtn;
    }
    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Maps -1 to refunded, 0 to closed, 1 to unpaid, 2 to paid, 3 to 5 to staff confirmed,
     * departed and arrived, and 6 to service finished. For example, status 2 returns the paid
     * label, while an unlisted code such as 7 returns the empty string, never null.
     */
    public String getStatusString(){
        String rtn="";
        switch (status){
            case -1:
                rtn="已退款";
                break;
            case 0:
                rtn="关闭";
                break;
            case 1:
                rtn="未支付";
                break;
            case 2:
                rtn="已支付";
                break;
            case 3:
                rtn="员工确认";
                break;
            case 4:
                rtn="员工出发";
                break;
            case 5:
                rtn="员工到达";
                break;
            case 6:
                rtn="服务结束";
                break;
        }
        return rtn;
    }
    public String getUcell() {
        return ucell;
    }

    public void setUcell(String ucell) {
        this.ucell = ucell;
    }

    public String getBookingtime() {
        return bookingtime;
    }

    public void setBookingtime(String bookingtime) {
        this.bookingtime = bookingtime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsecoupon() {
        return usecoupon;
    }

    public void setUsecoupon(String usecoupon) {
        this.usecoupon = usecoupon;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    @Override
    public String toString() {
        // The text starts with Income, and orderprice is wrapped in quotes even though it is a
        // double, e.g. orderprice='12.5'. Null string fields print as null.
        return "Income{" +
                "orderid=" + orderid +
                ", ordername='" + ordername + '\'' +
                ", orderprice='" + orderprice + '\'' +
                ", ordertype=" + ordertype +
                ", uname='" + uname + '\'' +
                ", upic='" + upic + '\'' +
                ", ordertime='" + ordertime + '\'' +
                ", status=" + status +
                ", ucell='" + ucell + '\'' +
                ", bookingtime='" + bookingtime + '\'' +
                ", address='" + address + '\'' +
                ", usecoupon='" + usecoupon + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", money=" + money +
                ", commentcontent=" + commentcontent +
                '}';
    }
}
