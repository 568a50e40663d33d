package com.obretro.core.data;

import java.io.Serializable;

/**
 * An expertise tag: its text and its colour as hex digits without "#" (UserService.getMyExperienceList).
 */
public class ExpriseInfo implements Serializable {

    private String text;
    private String color;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

}
