package com.obretro.core.data;

/**
 * The tip shown on the profile editor (status 0: none).
 */
public class EditUserTipInfo {

    private int status;
    private String title;
    private String content;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
