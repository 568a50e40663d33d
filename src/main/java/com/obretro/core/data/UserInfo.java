/*
 * Holds one user profile as private fields, plus the public expertise field, filled through
 * setters and read through getters. A few getters derive values instead of returning fields.
 * getLogo, getPhoto and getPhonebg prefix Cfgman.ServerAddrImgShow, getbMyAttion recomputes the
 * follow flag from attentionnum, and gethotUpDown computes index minus index3. The two naming
 * styles for the follow flag and for the ranking change return different things, so which accessor
 * a caller uses matters.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape, and adding or
 * removing members makes earlier serialized instances unreadable.
 */
public class UserInfo implements Serializable {

	private String uid;
	private String cell;
	private int sex;
	private int activescore;
	private int fans;
	private String score;
	private String activeinfo;
	private String date;
	private int type;
	private int kind;
	private String id;
	private int favnum;
	private int bolgnum;
	private String name;
	private int aostatus;
	private String phonebg;
	private int hsorder;
	private String bid;
	private String qq;
	private String logo;
	private int index;
	private int status;
	private String did2;
	private int attentionnum;
	private int did;
	private String code;
	private String photo;
	private String worksinfo;
	private int worksscore;
	private String indexinfo;
	private int hotnum;
	private String bname;
	private String sina;
	private String resertel;
	private String resume;
	/**
	 * Public, unlike the other fields, so it can be written directly as well as through
	 * setExpertise.
	 */
	public String expertise;
	private int priceid;
	private String address;
	private String hairprice;
	private String price2;//约价格
	private int indexscore;
	private int index3;
	private String mysign;//美发号个人说明
	private int hsweekorder;
	private int rownum;
	private int count;
	private String didname;
	private int adminrole;
	/**
	 * Stored follow flag. setbMyAttion and isbMyAttion write and read it directly, while
	 * getbMyAttion overwrites it from attentionnum each time it is called.
	 */
	private boolean bMyAttion;
	/**
	 * Written by both setHotUpDown and sethotUpDown and read back only by getHotUpDown;
	 * gethotUpDown ignores it.
	 */
	private int hotUpDown;//排行上升或下降状态
 
	public void setDidname(String didname){
		this.didname=didname;
	}
	
	/**
	 * Returns whatever was last stored, which is the setter's value until getbMyAttion runs and
	 * replaces it.
	 */
	public boolean isbMyAttion() {
		return bMyAttion;
	}
	
