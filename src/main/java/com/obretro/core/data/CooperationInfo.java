/*
 * Serializable data holder for a record with contact details, an address and up to six image
 * fields. Every image getter and getRelargelogo return the stored value with
 * Cfgman.ServerAddrImgShow in front of it. All other getters return their fields unchanged.
 * getImages gathers the image slots that are set into one list of these prefixed addresses.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No explicit serialVersionUID is declared, so Java uses the default one computed from the class's
 * shape.
 */
public class CooperationInfo implements Serializable{
	private int oikid;
	private String name;
	/**
	 * The six image fields are stored without the prefix; each getter adds it on every read, and a
	 * null slot then reads back as the prefix plus the text null.
	 */
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private String image6;
	private String phone;
	private String uid;
	private String buid;
	private String address;
	private String spread;
	private String map;
	private String recontent;
	private String sunmary;
	private String letter;
	private String relargelogo;
	
	public void setBuid(String buid) {
		this.buid = buid;
	}
	public void setImage5(String image5) {
		this.image5 = image5;
	}
	public void setOikid(int oikid) {
		this.oikid = oikid;
	}
	public void setRecontent(String recontent) {
		this.recontent = recontent;
	}
	public void setImage6(String image6) {
		this.image6 = image6;
	}
	public void setImage3(String image3) {
		this.image3 = image3;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setImage4(String image4) {
		this.image4 = image4;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public void setImage2(String image2) {
		this.image2 = image2;
	}
	public void setSpread(String spread) {
		this.spread = spread;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setSunmary(String sunmary) {
		this.sunmary = sunmary;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMap(String map) {
		this.map = map;
	}
	public void setRelargelogo(String relargelogo) {
		this.relargelogo = relargelogo;
	}
	/**
	 * @return the buid
	 */

	public String getBuid() {
		return buid;
	}
	/**
	 * @return the image5
	 */

	public String getImage5() {
		return Cfgman.ServerAddrImgShow+image5;
	}
	/**
	 * @return the oikid
	 */

	public int getOikid() {
		return oikid;
	}
	/**
	 * @return the recontent
	 */

	public String getRecontent() {
		return recontent;
	}
	/**
	 * @return the image6
	 */

	public String getImage6() {
		return Cfgman.ServerAddrImgShow+image6;
	}
	/**
	 * @return the image3
	 */

	public String getImage3() {
		return Cfgman.ServerAddrImgShow+image3;
	}
	/**
	 * @return the address
	 */

	public String getAddress() {
		return address;
	}
	/**
	 * @return the image4
	 */

	public String getImage4() {
		return Cfgman.ServerAddrImgShow+image4;
	}
	/**
	 * @return the image1
	 */

	public String getImage1() {
		return Cfgman.ServerAddrImgShow+image1;
	}
	/**
	 * @return the image2
	 */

	public String getImage2() {
		return Cfgman.ServerAddrImgShow+image2;
	}
	/**
	 * @return the spread
	 */

	public String getSpread() {
		return spread;
	}
	/**
	 * @return the uid
	 */

	public String getUid() {
		return uid;
	}
	/**
	 * @return the sunmary
	 */

	public String getSunmary() {
		return sunmary;
	}
	/**
	 * @return the phone
	 */

	public String getPhone() {
		return phone;
	}
	/**
	 * @return the letter
	 */

	public String getLetter() {
		return letter;
	}
	/**
	 * @return the name
	 */

	public String getName() {
		return name;
	}
	/**
	 * @return the map
	 */

	public String getMap() {
		return map;
	}
	/**
	 * @return the relargelogo
	 */

	public String getRelargelogo() {
		return Cfgman.ServerAddrImgShow+relargelogo;
	}
	
	/**
	 * Checks the raw fields rather than the getters, because the getters never return null. Slots
	 * are visited in order 1 to 6 and null ones are skipped; e.g. with only image1=a.jpg and
	 * image3=b.jpg set, the result is [prefix+a.jpg, prefix+b.jpg]. An empty string is not null,
	 * so it is kept and gives just the prefix.
	 */
	public List<String> getImages(){
		List<String> tmp=new ArrayList<String>();
		if(image1!=null)
			tmp.add(getImage1());
		if(image2!=null)
			tmp.add(getImage2());
		if(image3!=null)
			tmp.add(getImage3());
		if(image4!=null)
			tmp.add(getImage4());
		if(image5!=null)
			tmp.add(getImage5());
		if(image6!=null)
			tmp.add(getImage6());
		// A new list is built on each call and is empty when all six slots are null; changing it
		// does not change this object.
		return tmp;
	}
}
