/*
 * Keeps a local SQLite store of private messages (SmsInfo rows via xUtils DbUtils) and syncs it
 * with the server through UserService. Callers get one shared instance from Instance, and its
 * constructor ensures the table exists. The public queries filter by the current user id from
 * Cfgman, so rows saved for other accounts on the device are not returned. GetNewSms fetches
 * messages newer than the highest local id, marks some as read, fills in a conversation group,
 * replaces them into the table and then notifies the listener. SendNewMessage saves an outgoing
 * row, optionally uploads an image first, and hands off to SendSmsInternal, which reports the
 * result to the caller's listener; deletion only sets Status to -1, which the preview and count
 * queries skip.
 */
package com.obretro.core.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;

import com.obretro.Cfgman;
import com.obretro.core.client.UserService;
import com.obretro.core.data.SmsInfo;
import com.obretro.utility.BoboUtility;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.obretro.utility.LogUtil;
import com.obretro.utility.PrefsUtil;

public class SmsHelper {
	/**
	 * Action that registerMessageBoradcastReceiver filters on; broadcasts must use exactly this
	 * string to reach those receivers.
	 */
	public static final String ACTION_MESSAGESYNC = "MESSAGESYNC";
	public interface OnGetNewSmsListener {
		public void OnGetNewSms(SmsInfo info);	
	}
	public interface OnSendSmsListener {
		public void OnSendSmsResult(SmsInfo info,boolean bOk);
	}
	/**
	 * Pairs a message with its listener so the async upload and send callbacks can recover both
	 * from the request tag.
	 */
	public static class SmsSendData {
		public SmsInfo smsInfo;
		public OnSendSmsListener Listener;
		public SmsSendData(SmsInfo smsinfo,OnSendSmsListener listener) {
			smsInfo=smsinfo;Listener=listener;	
		}	
	}
	/**
	 * Held for the helper's lifetime; every DbUtils and Cfgman lookup goes through it.
	 */
	Context mContext;
	 /**
	  * Errors are only printed, so construction still completes if the table cannot be created.
	  */
	 void InitSmsDatabase() {
		try {
			DbUtils db=DbUtils.create(mContext);
			db.createTableIfNotExist(SmsInfo.class);
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
	}
	/**
	 * Highest local message id for the current user, sent to the server as the point after which
	 * to fetch; returns 0 if the query fails.
	 */
	int getMaxMtID() {
		try {
			DbUtils db = DbUtils.create(mContext);
			String szSql="select max(id) from "+TableUtils.getTableName(SmsInfo.class)+" where  MyUid=?";
			Cursor cursor=db.execQuery(new SqlInfo(szSql, Cfgman.Instance(mContext).userRealID));		
			if (cursor!=null) {
				// Only the first row is read; the cursor is closed before returning its value.
				while (cursor.moveToNext()) {
					int mtid=cursor.getInt(0);
					cursor.close();
					return mtid;
				}
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		return 0;
	}
	public SmsInfo GetLastUnReadSms() {
		DbUtils db=DbUtils.create(mContext);
		try {
			// In xUtils orderBy("id", true) sorts descending, so findFirst yields the newest
			// unread row; null when there is none or the query fails.
			SmsInfo info=db.findFirst(Selector.from(SmsInfo.class).where("bRead", "=", false).and("MyUid", "=", Cfgman.Instance(mContext).userRealID).orderBy("id",true));
			return info;
		} catch (DbException ex) {
			ex.printStackTrace();
		}
		 return null;
	}
	public int GetUnReadSmsCount() {
		DbUtils db=DbUtils.create(mContext);
		try {
			// Counts unread rows of the current user that are not soft-deleted (Status -1);
			// returns 0 on DbException.
			return (int)db.count(Selector.from(SmsInfo.class).where("bRead", "=", false).and("MyUid", "=", Cfgman.Instance(mContext).userRealID).orderBy("id",true)
					.and("Status", "<>", -1));
	
		} catch (DbException ex) {
			ex.printStackTrace();
		}
		 return 0;
	}	
	/**
	 * Matches on mToUid, which the preview methods have already set to the other party's id. If
	 * the new entry is unread, the existing one becomes unread, so a conversation shows unread
	 * when any merged row is. Returns true when a match exists, and the caller then skips adding.
	 */
	boolean bFindSms(ArrayList<SmsInfo> smslist,SmsInfo info) {
		for (SmsInfo s : smslist) {
			if (s.mToUid.compareToIgnoreCase(info.mToUid)==0) {
				if (info.bRead==false) s.bRead=false;
				return true;
			}
		}
		return false;
	}
	/**
	 * Builds one entry per conversation for type "0" messages grouped by mSmsGroup. Each row is
	 * rewritten so mToUid, mToUname and ToULogo always describe the other party. For example, if
	 * user 7 sent to 12 and received from 12, both rows map to mToUid 12 and bFindSms merges them.
	 */
	public  ArrayList<SmsInfo> GetSmsPreview() {
		DbUtils db=DbUtils.create(mContext);
		ArrayList<SmsInfo> SmsPreviewMap=new ArrayList<SmsInfo>();
		try {
			List<DbModel> PreviewMap=db.findDbModelAll(DbModelSelector.from(SmsInfo.class).select("mSoUid","mToUid","mSoUname","ToULogo","SoULogo","mToUname","bRead","SmsTitle","SmsContent","SmsDate").where("MyUid", "=", Cfgman.Instance(mContext).userRealID)
					.and("Status", "<>", -1).and("SmsType","=","0").orderBy("id",true)
					.groupBy("mSmsGroup"));
			
			
			for (int i=0;i<PreviewMap.size();i++) {
				String SoUid=PreviewMap.get(i).getString("mSoUid");
				String ToUid=PreviewMap.get(i).getString("mToUid");
				SmsInfo info=new SmsInfo();
				info.SmsTitle=PreviewMap.get(i).getString("SmsTitle");
				info.SmsContent=PreviewMap.get(i).getString("SmsContent");
				info.SmsDate=PreviewMap.get(i).getString("SmsDate");
				info.bRead=PreviewMap.get(i).getBoolean("bRead");
				// Sender "0" marks a system message: it gets a fixed id and display name and,
				// below, is placed at the front of the list.
				if (SoUid.compareToIgnoreCase("0")==0) {
					info.mToUid="0";
					info.mToUname="系统消息";
				} else if (SoUid.compareToIgnoreCase(Cfgman.Instance(mContext).userRealID)==0) {
					info.mToUid=ToUid;
					info.mToUname=PreviewMap.get(i).getString("mToUname");
					info.ToULogo=PreviewMap.get(i).getString("ToULogo");
						
				} else {
					info.mToUid=SoUid;
					info.mToUname=PreviewMap.get(i).getString("mSoUname");	
					info.ToULogo=PreviewMap.get(i).getString("SoULogo");
				}

				if (bFindSms(SmsPreviewMap,info)==false) {
					// System entries go to index 0; all others are appended in query order, newest
					// group first.
					if (SoUid.compareToIgnoreCase("0")==0) {
						SmsPreviewMap.add(0,info);
					} else {
						SmsPreviewMap.add(info);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return SmsPreviewMap;
	}
	/**
	 * Same result shape as GetSmsPreview but for type "5" messages. Grouping by the
	 * sender/recipient pair puts A->B and B->A in separate groups until bFindSms merges them by
	 * the other party.
	 */
	public  ArrayList<SmsInfo> GetSmsNoticePreview() {
		DbUtils db=DbUtils.create(mContext);
		ArrayList<SmsInfo> SmsPreviewMap=new ArrayList<SmsInfo>();
		try {
			List<DbModel> PreviewMap=db.findDbModelAll(DbModelSelector.from(SmsInfo.class).select("mSoUid","mToUid","mSoUname","ToULogo","SoULogo","mToUname","bRead","SmsTitle","SmsContent","SmsDate").where("MyUid", "=", Cfgman.Instance(mContext).userRealID)
					.and("Status", "<>", -1).and("SmsType","=","5").orderBy("id",true)
					.groupBy("mSoUid,mToUid"));
			
			
			for (int i=0;i<PreviewMap.size();i++) {
				String SoUid=PreviewMap.get(i).getString("mSoUid");
				String ToUid=PreviewMap.get(i).getString("mToUid");
				
				SmsInfo info=new SmsInfo();
				info.SmsTitle=PreviewMap.get(i).getString("SmsTitle");
				info.SmsContent=PreviewMap.get(i).getString("SmsContent");
				info.SmsDate=PreviewMap.get(i).getString("SmsDate");
				info.bRead=PreviewMap.get(i).getBoolean("bRead");
				if (SoUid.compareToIgnoreCase("0")==0) {
					info.mToUid="0";
					info.mToUname="系统消息";
				} else if (SoUid.compareToIgnoreCase(Cfgman.Instance(mContext).userRealID)==0) {
					info.mToUid=ToUid;
					info.mToUname=PreviewMap.get(i).getString("mToUname");
					info.ToULogo=PreviewMap.get(i).getString("ToULogo");
						
				} else {
					info.mToUid=SoUid;
					info.mToUname=PreviewMap.get(i).getString("mSoUname");	
					info.ToULogo=PreviewMap.get(i).getString("SoULogo");
				}
				
				if (bFindSms(SmsPreviewMap,info)==false) {
					if (SoUid.compareToIgnoreCase("0")==0) {
						SmsPreviewMap.add(0,info);
					} else {
						SmsPreviewMap.add(info);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return SmsPreviewMap;
	}	
	public List<SmsInfo> GetSmsByUser(String Uid) {
		DbUtils db = DbUtils.create(mContext);
		try {
			// Rows exchanged with Uid in either direction, ascending by SmsDate (false means
			// ascending in xUtils); returns null rather than an empty list when the query fails.
			return db.findAll(Selector.from(SmsInfo.class).where("MyUid", "=", Cfgman.Instance(mContext).userRealID).
					and(WhereBuilder.b("mToUid", "=", Uid).or("mSoUid","=", Uid)).orderBy("SmsDate", false));
		} catch (DbException ex) {
			ex.printStackTrace();;	
		}	
		return null;
	}
	/**
	 * update set bRead=1; where (mToUid=Uid or mSoUid=Uid) and MyUid=current user
	 * @param Uid
	 */
	
	public void SetMessageReadByUser(String Uid) {
		DbUtils db = DbUtils.create(mContext);
		try {
			String SqlString="update "+TableUtils.getTableName(SmsInfo.class)+" set bRead=1 where (mToUid= ? or mSoUid= ?) " +
					" and MyUid=?";
			// Arguments follow the placeholders: Uid twice, then the current user id.
			db.execNonQuery(new SqlInfo(SqlString, Uid, Uid, Cfgman.Instance(mContext).userRealID));
		} catch (DbException ex) {
			ex.printStackTrace();;	
		}
	}
	/**
	 * 删除消息
	 * @param Uid 消息传说人
	 */
	public void DeleteMessageByUserID(String Uid) {
		DbUtils db = DbUtils.create(mContext);
		try {
			// Soft delete: rows stay in the table but drop out of the preview and unread-count
			// queries. Here the user id comes first, matching this statement's placeholder order.
			String SqlString="update "+TableUtils.getTableName(SmsInfo.class)+" set  Status=-1 where  MyUid=? and (mSoUid=? or mToUid=?)";
			db.execNonQuery(new SqlInfo(SqlString, Cfgman.Instance(mContext).userRealID, Uid, Uid));
		} catch (DbException ex) {
			ex.printStackTrace();;	
		}
	}
	void uploadFile(final SmsSendData Info) {
		try {
			// imgUrl holds a local file path at this point; the SmsSendData travels as the
			// callback's user tag and is read back with getUserTag.
			AsynHelper.Instance(mContext).UploadimageIns(mContext,new FileInputStream(Info.smsInfo.imgUrl),
					new RequestCallBack<String>(Info) {					
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								JSONObject jsonObject =new JSONObject(arg0.result);
								SmsSendData Info=(SmsSendData)getUserTag();
								// Replaces the local path with the image-server prefix plus the
								// returned "url" before sending, so the sent message carries the
								// server address.
								Info.smsInfo.imgUrl=Cfgman.ServerAddrImgShow+jsonObject.getString("url");
								SendSmsInternal(Info);
							}  catch(Exception ex) {
								ex.printStackTrace();
								// A response that fails to parse reports failure just like an HTTP
								// error.
								Info.Listener.OnSendSmsResult(Info.smsInfo, false);
							}		
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							SmsSendData Info=(SmsSendData)getUserTag();
							Info.Listener.OnSendSmsResult(Info.smsInfo, false);
							
						}
			});		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	/**
	 * Fills in sender identity from Cfgman and, for images, stores the local path in imgUrl and
	 * shows "[图片]" as the text. The row is saved before any network call, and the object is
	 * returned at once, before the send result arrives through onSendListener.
	 */
	public SmsInfo SendNewMessage(boolean bImage,String userID,String userName,String userLogo,String content,final OnSendSmsListener onSendListener) {
		final SmsInfo newSms=new SmsInfo();
		
		newSms.mSoUid=Cfgman.Instance(mContext).userRealID;
		newSms.mSoUname=Cfgman.Instance(mContext).userNickName;
		newSms.mToUid=userID;
		newSms.mToUname=userName;
		newSms.MyUid=Cfgman.Instance(mContext).userRealID;
		if (bImage) {
			newSms.SmsContent="[图片]";
		} else {
			newSms.SmsContent=content;
		}
		newSms.SmsTitle=newSms.SmsContent;
		newSms.SmsDate=BoboUtility.getCurTime();
		// Adds the image-server prefix only when the stored logo lacks it, so a full address is
		// not prefixed twice.
		if (Cfgman.Instance(mContext).uLogo.contains(Cfgman.ServerAddrImgShow)) {
			newSms.SoULogo=Cfgman.Instance(mContext).uLogo;  
		} else {
			newSms.SoULogo=Cfgman.ServerAddrImgShow+Cfgman.Instance(mContext).uLogo; 
		}
		newSms.ToULogo=userLogo;
		newSms.Status=1;
		// The user's own outgoing message counts as read, so it never raises the unread count.
		newSms.bRead=true;
		newSms.imgUrl=bImage?content:null;
		try {
			// A failed save is only printed; the send still goes ahead.
			DbUtils.create(mContext).save(newSms);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		if (bImage) {
			uploadFile(new SmsSendData(newSms, onSendListener));
		} else {
			SendSmsInternal(new SmsSendData(newSms, onSendListener));
		}
		return newSms;
		
	}
	
	void SendSmsInternal(SmsSendData mSendData) {
		// mCurTag carries the SmsSendData back. Status 1 deletes the locally saved row and reports
		// success; any other status reports failure and leaves the row in place.
		UserService.getInstance(mContext).sendSms(mSendData, new AsynHelper.OnResultListener() {		
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				SmsSendData newSmsData=((SmsSendData)mParam.mCurTag);
				if (mParam.mStatus==1){
					
					DbUtils.create(mContext).delete(newSmsData.smsInfo);
					newSmsData.Listener.OnSendSmsResult(newSmsData.smsInfo, true);
					
				} else {
					newSmsData.Listener.OnSendSmsResult(newSmsData.smsInfo, false);
				}	
			};
		}); 
	}
	
	/**
	 * Created on first call to Instance, which keeps the first context passed and ignores later
	 * ones.
	 */
	static SmsHelper mSmsHelper;
	public static  SmsHelper Instance(Context context) {
		if (mSmsHelper==null){
			mSmsHelper=new SmsHelper(context);
		}
		return mSmsHelper;
	}
	public SmsHelper(Context context) {
		mContext=context;
		InitSmsDatabase();
	}
	public void GetNewSms(final OnGetNewSmsListener newSmsListener) {		 
		Cfgman.Instance(mContext).LoadConfig();
		// Does nothing when no user id is loaded, so no listener call happens.
		if (Cfgman.Instance(mContext).userRealID.length()>0) {
			// Captured as final for use inside the callback; the log line below runs the query a
			// second time.
			final int  maxmtid=getMaxMtID();	
			LogUtil.e(getMaxMtID()+"getMaxMtID()");
			UserService.getInstance(mContext).getSmsList(Cfgman.Instance(mContext).uType,maxmtid,	
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData()!=null) {
								ArrayList<SmsInfo> schlist=(ArrayList<SmsInfo>)mParam.GetData();
								for (SmsInfo curinfo:schlist) {
									// An incoming message counts as read if its id is not above
									// the local maximum or the server's SmsMaxMtid, or if the
									// current user sent it. Example: maxmtid 40 and SmsMaxMtid 45
									// mark id 42 read, while id 50 from someone else keeps the
									// value it arrived with.
									if (maxmtid>=curinfo.id || curinfo.SmsMaxMtid>=curinfo.id||  
											curinfo.mSoUid.compareToIgnoreCase(Cfgman.Instance(mContext).userRealID)==0){	
										curinfo.bRead=true;
									}
									//处理分组消息
									if(curinfo.mSmsGroup==null||curinfo.mSmsGroup.isEmpty()||"0".equals(curinfo.mSmsGroup)){
										if (curinfo.mToUid.equals(Cfgman.Instance(mContext).userRealID)) {
											curinfo.mSmsGroup=curinfo.mSoUid;
										} else if (curinfo.mSoUid.equals(Cfgman.Instance(mContext).userRealID)) {
											curinfo.mSmsGroup=curinfo.mToUid;
										}
								    }													
								}
								// One-time step, guarded by a preference flag: adds the mSmsGroup
								// column to a table that lacks it, before replaceAll writes that
								// column. The flag is cleared even if the alter fails.
								if ((Boolean)PrefsUtil.get(mContext, "isFirstUpdateTable", true)) {//如果是第一次执行的话;
									try {				
											Cursor cursor = DbUtils.create(mContext).execQuery("select * from com_obretro_core_data_SmsInfo");
											boolean isColumnExist = false;
											if (cursor!=null){
												 isColumnExist = cursor.getColumnIndex("mSmsGroup")
														 != -1;
												 cursor.close();
											 }
											if (!isColumnExist) {
												 //利用DbUtils修改数据库中表的字段
												DbUtils db = DbUtils.create(mContext);								
												db.getDatabase().execSQL("alter table com_obretro_core_data_SmsInfo add column mSmsGroup TEXT;");
											 }
									} catch (DbException e) {
										e.printStackTrace();
									}
									PrefsUtil.put(mContext, "isFirstUpdateTable", false);
								}	
								// replaceAll overwrites rows that share a primary key, so messages
								// fetched again do not duplicate.
								DbUtils.create(mContext).replaceAll(schlist);
								if (newSmsListener !=null){
									// The listener gets the newest unread row, which may be null.
									newSmsListener.OnGetNewSms(GetLastUnReadSms());
								}
								// One-time backfill of mSmsGroup over every stored row, whichever
								// account saved it, using the current user's id; the flag is
								// cleared only after the save succeeds.
								if ((Boolean)PrefsUtil.get(mContext, "isFirstUpdateDb", true)) {//如果是第一次执行的话
									DbUtils db = DbUtils.create(mContext);
									try {
										List<SmsInfo> lists = db.findAll(Selector.from(SmsInfo.class));
										for (int i=0;i<lists.size();i++) {
											if (lists.get(i).mSmsGroup == null || lists.get(i).mSmsGroup.isEmpty() || "0".equals(lists.get(i).mSmsGroup)) {
												if (lists.get(i).mToUid.equals(Cfgman.Instance(mContext).userRealID)) {
													lists.get(i).mSmsGroup = lists.get(i).mSoUid;
												} else if (lists.get(i).mSoUid.equals(Cfgman.Instance(mContext).userRealID)) {
													lists.get(i).mSmsGroup = lists.get(i).mToUid;
												}
											};
										}
										db.saveOrUpdateAll(lists);
										PrefsUtil.put(mContext, "isFirstUpdateDb", false);
									} catch (DbException e) {
										e.printStackTrace();
									}
								}		
							}	
							break;
						// Any other status is ignored and the listener is not called.
						default:
							break;		
					}
				}
			});
		}
	}
	/**
	 * 注册监听动作
	 * @param context
	 * @param revicer
	 */
	public void registerMessageBoradcastReceiver(Context context,BroadcastReceiver revicer){  
        // The receiver is registered on the given context, so it must be unregistered from that
        // same context.
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction(ACTION_MESSAGESYNC);    
        context.registerReceiver(revicer, myIntentFilter);  
   }

}
