/*
 * Holds one expert's detail record: text fields, int counters and two lists of nested entries,
 * each reached only through its own setter and getter. Setters store the given value or reference
 * with no check or copy, and getters return it unchanged. Until a setter runs, Strings and lists
 * read as null and ints read as 0. The two nested static classes are also plain holders, one per
 * list element. They can be created without an outer instance.
 */
package com.obretro.core.data;

import java.util.List;

public class ExpertDetailInfo {

    /**
     * Identifier kept as a String. RelatetopiclistEntity has its own uid field, separate from this
     * one.
     */
    private String uid;
    private String name;
    private String cell;
    private String logo;
    private String coverchart;
    private String city;
    private String salonname;
    private String title;
    private String skill;
    private String about;
    private String responsetime;
    /**
     * This and the following counters are primitive ints, so a counter that is never set reads 0,
     * not null.
     */
    private int issee;
    private int see;
    private int seeend;
    private int hotnum;
    private int fansnum;
    private int ordercount;
    private int guestcount;
    /**
     * Stays null until setTopiclist runs. Unlike OrderInfo.getList, getTopiclist never replaces a
     * null list with an empty one, so callers must check for null before iterating.
     */
    private List<TopiclistEntity> topiclist;
    /**
     * Holds entries of the nested RelatetopiclistEntity type. It is null until set, like
     * topiclist.
     */
    private List<RelatetopiclistEntity> relatetopiclist;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCoverchart(String coverchart) {
        this.coverchart = coverchart;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSalonname(String salonname) {
        this.salonname = salonname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setResponsetime(String responsetime) {
        this.responsetime = responsetime;
    }

    public void setIssee(int issee) {
        this.issee = issee;
    }

    public void setSee(int see) {
        this.see = see;
    }

    public void setSeeend(int seeend) {
        this.seeend = seeend;
    }

    public void setHotnum(int hotnum) {
        this.hotnum = hotnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    public void setGuestcount(int guestcount) {
        this.guestcount = guestcount;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getTopiclist, and the reverse.
     */
    public void setTopiclist(List<TopiclistEntity> topiclist) {
        this.topiclist = topiclist;
    }

    public void setRelatetopiclist(List<RelatetopiclistEntity> relatetopiclist) {
        this.relatetopiclist = relatetopiclist;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCell() {
        return cell;
    }

    public String getLogo() {
        return logo;
    }

    public String getCoverchart() {
        return coverchart;
    }

    public String getCity() {
        return city;
    }

    public String getSalonname() {
        return salonname;
    }

    public String getTitle() {
        return title;
    }

    public String getSkill() {
        return skill;
    }

    public String getAbout() {
        return about;
    }

    public String getResponsetime() {
        return responsetime;
    }

    public int getIssee() {
        return issee;
    }

    public int getSee() {
        return see;
    }

    public int getSeeend() {
        return seeend;
    }

    public int getHotnum() {
        return hotnum;
    }

    public int getFansnum() {
        return fansnum;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public int getGuestcount() {
        return guestcount;
    }

    /**
     * Returns the stored reference or null. Nothing here guards against iterating a list that was
     * never set.
     */
    public List<TopiclistEntity> getTopiclist() {
        return topiclist;
    }

    public List<RelatetopiclistEntity> getRelatetopiclist() {
        return relatetopiclist;
    }

    /**
     * One element of topiclist. It is static, so it is built on its own and holds no link back to
     * an ExpertDetailInfo.
     */
    public static class TopiclistEntity {

        private int id;
        /**
         * Stored as a binary double, so an amount such as 0.1 is not exact. Any rounding for
         * display has to happen outside this class.
         */
        private double price;
        private String title;
        private String content;
        private String tag;
        /**
         * The time is kept as raw text. This class does no parsing or format checking.
         */
        private String time;

        public void setId(int id) {
            this.id = id;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTag() {
            return tag;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * One element of relatetopiclist. It repeats uid, logo, name and title as its own fields,
     * independent of the outer record's fields with the same names.
     */
    public static class RelatetopiclistEntity {

        private int topicid;
        private String topictitle;
        private String uid;
        private String logo;
        private String name;
        private String title;
        /**
         * Primitive int, reading 0 until setSeeend runs.
         */
        private int seeend;

        public void setTopicid(int topicid) {
            this.topicid = topicid;
        }

        public void setTopictitle(String topictitle) {
            this.topictitle = topictitle;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSeeend(int seeend) {
            this.seeend = seeend;
        }

        public int getTopicid() {
            return topicid;
        }

        public String getTopictitle() {
            return topictitle;
        }

        public String getUid() {
            return uid;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public int getSeeend() {
            return seeend;
        }
    }
}
