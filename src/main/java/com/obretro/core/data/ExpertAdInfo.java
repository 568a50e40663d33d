/*
 * Holds one banner's title, text, picture and link. It has only getters, so each field is null
 * unless it is filled from outside.
 */
package com.obretro.core.data;

/**
 * A banner of the expert list.
 */
public class ExpertAdInfo {

    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
