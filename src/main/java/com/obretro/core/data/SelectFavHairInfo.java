/*
 * Holds one post entry as fields filled through setters and read through getters, and it is
 * serialized together with its nested ProductAd. The image getters turn stored values into full
 * addresses by prefixing Cfgman.ServerAddrImgShow. getLogo always adds the prefix, while getImage
 * and getImageart return null for a null or empty value. getPreViewImage builds on getImage, so it
 * gets that same null when no image is stored. No field is validated or checked against another,
 * and the counters and flags are stored as plain ints.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so the ad field's type must also be
 * Serializable; otherwise writing an instance that carries an ad would throw
 * NotSerializableException.
 */
public  class SelectFavHairInfo implements Serializable{

	private String date;
	private int bgscore ;
	private int imagewidth ;
	private int bgsource;//头条的话，0本地；1线上
	private int nid;
	private int source ;
	private int docnt ;
	private int type ;
	private int pcnt ;
	private String content;
	private int pop ;
	private String uid;
	private int likecnt ;
	private int favnum ;
	private String logo;
	private String model;
	private String didname;
	private int id;
	private String qq;
	private String image;
	private int imageheight;
	private String kind;
	private String hairlabel;
	private int sex ;
	private String photo;
	private int bcnt ;
	private String imageart;
	private String name;
	private String sina;
	private int did;
	private int reckind;
	private String title;
	private int mcnt;
	private int top;
	private int score;
	/**
	 * time and date are separate string fields with separate accessors; nothing here keeps them in
	 * step or parses either one.
	 */
	private String time;
	private int status;
	private int platform;
	private String video;
	private ProductAd ad;
	
	public void setDate(String date){
		this.date=date;
	}
	
	public void   setBgscore(int bgscore){
		this.bgscore=bgscore;
	} 

	public void   setImagewidth(int imagewidth){
		this.imagewidth=imagewidth;
	}

	public void   setBgsource(int bgsource){
		this.bgsource=bgsource;
	}
	
	public void   setNid(int nid){
		this.nid=nid;
	}

	public void   setSource(int source){
		this.source=source;
	}

	public void   setDocnt(int docnt){
		this.docnt=docnt;
	}

	public void   setType(int type){
		this.type=type;
	}

	public void   setPcnt(int pcnt){
		this.pcnt=pcnt;
	}

	public void setContent(String content){
		this.content=content;
	}

	public void   setPop(int pop){
		this.pop=pop;
	}

	public void setUid(String uid){
		this.uid=uid;
	}
	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void   setLikecnt(int likecnt){
		this.likecnt=likecnt;
	}

	public void   setFavnum(int favnum){
		this.favnum=favnum;
	}

	public void setLogo(String logo){
		this.logo=logo;
	}

	public void setModel(String model){
		this.model=model;
	}

	public void setDidname(String didname){
		this.didname=didname;
	}

	public void   setId(int id){
		this.id=id;
	}

	public void setQq(String qq){
		this.qq=qq;
	}

	public void setImage(String image){
		this.image=image;
	}

	public void   setImageheight(int imageheight){
		this.imageheight=imageheight;
	}

	public void setKind(String kind){
		this.kind=kind;
	}

	public void setHairlabel(String hairlabel){
		this.hairlabel=hairlabel;
	}

	public void   setSex(int sex){
		this.sex=sex;
	}

	public void setPhoto(String photo){
		this.photo=photo;
	}

	public void   setBcnt(int bcnt){
		this.bcnt=bcnt;
	}

	public void setImageart(String imageart){
		this.imageart=imageart;
	}

	public void setName(String name){
		this.name=name;
	}

	public void setSina(String sina){
		this.sina=sina;
	}

	public void   setDid(int did){
		this.did=did;
	}

	public String getDate(){
		return this.date;
	}

	public int getBgscore(){
		return this.bgscore;
	}

	public int getImagewidth(){
		return this.imagewidth;
	}

	public int getBgsource(){
		return this.bgsource;
	}

	public int getNid(){
		return this.nid;
	}

	public int getSource(){
		return this.source;
	}

	public int getDocnt(){
		return this.docnt;
	}

	public int getType(){
		return this.type;
	}

	public int getPcnt(){
		return this.pcnt;
	}

	public String getContent(){
		return this.content;
	}

	public int getPop(){
		return this.pop;
	}

	public String getUid(){
		return this.uid;
	}

	public int getLikecnt(){
		return this.likecnt;
	}

	public int getFavnum(){
		return this.favnum;
	}

	public String getLogo(){
		// Adds the prefix without a check, so a null logo gives the prefix plus the text null,
		// unlike getImage and getImageart, which return null for missing values.
		return Cfgman.ServerAddrImgShow + this.logo;
	}

	public String getModel(){
		return this.model;
	}

	public String getDidname(){
		return this.didname;
	}

	public int getId(){
		return this.id;
	}

	public String getQq(){
		return this.qq;
	}

	public String getImage(){
		// Starts as null and is replaced only when image holds at least one character. An image of
		// null or "" returns null, while "a.jpg" returns Cfgman.ServerAddrImgShow followed by
		// a.jpg.
		String tmp = null;
		if (image != null && image.length() >0)
			tmp = Cfgman.ServerAddrImgShow + this.image;
		return tmp;
	}

	public int getImageheight(){
		return this.imageheight;
	}

	public String getKind(){
		return this.kind;
	}

	public String getHairlabel(){
		return this.hairlabel;
	}

	public int getSex(){
		return this.sex;
	}

	public String getPhoto(){
		return this.photo;
	}

	public int getBcnt(){
		return this.bcnt;
	}

	public String getImageart(){
		// Same rule as getImage: a null or empty imageart gives null, and any other value gets the
		// image server prefix.
		String tmp = null;
		if (imageart != null && imageart.length() >0)
			tmp = Cfgman.ServerAddrImgShow + this.imageart;
		return tmp;
	}

	public String getName(){
		return this.name;
	}

	public String getSina(){
		return this.sina;
	}

	public int getDid(){
		return this.did;
	}

	public int getReckind() {
		return reckind;
	}

	public void setReckind(int reckind) {
		this.reckind = reckind;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMcnt() {
		return mcnt;
	}

	public void setMcnt(int mcnt) {
		this.mcnt = mcnt;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Bit 4 marks an expert, bit 8 an elite. */
	public int getPlatform() {
		return platform;
	}

	public String getVideo() {
		return video;
	}

	/** The list's smaller copy of the image: the server keeps one size. */
	public String getPreViewImage() {
		// Works on the already prefixed address from getImage, and passes null on to BoboUtility
		// when no image is stored.
		return com.obretro.utility.BoboUtility.getLowQualityImageUrl(getImage());
	}

	/** The product ad shown on a post, or null. */
	public ProductAd getAd() {
		return ad;
	}

	/** A product ad: its image address and the link it opens. */
	public static class ProductAd implements Serializable {
		/**
		 * Unlike the outer getters, these public fields are read exactly as stored, with no
		 * Cfgman.ServerAddrImgShow prefix added.
		 */
		public String image;
		public String url;
	}

}
