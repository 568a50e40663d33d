/*
 * Holds one snapshot of notification counters and display flags, stored as public int and String
 * fields, most with getter and setter pairs. The full constructor fills the flags, titles and
 * realUid in its own parameter order. id and MyUid are left out of the constructor and have no
 * accessors, so they can be reached only through their public fields.
 */
package com.obretro.core.data;

import java.io.Serializable;

public class SystemNotifyInfo implements Serializable {

	/**
	 * Neither id nor MyUid is set by the full constructor, so an instance built that way keeps id
	 * 0 and MyUid null until the public fields are assigned.
	 */
	public int id;
	public String MyUid;
	public String realUid;
	public int iNewLookMySpace;
	
	public int iAttNum;			// 0:不显示关注我的帖子数字   1:显示关注的我的帖子数字 
	public int iFavNum;			// 0:不显示商家收藏我的数字   1:显示商家收藏我的数字 (暂时不用)
	public int iBlogNum;		// 0:不显示热点帖子数字   1:显示热点帖子数字 这就是发现
	public int iNewBoboClass;	// 标识当前页面是否有新的Bobo课堂帖
	public int iSaveMyImage;	// 标识是否有朋友保存了我的图片
	public int iNewTehui;		// 标识是否有新的特惠推荐
	/**
	 * Despite the s prefix this is an int, and its accessors getSBgID and setSBgID take and return
	 * an int.
	 */
	public int sBgID;			// 最新的ID值
	
	public int iManBtnStatus;
	
	public int iNewBadge;	// 我的页消息数量
	public int iFansNum;	// 是否显示新的粉丝数（大于0显示数量，其他不显示）
	public int iShowNewFans;// 是否显示新增粉丝的新标签
	public int iShowGameBtn;// 是否显示游戏链接按钮
	public int iShowNewMemMsg;// 是否显示新通信录的按钮
	
	public int iGroupNews; // 如果为1，在发现的圈子和通讯录页面显示小圆点，用来提示用户有新的群消息
	
	public String sCommumerTtitle; // 收集需求标题
	
	public String sSurveyTitle;// 调查问卷标题
	public int iSurveyCnt;// 调查问卷未填数量

	/**
	 * Leaves every int at 0 and every String at null. For iAttNum, iFavNum and iBlogNum, 0 is the
	 * documented don't-show value, and iFansNum shows nothing unless it is above 0.
	 */
	public SystemNotifyInfo() {
	}

	/**
	 * Argument order does not follow field order. For example, the fourth int is iNewBadge, the
	 * sixth is iFansNum, and sCommumerTtitle sits between iFavNum and sBgID; callers passing
	 * arguments by position must follow this list.
	 */
	public SystemNotifyInfo(int iNewLookMySpace,
			int iSaveMyImage,
			int iNewBoboClass,
			int iNewBadge,
			int iShowGameBtn,
			int iFansNum,
			int iGroupNews,
			int iShowNewFans,
			int iNewTehui,
			int iFavNum,
			String sCommumerTtitle,
			int sBgID,
			int iBlogNum,
			int iAttNum,
			int iShowNewMemMsg,
			int iSurveyCnt,
			String sSurveyTitle,
			int iManBtnStatus,
			String realUid) {
		this.iNewLookMySpace = iNewLookMySpace;
		this.iSaveMyImage = iSaveMyImage;
		this.iNewBoboClass = iNewBoboClass;
		this.iNewBadge = iNewBadge;
		this.iShowGameBtn = iShowGameBtn;
		this.iFansNum = iFansNum;
		this.iGroupNews = iGroupNews;
		this.iShowNewFans = iShowNewFans;
		this.iNewTehui = iNewTehui;
		this.iFavNum = iFavNum;
		this.sCommumerTtitle = sCommumerTtitle;
		this.sBgID = sBgID;
		this.iBlogNum = iBlogNum;
		this.iAttNum = iAttNum;
		this.iShowNewMemMsg = iShowNewMemMsg;
		this.iSurveyCnt = iSurveyCnt;
		this.sSurveyTitle = sSurveyTitle;
		this.iManBtnStatus = iManBtnStatus;
		this.realUid = realUid;
	}

