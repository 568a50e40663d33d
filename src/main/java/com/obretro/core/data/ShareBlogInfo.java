package com.obretro.core.data;

import com.obretro.Cfgman;

import java.io.Serializable;

/**
 * Serializable share record. Image and logo are stored as relative paths and gain the image server
 * prefix only when read.
 */
public class ShareBlogInfo implements Serializable {
	private int id;

	private String image;

	private int reckind;

	/**
	 * imagewidth and imageheight stay 0 if never set, so anything computing a ratio from them must
	 * guard against zero.
	 */
	private int imagewidth;

	private int imageheight;

	private int sex;

	private String name;

	private String photo;

	private int source;

	private String didname;

	private int did;

	private String title;

	private int type;

	private String logo;

	private String content;

	private int mcnt;

	private int pop;

	private String uid;

	private int favnum;

	private int top;

	private int score;

	private String time;

	private int status;

	/**
	 * @return the reckind
	 */
	public int getReckind() {
		return reckind;
	}

	/**
	 * @param reckind
	 *            the reckind to set
	 */
	public void setReckind(int reckind) {
		this.reckind = reckind;
	}

	/**
	 * @return the imagewidth
	 */
	public int getImagewidth() {
		return imagewidth;
	}

	/**
	 * @param imagewidth
	 *            the imagewidth to set
	 */
	public void setImagewidth(int imagewidth) {
		this.imagewidth = imagewidth;
	}

	/**
	 * @return the imageheight
	 */
	public int getImageheight() {
		return imageheight;
	}

	/**
	 * @param imageheight
	 *            the imageheight to set
	 */
	public void setImageheight(int imageheight) {
		this.imageheight = imageheight;
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @return the photo
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * @return the source
	 */
	public int getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the mcnt
	 */
	public int getMcnt() {
		return mcnt;
	}

	/**
	 * @param mcnt
	 *            the mcnt to set
	 */
	public void setMcnt(int mcnt) {
		this.mcnt = mcnt;
	}

	/**
	 * @return the pop
	 */
	public int getPop() {
		return pop;
	}

	/**
	 * @param pop
	 *            the pop to set
	 */
	public void setPop(int pop) {
		this.pop = pop;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @return the top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * @param top
	 *            the top to set
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * @return the favnum
	 */
	public int getFavnum() {
		return favnum;
	}

	/**
	 * @param favnum
	 *            the favnum to set
	 */
	public void setFavnum(int favnum) {
		this.favnum = favnum;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		// Unlike SelectFavHairInfo.getImage, this never returns null. A null or empty image still
		// gives the prefix, with "null" appended in the null case, so a missing image cannot be
		// found by a null check.
		return Cfgman.ServerAddrImgShow + image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		// Expects the path without the server prefix, because getImage adds it.
		this.image = image;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the logo
	 */
	public String getLogo() {
		// Prefixed on every read, so this value must not be passed back to setLogo, or the prefix
		// appears twice.
		return Cfgman.ServerAddrImgShow + logo;
	}

	/**
	 * @param logo
	 *            the logo to set
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * @return the didname
	 */
	public String getDidname() {
		return didname;
	}

	/**
	 * @param didname
	 *            the didname to set
	 */
	public void setDidname(String didname) {
		this.didname = didname;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the did
	 */
	public int getDid() {
		return did;
	}

	/**
	 * @param did
	 *            the did to set
	 */
	public void setDid(int did) {
		this.did = did;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
