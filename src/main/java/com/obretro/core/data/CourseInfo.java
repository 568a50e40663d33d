/*
 * Holds one school course as text fields read through getters only. With no setters, its fields
 * come from deserialization. Being Serializable with no declared serialVersionUID ties its
 * serialized form to these fields.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * One of a school's courses (CooperationService.getSchoolCourse).
 */
public class CourseInfo implements Serializable {

    private String name;
    private String logo;
    private String age;
    private String site;
    private String content;
    private String date;
    private String tel;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAge() {
        return age;
    }

    public String getSite() {
        return site;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getTel() {
        return tel;
    }

}
