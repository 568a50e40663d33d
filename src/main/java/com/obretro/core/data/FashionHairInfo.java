/*
 * Data holder for an item with ids, counts, dimensions, text and two image fields, read and
 * written through setters and getters. getImage and getImageart return the stored value with
 * Cfgman.ServerAddrImgShow in front of it. Every other getter returns its field exactly as set.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

public class FashionHairInfo {
	
	private int kind;
	private int id;
	/**
	 * width and height are plain ints; this class checks neither their unit nor their range.
	 */
	private int width;
	private int num1;
	private int height;
	private int num2;
	private String letter;
	private String title;
	private String content;
	/**
	 * Stored without the prefix, which only getImage adds; a null image therefore reads back as
	 * the prefix plus the text null.
	 */
	private String image;
	private String time;
	private String date;
	/**
	 * Same rule as image, applied when getImageart reads it.
	 */
	private String imageart;
	private String kindtitle;
	
	public void setDate(String date) {
		this.date = date;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setImageart(String imageart) {
		this.imageart = imageart;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setKindtitle(String kindtitle) {
		this.kindtitle = kindtitle;
	}
	public void setNum1(int num1) {
		this.num1 = num1;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setNum2(int num2) {
		this.num2 = num2;
	}
	/**
	 * @return the date
	 */

	public String getDate() {
		return date;
	}
	/**
	 * @return the image
	 */

	public String getImage() {
		// e.g. with prefix P and image x.png this returns Px.png on every call; the stored field
		// itself stays x.png.
		return Cfgman.ServerAddrImgShow+image;
	}
	/**
	 * @return the kind
	 */

	public int getKind() {
		return kind;
	}
	/**
	 * @return the imageart
	 */

	public String getImageart() {
		return Cfgman.ServerAddrImgShow+imageart;
	}
	/**
	 * @return the title
	 */

	public String getTitle() {
		return title;
	}
	/**
	 * @return the content
	 */

	public String getContent() {
		return content;
	}
	/**
	 * @return the letter
	 */

	public String getLetter() {
		return letter;
	}
	/**
	 * @return the width
	 */

	public int getWidth() {
		return width;
	}
	/**
	 * @return the kindtitle
	 */

	public String getKindtitle() {
		return kindtitle;
	}
	/**
	 * @return the num1
	 */

	public int getNum1() {
		return num1;
	}
	/**
	 * @return the id
	 */

	public int getId() {
		return id;
	}
	/**
	 * @return the time
	 */

	public String getTime() {
		return time;
	}
	/**
	 * @return the height
	 */

	public int getHeight() {
		return height;
	}
	/**
	 * @return the num2
	 */

	public int getNum2() {
		return num2;
	}
	
	
}
