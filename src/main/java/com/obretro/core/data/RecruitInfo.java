/*
 * Holds one post from the help-wanted listing with its author, content, images, counters and
 * status, filled through setters. Some getters derive their value instead of returning the field.
 * getImage and getLogo add Cfgman.ServerAddrImgShow in front of the stored path, and getReckind
 * expands the stored int into a list through BoboUtility.ParseJobFlag. convertToHairInfo copies
 * the raw fields into a new SelectFavHairInfo.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;
import com.obretro.utility.BoboUtility;

import java.util.ArrayList;

/**
 * 找帮贴信息数据类
 */
public class RecruitInfo {

    private int id;
    private int type;
    private String name;
    private String uid;
    private String title;
    private int score;
    private int top;
    private int imagewidth;
    private int imageheight;
    private String logo;
    private String image;
    /**
     * Stored as a single int and only decoded into a list by getReckind, so the setter and getter
     * have different types.
     */
    private int reckind;
    private String didname;
    private String kind;//消费类型
    private int mcnt;
    private String content;
    private int pop;
    private int sex;
    private String photo;
    private int favnum;
    private String time;
    private int source;
    private int did;
    private int status;

    public void setImage(String image) {
        this.image = image;
    }

    public void setReckind(int reckind) {
        this.reckind = reckind;
    }

    public void setImagewidth(int imagewidth) {
        this.imagewidth = imagewidth;
    }

    public void setImageheight(int imageheight) {
        this.imageheight = imageheight;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMcnt(int mcnt) {
        this.mcnt = mcnt;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setFavnum(int favnum) {
        this.favnum = favnum;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Adds Cfgman.ServerAddrImgShow in front on each call, while setImage stores only the bare
     * path. A value already carrying the prefix would get it twice.
     */
    public String getImage() {
        return Cfgman.ServerAddrImgShow + image;
    }

    /**
     * Calls BoboUtility.ParseJobFlag with the stored int on every call rather than caching the
     * result.
     */
    public ArrayList<Integer> getReckind() {
        return BoboUtility.ParseJobFlag(reckind);
    }

    public int getImagewidth() {
        return imagewidth;
    }

    public int getImageheight() {
        return imageheight;
    }

    public String getKind() {
        return kind;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Unlike getImage and getLogo, this returns the stored photo path unchanged, without the
     * server prefix.
     */
    public String getPhoto() {
        return photo;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getMcnt() {
        return mcnt;
    }

    public int getPop() {
        return pop;
    }

    public String getUid() {
        return uid;
    }

    public int getScore() {
        return score;
    }

    public int getTop() {
        return top;
    }

    public int getFavnum() {
        return favnum;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return Cfgman.ServerAddrImgShow + logo;
    }

    public String getDidname() {
        return didname;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public int getDid() {
        return did;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Copies all twenty-four fields one to one from the raw fields, not through the getters. The
     * copy therefore receives the unprefixed image and logo paths and the undecoded reckind int. A
     * field added to this class needs its setter call added here, or the copy silently keeps that
     * field's default value.
     */
    public SelectFavHairInfo convertToHairInfo() {
        SelectFavHairInfo tmp = new SelectFavHairInfo();
        tmp.setImage(image);
        tmp.setReckind(reckind);
        tmp.setImagewidth(imagewidth);
        tmp.setImageheight(imageheight);
        tmp.setKind(kind);
        tmp.setSex(sex);
        tmp.setPhoto(photo);
        tmp.setSource(source);
        tmp.setTitle(title);
        tmp.setType(type);
        tmp.setContent(content);
        tmp.setMcnt(mcnt);
        tmp.setPop(pop);
        tmp.setUid(uid);
        tmp.setScore(score);
        tmp.setTop(top);
        tmp.setFavnum(favnum);
        tmp.setName(name);
        tmp.setLogo(logo);
        tmp.setDidname(didname);
        tmp.setId(id);
        tmp.setTime(time);
        tmp.setDid(did);
        tmp.setStatus(status);
        return tmp;
    }
}
