package com.obretro.core.data;

import java.util.List;

/**
 * The keywords people search for most.
 */
public class SearchWordInfo {

    private List<TextBean> list;

    public List<TextBean> getList() {
        return list;
    }

    /** A keyword. */
    public static class TextBean {

        private String text;

        public String getText() {
            return text;
        }
    }
}
