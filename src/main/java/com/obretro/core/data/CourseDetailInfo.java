/*
 * A course detail entry of text or voice content, inheriting picture tags from BaseTagInfo and
 * keeping mutable playback state (click, downloadfail, progress, duration) beside the server
 * fields.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * 课程详情图文
 */
public class CourseDetailInfo extends BaseTagInfo implements Serializable {

    public int    id;
    public String time;
    public String content;
    public String rtime;
    public int    eduid;
    public int    classify;
    public int    interval;
    public int    playtime;
    public int    voicetime;

    public  boolean click;

    public boolean downloadfail;
    public int progress;
    public float duration;
}
