package com.obretro.core.data;

import java.io.Serializable;

/**
 * Fields are public and read directly. Every int starts at 0, which for the flags below means the
 * marker is not shown.
 */
public class SystemNotifyInfo implements Serializable {

	public int id;
	public String MyUid;
	
	public int iAttNum;			// 0:不显示关注我的帖子数字   1:显示关注的我的帖子数字 
	public int iFavNum;			// 0:不显示商家收藏我的数字   1:显示商家收藏我的数字 (暂时不用)
	public int iBlogNum;		// 0:不显示热点帖子数字   1:显示热点帖子数字 这就是发现
	public int iNewBoboClass;	// 标识当前页面是否有新的Bobo课堂帖
	public int iSaveMyImage;	// 标识是否有朋友保存了我的图片
	public int iNewTehui;		// 标识是否有新的特惠推荐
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

}
