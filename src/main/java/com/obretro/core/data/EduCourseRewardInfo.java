package com.obretro.core.data;

/**
 * A gift that can be given to a course's teacher: its picture, name and price in coins.
 */
public class EduCourseRewardInfo {

    private int id;
    private String image;
    private String name;
    private double price;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
