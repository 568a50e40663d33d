/*
 * Stands in for the multi image selector's select-result bean (me.nereo.multi_image_selector, the
 * project's fork, obfuscated there as b.c), which no registry serves. Written from the project's
 * calls: d() → getImagePath(), the picked image at the asked output size (decoded and uploaded);
 * c() → getSmallImagePath(), a small copy (uploaded as "logoSmall"); b() → getOriginalPath(), the
 * picked file itself (previewed by the chat).
 */
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class SelectResult implements Serializable {

    private final String imagePath;
    private final String smallImagePath;
    private final String originalPath;

    public SelectResult(String imagePath, String smallImagePath, String originalPath) {
        this.imagePath = imagePath;
        this.smallImagePath = smallImagePath;
        this.originalPath = originalPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
