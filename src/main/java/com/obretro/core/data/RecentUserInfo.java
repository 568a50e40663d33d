package com.obretro.core.data;

import java.io.Serializable;

/**
 * A user who lately visited my space or kept my works (UserService.getVisitDetailInfo).
 */
public class RecentUserInfo implements Serializable {

    private String uid;
    private String logo;
    private String name;
    private String dateremark;

    public String getUid() {
        return uid;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getDateremark() {
        return dateremark;
    }

}
