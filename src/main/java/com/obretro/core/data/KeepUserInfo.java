package com.obretro.core.data;

import java.io.Serializable;

/**
 * A user who kept a post (BlogService.getKeepUser).
 */
public class KeepUserInfo implements Serializable {

    private String uid;
    private String logo;

    public String getUid() {
        return uid;
    }

    public String getLogo() {
        return logo;
    }

}
