package com.obretro.core.data;

import com.obretro.Cfgman;

import java.io.Serializable;

/**
 * Serializable, so it can be passed between screens. Only getLogo alters its value, by adding the
 * image server prefix.
 */
public class FirendInfo implements Serializable {
	private int showbtn;
	private int type;
	private int did;
	private int score;
	private String qq;
	private int aoid;
	private int kind;
	private int sex;
	private String bname;
	private String id;
	private String name;
	private String logo;
	private String didname;
	private String bid;
	private String sina;
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setAoid(int aoid) {
		this.aoid = aoid;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setShowbtn(int showbtn) {
		this.showbtn = showbtn;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setBname(String bname) {
		this.bname = bname;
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
	public void setBid(String bid) {
		this.bid = bid;
	}
	public void setSina(String sina) {
		this.sina = sina;
	}
	public void setDid(int did) {
		this.did = did;
	}
	/**
	 * @return the qq
	 */

	public String getQq() {
		return qq;
	}
	/**
	 * @return the aoid
	 */

	public int getAoid() {
		return aoid;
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
	 * @return the showbtn
	 */

	public int getShowbtn() {
		return showbtn;
	}
	/**
	 * @return the type
	 */

	public int getType() {
		return type;
	}
	/**
	 * @return the score
	 */

	public int getScore() {
		return score;
	}
	/**
	 * @return the bname
	 */

	public String getBname() {
		return bname;
	}
	/**
	 * @return the name
	 */

	public String getName() {
		return name;
	}
	/**
	 * @return the logo
	 */

	public String getLogo() {
		// A null logo gives the prefix followed by "null". Storing a value that already holds the
		// prefix would put it in twice.
		return Cfgman.ServerAddrImgShow+logo;
	}
	/**
	 * @return the didname
	 */

	public String getDidname() {
		return didname;
	}
	/**
	 * @return the id
	 */

	public String getId() {
		return id;
	}
	/**
	 * @return the bid
	 */

	public String getBid() {
		return bid;
	}
	/**
	 * @return the sina
	 */

	public String getSina() {
		return sina;
	}
	/**
	 * @return the did
	 */

	public int getDid() {
		return did;
	}
}
