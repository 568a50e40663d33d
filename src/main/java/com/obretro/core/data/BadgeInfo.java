package com.obretro.core.data;

import java.io.Serializable;

/**
 * A badge: its kind, title, picture and how to earn it; type 0 can still be applied for.
 */
public class BadgeInfo implements Serializable {

    private int id;
    private String title;
    private String image;
    private String tips;
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

}
