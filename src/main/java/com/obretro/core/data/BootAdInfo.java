package com.obretro.core.data;

/**
 * The advertisement shown at start.
 */
public class BootAdInfo {

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
