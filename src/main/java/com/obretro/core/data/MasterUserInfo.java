/*
 * Holds the profile of the user who published a post, filled field by field through setters. Two
 * getters derive their result instead of returning the field as stored. getImages splits the
 * comma-joined image string into an array, and getLogo puts Cfgman.ServerAddrImgShow in front of
 * the stored logo path. The image entries are returned without that prefix.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

/**
 * 发贴用户信息数据类
 */
public class MasterUserInfo {

    private String id;
    private String image;
    private String bname;
    private int kind;
    private int sex;
    private String name;
    private String logo;
    private String didname;
    private int type;
    private String bid;
    private int did;
    private int status;

    public void setImage(String image) {
        this.image = image;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setDidname(String didname) {
        this.didname = didname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * String.split drops trailing empty pieces, so "a,b," yields two entries, while an empty
     * string yields one empty entry. A null image gives null rather than an empty array, so
     * callers must check for it.
     */
    public String[] getImages() {
        return null != image ? image.split(",") : null;
    }

    public String getBname() {
        return bname;
    }

    public int getKind() {
        return kind;
    }

    public int getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds the prefix on every call, while the setter stores only the bare path. A value that
     * already carries the prefix would therefore get it twice.
     */
    public String getLogo() {
        return Cfgman.ServerAddrImgShow + logo;
    }

    public String getDidname() {
        return didname;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getBid() {
        return bid;
    }

    public int getDid() {
        return did;
    }

    public int getStatus() {
        return status;
    }
}