	public int getINewLookMySpace() {
		return iNewLookMySpace;
	}

	public void setINewLookMySpace(int iNewLookMySpace) {
		this.iNewLookMySpace = iNewLookMySpace;
	}

	public int getISaveMyImage() {
		return iSaveMyImage;
	}

	public void setISaveMyImage(int iSaveMyImage) {
		this.iSaveMyImage = iSaveMyImage;
	}

	public int getINewBoboClass() {
		return iNewBoboClass;
	}

	public void setINewBoboClass(int iNewBoboClass) {
		this.iNewBoboClass = iNewBoboClass;
	}

	public int getINewBadge() {
		return iNewBadge;
	}

	public void setINewBadge(int iNewBadge) {
		this.iNewBadge = iNewBadge;
	}

	public int getIShowGameBtn() {
		return iShowGameBtn;
	}

	public void setIShowGameBtn(int iShowGameBtn) {
		this.iShowGameBtn = iShowGameBtn;
	}

	public int getIFansNum() {
		return iFansNum;
	}

	public void setIFansNum(int iFansNum) {
		this.iFansNum = iFansNum;
	}

	public int getIGroupNews() {
		return iGroupNews;
	}

	public void setIGroupNews(int iGroupNews) {
		this.iGroupNews = iGroupNews;
	}

	public int getIShowNewFans() {
		return iShowNewFans;
	}

	public void setIShowNewFans(int iShowNewFans) {
		this.iShowNewFans = iShowNewFans;
	}

	public int getINewTehui() {
		return iNewTehui;
	}

	public void setINewTehui(int iNewTehui) {
		this.iNewTehui = iNewTehui;
	}

	public int getIFavNum() {
		return iFavNum;
	}

	public void setIFavNum(int iFavNum) {
		this.iFavNum = iFavNum;
	}

	public String getSCommumerTtitle() {
		return sCommumerTtitle;
	}

	public void setSCommumerTtitle(String sCommumerTtitle) {
		this.sCommumerTtitle = sCommumerTtitle;
	}

	public int getSBgID() {
		return sBgID;
	}

	public void setSBgID(int sBgID) {
		this.sBgID = sBgID;
	}

	public int getIBlogNum() {
		return iBlogNum;
	}

	public void setIBlogNum(int iBlogNum) {
		this.iBlogNum = iBlogNum;
	}

	public int getIAttNum() {
		return iAttNum;
	}

	public void setIAttNum(int iAttNum) {
		this.iAttNum = iAttNum;
	}

	public int getIShowNewMemMsg() {
		return iShowNewMemMsg;
	}

	public void setIShowNewMemMsg(int iShowNewMemMsg) {
		this.iShowNewMemMsg = iShowNewMemMsg;
	}

	public int getISurveyCnt() {
		return iSurveyCnt;
	}

	public void setISurveyCnt(int iSurveyCnt) {
		this.iSurveyCnt = iSurveyCnt;
	}

	public String getSSurveyTitle() {
		return sSurveyTitle;
	}

	public void setSSurveyTitle(String sSurveyTitle) {
		this.sSurveyTitle = sSurveyTitle;
	}

	public int getIManBtnStatus() {
		return iManBtnStatus;
	}

	public void setIManBtnStatus(int iManBtnStatus) {
		this.iManBtnStatus = iManBtnStatus;
	}

	/**
	 * realUid is kept apart from MyUid and is the only user id that both the constructor and the
	 * accessors cover.
	 */
	public String getRealUid() {
		return realUid;
	}

	public void setRealUid(String realUid) {
		this.realUid = realUid;
	}
}
