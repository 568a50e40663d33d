/*
 * Holds one record in which every field is kept as a String, including ones named like counts such
 * as fans, score and attentionnum; no value is parsed or checked here. Only getLogo changes its
 * result, prefixing Cfgman.ServerAddrImgShow to the stored logo.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

public class TeamInfo {

	private String date;
	private String attentionnum;
	private String sex;
	private String h;
	private String about;
	private String index;
	private String type;
	private String fans;
	private String score;
	private String name;
	private String logo;
	private String huid;
	private String status;

	
	public void setDate(String date){
		this.date=date;
	}

	public void setAttentionnum(String attentionnum){
		this.attentionnum=attentionnum;
	}

	public void setSex(String sex){
		this.sex=sex;
	}

	public void setH(String h){
		this.h=h;
	}

	public void setAbout(String about){
		this.about=about;
	}

	public void setIndex(String index){
		this.index=index;
	}

	public void setType(String type){
		this.type=type;
	}

	public void setFans(String fans){
		this.fans=fans;
	}

	public void setScore(String score){
		this.score=score;
	}

	public void setName(String name){
		this.name=name;
	}

	public void setLogo(String logo){
		this.logo=logo;
	}

	public void setHuid(String huid){
		this.huid=huid;
	}

	public void setStatus(String status){
		this.status=status;
	}

	public String getDate(){
		return this.date;
	}

	public String getAttentionnum(){
		return this.attentionnum;
	}

	public String getSex(){
		return this.sex;
	}

	public String getH(){
		return this.h;
	}

	public String getAbout(){
		return this.about;
	}

	public String getIndex(){
		return this.index;
	}

	public String getType(){
		return this.type;
	}

	public String getFans(){
		return this.fans;
	}

	/**
	 * Returned as stored text, so callers that need a number must parse it themselves and handle
	 * null or non-numeric values.
	 */
	public String getScore(){
		return this.score;
	}

	public String getName(){
		return this.name;
	}

	public String getLogo(){
		// Plain concatenation: a logo that was never set gives the prefix followed by the text
		// null, and an empty logo gives the bare prefix.
		return Cfgman.ServerAddrImgShow + this.logo;
	}

	public String getHuid(){
		return this.huid;
	}

	public String getStatus(){
		return this.status;
	}
	
}
