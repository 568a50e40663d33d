package com.obretro.core.data;

/**
 * A crowdfunded course's plan: where and what, how many places and lessons, how many have entered, and its pictures (comma-separated paths).
 */
public class CrowFundingInfo {

    private String crowd;
    private String content;
    private String address;
    private int num;
    private int entered;
    private int lessons;
    private String picture;

    public String getCrowd() {
        return crowd;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public int getNum() {
        return num;
    }

    public int getEntered() {
        return entered;
    }

    public int getLessons() {
        return lessons;
    }

    public String getPicture() {
        return picture;
    }
}
