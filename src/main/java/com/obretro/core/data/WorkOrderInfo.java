/*
 * Plain data holder for one service booking order, with a getter and setter for each field and an
 * OrderHairInfo object attached. Two integer codes, status and type, are turned into Chinese
 * display labels by getStatusString and getTypeString. The setters store values unchecked, so
 * those label methods are where the codes are interpreted. A code that neither switch covers gives
 * an empty label.
 */
package com.obretro.core.data;

public class WorkOrderInfo {
    private String address;// 地址
    private String bdate;// 预约服务时间
    private String cell;// 电话
    private String cuid;
    private String coupon;// 消费凭证号
    private String kind;
    private double money;// 订单金额
    private String huid;// 理发师id
    private String pkind;
    /**
     * Longitude and latitude are plain doubles; the setters do no range checks, and both start at
     * 0.0 until set.
     */
    private double lon;
    private double lat;
    private double m;
    private int status;//- 1：已退款   2：已支付  1：未支付 、 0: 关闭 、 3：员工确认、 4：员工出发 、5：员工到达、 6：服务结束
    private long oid;// 预约服务
    private String remarks;
    private int type;// 1：上门 、2：到店
    private long orid;
    private String pid;
    private OrderHairInfo hairInfo;
    private String cname;//用户名称
    private String clogo;//用户logo

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getClogo() {
        return clogo;
    }

    public void setClogo(String clogo) {
        this.clogo = clogo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getHuid() {
        return huid;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public String getPkind() {
        return pkind;
    }

    public void setPkind(String pkind) {
        this.pkind = pkind;
    }

    public OrderHairInfo getHairInfo() {
        return hairInfo;
    }

    public void setHairInfo(OrderHairInfo hairInfo) {
        this.hairInfo = hairInfo;
    }

    public long getOrid() {
        return orid;
    }

    public void setOrid(long orid) {
        this.orid = orid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public double getM() {
        return m;
    }

    public void setM(double m) {
        this.m = m;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any status outside the cases below falls through the switch untouched, so it returns the
     * empty string rather than null. For example, 7 gives "". Callers can display the result
     * without a null check.
     */
    public String getStatusString() {
        String statusString = "";
        switch (status) {
            // This case sends -1 to the refunded label, so a positive 1 reaches the unpaid case
            // below.
            case -1:
                statusString = "已退款";
                break;
            case 0:
                statusString = "关闭";
                break;
            case 1:
                statusString = "未支付";
                break;
            case 2:
                statusString = "已支付";
                break;
            case 3:
                statusString = "员工确认";
                break;
            case 4:
                statusString = "员工出发";
                break;
            case 5:
                statusString = "员工到达";
                break;
            case 6:
                statusString = "服务结束";
                break;
        }
        return statusString;
    }

    // - 1：已退款   2：已支付  1：未支付 、 0: 关闭 、 3：员工确认、 4：员工出发 、5：员工到达、 6：服务结束
    public void setStatus(int status) {
        this.status = status;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Only 1 (home visit) and 2 (in store) have labels. An order whose type was never set keeps
     * the int default 0, so this returns "".
     */
    public String getTypeString() {
        String typeString = "";
        switch (type) {
            case 1:
                typeString = "上门";
                break;
            case 2:
                typeString = "到店";
                break;
        }
        return typeString;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Every field except cname and clogo is listed. hairInfo is shown through string
        // concatenation, so a null one prints as "null".
        return "WorkOrder{" +
                "address='" + address + '\'' +
                ", bdate='" + bdate + '\'' +
                ", cell='" + cell + '\'' +
                ", cuid='" + cuid + '\'' +
                ", coupon='" + coupon + '\'' +
                ", kind='" + kind + '\'' +
                ", money=" + money +
                ", huid='" + huid + '\'' +
                ", pkind='" + pkind + '\'' +
                ", hairInfo=" + hairInfo +
                ", orid=" + orid +
                ", pid='" + pid + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", m=" + m +
                ", status=" + status +
                ", oid=" + oid +
                ", remarks='" + remarks + '\'' +
                ", type=" + type +
                '}';
    }
}
