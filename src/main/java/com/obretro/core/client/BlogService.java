/*
 * Builds and sends the blog, comment, hairstyle and activity requests through one shared service
 * object. Each method pairs an endpoint path and a query string with a parser for the reply. Every
 * method wraps the caller's OnResultListener in an AsyncContext together with an anonymous
 * OnHttpGetDataListener, then passes it to AsynHelper.NewSendRequest with the path and parameters.
 * The parsers store the reply's status in arp.mStatus and, when it is 1, turn the info object or
 * its list array into data objects through JsonUtil and a Gson TypeToken. The user id comes from
 * getUID on each call, free text goes through encodeParam, and other values are concatenated as
 * they are.
 */
package com.obretro.core.client;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obretro.Cfgman;
import com.obretro.core.data.BlogComInfo;
import com.obretro.core.data.FashionHairInfo;
import com.obretro.core.data.FashionHairTypeInfo;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.core.data.KeepUserInfo;
import com.obretro.core.data.MatchInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.AsynHelper.AsyncContext;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnHttpGetDataListener;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.LogUtil;

public class BlogService extends BaseService{
	/**
	 * Context captured from the first getInstance call; every method uses it for AsynHelper, and
	 * some also use it for Cfgman or DbUtils lookups.
	 */
	private Context mContext;
	private BlogService(Context context){
		mContext=context;
	}
	private static BlogService mBlogService;
	/**
	 * Returns the one shared instance, creating it on the first call; a context passed on any
	 * later call is ignored, so every request uses the first caller's context.
	 */
	public static  BlogService getInstance(Context context) {
		if (mBlogService==null) {
			mBlogService=new BlogService(context);
		}
		return mBlogService;
	}
 
