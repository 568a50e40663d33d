/*
 * Holds one order still awaiting completion: who placed it, what was ordered and where, when it is
 * booked, its price and what has been earned. Fields are filled through setters with no
 * validation. getOrderTypeString and getStatusString turn the ordertype and status codes into
 * short Chinese labels. The meaning of address switches with ordertype, so the two must be read
 * together.
 */
package com.obretro.core.data;

/**
 * 波波生意订单待完成数据类
 */
public class IncompleteOrderInfo {

    private long orderid;
    private String ordername;// 订单名称
    private double orderprice; // 订单金额

    /**
     * 1上门服务
     * 2到店服务
     */
    private int ordertype;

    private String uname; // 发单人昵称
    private String upic;// 发单头像地址
    private String ordertime; // 订单生成时间
    private int status;// 订单状态 -1:已退款 0:关闭 1:未支付 2:已支付 3:员工确认 4:员工出发 5:员工到达 6:服务结束
    private String ucell; // 发单人电话
    private String bookingtime; // 预约服务时间

    /**
     * 如果ordertype为1则为上门服务地址
     * 如果ordertype为2则为商户名称
     */
    private String address;
    /**
     * Kept as a String, so no true/false decoding of the coupon flag happens in this class.
     */
    private String usecoupon; // 是否使用波波券
    /**
     * lon and lat are stored as given, with no range check, and an unset pair reads as 0.0, 0.0.
     */
    private double lon;// 经度
    private double lat;// 纬度
    private double money;// 已赚取金额
    private String commentcontent;// 评论内容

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

    /**
     * Returns 上门 (on-site) for 1 and 到店 (in-store) for 2. Any other value, including the unset 0,
     * gives an empty string, so the label can be blank without an error.
     */
    public String getOrderTypeString() {
        String s;
        switch (ordertype) {
            case 1:
                s = "上门";
                break;
            case 2:
                s = "到店";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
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
     * Covers exactly the eight codes from -1 to 6. A code outside that range shows as an empty
     * string, so adding a status means adding a case here. Because status defaults to 0, an object
     * whose status was never set reports 关闭 (closed) rather than a blank.
     */
    public String getStatusString() {
        String s;
        switch (status) {
            case -1:
                s = "已退款";
                break;
            case 0:
                s = "关闭";
                break;
            case 1:
                s = "未支付";
                break;
            case 2:
                s = "已支付";
                break;
            case 3:
                s = "员工确认";
                break;
            case 4:
                s = "员工出发";
                break;
            case 5:
                s = "员工到达";
                break;
            case 6:
                s = "服务结束";
                break;
            default:
                s = "";
                break;
        }
        return s;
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
    /**
     * Prints all sixteen fields, including the customer phone number and coordinates, so any log
     * output of it carries those values.
     */
    @Override
    public String toString() {
        return "IncompleteOrderInfo{" +
                "orderid=" + orderid +
                ", ordername='" + ordername + '\'' +
                ", orderprice=" + orderprice +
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
                ", commentcontent='" + commentcontent + '\'' +
                '}';
    }
}
