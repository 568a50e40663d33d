package com.obretro.core.data;

/**
 * A hot key of the course search (/api/edu/GetHotKey).
 */
public class EduSearchKeyWord {

    private String content;

    public String getContent() {
        return content;
    }
}
