/*
 * Holds status and count ints together with one nested WSalonEntity record. Values are stored
 * exactly as given. The ints read 0 and saloninfo reads null until their setters run.
 */
package com.obretro.core.data;

public class JoinInfo {

    private int joinstatus;
    private int expertstatus;
    private int ordercount;
    private int hcount;

    /**
     * Stays null until setSaloninfo runs, so callers must check it before using getSaloninfo.
     */
    private WSalonEntity saloninfo;

    public void setJoinstatus(int joinstatus) {
        this.joinstatus = joinstatus;
    }

    public int getExpertstatus() {
        return expertstatus;
    }

    public void setExpertstatus(int expertstatus) {
        this.expertstatus = expertstatus;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    public void setHcount(int hcount) {
        this.hcount = hcount;
    }

    public void setSaloninfo(WSalonEntity saloninfo) {
        this.saloninfo = saloninfo;
    }

    public int getJoinstatus() {
        return joinstatus;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public int getHcount() {
        return hcount;
    }

    public WSalonEntity getSaloninfo() {
        return saloninfo;
    }

    /**
     * Static nested record that is built on its own. Its Strings read null and its status reads 0
     * until set.
     */
    public static class WSalonEntity {
        private String suid;
        private String sname;
        private String surl;
        private String logo;
        private String salonpage;
        /**
         * A plain int. No mapping from its values to meanings exists here.
         */
        private int status;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSalonpage() {
            return salonpage;
        }

        public void setSalonpage(String salonpage) {
            this.salonpage = salonpage;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public int getStatus() {
            return status;
        }

        public String getSuid() {
            return suid;
        }

        public String getSname() {
            return sname;
        }

        public String getSurl() {
            return surl;
        }
    }
}
