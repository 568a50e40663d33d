/*
 * Read-only badge record with getters and no setters. UserService.getBadges fills a list of them
 * from JSON through Gson, so any int field the reply leaves out stays 0 and any left-out text
 * stays null.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * A badge a user has or can apply for.
 */
public class BadgeInfo implements Serializable {

    private int id;
    private String title;
    private String image;
    private int type;
    private String tips;
    private int mcnt;
    private int favnum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getTips() {
        return tips;
    }

    public int getMcnt() {
        return mcnt;
    }

    public int getFavnum() {
        return favnum;
    }
}
