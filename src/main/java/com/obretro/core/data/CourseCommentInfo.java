/*
 * A course comment with an optional reply, both inheriting picture tag data from BaseTagInfo.
 * Besides the server fields, they carry mutable playback state (click, downloadfail, progress,
 * duration, playtime) for voice comments. equals and hashCode identify a comment by server fields
 * only, so two copies that differ only in playback state still match, and a hashed collection
 * still finds an item after that state changes.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * 课程详情评论
 */
public class CourseCommentInfo extends BaseTagInfo implements Serializable {

    public String nickname;
    public String hlogo;
    public String huid;
    public int    id;
    public int    eduid;
    public String content;
    public int    classify;
    public int    voicetime;
    public String date;
    public Contentstyle  contentstyle;
    public ReplyinfoBean replyinfo;
    public int mustrep;
    public int ereid;
    public  boolean click;

    public boolean downloadfail;
    public int progress;
    public float duration;

    public int playtime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CourseCommentInfo that = (CourseCommentInfo) o;

        // Compares id, eduid, classify, ereid, mustrep, nickname, hlogo, huid, content, date and
        // replyinfo; contentstyle, voicetime, picpara and the playback fields are ignored. The
        // five strings are dereferenced directly, so each must be non-null on this side, while
        // replyinfo may be null and then matches only a null replyinfo.
        return id == that.id && eduid == that.eduid && classify == that.classify && ereid == that.ereid && mustrep == that.mustrep && nickname.equals(that.nickname) && hlogo.equals(that.hlogo) && (replyinfo != null ?
                                                                                                                                                                                      replyinfo.equals
                                                                                                                                                                                              (that.replyinfo)
                                                                                                                                                                                      :
                                                                                                                                                                                      that.replyinfo
                                                                                                                                                                                              == null) && huid.equals(that.huid) && content.equals(that.content) && date.equals(that.date);

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, each step multiplying by 31 and adding the next
        // value; e.g. a nickname hash of 2 followed by an hlogo hash of 3 gives 31*2+3 = 65.
        // Fields left out of equals are left out here too, so equal objects get equal hashes.
        int result = nickname.hashCode();
        result = 31 * result + hlogo.hashCode();
        // ReplyinfoBean overrides neither hashCode nor equals, so a non-null reply adds its
        // identity hash and equals matches it only against the same instance.
        result = 31 * result + (replyinfo != null ? replyinfo.hashCode() : 0);
        result = 31 * result + id;
        result = 31 * result + eduid;
        result = 31 * result + huid.hashCode();
        result = 31 * result + content.hashCode();
        result = 31 * result + classify;
        result = 31 * result + ereid;
        result = 31 * result + mustrep;
        result = 31 * result + date.hashCode();
        return result;
    }

    /**
     * Repeats the comment's fields plus status; its own replyinfo is typed Object and is null in
     * the sample.
     */
    public static class ReplyinfoBean extends BaseTagInfo implements Serializable {
        /**
         * id : 25
         * eduid : 4
         * content : 测试评论
         * status : 1
         * classify : 2
         * ereid : 0
         * mustrep : 0
         * date : 3月8日 20:10
         * replyinfo : null
         */

        public String nickname;
        public String hlogo;
        public String huid;
        public int    id;
        public int    eduid;
        public String content;
        public int    status;
        public int    classify;
        public int    ereid;
        public int     mustrep;
        public String  date;
        public int voicetime;
        public Object          replyinfo;
        public  boolean click;

        public boolean downloadfail;
        public int progress;
        public float duration;


        public int playtime;
    }

    public static class Contentstyle implements Serializable {
        /**
         * backgroundcolor : #0a0a0b
         * fontcolor : #ffffff
         */

        public String backgroundimage;
        /**
         * Colours are hex strings, such as #0a0a0b in the sample; backgroundimage has no sample
         * value.
         */
        public String backgroundcolor;
        public String fontcolor;
    }
}
