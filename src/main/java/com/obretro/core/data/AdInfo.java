package com.obretro.core.data;

import java.io.Serializable;

/**
 * An ad: its picture, the page it opens and its slot.
 */
public class AdInfo implements Serializable {

    private String image;
    private String url;
    private int status;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /** The same ad: the same picture and page. */
    public boolean equals(AdInfo other) {
        return other != null && String.valueOf(image).equals(String.valueOf(other.image))
                && String.valueOf(url).equals(String.valueOf(other.url));
    }
}
