/*
 * Read-only banner record: picture, link and caption texts, each null until filled, with getters
 * only.
 */
package com.obretro.core.data;

/**
 * A banner of the course list.
 */
public class EduAdInfo {

    private String image;
    private String url;
    private String text;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }
}
