/*
 * Eight int counters, one per message category, each with a plain setter and getter. Counters that
 * are never set read 0. Nothing here sums them or derives a total.
 */
package com.obretro.core.data;

public class NewMsgRemindInfo {

    /**
     * Each counter is a primitive int, so none can be null.
     */
    private int system;
    private int privateletter;
    private int applysubmit;
    private int checksuccess;
    private int checkfail;
    private int newbooking;
    private int newcustomer;
    private int notice;

    public void setSystem(int system) {
        this.system = system;
    }

    public void setPrivateletter(int privateletter) {
        this.privateletter = privateletter;
    }

    public void setApplysubmit(int applysubmit) {
        this.applysubmit = applysubmit;
    }

    public void setChecksuccess(int checksuccess) {
        this.checksuccess = checksuccess;
    }

    public void setCheckfail(int checkfail) {
        this.checkfail = checkfail;
    }

    public void setNewbooking(int newbooking) {
        this.newbooking = newbooking;
    }

    public void setNewcustomer(int newcustomer) {
        this.newcustomer = newcustomer;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getSystem() {
        return system;
    }

    public int getPrivateletter() {
        return privateletter;
    }

    public int getApplysubmit() {
        return applysubmit;
    }

    public int getChecksuccess() {
        return checksuccess;
    }

    public int getCheckfail() {
        return checkfail;
    }

    public int getNewbooking() {
        return newbooking;
    }

    public int getNewcustomer() {
        return newcustomer;
    }

    public int getNotice() {
        return notice;
    }
}
