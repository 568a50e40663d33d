/*
 * Carries one guest's profile as fields that can only be read, plus the helper's two notes. Only
 * remarkname and remarkcell have setters, so after an edit a screen can change those notes on the
 * object it already holds. The class is Serializable, so it can go through Java serialization as a
 * whole.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * A guest bound to a helper, with the helper's notes (remark name and phone).
 */
public class MyGuestsInfo implements Serializable {

    private String openid;
    private String name;
    private String logo;
    /**
     * sex is a plain int code, and this class gives no meaning to its values.
     */
    private int sex;
    private String province;
    private String source;
    /**
     * The times are kept as strings, so nothing here parses or compares dates.
     */
    private String attentiontime;
    private String lasttimebooking;
    private String remarkname;
    private String remarkcell;

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getSource() {
        return source;
    }

    public String getAttentiontime() {
        return attentiontime;
    }

    public String getLasttimebooking() {
        return lasttimebooking;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public String getRemarkcell() {
        return remarkcell;
    }

    public void setRemarkcell(String remarkcell) {
        this.remarkcell = remarkcell;
    }
}
