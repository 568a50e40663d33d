/*
 * Holds one private message record. Every instance field is public and also has a getter and
 * setter pair, so both routes read and write the same state. The id field is the database key set
 * by the xUtils annotations and is not generated for the row; the caller assigns it through the
 * full constructor or setId. The no-argument constructor leaves every field at its default: null
 * strings, zero ints and bRead false.
 */
package com.obretro.core.data;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/*
 * 短信记录
 * */
public class SmsInfo implements Serializable {
	/**
	 * A fixed value keeps earlier serialized instances readable after the class changes, as long
	 * as the number stays the same; changing it makes old data fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 100L;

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

	public SmsInfo() {
	}

	/**
	 * Parameters follow a sender, receiver, message, then link and state order, not the order the
	 * fields are declared in. Callers passing many Strings of the same type by position must match
	 * this list exactly, because swapping two of them still compiles.
	 */
	public SmsInfo(int id,
			String mSoUid,
			String mSoUname,
			String SoULogo,
			String mToUid,
			String mToUname,
			String ToULogo,
			String SmsDate,
			String SmsTitle,
			String SmsContent,
			int SmsType,
			int SmsMaxMtid,
			String MyUid,
			String mSmsGroup,
			String imgUrl,
			String textdetail,
			String enterUid,
			String bgID,
			String npID,
			String GiveScoreUrl,
			int Status,
			boolean bRead) {
		this.id = id;
		this.mSoUid = mSoUid;
		this.mSoUname = mSoUname;
		this.SoULogo = SoULogo;
		this.mToUid = mToUid;
		this.mToUname = mToUname;
		this.ToULogo = ToULogo;
		this.SmsDate = SmsDate;
		this.SmsTitle = SmsTitle;
		this.SmsContent = SmsContent;
		this.SmsType = SmsType;
		this.SmsMaxMtid = SmsMaxMtid;
		this.MyUid = MyUid;
		this.mSmsGroup = mSmsGroup;
		this.imgUrl = imgUrl;
		this.textdetail = textdetail;
		this.enterUid = enterUid;
		this.bgID = bgID;
		this.npID = npID;
		this.GiveScoreUrl = GiveScoreUrl;
		this.Status = Status;
		this.bRead = bRead;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Accessor names keep the field's m prefix and capitalize it, as in getMSoUid for mSoUid.
	 */
	public String getMSoUid() {
		return mSoUid;
	}

	public void setMSoUid(String mSoUid) {
		this.mSoUid = mSoUid;
	}

	public String getMSoUname() {
		return mSoUname;
	}

	public void setMSoUname(String mSoUname) {
		this.mSoUname = mSoUname;
	}

	public String getSoULogo() {
		return SoULogo;
	}

	public void setSoULogo(String SoULogo) {
		this.SoULogo = SoULogo;
	}

	public String getMToUid() {
		return mToUid;
	}

	public void setMToUid(String mToUid) {
		this.mToUid = mToUid;
	}

	public String getMToUname() {
		return mToUname;
	}

	public void setMToUname(String mToUname) {
		this.mToUname = mToUname;
	}

	public String getToULogo() {
		return ToULogo;
	}

	public void setToULogo(String ToULogo) {
		this.ToULogo = ToULogo;
	}

	public String getSmsDate() {
		return SmsDate;
	}

	public void setSmsDate(String SmsDate) {
		this.SmsDate = SmsDate;
	}

	public String getSmsTitle() {
		return SmsTitle;
	}

	public void setSmsTitle(String SmsTitle) {
		this.SmsTitle = SmsTitle;
	}

	public String getSmsContent() {
		return SmsContent;
	}

	public void setSmsContent(String SmsContent) {
		this.SmsContent = SmsContent;
	}

	public int getSmsType() {
		return SmsType;
	}

	public void setSmsType(int SmsType) {
		this.SmsType = SmsType;
	}

	public int getSmsMaxMtid() {
		return SmsMaxMtid;
	}

	public void setSmsMaxMtid(int SmsMaxMtid) {
		this.SmsMaxMtid = SmsMaxMtid;
	}

	public String getMyUid() {
		return MyUid;
	}

	public void setMyUid(String MyUid) {
		this.MyUid = MyUid;
	}

	public String getMSmsGroup() {
		return mSmsGroup;
	}

	public void setMSmsGroup(String mSmsGroup) {
		this.mSmsGroup = mSmsGroup;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTextdetail() {
		return textdetail;
	}

	public void setTextdetail(String textdetail) {
		this.textdetail = textdetail;
	}

	public String getEnterUid() {
		return enterUid;
	}

	public void setEnterUid(String enterUid) {
		this.enterUid = enterUid;
	}

	public String getBgID() {
		return bgID;
	}

	public void setBgID(String bgID) {
		this.bgID = bgID;
	}

	public String getNpID() {
		return npID;
	}

	public void setNpID(String npID) {
		this.npID = npID;
	}

	public String getGiveScoreUrl() {
		return GiveScoreUrl;
	}

	public void setGiveScoreUrl(String GiveScoreUrl) {
		this.GiveScoreUrl = GiveScoreUrl;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}

	/**
	 * A boolean getter named with get rather than is; it returns the stored read flag, which is
	 * false until set.
	 */
	public boolean getBRead() {
		return bRead;
	}

	public void setBRead(boolean bRead) {
		this.bRead = bRead;
	}
}
