/*
 * Lookup lists delivered together: cities, meeting times, work-experience ranges, topics, skills,
 * related fields and hot tags. Most are plain string lists. Work time is a list of id and name
 * pairs in WorktimeEntity, whose equality goes by name alone.
 */
package com.obretro.core.data;

import java.io.Serializable;
import java.util.List;

public class ExpertCommonInfo implements Serializable {
    /**
     * citylist : ["北京","杭州","青岛","厦门","洛阳","香港","台北","南京","上海"]
     * meettime : ["尽早","一周内","一月内","缓一缓"]
     * worktime : [{"name":"0-2 年","id":1},{"name":"2-5年","id":2},{"name":"5年以上","id":3}]
     * skill : ["染发","快速烫","烫发","创意","咖啡色","脏橘色","烫发技术教学","美甲"]
     * aboutlist : ["美甲·纹绣"]
     */

    private List<String> citylist;
    private List<String> meettime;
    /**
     * Each entry pairs an id with a display name, e.g. id 1 with the name 0-2 年 in the sample.
     */
    private List<WorktimeEntity> worktime;
    private List<String> topiclist;
    private List<String> skill;
    private List<String> aboutlist;
    private List<String> hottaglist;

    public void setCitylist(List<String> citylist) {
        this.citylist = citylist;
    }

    public void setMeettime(List<String> meettime) {
        this.meettime = meettime;
    }

    public void setWorktime(List<WorktimeEntity> worktime) {
        this.worktime = worktime;
    }

    public void setTopiclist(List<String> topiclist) {
        this.topiclist = topiclist;
    }

    public void setSkill(List<String> skill) {
        this.skill = skill;
    }

    public void setAboutlist(List<String> aboutlist) {
        this.aboutlist = aboutlist;
    }

    public void setHottaglist(List<String> hottaglist) {
        this.hottaglist = hottaglist;
    }

    /**
     * Getters hand back the stored lists themselves, so edits through them change this object.
     */
    public List<String> getCitylist() {
        return citylist;
    }

    public List<String> getMeettime() {
        return meettime;
    }

    public List<WorktimeEntity> getWorktime() {
        return worktime;
    }

    public List<String> getTopiclist() {
        return topiclist;
    }

    public List<String> getSkill() {
        return skill;
    }

    public List<String> getAboutlist() {
        return aboutlist;
    }

    public List<String> getHottaglist() {
        return hottaglist;
    }

    /**
     * Serializable like its container, so the whole option set can be serialized together.
     */
    public static class WorktimeEntity implements Serializable {
        /**
         * name : 0-2 年
         * id : 1
         */

        private int id;
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WorktimeEntity that = (WorktimeEntity) o;

            // Equality ignores id: entries with ids 1 and 2 and the same name are equal, so a set
            // keeps only one of them. name is dereferenced directly, so it must be set on this
            // side before comparing.
            return name.equals
                    (that.name);

        }

        @Override
        public int hashCode() {
            // Hashes name only, matching equals, so equal entries hash alike whatever their ids.
            return name.hashCode();
        }
    }
}
