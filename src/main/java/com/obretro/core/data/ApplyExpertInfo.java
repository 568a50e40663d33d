/*
 * Holds an expert application as plain text fields. Each field has a getter and a setter that
 * store and return the value unchanged, with no checks, so null is kept and an unset field reads
 * null.
 */
package com.obretro.core.data;

import java.io.Serializable;

/**
 * An application to be an expert: the person, the salon and the first topic.
 */
public class ApplyExpertInfo implements Serializable {

    /**
     * The class is Serializable with no declared serialVersionUID, so its serialized form follows
     * its fields. Adding, removing or retyping a field makes older serialized copies fail to
     * deserialize.
     */
    private String name;
    private String cell;
    private String city;
    private String logo;
    private String title;
    private String salonname;
    /**
     * Working years, like topic price and topic time below, is a String, so the text is stored as
     * given and never parsed or range-checked here.
     */
    private String workingyears;
    private String skill;
    private String about;
    private String topictitle;
    private String topiccontent;
    private String topicprice;
    private String topictime;

    public String getName() {
        return name;
    }

    /**
     * Setters may be called in any order and any number of times; the last value set is the one
     * kept.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalonname() {
        return salonname;
    }

    public void setSalonname(String salonname) {
        this.salonname = salonname;
    }

    public String getWorkingyears() {
        return workingyears;
    }

    public void setWorkingyears(String workingyears) {
        this.workingyears = workingyears;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getTopictitle() {
        return topictitle;
    }

    public void setTopictitle(String topictitle) {
        this.topictitle = topictitle;
    }

    public String getTopiccontent() {
        return topiccontent;
    }

    public void setTopiccontent(String topiccontent) {
        this.topiccontent = topiccontent;
    }

    public String getTopicprice() {
        return topicprice;
    }

    public void setTopicprice(String topicprice) {
        this.topicprice = topicprice;
    }

    public String getTopictime() {
        return topictime;
    }

    public void setTopictime(String topictime) {
        this.topictime = topictime;
    }
}
