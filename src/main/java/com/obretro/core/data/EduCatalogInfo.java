package com.obretro.core.data;

import java.io.Serializable;

/**
 * A class type of the course search (/api/main/GetClassType): its title, and the value that
 * picks its courses.
 */
public class EduCatalogInfo implements Serializable {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
