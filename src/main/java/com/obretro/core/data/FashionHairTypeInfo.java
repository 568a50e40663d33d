/*
 * Data holder with id, kind and type codes, a title and one image. getImage returns the image with
 * Cfgman.ServerAddrImgShow in front of it, and the other getters return their fields as set.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

public class FashionHairTypeInfo {
	private int id;
	private int kind;
	private int ktype;
	private int type;
	private String letter;
	private String title;
	/**
	 * Stored without the prefix; getImage adds it on each read, so any value passed back to
	 * setImage must be the form without the prefix.
	 */
	private String image;
	private String kindtitle;
	
	public void setImage(String image) {
		this.image = image;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public void setKindtitle(String kindtitle) {
		this.kindtitle = kindtitle;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setKtype(int ktype) {
		this.ktype = ktype;
	}
	/**
	 * @return the image
	 */

	public String getImage() {
		return Cfgman.ServerAddrImgShow+image;
	}
	/**
	 * @return the kind
	 */

	public int getKind() {
		return kind;
	}
	/**
	 * @return the letter
	 */

	public String getLetter() {
		return letter;
	}
	/**
	 * @return the kindtitle
	 */

	public String getKindtitle() {
		return kindtitle;
	}
	/**
	 * @return the id
	 */

	public int getId() {
		return id;
	}
	/**
	 * @return the title
	 */

	public String getTitle() {
		return title;
	}
	/**
	 * @return the type
	 */

	public int getType() {
		return type;
	}
	/**
	 * @return the ktype
	 */

	public int getKtype() {
		return ktype;
	}
	
}
