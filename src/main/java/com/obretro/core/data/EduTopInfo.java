/*
 * Holds two ranking lists, each inside its own holder object whose only content is a list:
 * coursestudytop for course learners and rechargetop for recharges. Entries in both lists have a
 * nickname and a logo. A course-learner entry adds remarks, and a recharge entry adds didname. No
 * code here sets any field, so a holder, its list or any entry value can be null, and callers must
 * check each level before reading it.
 */
package com.obretro.core.data;

import java.util.List;

/**
 * The education rankings: the learners of the most courses and the biggest recharges.
 */
public class EduTopInfo {

    private CourseStudyTop coursestudytop;
    private RechargeTop rechargetop;

    public CourseStudyTop getCoursestudytop() {
        return coursestudytop;
    }

    public RechargeTop getRechargetop() {
        return rechargetop;
    }

    public static class CourseStudyTop {
        private List<CourseStudy> list;

        public List<CourseStudy> getList() {
            return list;
        }

        public static class CourseStudy {
            private String nickname;
            private String logo;
            private String remarks;

            public String getNickname() {
                return nickname;
            }

            public String getLogo() {
                return logo;
            }

            public String getRemarks() {
                return remarks;
            }
        }
    }

    public static class RechargeTop {
        private List<Recharge> list;

        public List<Recharge> getList() {
            return list;
        }

        public static class Recharge {
            private String nickname;
            private String logo;
            private String didname;

            public String getNickname() {
                return nickname;
            }

            public String getLogo() {
                return logo;
            }

            public String getDidname() {
                return didname;
            }
        }
    }
}
