/*
 * Wraps the server's account, profile, badge, friend and in-app message endpoints behind one
 * lazily created instance. Each request method follows the same path: it builds an AsyncContext
 * from a fresh AsynRequestParam, an optional waiting text, the caller's OnResultListener and an
 * anonymous parser, then hands it to AsynHelper with an API path and a form-style body joined by
 * string concatenation. When the response arrives, the parser copies the server status into the
 * param's mStatus and returns the decoded object as the call's result. The user id comes from
 * getUID(), inherited from BaseService, or straight from the shared Cfgman state, which LoginOut
 * clears.
 */
package com.obretro.core.client;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.data.BadgeInfo;
import com.obretro.core.data.ExpriseInfo;
import com.obretro.core.data.FindPwdInfo;
import com.obretro.core.data.FirendInfo;
import com.obretro.core.data.RecentUserInfo;
import com.obretro.core.data.SmsInfo;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.AsynHelper.AsyncContext;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnHttpGetDataListener;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.obretro.core.helper.SmsHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

public class UserService extends BaseService {
	/**
	 * Replaced on every getInstance call, so each request uses the context from the most recent
	 * caller for resources, Cfgman and AsynHelper lookups.
	 */
	private Context mContext;
	private String cKey = "0123456789012345";
	/**
	 * The single shared instance; it stays null until the first getInstance call.
	 */
	private static UserService mUserService = null;
	
	private UserService(Context context) {
		mContext = context;
	}
	
