/*
 * Plain data holder for one record's numbers and text, read and written through setters and
 * getters. Only getLogo changes its value on the way out, by putting the image server prefix from
 * Cfgman in front.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

public class BlogComInfo {
	private int index;
	private int attentionnum;
	private int fans;
	private int type;
	private int bmid;
	private int score;
	private int kind;
	private int hcount;
	private int sex;
	private int status;
	private int bgid;
	private String content;
	/**
	 * Kept exactly as set; the prefix is added only when the value is read, so setLogo(getLogo())
	 * would store the prefix and then add it a second time on the next read.
	 */
	private String logo;
	private String id;
	private String name;
	private String bmdate;
	private String tdate;
	
	public void setAttentionnum(int attentionnum) {
		this.attentionnum = attentionnum;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setBmid(int bmid) {
		this.bmid = bmid;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setBgid(int bgid) {
		this.bgid = bgid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public void setBmdate(String bmdate) {
		this.bmdate = bmdate;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setTdate(String tdate) {
		this.tdate = tdate;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setHcount(int hcount) {
		this.hcount = hcount;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return the attentionnum
	 */

	public int getAttentionnum() {
		return attentionnum;
	}
	/**
	 * @return the kind
	 */

	public int getKind() {
		return kind;
	}
	/**
	 * @return the sex
	 */

	public int getSex() {
		return sex;
	}
	/**
	 * @return the bmid
	 */

	public int getBmid() {
		return bmid;
	}
	/**
	 * @return the index
	 */

	public int getIndex() {
		return index;
	}
	/**
	 * @return the type
	 */

	public int getType() {
		return type;
	}
	/**
	 * @return the bgid
	 */

	public int getBgid() {
		return bgid;
	}
	/**
	 * @return the content
	 */

	public String getContent() {
		return content;
	}
	/**
	 * @return the fans
	 */

	public int getFans() {
		return fans;
	}
	/**
	 * @return the bmdate
	 */

	public String getBmdate() {
		return bmdate;
	}
	/**
	 * @return the score
	 */

	public int getScore() {
		return score;
	}
	/**
	 * @return the tdate
	 */

	public String getTdate() {
		return tdate;
	}
	/**
	 * @return the name
	 */

	public String getName() {
		return name;
	}
	/**
	 * @return the hcount
	 */

	public int getHcount() {
		return hcount;
	}
	/**
	 * @return the logo
	 */

	public String getLogo() {
		// Plain concatenation, so a null logo gives the prefix followed by the text null, never
		// null itself; with prefix P and logo a.jpg the result is Pa.jpg.
		return Cfgman.ServerAddrImgShow+logo;
	}
	/**
	 * @return the id
	 */

	public String getId() {
		return id;
	}
	/**
	 * @return the status
	 */

	public int getStatus() {
		return status;
	}
	
}
