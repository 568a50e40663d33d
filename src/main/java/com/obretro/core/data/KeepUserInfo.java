package com.obretro.core.data;

import com.obretro.Cfgman;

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

    /** Stored as a relative path, like the other logos: the image server's address goes first. */
    public String getLogo() {
        return Cfgman.ServerAddrImgShow + logo;
    }

}
