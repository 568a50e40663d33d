/*
 * A member who joined a course: user id, name, logo, join time and a gag flag, held in private
 * fields with plain getters and setters.
 */
package com.obretro.core.data;

public class CourseJoinInfo {

    /**
     * joindate : 2016-06-29 09:06:31
     * isgag : 0
     */

    private String huid;
    /**
     * Join time stays as the server's date-time text and is not parsed here.
     */
    private String joindate;
    private String hname;
    /**
     * An integer flag, 0 in the sample; no other values are checked here.
     */
    private int isgag;
    private String hlogo;

    public String getHuid() {
        return huid;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public String getJoindate() {
        return joindate;
    }

    public void setJoindate(String joindate) {
        this.joindate = joindate;
    }

    public String getHname() {
        return hname;
    }

    public void setHname(String hname) {
        this.hname = hname;
    }

    public int getIsgag() {
        return isgag;
    }

    public void setIsgag(int isgag) {
        this.isgag = isgag;
    }

    public String getHlogo() {
        return hlogo;
    }

    public void setHlogo(String hlogo) {
        this.hlogo = hlogo;
    }
}
