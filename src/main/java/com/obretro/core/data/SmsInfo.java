package com.obretro.core.data;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/*
 * 短信记录
 * */
public class SmsInfo implements Serializable {
	/**
	 * Fixed value keeps previously serialized records readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 100L;

	/**
	 * Primary key for the xUtils database. With NoAutoIncrement the database assigns nothing, so
	 * the caller must set a unique id before saving.
	 */
	@Id
	@NoAutoIncrement
	public int id;// ID值

	public String mSmsGroup;// 短信组

	public String mToUid;// 接受者Uid

	public String mSoUid;// 发送者Uid

	public String mToUname;// 接受者名

	public String mSoUname;// 发送者名

	public String npID;// 粘贴内容id--点击可查看粘贴内容详情

	public String bgID;// 后台首页广播id --点击可查看广播内容详情

	public String imgUrl;// 粘贴图片地址--点击可查看图片详情

	public String GiveScoreUrl;// 给分打开的网址

	public String textdetail;// 详细信息

	public String enterUid;// 对方Uid,消息的对方 -此条消息是发送给对方还是收到的对方

	public String SmsContent;// 发送内容

	public String SmsDate;// 发送日期

	public String SoULogo;// 发送者用户头像

	public String ToULogo;// 接受者用户头像

	public String SmsTitle;// 帖子标题

	public int Status;// 发送状态

	public int SmsType;// 发送短信类型

	public int SmsMaxMtid;// 发送短信序号

	public boolean bRead;// 短信是否已读
	
	public String MyUid;//短信所属本人Uid
}
