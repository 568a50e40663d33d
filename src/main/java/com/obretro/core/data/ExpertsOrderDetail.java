package com.obretro.core.data;

/**
 * An expert order as the expert sees it: the user who booked, the topic and the question.
 */
public class ExpertsOrderDetail {

    private String name;
    private String logo;
    private String cell;
    private String salonname;
    private String about;
    private String topictitle;
    private String content;
    private int status;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCell() {
        return cell;
    }

    public String getSalonname() {
        return salonname;
    }

    public String getAbout() {
        return about;
    }

    public String getTopictitle() {
        return topictitle;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
