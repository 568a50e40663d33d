/*
 * Holds one notice's title, picture, date and link, all read-only. The date is kept as text and is
 * neither parsed nor formatted.
 */
package com.obretro.core.data;

/**
 * A system notice.
 */
public class SystemMsgInfo {

    private String title;
    private String image;
    private String date;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
