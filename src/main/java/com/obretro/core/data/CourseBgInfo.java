package com.obretro.core.data;

/**
 * A background picture a teacher can give a new course.
 */
public class CourseBgInfo {

    private String image;

    public String getImage() {
        return image;
    }
}