	/**
	 * Creates the instance only on the first call, but always overwrites its context with the one
	 * passed in, so the latest caller's context wins for all later requests.
	 */
	public static UserService getInstance(Context context) {
		if (mUserService == null) {
			mUserService = new UserService(context);
		}
		mUserService.mContext = context;
        return mUserService;
    }
	
	
	public void register(String cellNo, String code,String kind, String pwd,String userName, String sex,
			String city,String countyName,String priceID, String didID, 
			OnResultListener WaitFunc) {
	    	// The com_get_date string is passed as the waiting text; the methods that pass null
	    	// instead supply none.
	    	AsyncContext ac = new AsyncContext(new AsynRequestParam(),
	    			mContext.getResources().getString(R.string.com_get_date),
	    			WaitFunc, new OnHttpGetDataListener() {

						// Only the status matters for registration; the parser returns null on
						// success and on failure alike. A body that is not JSON is caught and
						// printed, which leaves mStatus untouched.
						@Override
						public Object OnParseData(AsynRequestParam Task,
								String sResult) throws Exception {						
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(sResult);
								Task.mStatus = jsonObject.getInt(RESULT_STATUS);							
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							return null;
						}
	    			}
	     );
	    	// Every field is run through encodeParam before concatenation, giving a body such as
	    	// "cell=...&code=...&kind=...", with ten keys in this fixed order.
	    	AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/register", 
	    			 "cell=" + encodeParam(cellNo) + 
	                 "&code="+encodeParam(code) +
	                 "&kind=" + encodeParam(kind) + 
	                 "&pass=" + encodeParam(pwd) + 
	                 "&name=" + encodeParam(userName) +
	                 "&sex=" + encodeParam(sex) + 
	                 "&city=" + encodeParam(city) +
	                 "&cityname=" + encodeParam(countyName) + 
	                 "&price=" + encodeParam(priceID) + 
	                 "&did=" + encodeParam(didID) );		
			}
	
	public void login(final String userName, final String pwd,
			OnResultListener WaitFunc) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),
				mContext.getResources().getString(R.string.com_get_date),
				WaitFunc, new OnHttpGetDataListener() {

					// Yields a UserInfo built by JsonUtil from the RESULT_INFO object only when
					// the status is 1; any other status, or a JSONException, yields null. Nothing
					// in this parser stores the user in Cfgman.
					@Override
					public Object OnParseData(AsynRequestParam Task,
							String sResult) throws Exception {
						JSONObject jsonObject;
						UserInfo userInfo = null;
						try {
							jsonObject = new JSONObject(sResult);
							Task.mStatus = jsonObject.getInt(RESULT_STATUS);
							if(Task.mStatus == 1){
								userInfo = JsonUtil.fromJson(jsonObject
										.getJSONObject(RESULT_INFO).toString(),
										UserInfo.class);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return userInfo;
					}
				});
		
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/login", 
				"username=" + encodeParam(userName) + "&password=" + encodeParam(pwd));
		
	}
	
	public void findPwd(String userName,
			OnResultListener WaitFunc) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),
				mContext.getResources().getString(R.string.com_get_date),
				WaitFunc, new OnHttpGetDataListener() {
					// Same shape as the login parser, but it decodes RESULT_INFO into FindPwdInfo
					// and returns null unless the status is 1.
					@Override
					public Object OnParseData(AsynRequestParam Task,
							String sResult) throws Exception {
						JSONObject jsonObject;
						FindPwdInfo findPwdInfo  = null;
						try {
							jsonObject = new JSONObject(sResult);
							Task.mStatus = jsonObject.getInt(RESULT_STATUS);
							if(Task.mStatus == 1){
								findPwdInfo = JsonUtil.fromJson(jsonObject
										.getJSONObject(RESULT_INFO).toString(),
										FindPwdInfo.class);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return findPwdInfo;
						}
				});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/findpass",
				"username=" + encodeParam(userName) );		
		
	}
	
	/**
	 * Posts only the phone number to the send-code endpoint. The parser keeps the status and
	 * returns null.
	 */
	public void registerCode(String cellCode, OnResultListener WaitFunc) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),
				mContext.getResources().getString(R.string.com_get_date),
				WaitFunc, new OnHttpGetDataListener() {

					@Override
					public Object OnParseData(AsynRequestParam Task, 
							String sResult) throws Exception {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(sResult);
							Task.mStatus = jsonObject.getInt(RESULT_STATUS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return null;
					}
				});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/message/sendcode",
				"cell=" + encodeParam(cellCode));
	}
	
	public void validateAuthCode(String cell, String code, 
			OnResultListener WaitFunc) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),
				mContext.getResources().getString(R.string.com_get_date),
				WaitFunc, new OnHttpGetDataListener() {

					// The JSONObject is built outside the try block, so a body that is not JSON
					// throws out of OnParseData instead of being caught. optString returns an
					// empty string when RESULT_INFO is absent, never null.
					@Override
					public Object OnParseData(AsynRequestParam Task, 
							String sResult) throws Exception {
						JSONObject jsonObject;
						jsonObject = new JSONObject(sResult);
						try {
							Task.mStatus = jsonObject.getInt(RESULT_STATUS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return jsonObject.optString(RESULT_INFO);
					}
				}
				);
		// The device flag is always sent as 1.
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/message/validateauth",
				 "cell=" + encodeParam(cell) + 
                 "&code="+encodeParam(code) +
                 "&device=1" );
	}
	
	/**
	 * Clears the four cached identity fields in memory and removes three tip flags from
	 * preferences. SaveConfig runs last so the cleared fields are the ones written out; calling it
	 * earlier would persist the old user.
	 */
	public void LoginOut(){
		Cfgman.Instance(mContext).uid = null;
		Cfgman.Instance(mContext).userRealID=null;		
		Cfgman.Instance(mContext).uCell = null;
		Cfgman.Instance(mContext).uLogo = null;
		PrefsUtil.remove(mContext, "newGuestTip");
		PrefsUtil.remove(mContext, "newOrderTip");
		PrefsUtil.remove(mContext, "newPublishTip");
		Cfgman.Instance(mContext).SaveConfig();
	}
	
	/**
	 * True only when getUID returns a non-null, non-empty string. After LoginOut nulls the cached
	 * ids, this returns false only if getUID reads from that cached state.
	 */
	public boolean IsLogin(){
		return this.getUID() != null && this.getUID().length() > 0;
	}
	
	/**
	 * The endpoint and body depend on oUid. For example, a null oUid asks getinfo with just
	 * "uid=<mine>", while oUid "42" asks getuserinfo with "uid=<mine>&ouid=42". The own uid is not
	 * passed through encodeParam.
	 */
	public void readUserInfo(String oUid, OnResultListener onResultListener) {
		
		String uri;
		String data;
		// Own profile when no other user id is given
		if(oUid == null) {
			uri = "/api/useraccount/getinfo";
			data = "uid=" + this.getUID();
		} else {
			uri = "/api/user/getuserinfo";
			data = "uid=" + this.getUID() + "&ouid=" + encodeParam(oUid);
		}
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				// Starts as an empty UserInfo rather than null, so the result is never null. A
				// non-1 status or a JSONException returns this blank object.
				UserInfo userInfo = new UserInfo();;
				try {
					jsonObject = new JSONObject(result);
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
					if(task.mStatus == 1){								
						userInfo = JsonUtil.fromJson(jsonObject
								.getJSONObject(RESULT_INFO).toString(), UserInfo.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return userInfo;
			}	
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, uri, data);
	}
	
	public void updateUserInfo(int kindId,
			String didId,
			String cityId,
			String price,
			String name,
			String bName,
			String addr,
			String expId,
			String resume,
			String resTel,
			String mySign,
			OnResultListener onResultListener) {
		
		// As in validateAuthCode, the JSONObject is built before the try block, so only a missing
		// or non-integer status field is caught here.
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				try {
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return null;
			}	
		});
		// kindId is an int and is appended raw; every string field is encoded. Eleven fields
		// follow uid in a fixed order.
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/updateinfo",
				 "uid=" + this.getUID() + 
                 "&kind="+ kindId +
                 "&did=" + encodeParam(didId) + 
                 "&city=" + encodeParam(cityId) + 
                 "&price=" + encodeParam(price) +
                 "&name=" + encodeParam(name) + 
                 "&bname=" + encodeParam(bName) +
                 "&address=" + encodeParam(addr) + 
                 "&expertise=" + encodeParam(expId) +
                 "&resume=" + encodeParam(resume) +
                 "&resertel=" + encodeParam(resTel) +
                 "&mysign=" + encodeParam(mySign));
	}
	
	
	public void updateMyLogo(int kind, String logo, String photo,
			OnResultListener onResultListener) {
		
		// Only the status is kept. A malformed body throws out of OnParseData because parsing
		// happens outside the try block.
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				try {
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}	
		});
		// Sends the uid, the int kind appended raw, and the encoded logo and photo values.
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/updatelogo",
				 "uid=" + this.getUID() + 
                 "&kind="+ kind +
                 "&logo=" + encodeParam(logo) + 
                 "&photo=" + encodeParam(photo));
	}
	
	/**
	 * Applies for the badge with the given id. The result is always null, so callers read only
	 * mStatus.
	 */
	public void requestBadge(String beID, 
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				try {
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}		
				return null;
			}
					
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/applybadge",
				"uid=" + this.getUID() + "&badgeid=" + encodeParam(beID));
	}
	
	
	public void getRequestBadgeList(
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				// Defaults to an empty list, so the result is never null even when the status is
				// not 1 or the JSON is malformed.
				List<BadgeInfo> tagList = new ArrayList<BadgeInfo>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
					if(task.mStatus == 1){
						JSONObject infoJosnObject = jsonObject.getJSONObject(RESULT_INFO);
						String listString = infoJosnObject.getJSONArray(RESULT_LIST).toString();
						// The TypeToken subclass keeps the List<BadgeInfo> generic type at runtime
						// so JsonUtil can build typed elements from the RESULT_LIST array inside
						// RESULT_INFO.
						tagList = JsonUtil.fromJson(listString ,new TypeToken<List<BadgeInfo>>(){}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return tagList;
			}						
		});
		// The kind value is fixed at 1 for this list.
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/getapplybadgelist",
				"uid=" + this.getUID() + "&kind=" + 1 );
	}
	
	/**
	 * Fetches the badges of the user given by ouid. The parser is the same as
	 * getRequestBadgeList's: an empty list unless the status is 1.
	 */
	public void getUserBadgeList(String ouid,
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				List<BadgeInfo> tagList = new ArrayList<BadgeInfo>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
					if(task.mStatus == 1){
						JSONObject infoJosnObject = jsonObject.getJSONObject(RESULT_INFO);
						String listString = infoJosnObject.getJSONArray(RESULT_LIST).toString();
						tagList = JsonUtil.fromJson(listString ,new TypeToken<List<BadgeInfo>>(){}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return tagList;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/getuserbadgelist",
				"uid=" + this.getUID() + "&ouid=" + encodeParam(ouid));
	}
	
	/**
	 * op selects the type flag: true sends type=1 and false sends type=0, so the same endpoint
	 * both adds and removes.
	 */
	public void addOrDeleteAttention(boolean op, String ouid, 
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}		
				return null;
			}
					
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/attention",
				"uid=" + this.getUID() +
				"&ouid=" + encodeParam(ouid) +
				"&type=" + (op ? 1 : 0));
	}
	
	public void getHelperMsg(
			OnResultListener onResultListener) {		
		// Nothing in this parser is wrapped in a try block. A missing key or a non-integer value
		// throws out of OnParseData and no notice object is returned. RESULT_INFO is read whatever
		// the status.
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam Task, String sResult) throws Exception {
				JSONObject jsonObject;
				jsonObject = new JSONObject(sResult);
				Task.mStatus = jsonObject.getInt(RESULT_STATUS);
				JSONObject InfoObject = jsonObject.getJSONObject(RESULT_INFO);
				// Each counter maps one short server key onto a named SystemNotifyInfo field;
				// every key listed must be present.
				SystemNotifyInfo Notify = new SystemNotifyInfo();
				Notify.iNewLookMySpace = InfoObject.getInt("psr");
				Notify.iSaveMyImage  = InfoObject.getInt("pf");			                          
				Notify.iNewBoboClass = InfoObject.getInt("pbc");			                         
				Notify.iNewBadge = InfoObject.getInt("be");			                        
				Notify.iShowGameBtn = InfoObject.getInt("pms");	
				Notify.iFansNum = InfoObject.getInt("fans");	
				Notify.iGroupNews = InfoObject.getInt("pbgm");	
				Notify.iNewTehui = InfoObject.getInt("p");
				Notify.iBlogNum = InfoObject.getInt("blognum");
				Notify.iFavNum = InfoObject.getInt("favnum");
				// An empty "bgid" counts as 0
				Notify.sBgID=(InfoObject.getString("bgid").length()<=0)?0:InfoObject.getInt("bgid");				
				Notify.iAttNum = InfoObject.getInt("attnum");
				Notify.sCommumerTtitle = InfoObject.getString("content");
				Notify.iSurveyCnt = InfoObject.getInt("survey");
				Notify.sSurveyTitle=InfoObject.getString("title");
				Notify.iManBtnStatus=InfoObject.getInt("mtbtn");
				// Stamps the notice with the locally cached real user id rather than a value from
				// the response.
				Notify.MyUid = Cfgman.Instance(mContext).userRealID;		
				return Notify;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/message/getvisitcount",
				 "uid="+getUID());					
	}

	/**
	 * Lists the users behind a visit counter; type selects which list on the server. The result is
	 * an empty list unless the status is 1.
	 */
	public void getVisitDetailInfo(int type,
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam Task, String sResult) throws Exception {
				List<RecentUserInfo> userList = new ArrayList<RecentUserInfo>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(sResult);
					Task.mStatus = jsonObject.getInt(RESULT_STATUS);						
					if(Task.mStatus == 1){
						JSONObject infoJosnObject = jsonObject.getJSONObject(RESULT_INFO);
						String listString = infoJosnObject.getJSONArray(RESULT_LIST).toString();
						userList = JsonUtil.fromJson(listString ,new TypeToken<List<RecentUserInfo>>(){}.getType());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return userList;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/message/visitspaceuser",
				 "uid="+getUID() + "&type=" + type);				
		}
	
	/**
	 * Lists in-app letters; maxMtid is sent as mtid with the type. Element parsing runs outside
	 * any try block, so one item missing a required key aborts the whole list.
	 */
	public void getSmsList(int type, int maxMtid, 
			OnResultListener onResultListener) {		
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam Task, String sResult) throws Exception {
				JSONObject jsonObject;
				JSONArray jsonArray;
				jsonObject = new JSONObject(sResult);
				Task.mStatus = jsonObject.getInt(RESULT_STATUS);
				JSONObject InfoObject = jsonObject.getJSONObject(RESULT_INFO);
				jsonArray=InfoObject.getJSONArray(RESULT_LIST);		
				ArrayList<SmsInfo> mSmsList = new ArrayList<SmsInfo>();
				for (int i=0;i<jsonArray.length();i++) {
					SmsInfo user = new SmsInfo();
					// opt(i) is cast straight to JSONObject; each array element is expected to be
					// an object.
					JSONObject jsonObject2_ =(JSONObject) jsonArray.opt(i);
					user.id = jsonObject2_.getInt("id");		                      
					user.mSoUid = jsonObject2_.getString("suid");		                          
					user.mSoUname = jsonObject2_.getString("sname");		                        
					// The sender and receiver logos come back as relative paths and are prefixed
					// with Cfgman.ServerAddrImgShow to form full addresses.
					user.SoULogo = Cfgman.ServerAddrImgShow + jsonObject2_.getString("slogo");			                         
					user.mToUid = jsonObject2_.getString("ruid");		                           
					user.mToUname = jsonObject2_.getString("rname");	
					user.ToULogo = Cfgman.ServerAddrImgShow + jsonObject2_.getString("rlogo");		
					user.MyUid = Cfgman.Instance(mContext).userRealID;							
					// An empty or absent receiver id falls back to the local user's real id, so
					// mToUid is always filled when userRealID is set.
					if((user.mToUid==null) || (user.mToUid.length()<=0)){
						user.mToUid = user.MyUid;
					} 	                   
					user.SmsDate=jsonObject2_.getString("date");
					// optInt makes status and type default to 0 when missing, unlike maxmtid,
					// which must be present.
					user.Status = jsonObject2_.optInt("status");
					user.SmsMaxMtid = jsonObject2_.getInt("maxmtid");
					user.SmsType = jsonObject2_.optInt("type");
					
					// The content field is itself a JSON string holding its own type code and
					// text. The code picks which extra field is filled: 001 sets imgUrl with the
					// image host prefix; 002 sets enterUid; 003 sets bgID; 004 sets npID; 005 sets
					// GiveScoreUrl; 006 sets npID and forces bgID to "-1". Codes 002 to 006 also
					// read textdetail. Any other code leaves only SmsTitle set.
					String content = jsonObject2_.getString("content");
					try{
						JSONObject jsonContent = new JSONObject(content);
						String sms_type=jsonContent.getString("type");
						user.SmsTitle=jsonContent .getString("text");
						if(sms_type.compareTo("001")==0){
							user.imgUrl = Cfgman.ServerAddrImgShow + jsonContent.getString("imgurl");												
						}
						else if (sms_type.compareTo("002")==0){
							user.SmsContent = jsonContent.getString("textdetail");
							user.enterUid=jsonContent.getString("url");							
						}
						else if (sms_type.compareTo("003")==0){
							user.SmsContent = jsonContent.getString("textdetail");
							user.bgID=jsonContent.getString("url");								
						}
						else if (sms_type.compareTo("004")==0){
							user.SmsContent = jsonContent.getString("textdetail");
							user.npID = jsonContent.getString("url");								
						}
						else if (sms_type.compareTo("005")==0){
							user.SmsContent = jsonContent.getString("textdetail");
							user.GiveScoreUrl = jsonContent.getString("url");																										
						}
						else if (sms_type.compareTo("006")==0){
							user.SmsContent = jsonContent.getString("textdetail");
							user.npID = jsonContent.getString("url");		
							user.bgID = "-1";																
						}						
					}
					catch(JSONException e){
						e.printStackTrace();
						user.SmsTitle = content;
						user.SmsContent = content;
					}									            
					mSmsList.add(user); 
			    }
				return mSmsList;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/message/getinternalletterlist",
				 "uid="+getUID() + "&type=" + type+"&mtid=" + maxMtid);				
		}

	/**
	 * Sends the real name and age with type fixed at 1, and returns only the status.
	 */
	public void updateVip(String realName, String realAge, 
			OnResultListener onResultListener) {		
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				try {
					task.mStatus = jsonObject.getInt(RESULT_STATUS);				
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return null;
			}	
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/applyvip",
				 "uid="+getUID() + "&type=1" +"&name=" + encodeParam(realName)
				 + "&age=" + encodeParam(realAge) );				
	}
	
	/**
	 * Requests page pageIndex of the friend list at 20 per page, so pageIndex 2 sends
	 * "...&pagesize=20&pageindex=2". The request param is built from pageIndex and 1. The elements
	 * decode as UserInfo, and the result is an empty list unless the status is 1.
	 */
	public void GetMyFriendUser(int type, int pageIndex,
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(pageIndex, 1),null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam Task, String sResult) throws Exception {
				List<UserInfo> userList = new ArrayList<UserInfo>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(sResult);
					Task.mStatus = jsonObject.getInt(RESULT_STATUS);						
					if(Task.mStatus == 1){
						JSONObject infoJosnObject = jsonObject.getJSONObject(RESULT_INFO);
						String listString = infoJosnObject.getJSONArray(RESULT_LIST).toString();
						userList = JsonUtil.fromJson(listString ,new TypeToken<List<UserInfo>>(){}.getType());
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return userList;
			}		
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/getfriendlist",
				 "uid=" + getUID() + "&type=" + type + "&pagesize=20&pageindex=" + pageIndex);				
		}

	/**
	 * Same endpoint, body and parser as getUserBadgeList.
	 */
	public void getMasterBadge(String oUid, OnResultListener onResultListener) {
		
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null, onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				List<BadgeInfo> tagList = new ArrayList<BadgeInfo>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
					if(task.mStatus == 1){
						JSONObject infoJosnObject = jsonObject.getJSONObject(RESULT_INFO);
						String listString = infoJosnObject.getJSONArray(RESULT_LIST).toString();
						tagList = JsonUtil.fromJson(listString ,new TypeToken<List<BadgeInfo>>(){}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return tagList;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/getuserbadgelist",
				"uid=" + this.getUID() + "&ouid=" + encodeParam(oUid));
	}
	
	/**
	 * Same request as GetMyFriendUser, including the page size of 20, but the elements decode as
	 * FirendInfo, with the list type captured once through a TypeToken.
	 */
	public void getMyFriendUser(int type, int pageIndex, OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(pageIndex, 1), null,onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				String listString;
				List<FirendInfo> userList=new ArrayList<FirendInfo>();
				try {
					jsonObject = new JSONObject(result);
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
					if(task.mStatus == 1){
						JSONObject infoJosnObject = jsonObject.getJSONObject(RESULT_INFO);
						listString = infoJosnObject.getJSONArray(RESULT_LIST).toString();
						
						Type listType = new TypeToken<List<FirendInfo>>(){}.getType();
						userList = JsonUtil.fromJson(listString ,listType);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}		
				return userList;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/user/getfriendlist",
				 "uid=" + getUID() + "&type=" + type + "&pagesize=20&pageindex=" + pageIndex);				
		}
	

	/**
	 * Posts an empty body to the expertise-tags endpoint; no user id is sent. It shows the waiting
	 * text and returns an empty list unless the status is 1.
	 */
	public void getMyExperienceList(
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(),mContext.getResources().getString(R.string.com_get_date) , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				List<ExpriseInfo> mExprise = new ArrayList<ExpriseInfo>();
				JSONObject jsonObject,infoJosnObject;
				try {
					jsonObject = new JSONObject(result);
					task.mStatus = jsonObject.getInt(RESULT_STATUS);
					if(task.mStatus == 1){
						infoJosnObject=jsonObject.getJSONObject(RESULT_INFO);
						String listString = infoJosnObject.getJSONArray(RESULT_LIST).toString();
						mExprise = JsonUtil.fromJson(listString ,new TypeToken<List<ExpriseInfo>>(){}.getType());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return mExprise;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/main/expertisetags",
				 "");				
		}
	
	/**
	 * Differs from most methods in three ways: it uses AsynHelper.SendRequest rather than
	 * NewSendRequest, reads the literal "status" key, and takes uid from Cfgman.userRealID. An
	 * empty ApplyStatusInfo is created before the status check, so the result is non-null unless
	 * parsing throws.
	 */
	public void getApplyStatus(OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null,
				onResultListener, new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam task, String result)
							throws Exception {
						JSONObject jsonObject;
						ApplyStatusInfo asi=null;
						
						jsonObject = new JSONObject(result);
						task.mStatus = jsonObject.getInt("status");
						asi=new ApplyStatusInfo();
						if(task.mStatus == 1){							
							asi = JsonUtil.fromJson(jsonObject
									.getJSONObject(RESULT_INFO).toString(), ApplyStatusInfo.class);
						}
						return asi;
					}
				});
		AsynHelper.Instance(mContext).SendRequest(
				ac, "/api/redbobo/getapplystatus",
				"uid=" + Cfgman.Instance(mContext).userRealID);
	}
	
	   /**
	    * A Gson target for RESULT_INFO with just a status code and a message. Serializable allows
	    * it to be passed between components.
	    */
	   public class ApplyStatusInfo implements Serializable{
		     public  int status;
		     public String message;
	   }
	
	/**
	 * Submits the application form through SendRequest. Every string field is encoded, and isopen
	 * is an int appended raw. The parser sets mStatus from "status" and returns the param's
	 * existing mText unchanged.
	 */
	public void getApplyCommit(String cell,String userName,String sex,
			String idcard,String salonname,String salonaddr,String gps,int isopen,
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null,
				onResultListener, new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam task, String result)
							throws Exception {
						JSONObject jsonObject;
						jsonObject = new JSONObject(result);
						task.mStatus = jsonObject.getInt("status");
						return task.mText;
					}
				});
		AsynHelper.Instance(mContext).SendRequest(
				ac, "/api/redbobo/applyaccount",
				"uid=" + Cfgman.Instance(mContext).userRealID
					+"&cell="+encodeParam(cell)
					+"&name="+encodeParam(userName)
					+"&sex="+encodeParam(sex)
					+"&idcard="+encodeParam(idcard)
					+"&salonname="+encodeParam(salonname)
					+"&salonaddress="+encodeParam(salonaddr)
					+"&gps="+encodeParam(gps)
					+"&isopen="+isopen		
				);
	}	
	
	/**
	 * Checks a code using Cfgman.uid rather than userRealID, shows the waiting text, and returns
	 * mText as it stands after setting mStatus.
	 */
	public void isCheckCodeStatus(String reCode, 
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), mContext.getResources().getString(R.string.com_get_date) , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject = new JSONObject(result);
				task.mStatus = jsonObject.getInt("status");				
				return task.mText;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/isapplycode",
				 "uid=" + Cfgman.Instance(mContext).uid +"&code="+ encodeParam(reCode));				
	}
	
	/**
	 * Sends only Cfgman.uid; the result has the same shape as isCheckCodeStatus.
	 */
	public void isApplyCodeStatus(OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject = new JSONObject(result);
				task.mStatus = jsonObject.getInt("status");				
				return task.mText;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/isapplycodeuid",
				 "uid=" + Cfgman.Instance(mContext).uid);				
	}
	
	/**
	 * type is sent as kind next to the encoded old and new passwords. Only mStatus is updated, and
	 * mText is returned as the result.
	 */
	public void changePassword(int type,String passOld,String passNew,
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject = new JSONObject(result);
				task.mStatus = jsonObject.getInt("status");				
				return task.mText;
			}						
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, "/api/useraccount/updatepass",
				 "uid=" + Cfgman.Instance(mContext).uid +"&kind="+ type
				 + "&oldpass=" + encodeParam(passOld) + "&newpass=" + encodeParam(passNew) );				
	}
	
	/**
	 * The send data is carried in the request param. A non-null imgUrl picks the image endpoint
	 * and sends the URL as content; otherwise the text endpoint gets SmsContent. For example,
	 * imgUrl null with SmsContent "hi" posts "content=hi" to sendinternallettertext. The result is
	 * RESULT_INFO as a string, or empty if absent.
	 */
	public void sendSms(SmsHelper.SmsSendData newSms, 
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(newSms), null , onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				task.mStatus = jsonObject.getInt(RESULT_STATUS);
	            return jsonObject.optString(RESULT_INFO);
			}
								
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, 
				(newSms.smsInfo.imgUrl != null) ? "/api/message/sendinternalletterimage" : "/api/message/sendinternallettertext",
				 "uid=" + getUID() +"&ouid="+ encodeParam(newSms.smsInfo.mToUid)
				 + "&content=" + encodeParam((newSms.smsInfo.imgUrl != null) ? newSms.smsInfo.imgUrl : newSms.smsInfo.SmsContent) );				
	}
	
	
	/**
	 * Posts to DisableUser with Cfgman.uid and the encoded target id. The result is the
	 * RESULT_INFO string, or empty if absent, while the status goes to mStatus.
	 */
	public void blockUser(String ouid, 
			OnResultListener onResultListener) {
		AsyncContext ac = new AsyncContext(new AsynRequestParam(), null,onResultListener, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam task, String result) throws Exception {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				task.mStatus = jsonObject.getInt(RESULT_STATUS);
	            return jsonObject.optString(RESULT_INFO);
			}								
		});
		AsynHelper.Instance(mContext).NewSendRequest(ac, 
				"/api/useraccount/DisableUser",
				 "uid=" + Cfgman.Instance(mContext).uid +"&ouid="+ encodeParam(ouid));
	}
}
