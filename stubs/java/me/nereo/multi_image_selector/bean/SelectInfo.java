/*
 * Stands in for the multi image selector's select-info bean (me.nereo.multi_image_selector, the
 * project's fork, obfuscated there as b.d), which no registry serves. Written from the project's
 * call new d(minInputImgWidth, minInputImgHeight, outputImgWidth, outputImgHeight): the smallest
 * image that may be picked and the size the picked image is brought to (a side of 0 or 1 is no
 * size, as every caller means it: the image is kept as it is unless both sides have one).
 */
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class SelectInfo implements Serializable {

    public final int minWidth;
    public final int minHeight;
    public final int outputWidth;
    public final int outputHeight;

    public SelectInfo(int minWidth, int minHeight, int outputWidth, int outputHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }
}
