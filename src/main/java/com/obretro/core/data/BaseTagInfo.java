/*
 * Base type for course records that carry an optional picture description: picpara holds the
 * picture size and a list of text labels, each placed at a top/left offset.
 */
package com.obretro.core.data;

import java.io.Serializable;
import java.util.List;

public class BaseTagInfo {


    /**
     * picpara : {"width":375,"height":595,"par":[{"text":"...","top":450,"left":260}]}
     */

    public PicparaBean picpara;

    public static class PicparaBean implements Serializable {
        /**
         * width : 375
         * height : 595
         * par : [{"text":"...","top":450,"left":260}]
         */

        public boolean hasShow;
        /**
         * Picture size, 375 by 595 in the sample; the label offsets in par are doubles and, in the
         * sample, fall inside it.
         */
        public int width;
        public int height;
        public List<ParBean> par;

        public static class ParBean implements Serializable {
            /**
             * top : 450
             * left : 260
             */

            public String text;
            public double top;
            public double left;
        }
    }
}
