package com.obretro.core.data;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * An advertisement: its picture, the page it opens, and its slot (status 0: not shown).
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


    /** Two ads are the same ad when they show the same picture and open the same page. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdInfo)) {
            return false;
        }
        AdInfo other = (AdInfo) o;
        return TextUtils.equals(image, other.image) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return (image == null ? 0 : image.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
    }
}
