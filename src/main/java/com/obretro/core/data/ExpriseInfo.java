package com.obretro.core.data;

import java.io.Serializable;

/**
 * An expertise tag a stylist can show.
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
