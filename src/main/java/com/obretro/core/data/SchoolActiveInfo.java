/*
 * Holds one record as plain fields that callers fill through setters and read back through
 * getters, with no checks on any value. Only getLogo changes what it returns, prefixing
 * Cfgman.ServerAddrImgShow to the stored logo; every other getter returns its field as it was set.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

public class SchoolActiveInfo {

	private String brecontent;
	private String uid;
	private int score;
	private String cdate;
	private String bdate;
	private String refhname;
	private String name;
	private String logo;
	private String refuid;
	private int id;
	private String content;

	public void setBrecontent(String BRecontent) {
		this.brecontent = BRecontent;
	}

	public void setUid(String Uid) {
		this.uid = Uid;
	}

	public void setScore(int Score) {
		this.score = Score;
	}

	public void setCdate(String Cdate) {
		this.cdate = Cdate;
	}

	public void setBdate(String Bdate) {
		this.bdate = Bdate;
	}

	public void setRefhname(String Refhname) {
		this.refhname = Refhname;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public void setLogo(String Logo) {
		this.logo = Logo;
	}

	public void setRefuid(String Refuid) {
		this.refuid = Refuid;
	}

	public void setId(int Id) {
		this.id = Id;
	}

	public void setContent(String Content) {
		this.content = Content;
	}

	public String getBrecontent() {
		return this.brecontent;
	}

	public String getUid() {
		return this.uid;
	}

	public int getScore() {
		return this.score;
	}

	public String getCdate() {
		return this.cdate;
	}

	public String getBdate() {
		return this.bdate;
	}

	public String getRefhname() {
		return this.refhname;
	}

	public String getName() {
		return this.name;
	}

	public String getLogo() {
		// The stored value is appended to the prefix by string concatenation, so a logo that was
		// never set gives the prefix followed by the text null, not a null result.
		return Cfgman.ServerAddrImgShow + this.logo;
	}

	public String getRefuid() {
		return this.refuid;
	}

	public int getId() {
		return this.id;
	}

	public String getContent() {
		return this.content;
	}

}
