/*
 * One step of a course, inheriting picture tags from BaseTagInfo. Its content is a nested object
 * with title, text, image, audio and video fields rather than a plain string as in
 * CourseDetailInfo.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * 课程理论步骤
 */
public class CourseStepInfo extends BaseTagInfo implements Serializable {

    public int     id;
    public String  time;
    public Content content;
    public String  rtime;
    public int     eduid;
    public int     classify;
    public int     interval;
    public int     voicetime;
    public float duration;

    public static class Content implements Serializable {
        /**
         * title : 2、全面熏头 (素材上的示范为98k热风，发根适当加点蜡，全面熏头打薄顶面)
         * content : content
         * video:视频地址
         */

        public String img;
        public String title;
        public String audio;
        public String content;
        public String video;
    }

}
