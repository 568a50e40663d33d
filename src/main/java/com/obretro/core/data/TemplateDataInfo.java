package com.obretro.core.data;

import java.util.List;

/**
 * A template text cut at its '#' marks, as ExpertReplaceActivity keeps it: the segments, the
 * '#'-wrapped ones at odd places, and whether the template began with '#'.
 */
public class TemplateDataInfo {

    private boolean special;
    private List<String> data;

    public TemplateDataInfo(boolean special, List<String> data) {
        this.special = special;
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }
}
