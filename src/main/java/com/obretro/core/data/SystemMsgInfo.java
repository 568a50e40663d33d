package com.obretro.core.data;

import java.io.Serializable;

/**
 * A system message (SystemService.getSystemMsg).
 */
public class SystemMsgInfo implements Serializable {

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