	/**
	 * blogType 0 asks for the public list without a user id, 1 for the list filtered by the city
	 * id held in Cfgman, and 2 for the list of followed users; each pages by bgid with 20 rows.
	 * bgid must not be null, since it is compared directly further down.
	 */
	public void getBlogData(int blogType,String bgid,OnResultListener onresult) {
		
		// Only logs the method name found at index 2 of the current thread's stack trace; it has
		// no effect on the request that follows.
		StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
		StackTraceElement e = stacktrace[2];
		String methodName = e.getMethodName();
		LogUtil.e(methodName);
		String api=null;
		String apiparam=null;
		if (blogType==0) {
			api="/api/weibo/getlistnologin";
			apiparam="bgid="+bgid+"&rownum=20";			
		}
		else if (blogType==1) {			
			api="/api/weibo/getlistdid";
			apiparam="uid="+getUID()+"&bgid="+bgid+"&did="+Cfgman.Instance(mContext).iCity+"&rownum=20";
		}
		else if(blogType==2){
			api="/api/weibo/getmyattentionlist";
			apiparam="uid="+getUID()+"&bgid="+bgid+"&rownum=20";	
		}
		// isTop is true only when bgid is "0", as on a first load, while any other bgid such as
		// "1573" marks a follow-up page; the flag travels with the request inside
		// AsynRequestParam.
		boolean isTop=((bgid.compareToIgnoreCase("0")==0)?true:false);		
		AsyncContext asynContext=new AsyncContext(
				new AsynRequestParam(isTop),
				null,
				onresult,
				new OnHttpGetDataListener(){
					@Override 
					public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
					   // Starts with an empty list, so a status other than 1 or a JSONException
					   // hands the listener an empty list rather than null. If the reply cannot be
					   // read as JSON at all, arp.mStatus keeps whatever value it already had.
					   List<SelectFavHairInfo> listShres=new ArrayList<SelectFavHairInfo>();
					   try {
						  		JSONObject json=new JSONObject(value);
								// arp is the same AsynRequestParam object given to the
								// AsyncContext, so the status travels with the parsed list.
								arp.mStatus = json.getInt(RESULT_STATUS);
								if (arp.mStatus==1) {
								JSONObject jsonInfor=json.getJSONObject(RESULT_INFO);
								JSONArray jsonArray=jsonInfor.getJSONArray(RESULT_LIST);
								// Re-serializes the array and lets JsonUtil map it onto
								// SelectFavHairInfo through the TypeToken, which keeps the element
								// type that a plain List.class would lose.
								listShres=JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<SelectFavHairInfo>>() {}.getType());
								}
					   } catch (JSONException e) {
						e.printStackTrace();
					}
					return listShres;
				}
			}
		);
			AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, apiparam);
	}

	/**
	 * Fetches another user's list, sent as ouid, paged by bgid with 20 rows; it uses the same
	 * isTop rule and the same list parsing as getBlogData.
	 */
	public void getOtherBlogData(String otherUid,String bgid, OnResultListener onresult) {
		String api=null;
		String apiparam=null;
			api="/api/weibo/getotherlist";
			apiparam="uid="+getUID()+"&ouid="+otherUid+"&bgid="+bgid+"&rownum=20";			
		boolean isTop=((bgid.compareToIgnoreCase("0")==0)?true:false);		
		AsyncContext asynContext=new AsyncContext(
				new AsynRequestParam(isTop),
				null,
				onresult,
				new OnHttpGetDataListener(){
					@Override 
					public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
					   List<SelectFavHairInfo> listShres=new ArrayList<SelectFavHairInfo>();
					   try {
						  		JSONObject json=new JSONObject(value);
								arp.mStatus = json.getInt(RESULT_STATUS);
								if (arp.mStatus==1) {
								JSONObject jsonInfor=json.getJSONObject(RESULT_INFO);
								JSONArray jsonArray=jsonInfor.getJSONArray(RESULT_LIST);
								listShres=JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<SelectFavHairInfo>>() {}.getType());
								}
					   } catch (JSONException e) {
						e.printStackTrace();
					}
					return listShres;
				}
			}
		);
			AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, apiparam);
	}

	/**
	 * Loads one hot hairstyle entry, with bgid sent as the npid parameter. The parser returns the
	 * info object itself rather than a list, and it starts from a new empty SelectFavHairInfo, so
	 * a non-1 status or malformed JSON yields an empty object instead of null.
	 */
	public void getSingleSelectBlog(String bgid, OnResultListener onresult) {
		AsyncContext asynContext = new AsyncContext(new AsynRequestParam(),
			null, onresult, new OnHttpGetDataListener() {
				@Override
				public Object OnParseData(AsynRequestParam arp, String value)
					throws Exception {
					SelectFavHairInfo shres = new SelectFavHairInfo();
					try {
						JSONObject json = new JSONObject(value);
						arp.mStatus = json.getInt(RESULT_STATUS);
						if (arp.mStatus == 1) {
							JSONObject jsonInfor = json.getJSONObject(RESULT_INFO);
							shres = JsonUtil.fromJson(jsonInfor.toString(), SelectFavHairInfo.class);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return shres;
				}
		});
		String apipara = "uid=" + getUID() + "&npid=" + bgid;
		AsynHelper.Instance(mContext).NewSendRequest(asynContext,
				"/api/weibo/gethothairdetailed", apipara);
	}

	/**
	 * Loads one page of comments for bgid. pageindex goes both into the query and into
	 * AsynRequestParam, with a second argument of 1, while the page size is fixed; pageindex 3 is
	 * sent as pagesize=20&pageindex=3.
	 */
	public void getBlogComments(String bgid, int pageindex, OnResultListener onresult) {
		AsyncContext asynContext = new AsyncContext(
				new AsynRequestParam(pageindex, 1),
				null, onresult, new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam arp, String value)
							throws Exception {
						List<BlogComInfo> listComment = new ArrayList<BlogComInfo>();
						try {
							JSONObject json = new JSONObject(value);
							arp.mStatus = json.getInt(RESULT_STATUS);
							if (arp.mStatus == 1) {
								JSONObject jsonInfor = json
										.getJSONObject(RESULT_INFO);
								JSONArray jsonArray = jsonInfor
										.getJSONArray(RESULT_LIST);
								listComment = JsonUtil
										.fromJson(
												jsonArray.toString(),
												new TypeToken<List<BlogComInfo>>() {
												}.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return listComment;
					}
				});
		// pagesize==20
		String apipara = "uid=" + getUID() + "&bgid=" + bgid
				+ "&pagesize=20&pageindex=" + pageindex;
		AsynHelper.Instance(mContext).NewSendRequest(asynContext,
				"/api/weibo/getsharehairdetailed", apipara);
	}

	/**
	 * Lists the users who collected the post bgid, up to 20 rows, each parsed as KeepUserInfo.
	 */
	public void getKeepUser(String bgid, OnResultListener onresult) {
		AsyncContext asynContext = new AsyncContext(new AsynRequestParam(),
				null, onresult, new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam arp, String value)
							throws Exception {
						List<KeepUserInfo> listKeep = new ArrayList<KeepUserInfo>();
						try {
							JSONObject json = new JSONObject(value);
							arp.mStatus = json.getInt(RESULT_STATUS);
							if (arp.mStatus == 1) {
								JSONObject jsonInfor = json
										.getJSONObject(RESULT_INFO);
								JSONArray jsonArray = jsonInfor
										.getJSONArray(RESULT_LIST);
								listKeep = JsonUtil
										.fromJson(
												jsonArray.toString(),
												new TypeToken<List<KeepUserInfo>>() {
												}.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return listKeep;
					}
				});
		// rownum==20
		String apipara = "uid=" + getUID() + "&bgid=" + bgid + "&rownum=20";
		AsynHelper.Instance(mContext).NewSendRequest(asynContext,
				"/api/weibo/getsharedhaircollectionlist", apipara);
	}

	/**
	 * Only content is encoded, so ouid, bgid, bmid and npid must already be valid query values.
	 */
	public void publishComment(int type, String ouid,String bgid,String npid,String bmid ,String content,
			OnResultListener onresult) {
		AsyncContext asynContext = new AsyncContext(new AsynRequestParam(),
				null, onresult, new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam arp, String value)
							throws Exception {
						try {
							JSONObject json = new JSONObject(value);
							arp.mStatus = json.getInt(RESULT_STATUS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// No data is returned; the outcome is carried only by arp.mStatus.
						return null;
					}
				});
		//npid为空时评论晒发型，否则评论热门发型
		String api=null;
		String apipara=null;
		// A null npid sends bmid to commenthairshare. Any non-null npid, even an empty string,
		// takes the second branch and sends npid to commenthothair, dropping bmid.
		if (npid==null) {
			api="/api/weibo/commenthairshare";
			apipara="uid=" + getUID() + "&ouid=" + ouid
					+ "&type=" + type + "&bgid=" + bgid + "&bmid=" + bmid + "&content=" + encodeParam(content);			
		}else if(npid!=null){
			api="/api/weibo/commenthothair";
			apipara="uid=" + getUID() + "&ouid=" + ouid
					+ "&type=" + type + "&bgid=" + bgid + "&npid=" + npid + "&content=" + encodeParam(content);
		}
		AsynHelper.Instance(mContext).NewSendRequest(asynContext,api, apipara);
	}

	/**
	 * Loads a user's hairstyle log. npid is sent as the bgid paging key and is also given to
	 * AsynRequestParam, and rownum is chosen by the caller rather than fixed.
	 */
	public void getHairDiary(String otherUid, String npid, int rownum, OnResultListener onresult) {
		String apiparam = "uid=" + getUID() + "&ouid=" + otherUid + "&bgid=" + npid + "&rownum=" + rownum;
		AsyncContext asynConext=new AsyncContext(new AsynRequestParam(npid),null,onresult,new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value) throws Exception {
				List<SelectFavHairInfo> listInfo = new ArrayList<SelectFavHairInfo>();
				try {
					JSONObject json = new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
					if (arp.mStatus == 1) {
						JSONObject jsonInfo = json.getJSONObject(RESULT_INFO);
						JSONArray jsonArray = jsonInfo.getJSONArray(RESULT_LIST);
						listInfo = JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<SelectFavHairInfo>>() {}.getType());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return listInfo;
			}
		});
		AsynHelper.Instance(mContext).NewSendRequest(asynConext, "/api/weibo/getuserhairlog", apiparam );
		
	}
	
	/**
	 * Calls the same getuserhairlog endpoint as getHairDiary but sends no bgid or rownum, so the
	 * query sets neither a start point nor a length. The uid argument here is the other user, sent
	 * as ouid.
	 */
	public void getHotHairDiaryByUID(String uid,OnResultListener onresult){
		AsyncContext asynConext=new AsyncContext(new AsynRequestParam(),null,onresult,new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value) throws Exception {
				List<SelectFavHairInfo> listInfo = new ArrayList<SelectFavHairInfo>();
				try {
					JSONObject json = new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
					if (arp.mStatus == 1) {
						JSONObject jsonInfo = json.getJSONObject(RESULT_INFO);
						JSONArray jsonArray = jsonInfo.getJSONArray(RESULT_LIST);
						listInfo = JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<SelectFavHairInfo>>() {}.getType());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return listInfo;
			}
		});
		String apiparam = "uid=" + getUID() + "&ouid=" + uid;
		AsynHelper.Instance(mContext).NewSendRequest(asynConext, "/api/weibo/getuserhairlog", apiparam );
	}
	
	/**
	 * 更新（删除）微博个人日志
	 * @param type 操作类型，1是更新，0是删除
	 * @param content 更新内容，如果是删除，此项无效
	 */
	public void updateBlog(int type, String bgid, String content, OnResultListener onresult) {
		// Only type 1 (update) and type 0 (delete) choose an endpoint; delete omits content, so
		// content is neither read nor encoded in that case.
		String api = null;
		String apiparam = null;
		if (type == 1) {
			api = "/api/weibo/update";
			apiparam = "uid=" + getUID() + "&bgid=" + bgid + "&content=" + encodeParam(content);
		} else if (type == 0) {
			api = "/api/weibo/delete";
			apiparam = "uid=" + getUID() + "&bgid=" + bgid;
		}
		AsyncContext asynContext = new AsyncContext(new AsynRequestParam(), null, onresult, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value) throws Exception {
				try {
					JSONObject json = new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, apiparam);
	}
	/**
	 * 获取时尚发型，keyword不为空时按关键字搜索
	 */
	public void getFashionHair(int lastid,int type,String keyword,OnResultListener onresult) {
		// lastid is given to AsynRequestParam in both modes, although the search branch does not
		// send it.
		AsyncContext asynContext=new AsyncContext(new AsynRequestParam(lastid),null,onresult,new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
				List<FashionHairInfo> listFashion=new ArrayList<FashionHairInfo>();
				try {
					JSONObject json=new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
					if (arp.mStatus == 1) {
						JSONObject jsonInfo=json.getJSONObject(RESULT_INFO);
						JSONArray jsonArray=jsonInfo.getJSONArray(RESULT_LIST);
						listFashion=JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<FashionHairInfo>>() {}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return listFashion;
			}
		});
		String api;
		String apipara;
		// A null keyword pages the fashion list from lastid, 10 rows per call, filtered by type.
		// Any non-null keyword, even an empty one, runs the search instead and leaves lastid and
		// type out of the query.
		if (keyword==null) {
			api="/api/weibo/getfashionlist";
			apipara="uid="+getUID()+"&id="+lastid+"&type="+type+"&rownum=10";
		}else{
			api="/api/weibo/searchbest";
			apipara="uid="+getUID()+"&keywords="+encodeParam(keyword);
		}
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, apipara );
	}
	/**
	 * pageindex is sent as the type parameter of top99, so pageindex 2 gives uid=...&type=2; no
	 * row count is sent.
	 */
	public void getBestFavHair(int pageindex, OnResultListener onresult) {
		AsyncContext asynContext=new AsyncContext(new AsynRequestParam(),null,onresult,new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
						List<SelectFavHairInfo> listFavInfo=new ArrayList<SelectFavHairInfo>();
						try {
							JSONObject json=new JSONObject(value);
							arp.mStatus = json.getInt(RESULT_STATUS);
							if (arp.mStatus == 1) {
								JSONObject jsonInfo=json.getJSONObject(RESULT_INFO);
								JSONArray jsonArray=jsonInfo.getJSONArray(RESULT_LIST);
								listFavInfo=JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<SelectFavHairInfo>>() {}.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return listFavInfo;
					}
				});
		String api="/api/weibo/top99";
		String api2="uid="+getUID()+"&type="+pageindex;
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, api2);
	}
	/**
	 * 美发精选热门发型
	 * otherUid不为空时按页获取该用户的列表，否则did小于0时不按地区获取
	 */
	public void getHotHair(int kind,int type,int did,String otherUid,int rownum,OnResultListener onresult) {
		// For otherUid "42", kind 3 and rownum 20 the query is ouid=42&pagesize=20&pageindex=3, so
		// kind serves as the page index there. Without otherUid, did -1 picks gethothair, while
		// did 0 or more picks gethothairdid and adds did to the query.
		String api;
		String api2;
		if (otherUid!=null) {//获取其它用户热门加分收藏
			api="/api/weibo/getuserhothairpager";
			api2="uid="+getUID()+"&ouid="+otherUid+"&pagesize="+rownum+"&pageindex="+kind;
		}else{
			if (did<0) {
				api="/api/weibo/gethothair";
				api2="uid="+getUID()+"&kind="+kind+"&type="+type+"&rownum="+rownum;
			}else {
				api="/api/weibo/gethothairdid";
				api2="uid="+getUID()+"&kind="+kind+"&type="+type+"&did="+did+"&rownum="+rownum;
			}
		}
		AsyncContext asyncContext=new AsyncContext(
				new AsynRequestParam(kind,otherUid==null?0:1),null,onresult,new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
						List<SelectFavHairInfo> listHot=new ArrayList<SelectFavHairInfo>();
						try {
							JSONObject json=new JSONObject(value);
							arp.mStatus = json.getInt(RESULT_STATUS);
							if (arp.mStatus == 1) {
								JSONObject jsonInfo=json.getJSONObject(RESULT_INFO);
								JSONArray jsonArray=jsonInfo.getJSONArray(RESULT_LIST);
								listHot=JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<SelectFavHairInfo>>() {}.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return listHot;
					}
				});
		AsynHelper.Instance(mContext).NewSendRequest(asyncContext, api, api2);
	}
	/**
	 * Sends info as the id of a fashion work and returns its entries as a list of FashionHairInfo,
	 * which is empty on a non-1 status.
	 */
	public void getFashionHairDetail(int info, OnResultListener onresult) {
		AsyncContext asynContext=new AsyncContext(new AsynRequestParam(),null,onresult,new OnHttpGetDataListener(){
					@Override
					public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
						List<FashionHairInfo> listFashionDetail=new ArrayList<FashionHairInfo>();
						try {
							JSONObject json=new JSONObject(value);
							arp.mStatus = json.getInt(RESULT_STATUS);
							if (arp.mStatus == 1) {
								JSONObject jsonInfo=json.getJSONObject(RESULT_INFO);
								JSONArray jsonArray=jsonInfo.getJSONArray(RESULT_LIST);
								listFashionDetail=JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<FashionHairInfo>>() {}.getType());
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return listFashionDetail;
					}
				});
		String api="/api/weibo/getfashionworks";
		String api2="uid="+getUID()+"&id="+info;
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, api2);
	}
	/**
	 * Loads the fashion menu categories; the query carries only the user id.
	 */
	public void getFashionHairType(OnResultListener onresult) {
		AsyncContext asynContext=new AsyncContext(new AsynRequestParam(),null,onresult,new OnHttpGetDataListener() {
					@Override
					public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
						List<FashionHairTypeInfo> listType=new ArrayList<FashionHairTypeInfo>();
						try {
							JSONObject json=new JSONObject(value);
							arp.mStatus = json.getInt(RESULT_STATUS);
							if (arp.mStatus == 1) {
								JSONObject jsonInfo=json.getJSONObject(RESULT_INFO);
								JSONArray jsonArray=jsonInfo.getJSONArray(RESULT_LIST);
								listType=JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<FashionHairTypeInfo>>() {}.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return listType;
					}
				});
		String api="/api/weibo/getbestmenu";
		String api2="uid="+getUID();
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, api2);
	}
	//微博评论
	public void writeBlogComment(int fatherId, String bgID,String content, OnResultListener onresult) {
		// fatherId is kept only in AsynRequestParam. The query sends bgid and the encoded content,
		// so fatherId does not reach the server through this call.
		AsyncContext asynContext=new AsyncContext(new AsynRequestParam(fatherId),null,onresult,new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
				try {
					JSONObject json=new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		String api="/api/weibo/weibocomment";
		String api2="uid="+getUID()+"&bgid="+bgID+"&content="+encodeParam(content);
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, api2);

	}
	//微博帖子收藏
	public void collectionWorks(String bgID,String type, OnResultListener onresult) {
		// type is a String and goes into the query unencoded; the reply is reduced to its status.
		AsyncContext asynContext=new AsyncContext(new AsynRequestParam(),null,onresult,new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
				try {
					JSONObject json=new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		String api="/api/weibo/collectionworks";
		String api2="uid="+getUID()+"&bgid="+bgID+"&type="+type;
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, api2);
	}
	//写日记
	public void writeBlog(String content,int reckind,String mUrlPhoto,OnResultListener onresult){
		// content must not be null, because its length is read to build the title.
		AsyncContext asynContext=new AsyncContext(new AsynRequestParam(),null,onresult,new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
				try {
					JSONObject json=new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		// The title is the first 20 chars of content: a 25-char text gives chars 0 to 19, while a
		// 12-char text is used whole. Both title and content are encoded.
		String title=content.length()>20?content.substring(0, 20):content;
		String api="/api/weibo/insert";
		// The same mUrlPhoto value fills both image and photo unencoded, and source is always 1.
		String api2="uid="+getUID()+"&title="+encodeParam(title)+"&content="+encodeParam(content)+"&image="+mUrlPhoto+"&photo="+mUrlPhoto+"&source="+1+"&reckind="+reckind;
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, api2);
	}
	//获取征集页面数据
	public void getMatchList(OnResultListener onresult){
		// Fetches the match list from the activity path rather than a weibo one, parsed as
		// MatchInfo.
		AsyncContext context=new AsyncContext(new AsynRequestParam(),null,onresult,new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value) throws Exception {
				List<MatchInfo> list = new ArrayList<MatchInfo>();
				try{
					JSONObject json = new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
					if (arp.mStatus==1) {
						JSONObject info = json.getJSONObject(RESULT_INFO);
						JSONArray list_array = info.getJSONArray(RESULT_LIST);
						list = JsonUtil.fromJson(list_array.toString(), new TypeToken<List<MatchInfo>>() {}
								.getType());
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				return list;
			}});
		String api = "/api/activity/getmatchlist";
		String apipara = "uid=" + getUID();
		AsynHelper.Instance(mContext).NewSendRequest(context, api, apipara);
	}
	
	/**
	 * 美发精选热门发型及晒发型的分类瀑布流
	 * @param onresult
	 */
	public void getHotHairType(OnResultListener onresult) {
		//本地数据库已有分类时不再请求
		try {
			// A fresh DbUtils for mContext reads every stored HotHairAndMasterKind row. When any
			// exist, the method returns before a request is built, so onresult is used only when
			// the table is empty or the read throws DbException.
			List<HotHairAndMasterKind> kinds=DbUtils.create(mContext).findAll(Selector.from(HotHairAndMasterKind.class));
			if (kinds!=null&&!kinds.isEmpty()) {
				return;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		AsyncContext aCotext = new AsyncContext(new AsynRequestParam(), null,onresult, 
				new OnHttpGetDataListener() {
			
			@Override
			public Object OnParseData(AsynRequestParam arp, String value)throws Exception {
				// Unlike the other parsers, nothing here catches JSONException, so a malformed
				// reply or a missing field propagates out of OnParseData. The info list is also
				// read whatever the status is.
				JSONObject aObjOrg = new JSONObject(value);
				arp.mStatus=aObjOrg.getInt(RESULT_STATUS);
				ArrayList<HotHairAndMasterKind> kindRet =new ArrayList<HotHairAndMasterKind>();
				JSONObject jsonObject1=aObjOrg.getJSONObject(RESULT_INFO);
				JSONArray jsonArray=jsonObject1.getJSONArray(RESULT_LIST);
				for (int i = 0; i < jsonArray.length(); i++) {
					HotHairAndMasterKind ComObj = new HotHairAndMasterKind();
					JSONObject jsonObject2=(JSONObject) jsonArray.opt(i);
					// id is the position in the reply array, so ids run 0, 1, 2 in reply order and
					// do not come from the server.
					ComObj.id=i;
					ComObj.PHKIND=jsonObject2.getInt("kind");
					ComObj.PHNAME=jsonObject2.getString("name");
					ComObj.PHTYPE=jsonObject2.getInt("type");
					ComObj.PHURL=jsonObject2.getString("url");
					String imageURL=jsonObject2.getString("image");
					// An empty image leaves PHIMAGE unset; otherwise the relative path is prefixed
					// with Cfgman.ServerAddrImgShow.
					if (imageURL!=null&&imageURL.length()>0) {
						// Cfgman.Instance is called before the static ServerAddrImgShow field is
						// read, and its return value is discarded.
						Cfgman.Instance(mContext);
						ComObj.PHIMAGE=Cfgman.ServerAddrImgShow+imageURL;
					}
					kindRet.add(ComObj);
				}
				// The kinds are handed on as an ArrayList; this parser does not write them to the
				// database.
				return kindRet;
			}
		});
		String api="/api/weibo/gethaircategory";
		// The category request carries no parameters, not even the user id.
		String api2="";
		AsynHelper.Instance(mContext).NewSendRequest(aCotext, api, api2);
	}
	
	/**
	 * 根据id查询微博帖子详情
	 * @param id 博客id
	 * @param onresult
	 */
	public void getSingleShareBlog(String id, OnResultListener onresult) {
		// Uses the same single-object parsing as getSingleSelectBlog, but calls getweibo and sends
		// id as bgid.
		AsyncContext asynContext = new AsyncContext(new AsynRequestParam(), null, onresult, new OnHttpGetDataListener() {
			@Override
			public Object OnParseData(AsynRequestParam arp, String value) throws Exception {
				SelectFavHairInfo info = new SelectFavHairInfo();
				try {
					JSONObject json = new JSONObject(value);
					arp.mStatus = json.getInt(RESULT_STATUS);
					if (arp.mStatus == 1) {
						JSONObject infoJson = json.getJSONObject(RESULT_INFO);
						info = JsonUtil.fromJson(infoJson.toString(), SelectFavHairInfo.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		});
		String api = "/api/weibo/getweibo";
		String api2 = "uid=" + getUID() + "&bgid=" + id;
		AsynHelper.Instance(mContext).NewSendRequest(asynContext, api, api2);
	}
}