	 public int getHotUpDown() {
		return hotUpDown;
	}
	public void setHotUpDown(int hotUpDown) {
		this.hotUpDown = hotUpDown;
	}
	public String getMysign() {
		return mysign;
	}
	public void setMysign(String mysign) {
		this.mysign = mysign;
	}
	public void setbMyAttion(boolean bMyAttion) {
		this.bMyAttion = bMyAttion;
	}
	/**
	 * Same effect as setHotUpDown; both write the hotUpDown field.
	 */
	public void sethotUpDown(int hotUpDown) {
			this.hotUpDown = hotUpDown;
		}
	/**
	 * Has a side effect: it sets bMyAttion to attentionnum == 1 before returning it, discarding
	 * any value from setbMyAttion. With attentionnum 1 it returns true, and with 0 or 2 it returns
	 * false; a later isbMyAttion call sees that same result.
	 */
	public boolean getbMyAttion() {
			bMyAttion =  attentionnum == 1;
			return bMyAttion;
		}
	/**
	 * Derived, not stored: it returns index minus index3, so index 5 and index3 8 give -3, and
	 * equal values give 0. Neither hotUpDown setter affects it.
	 */
	public int gethotUpDown() {
		return index - index3;
		}
	public void setUid(String Uid) {
		this.uid = Uid;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setActivescore(int activescore) {
		this.activescore = activescore;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setActiveinfo(String activeinfo) {
		this.activeinfo = activeinfo;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFavnum(int favnum) {
		this.favnum = favnum;
	}

	public void setBolgnum(int bolgnum) {
		this.bolgnum = bolgnum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAostatus(int aostatus) {
		this.aostatus = aostatus;
	}

	public void setPhonebg(String phonebg) {
		this.phonebg = phonebg;
	}

	public void setHsorder(int hsorder) {
		this.hsorder = hsorder;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDid2(String did2) {
		this.did2 = did2;
	}

	public void setAttentionnum(int attentionnum) {
		this.attentionnum = attentionnum;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setWorksinfo(String worksinfo) {
		this.worksinfo = worksinfo;
	}

	public void setWorksscore(int worksscore) {
		this.worksscore = worksscore;
	}

	public void setIndexinfo(String indexinfo) {
		this.indexinfo = indexinfo;
	}

	public void setHotnum(int hotnum) {
		this.hotnum = hotnum;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public void setResertel(String resertel) {
		this.resertel = resertel;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public void setExpertise(String expertise) {
		this.expertise = expertise;
	}

	public void setPriceid(int priceid) {
		this.priceid = priceid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHairprice(String hairprice) {
		this.hairprice = hairprice;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public void setIndexscore(int indexscore) {
		this.indexscore = indexscore;
	}

	public void setIndex3(int index3) {
		this.index3 = index3;
	}

	public void setHsweekorder(int hsweekorder) {
		this.hsweekorder = hsweekorder;
	}

	public void setRownum(int rownum) {
		this.rownum = rownum;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getAdminrole() {
		return adminrole;
	}

	public int getRownum() {
		return rownum;
	}

	public int getCount() {
		return count;
	}

	public String getUid() {
		return uid;
	}

	public String getCell() {
		return cell;
	}

	public int getSex() {
		return sex;
	}

	public int getActivescore() {
		return activescore;
	}

	public int getFans() {
		return fans;
	}

	public String getScore() {
		return score;
	}

	public String getActiveinfo() {
		return activeinfo;
	}

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}

	public int getKind() {
		return kind;
	}

	public String getId() {
		return id;
	}

	public int getFavnum() {
		return favnum;
	}

	public int getBolgnum() {
		return bolgnum;
	}

	public String getName() {
		return name;
	}

	public int getAostatus() {
		return aostatus;
	}

	public String getPhonebg() {
		// Like getLogo and getPhoto, it adds the prefix without a null check, so a phonebg that
		// was never set gives the prefix followed by the text null.
		return Cfgman.ServerAddrImgShow + this.phonebg;
	}

	public int getHsorder() {
		return hsorder;
	}

	public String getBid() {
		return bid;
	}

	public String getQq() {
		return qq;
	}

	public String getLogo() {
		return Cfgman.ServerAddrImgShow + this.logo;
	}

	public int getIndex() {
		return index;
	}

	public int getStatus() {
		return status;
	}

	public String getDid2() {
		return did2;
	}

	/**
	 * The raw value behind getbMyAttion, where only 1 counts as followed.
	 */
	public int getAttentionnum() {
		return attentionnum;
	}

	public int getDid() {
		return did;
	}

	public String getCode() {
		return code;
	}

	public String getPhoto() {
		return Cfgman.ServerAddrImgShow + this.photo;
	}

	public String getWorksinfo() {
		return worksinfo;
	}

	public int getWorksscore() {
		return worksscore;
	}

	public String getIndexinfo() {
		return indexinfo;
	}

	public int getHotnum() {
		return hotnum;
	}

	public String getBname() {
		return bname;
	}

	public String getSina() {
		return sina;
	}

	public String getResertel() {
		return resertel;
	}

	public String getResume() {
		return resume;
	}

	public String getExpertise() {
		return expertise;
	}

	public int getPriceid() {
		return priceid;
	}

	public String getAddress() {
		return address;
	}

	public String getHairprice() {
		return hairprice;
	}

	public int getIndexscore() {
		return indexscore;
	}

	/**
	 * Returns the value that gethotUpDown subtracts from index.
	 */
	public int getIndex3() {
		return index3;
	}

	public int getHsweekorder() {
		return hsweekorder;
	}

	public String getDidname(){
		return this.didname;
	}

	public void setAdminrole(int adminrole){
		this.adminrole=adminrole;
	}

}
