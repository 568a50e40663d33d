/*
 * Wraps the app's server calls as methods on one shared DataHelper, which callers get from
 * Instance(Context). Each method that sends a request builds an AsyncContext from four things: a
 * fresh AsynRequestParam, an optional string, the caller's OnResultListener and an inline
 * OnHttpGetDataListener. It then passes that to AsynHelper, either with String key/value pairs led
 * by an "action" pair, or with an "/api/..." path and a prebuilt query string. The inline
 * OnParseData turns the response body into the object handed on, such as an Integer, Boolean,
 * String, data object or list. All of the path-based parsers also write the server's status, and
 * some write its message, into the AsynRequestParam. The user id comes from Cfgman, either as
 * stored through getUID() or decrypted with cKey, and Login's parser returns an id re-encrypted
 * under that same key string.
 */
package com.obretro.core.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.data.AdInfo;
import com.obretro.core.data.BadgeInfo;
import com.obretro.core.data.DetailOrderInfo;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.core.data.IncomeInfo;
import com.obretro.core.data.IncomeRecordInfo;
import com.obretro.core.data.IncomeRecordsPageInfo;
import com.obretro.core.data.IncomesPageInfo;
import com.obretro.core.data.IncompleteOrderInfo;
import com.obretro.core.data.MyHelpInfo;
import com.obretro.core.data.OrderHairInfo;
import com.obretro.core.data.PayAccountInfo;
import com.obretro.core.data.PayAccountsPageInfo;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.core.data.VersionInfo;
import com.obretro.core.data.WorkDataInfo;
import com.obretro.core.data.WorkOrderInfo;
import com.obretro.core.data.WorkOrdersPageInfo;
import com.obretro.core.helper.AsynHelper.AsyncContext;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnHttpGetDataListener;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.obretro.core.helper.SmsHelper.SmsSendData;
import com.obretro.utility.AES;
import com.obretro.utility.BoboUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obretro.utility.UiUtility;

public class DataHelper
{
	/**
	 * Created on the first Instance call and shared by every later caller, so all requests go
	 * through this one object and its single mContext.
	 */
	static DataHelper dataHelper = null;
	/**
	 * Used for Cfgman, AsynHelper and resource lookups. Parsers that read this field run after the
	 * request is sent, so they see whatever context was passed to the most recent Instance call,
	 * not necessarily the one the request started with.
	 */
	public Context mContext = null;
	/**
	 * Passed to AES.decrypt to recover the plain id from Cfgman.uid in getSquareOpusList,
	 * getHelperMainInfo and getApplyCommit. Login's parser encrypts with the same string. Changing
	 * only one of the two would leave ids from Login undecryptable here.
	 */
	private String cKey = "0123456789012345";

	public static DataHelper Instance(Context ctx)
	{
		// The object is built only when none exists yet; later calls skip straight to the context
		// assignment.
		if (dataHelper == null)
		{
			dataHelper = new DataHelper();
		}

		// Runs on every call, even when the instance already existed, so the latest caller's
		// context replaces the earlier one for all later requests.
		dataHelper.mContext = ctx;
		return dataHelper;
	}

	// 判断是否已登录
	public boolean IsLogin()
	{
		// getUID is read twice, each time through Cfgman.
		return getUID() != null && getUID().length() > 0 ? true : false;
	}

	// 退出登录
	public void LoginOut()
	{
		// Clearing uid makes getUID return null and IsLogin return false. Action-style requests
		// sent afterwards carry a null uid value.
		Cfgman.Instance(mContext).uid = null;
		// Persists the cleared id. Without this the saved config would still hold the old uid.
		Cfgman.Instance(mContext).SaveConfig();
	}

	/**
	 * Returns Cfgman.uid exactly as stored, without decrypting it. The action-style requests send
	 * this value directly, while the path-based requests decrypt Cfgman.uid with cKey or send a
	 * fixed uid string instead.
	 */
	String getUID()
	{
		return Cfgman.Instance(mContext).uid;
	}

	/**
	 * 用户登录
	 * 
	 * @param name
	 * @param pwd
	 * @param _OnResult
	 */
	public void Login(String name, String pwd,
			final OnResultListener _OnResult)
	{
		// Sends action login1 with the user and pwd pairs. The login resource string fills
		// AsyncContext's second slot, and the listener receives the re-encrypted id returned by
		// the parser below.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), mContext
						.getResources().getString(R.string.com_login),
						_OnResult, new OnHttpGetDataListener()
						{
							// The parameter named mContext here is the AsynRequestParam, and it
							// hides the outer Context field inside this method.
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								// 解析JSON
								JSONObject jsonObject = new JSONObject(sResult);
								// Only the first element of info is read. If the array is empty,
								// opt(0) returns null and the getString call throws, which leaves
								// OnParseData.
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");

								// The ID value arrives encrypted under a different key string from
								// the one in cKey.
								String enString = ((JSONObject) jsonArray
										.opt(0)).getString("ID");
								// This local cKey hides the field. It holds the key string the
								// server's ID must be decrypted with before it can be
								// re-encrypted.
								String cKey = "5432109876543210";
								enString = AES.decrypt(enString, cKey);
								// Switches the local key to the same string as the field cKey, so
								// the returned id can later be decrypted by the methods that use
								// cKey.
								cKey = "0123456789012345";
								return AES.encrypt(enString, cKey);
							}
						}), new String[] { "action", "login1" }, new String[] {
				"user", name }, new String[] { "pwd", pwd });
	}

	/**
	 * 发表日记
	 * 
	 * @param content
	 * @param reckind
	 * @param image
	 * @param _OnResult
	 */
	public void WriteBlog(String content, int reckind, String image,
			final OnResultListener _OnResult)
	{
	}

	/**
	 * 发表评论
	 * 
	 * @param kind
	 * @param bgID
	 * @param content
	 * @param mResultListener
	 */
	public void WriteBlogComment(final int kind, String bgID, String content,
			final OnResultListener mResultListener)
	{
		// The kind argument is kept in the AsynRequestParam but not sent as a pair. Only uid,
		// content and bgid go to the server with action weibocom.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(kind), null,
						mResultListener, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								// The body must be a bare integer string. Integer.parseInt throws
								// NumberFormatException on anything else, including whitespace or
								// JSON, and that exception propagates out of OnParseData.
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "weibocom" }, new String[] {
				"uid", getUID() }, new String[] { "content", content },
				new String[] { "bgid", bgID });
	}

	/**
	 * 获取日记数据
	 * 
	 * @param blogType
	 * @param lastBgid
	 * @param otherid
	 * @param _OnResult
	 */
	public void GetBlogData(int blogType, String lastBgid, String otherid,
			final OnResultListener _OnResult)
	{
	}

	/**
	 * 获取热发型数据
	 * 
	 * @param lastOikid
	 * @param oikkind
	 * @param keyword
	 * @param OnListener
	 */
	public void ReadBestHair(int lastOikid, int oikkind, String keyword,
			final OnResultListener OnListener)
	{
	}

	/**
	 * 取热发型详细数据
	 * 
	 * @param bestHariID
	 * @param OnListener
	 */
	public void ReadBestHairDetail(int bestHariID,
			final OnResultListener OnListener)
	{
	}

	/**
	 * Read User Info
	 * 
	 * @param Uid
	 * @param mResultListener
	 */
	public void ReadUserInfo(String Uid, final OnResultListener mResultListener)
	{
	}

	/**
	 * Update My Logo
	 * 
	 * @param logo
	 * @param photo
	 * @param kind
	 * @param mOnResult
	 */
	public void UpdateMyLogo(String logo, String photo, String kind,
			final OnResultListener mOnResult)
	{
		// Sends kind, logo and photo exactly as given with action updatelogo. The listener gets
		// the server's integer reply.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "修改头像中...",
						mOnResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								// Same integer reply as the other action-style calls. A
								// non-numeric body throws instead of returning.
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "updatelogo" },
				new String[] { "uid", getUID() }, new String[] { "kind", kind },
				new String[] { "logo", logo }, new String[] { "photo", photo });
	}

	/**
	 * Find Password
	 * 
	 * @param stPhone
	 * @param mOnResult
	 */
	public void FindPassword(String stPhone,
			final OnResultListener mOnResult)
	{
		// Goes through SendFindPwdRequest, a separate AsynHelper entry point from SendRequest. The
		// phone number is sent under the key userid.
		AsynHelper.Instance(mContext).SendFindPwdRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								// Maps the reply to a Boolean by checking only its prefix. For
								// example, null gives false, "-1" gives false, "-15" also gives
								// false, and "0" or "1" gives true.
								return sResult == null || sResult.startsWith("-1") ? false
										: true;
							}
						}),
				new String[] { "action", "GetPwd" },
				new String[] { "userid", stPhone });
	}

	/**
	 * 获取注册验证码
	 * 
	 * @param PhoneNum
	 * @param mOnResult
	 */
	public void GetRegisterCode(String PhoneNum,
			final OnResultListener mOnResult)
	{
		// Requests a verification code for the given number with action cellsend. The listener
		// gets the integer reply.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "cellsend" }, new String[] {
				"cell", PhoneNum });
	}

	/**
	 * 提交注册验证码进行验证
	 * 
	 * @param PhoneNum
	 * @param code
	 * @param mOnResult
	 */
	public void CheckRegisterCode(String PhoneNum, String code,
			final OnResultListener mOnResult)
	{
		// Verifies the code with action cellverify. The source pair is fixed at "1", and the cell
		// value is the same number used for GetRegisterCode.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "cellverify" },
				new String[] { "source", "1" }, new String[] { "code", code },
				new String[] { "cell", PhoneNum });
	}

	/**
	 * 注册用户帐号
	 * 
	 * @param cell
	 * @param code
	 * @param pwd
	 * @param nickname
	 * @param cityname
	 * @param type
	 * @param sex
	 * @param cityID
	 * @param townID
	 * @param price
	 * @param _OnResult
	 */
	public void RegisterAccount(String cell, String code, String pwd,
			String nickname, String cityname, String type, String sex, String cityID,
			String townID, String price, final OnResultListener _OnResult)
	{
		// cityID is sent under the key city and townID under did2. All the other arguments are
		// sent under keys matching their own names.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, _OnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(AsynRequestParam mAContext,
									String sResult) throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "reg" }, new String[] {
				"cell", cell }, new String[] { "code", code }, new String[] {
				"pwd", pwd }, new String[] { "nickname", nickname },
				new String[] { "cityname", cityname }, new String[] { "type", type },
				new String[] { "sex", sex }, new String[] { "city", cityID },
				new String[] { "did2", townID }, new String[] { "price", price });
	}

	/**
	 * 获取评论内容
	 * 
	 * @param Bgid
	 * @param curPageIndex
	 * @param _OnResult
	 */
	public void GetBlogComments(String Bgid, final int curPageIndex,
			final OnResultListener _OnResult)
	{
	}

	/**
	 * 获取热选型的数据
	 * 
	 * @param kind
	 * @param OnListener
	 */
	public void GetBestSelectHotHair(final int kind,
			final OnResultListener OnListener)
	{
	}

	/**
	 * 获取热发型图片
	 * 
	 * @param PageIndex
	 * @param picType
	 * @param did
	 * @param ouid
	 * @param getNum
	 * @param mResult
	 */
	public void GetHotHairPic(final int PageIndex,
			final int picType, final int did, final String ouid,
			final int getNum, final OnResultListener mResult)
	{
	}

	/**
	 * 获取热点发型配型的类型
	 * 
	 * @param _OnResult
	 */
	public void GetHotHairAndMasterType(final OnResultListener _OnResult)
	{
		// The single action pair is passed inside an explicit String[][], which fills the same
		// varargs slot the other methods fill pair by pair.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, _OnResult,
						new OnHttpGetDataListener()
						{

							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{
								// 解析JSON
								JSONObject jsonObject = new JSONObject(sResult);
								// One entry per element of info, kept in server order.
								ArrayList<HotHairAndMasterKind> ret = new ArrayList<HotHairAndMasterKind>();

								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								// An empty info array yields an empty list, not null.
								for (int i = 0; i < jsonArray.length(); i++)
								{
									HotHairAndMasterKind ComObj = new HotHairAndMasterKind();
									JSONObject jsonObject2 = (JSONObject) jsonArray
											.opt(i);
									// The id is the element's position in the array, not a server
									// value. The first element gets 0, the second 1, and so on.
									ComObj.id = i;
									ComObj.PHKIND = jsonObject2.getInt("PHKIND");
									ComObj.PHNAME = jsonObject2
											.getString("PHNAME");
									ComObj.PHTYPE = jsonObject2.getInt("PHTYPE");
									ComObj.PHURL = jsonObject2.getString("PHURL");

									// getString throws JSONException when PHIMAGE is missing,
									// which fails the whole parse. Only an empty value is skipped
									// below.
									String imgUrl = jsonObject2
											.getString("PHIMAGE");
									// When the image value is empty, PHIMAGE is not assigned here.
									if (imgUrl != null && imgUrl.length() > 0)
									{
										// The returned instance is discarded. The call runs only
										// for its own effect before the static ServerAddrImgShow
										// is read below.
										Cfgman.Instance(mContext);
										// The server gives a relative image path, which becomes a
										// full address by prefixing ServerAddrImgShow.
										ComObj.PHIMAGE = Cfgman.ServerAddrImgShow
												+ imgUrl;
									}

									ret.add(ComObj);
								}
								return ret;
							}
						}), new String[][] { new String[] { "action",
				"readhothairkind" } });
	}

	/**
	 * 获取当前同城配型
	 * 
	 * @param kind
	 * @param order
	 * @param did
	 * @param pageIndex
	 * @param log
	 * @param lat
	 * @param time
	 * @param keywords
	 * @param mResultListener
	 */
	public void GetSameCityMaster(final int kind, final int order,
			final int did, final int pageIndex, final String log,
			final String lat, final String time, final String keywords,
			final OnResultListener mResultListener)
	{
	}

	/**
	 * 添加/删除关注
	 * 
	 * @param bAdd
	 * @param OtherID
	 * @param mResult
	 */
	public void AddOrDeleteAttention(final boolean bAdd,
			final String OtherID, final OnResultListener mResult)
	{
		// bAdd is stored in the AsynRequestParam and also sent as status, where true becomes "1"
		// and false becomes "0".
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(bAdd), null,
						mResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "addattention" },
				new String[] { "uid", getUID() },
				new String[] { "ouid", OtherID }, new String[] { "status",
						String.valueOf(bAdd ? 1 : 0) });
	}

	/**
	 * 获取热门发型师
	 * 
	 * @param mResult
	 */
	public void GetHotMaster(OnResultListener mResult)
	{
	}

	/**
	 * 获取我的好友列表
	 * 
	 * @param getType
	 * @param nPageIndex
	 * @param mOnResult
	 */
	public void GetMyFriendUser(int getType, final int nPageIndex,
			final OnResultListener mOnResult)
	{
	}

	/**
	 * 修改密码
	 * 
	 * @param kind
	 * @param oldPwd
	 * @param newPwd
	 * @param mOnResult
	 */
	public void ChangePwd(final int kind, String oldPwd, String newPwd,
			final OnResultListener mOnResult)
	{
		// kind is converted to its decimal string, and both the old and new passwords are sent
		// with the current uid.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "提交中...",
						mOnResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsParam, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "changepwd" },
				new String[] { "uid", getUID() }, new String[] { "kind",
						String.valueOf(kind) }, new String[] { "oldpwd", oldPwd },
				new String[] { "newpwd", newPwd });
	}

	/**
	 * 修改用户的信息
	 * 
	 * @param kind
	 *            用户类型
	 * 
	 * @param city
	 *            城市id
	 * 
	 * @param town
	 *            地区id
	 * 
	 * @param price
	 *            价格
	 * 
	 * @param nikeName
	 *            昵称
	 * 
	 * @param address
	 *            工作室地址
	 * 
	 * @param expertise
	 *            擅长类型
	 * 
	 * @param resume
	 *            简介
	 * 
	 * @param bname
	 *            工作室名称
	 * 
	 * @param reservePhone
	 *            预约电话
	 * 
	 * @param mOnListener
	 */
	public void UpdateUserInfo(String kind, String city, String town,
			String price, String nikeName, String address, String expertise,
			String resume, String bname, String reservePhone,
			final OnResultListener mOnListener)
	{
		// The argument names differ from the keys sent: kind goes as type, town as did2, nikeName
		// as nickName, and reservePhone as resertel.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "修改中...",
						mOnListener, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsParam, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "updateinfo" },
				new String[] { "uid", getUID() },
				new String[] { "type", kind },
				new String[] { "city", city },
				new String[] { "did2", town },
				new String[] { "price", price },
				new String[] { "nickName", nikeName },
				new String[] { "address", address },
				new String[] { "expertise", expertise },
				new String[] { "resume", resume },
				new String[] { "bname", bname },
				new String[] { "resertel", reservePhone });
	}

	/**
	 * 升级为VIP
	 * 
	 * @param name
	 * @param age
	 * @param mOnResult
	 */
	public void UpdateVip(String name, String age,
			final OnResultListener mOnResult)
	{
		// Always sends type as "1" together with the name and age strings.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsParam, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "updatevip" }, new String[] {
				"uid", getUID() }, new String[] { "name", name }, new String[] {
				"age", age }, new String[] { "type", "1" });
	}

	/**
	 * 获取客户端版本号
	 * 
	 * @param mOnResult
	 */
	public void getVersion(Context ctx, String CheckMsg,
			final OnResultListener mOnResult)
	{
		// Device details come from the ctx argument, while AsynHelper is obtained with mContext.
		// CheckMsg fills AsyncContext's second slot.
		AsynHelper
				.Instance(mContext)
				.SendRequest(
						new AsyncContext(new AsynRequestParam(), CheckMsg,
								mOnResult, new OnHttpGetDataListener()
								{
									@Override
									public Object OnParseData(
											AsynRequestParam mAsParam,
											String sResult) throws Exception
									{
										// Only the first info element is read. VERSIONCODE,
										// VERSIONNAME, HTTP and CONTENT are all required, so any
										// missing key throws JSONException.
										VersionInfo Info = new VersionInfo();
										JSONObject jsonObject = new JSONObject(
												sResult);
										JSONArray jsonArray = jsonObject
												.getJSONArray("info");
										JSONObject jsonObject2 = (JSONObject) jsonArray
												.opt(0);
										// getInt accepts a number or a numeric string. For
										// example, "12" and 12 both give 12, and any other text
										// throws.
										Info.VerCode = jsonObject2
												.getInt("VERSIONCODE");
										Info.VerName = jsonObject2
												.getString("VERSIONNAME");
										Info.ApkUrl = jsonObject2
												.getString("HTTP");
										Info.updateDesc = jsonObject2
												.getString("CONTENT");
										return Info;
									}
								}),
						new String[] { "action", "getversion" },
						new String[] { "kind", "1" },
						new String[] { "uid",
								getUID() == null ? "1" : getUID() },
						new String[] {
								"imei",
								((TelephonyManager) ctx
										.getSystemService(Context.TELEPHONY_SERVICE))
										.getDeviceId() },
						new String[] {
								"aid",
								Secure.getString(ctx.getContentResolver(),
										Secure.ANDROID_ID) },
						new String[] { "dname", Build.MODEL }, new String[] {
								"aname", "Android" }, new String[] { "aver",
								Build.VERSION.RELEASE },
						new String[] {
								"sww",
								String.valueOf(ctx.getResources()
										.getDisplayMetrics().widthPixels) },
						new String[] {
								"shh",
								String.valueOf(ctx.getResources()
										.getDisplayMetrics().heightPixels) },
						new String[] { "sd",
								BoboUtility.getStorangeAvailaleSize() },
						new String[] { "ver",
								UiUtility.GetAppVersion(ctx) });
	}

	/**
	 * 举报评论
	 * 
	 * @param kind
	 *            评论种类
	 * @param ouid
	 *            日记主人id,举报日记不可为空 * @param bgid 日记编号
	 * 
	 * @param npid
	 *            评论编号,举报评论不可为空
	 * 
	 * @param bmID
	 *            实话实说编号,举报实话实说为空
	 * 
	 * @param content
	 *            评论内容
	 * 
	 * @param mOnResult
	 */
	public void CommentOrReport(int kind, final String ouid, String bgid,
			String npid, String bmID, String content,
			final OnResultListener mOnResult)
	{
		// The action depends only on npid: null selects weiboreport3, and any non-null value, even
		// an empty one, selects weiboreport2. All pairs are sent either way, including null
		// values.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "回复中...",
						mOnResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action",
						npid == null ? "weiboreport3" : "weiboreport2" },
				new String[] { "uid", getUID() }, new String[] { "bmid", bmID },
				new String[] { "kind", String.valueOf(kind) }, new String[] {
						"bgid", bgid }, new String[] { "npid", npid },
				new String[] { "ouid", ouid }, new String[] { "content",
						content });
	}

	/**
	 * 日记收藏
	 * 
	 * @param kind
	 * 
	 * @param Picid
	 */
	public void SavePic(int kind, String Picid,
			final OnResultListener mOnResult)
	{
		// Picid is sent under the key bid, and kind as its decimal string. The empty string fills
		// AsyncContext's second slot.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "",
						mOnResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "setfavorite3" },
				new String[] { "uid", getUID() }, new String[] { "bid", Picid },
				new String[] { "kind", String.valueOf(kind) });
	}

	/**
	 * 获取热发型搜索分类
	 * 
	 * @param mListener
	 */
	public void GetBestHairType(final OnResultListener mListener)
	{
	}

	/**
	 * 获取短消息列表
	 * 
	 * @param type
	 *            获取消息类型
	 * 
	 * @param mtid
	 *            消息ID
	 * 
	 * @param mListener
	 */
	public void GetSms(int type, int mtid, final OnResultListener mListener)
	{
	}

	/**
	 * 发送短消息
	 * 
	 * @param newSms
	 * @param mListener
	 */
	public void SendSms(final SmsSendData newSms,
			final OnResultListener mListener)
	{
		// The whole SmsSendData is stored in the AsynRequestParam. A null imgUrl sends action
		// sendsms2 with content set to SmsContent. An imgUrl of "a.jpg" sends sendsmsimg2 with
		// imgurl set to a.jpg, and SmsContent is not sent.
		AsynHelper
				.Instance(mContext)
				.SendRequest(
						new AsyncContext(

								new AsynRequestParam(newSms),
								null, mListener, new OnHttpGetDataListener()
								{
									@Override
									public Object OnParseData(
											AsynRequestParam maContext,
											String sResult) throws Exception
									{
										// The reply must be a bare integer string, as with the
										// other action-style calls.
										return Integer
												.parseInt(sResult);
									}
								}),
						new String[] {
								"action",
								newSms.smsInfo.imgUrl == null ? "sendsms2"
										: "sendsmsimg2" },
						new String[] { "ruid", newSms.smsInfo.mToUid },
						new String[] {
								newSms.smsInfo.imgUrl == null ? "content"
										: "imgurl",
								newSms.smsInfo.imgUrl == null ? newSms.smsInfo.SmsContent
										: newSms.smsInfo.imgUrl },
						new String[] { "uid", getUID() });
	}

	/**
	 * 获取某条日记/评论的详细信息
	 * 
	 * @param npID
	 * @param mListener
	 */
	public void GetNpDetail(String npID, final OnResultListener mListener)
	{
	}

	/**
	 * 绑定被@用户的日记
	 * 
	 * @param uNickName
	 * @param type
	 * @param id
	 */
	public void AddBindblog(final String uNickName, final int type,
			final String id)
	{
	}

	/**
	 * 获取勋章数据
	 * 
	 * @param uid
	 * @param mResult
	 */
	public void getMasterBadge(final String uid,
			final OnResultListener mResult)
	{
		// Sends the current uid plus huid, the user whose badges are requested.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "回复中...",
						mResult, new OnHttpGetDataListener()
						{
							// The parameter named mContext hides the Context field here, which is
							// why the body uses DataHelper.this.mContext below.
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								// One two-element array per badge.
								ArrayList<String[]> Badges = new ArrayList<String[]>();

								JSONObject jsonObject = new JSONObject(sResult);
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								// An empty info array gives an empty list.
								for (int i = 0; i < jsonArray.length(); i++)
								{
									JSONObject jsonObject2 = (JSONObject) jsonArray
											.opt(i);
									// Index 0 holds TITLE, and index 1 holds the full image
									// address built from ServerAddrImgShow plus IMAGE.
									String[] badge = new String[2];
									badge[0] = jsonObject2.getString("TITLE"); /* name */
									// Qualified with DataHelper.this because mContext in this
									// scope is the AsynRequestParam parameter.
									Cfgman.Instance(DataHelper.this.mContext);
									badge[1] = Cfgman.ServerAddrImgShow
											+ jsonObject2.getString("IMAGE"); /* image */
									Badges.add(badge);
								}
								return Badges;
							}
						}),
				new String[] { "action", "searchbadgeh" }, new String[] {
						"uid", getUID() }, new String[] { "huid", uid });
	}

	/**
	 * 获取用户的热发型数据
	 * 
	 * @param ouid
	 * @param mResult
	 */
	public void getHotHairByUID(final String ouid,
			final OnResultListener mResult)
	{
	}

	/**
	 * 获取广告和活动信息
	 * 
	 * @param adType
	 * @param mOnResult
	 */
	public void getAdInfo(int adType, final OnResultListener mOnResult)
	{
		// kind is taken from Cfgman.uType as a decimal string, and adType is sent under status.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{
								ArrayList<AdInfo> adInfo = new ArrayList<AdInfo>();
								JSONObject jsonObject = new JSONObject(sResult);
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								// The returned list has exactly one AdInfo per element of info.
								for (int i = 0; i < jsonArray.length(); i++)
								{
									AdInfo info = new AdInfo();
									JSONObject object = (JSONObject) jsonArray
											.opt(i);
									adInfo.add(info);
								}
								return adInfo;
							}
						}),
				new String[] { "action", "searchad3" }, new String[] { "uid",
						getUID() }, new String[] { "kind",
						String.valueOf(Cfgman.Instance(mContext).uType) },
				new String[] { "status", String.valueOf(adType) });
	}

	/**
	 * 获取文章列表
	 * 
	 * @param ouid
	 * 
	 * @param bgid
	 * 
	 * @param rowNum
	 * 
	 * @param OnListener
	 */
	public void GetHairDiary(String ouid, String bgid, int rowNum,
			final OnResultListener OnListener)
	{
	}

	/**
	 * 获取勋章数据
	 * 
	 * @param mOnResult
	 */
	public void GetRequestBadgeInfo(final OnResultListener mOnResult)
	{
		// Always sends kind as "1" with the current uid.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{
								JSONObject jsonObject = new JSONObject(sResult);
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								ArrayList<BadgeInfo> BadgeList = new ArrayList<BadgeInfo>();
								// The returned list has exactly one BadgeInfo per element of info,
								// and is empty when info is empty.
								for (int i = 0; i < jsonArray.length(); i++)
								{
									JSONObject object = (JSONObject) jsonArray
											.opt(i);
									BadgeInfo info = new BadgeInfo();
									BadgeList.add(info);
								}
								return BadgeList;
							}
						}), new String[] { "action", "searchbadge2" },
				new String[] { "uid", getUID() }, new String[] { "kind", "1" });
	}

	/**
	 * 提交勋章申请
	 * 
	 * @param pdID
	 * @param mOnResult
	 */
	public void PostBadgeRequest(String pdID, final OnResultListener mOnResult)
	{
		// pdID is sent under the key beid.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "addbadgepre" },
				new String[] { "uid", getUID() },
				new String[] { "beid", pdID });
	}

	/**
	 * 获取学院消息
	 * 
	 * @param Listener
	 */
	public void GetSchoolNewInfo(final OnResultListener Listener)
	{
	}

	/**
	 * 获取学院的发型师
	 * 
	 * @param schID
	 * @param onListener
	 */
	public void GetSchoolMaster(String schID, OnResultListener onListener)
	{
	}

	/**
	 * 获取学院课程
	 * 
	 * @param OmUid
	 * @param onListener
	 */
	public void GetSchoolClass(final String OmUid, OnResultListener onListener)
	{
	}

	/**
	 * 获取学院活动
	 * 
	 * @param OmUid
	 * @param nIndex
	 * @param onListener
	 */
	public void GetSchoolActive(final String OmUid, int nIndex,
			OnResultListener onListener)
	{
	}

	/**
	 * 提交学院评分
	 * 
	 * @param OmUid
	 * @param Sorce
	 * @param Content
	 * @param onListener
	 */
	public void PostSchoolSorce(final String OmUid, final String Sorce,
			String Content, final OnResultListener onListener)
	{
		// The score string is sent as given under score, together with omuid, content and the
		// current uid.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, onListener,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "addcomment" },
				new String[] { "omuid", OmUid }, new String[] { "score",
						Sorce }, new String[] { "content", Content },
				new String[] { "uid", getUID() });
	}

	/**
	 * 赠送积分
	 * 
	 * @param sID
	 * @param onListener
	 */
	public void GiveUserScore(final String sID, final OnResultListener onListener)
	{
		// sID is sent under pgsid.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, onListener,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{

								// The reply is a JSON object, unlike the bare-integer replies.
								// getString throws when text is missing.
								JSONObject jsonObject = new JSONObject(sResult);
								return jsonObject.getString("text");
							}
						}), new String[] { "action", "givescore" },
				new String[] { "pgsid", sID }, new String[] { "uid", getUID() });
	}

	/**
	 * 获取用户的新信息
	 * 
	 * @param mResult
	 */
	public void GetVisitNum(OnResultListener mResult)
	{
		// Sends only action searchcnt and the uid. The listener receives a SystemNotifyInfo built
		// from the first info element.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{

								JSONObject jsonObject = new JSONObject(sResult);
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								// An empty info array leaves this null, and the first getInt call
								// below then throws.
								JSONObject jsonObject2 = (JSONObject) jsonArray
										.opt(0);
								SystemNotifyInfo Notify = new SystemNotifyInfo();

								// Every count is read with getInt, so a missing or non-numeric key
								// aborts the parse with JSONException.
								Notify.iNewLookMySpace = jsonObject2
										.getInt("PSRCNT");
								Notify.iSaveMyImage = jsonObject2
										.getInt("PFCNT");
								Notify.iNewBoboClass = jsonObject2
										.getInt("PBCCNT");
								Notify.iNewBadge = jsonObject2.getInt("BECNT");
								Notify.iShowGameBtn = jsonObject2
										.getInt("PMSCNT");
								Notify.iFansNum = jsonObject2.getInt("FANSNUM");
								Notify.iGroupNews = jsonObject2
										.getInt("PBGMCNT");
								Notify.iNewTehui = jsonObject2.getInt("PCNT");
								Notify.iBlogNum = jsonObject2
										.getInt("BLOGNUM");
								Notify.iFavNum = jsonObject2.getInt("FAVNUM");
								// An empty BGID string becomes 0, and otherwise it is parsed as an
								// int. For example, "" gives 0 and "35" gives 35, while a
								// non-numeric non-empty value throws.
								Notify.sBgID = jsonObject2.getString("BGID")
										.length() > 0 ? jsonObject2
										.getInt("BGID") : 0;
								Notify.iAttNum = jsonObject2.getInt("ATTNUM");
								Notify.sCommumerTtitle = jsonObject2
										.getString("AKCONTENT");
								Notify.iSurveyCnt = jsonObject2
										.getInt("SURVEYCNT");
								Notify.sSurveyTitle = jsonObject2
										.getString("SATITLE");
								Notify.iManBtnStatus = jsonObject2
										.getInt("MTBTN");

								// Taken from local config, not from the response.
								Notify.MyUid = Cfgman.Instance(mContext).userRealID;

								return Notify;
							}
						}), new String[] { "action", "searchcnt" },
				new String[] { "uid", getUID() });
	}

	/**
	 * 获取用户的信息
	 * 
	 * @param kind
	 * @param mResult
	 */
	public void GetVisitDetailInfo(int kind, OnResultListener mResult)
	{
	}

	/**
	 * 日记更新或删除,可更新日记信息及状态
	 * 
	 * @param updateType
	 *            更新类型(1:表示更新;其他:表示删除)
	 * 
	 * @param bgID
	 * @param content
	 * @param mResult
	 */
	public void updateBlog(int updateType, String bgID, String content,
			final OnResultListener mResult)
	{
		// Sends updateblog when updateType is 1 and delblog for any other value. content is sent
		// in both cases.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "请求中...",
						mResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsContext, String sResult)
									throws Exception
							{
								// Converts the integer reply to a Boolean. For example, "0" gives
								// false, while "1" or "3" gives true.
								return Integer.parseInt(sResult) >= 1;
							}
						}),
				new String[] { "action",
						updateType == 1 ? "updateblog" : "delblog" },
				new String[] { "uid", getUID() }, new String[] { "bgid", bgID },
				new String[] { "content", content });
	}

	/**
	 * 摇一摇搜索配型
	 * 
	 * @param mOnResult
	 */
	public void ShakeSorce(final OnResultListener mOnResult)
	{
		// Sends only the action randomnum and the current uid.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mOnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "randomnum" },
				new String[] { "uid", getUID() });
	}

	/**
	 * 获取现场培训信息
	 * 
	 * @param mOnResult
	 */
	public void GetInGames(final OnResultListener mOnResult)
	{
	}

	/**
	 * 提交上传作品
	 * 
	 * @param title
	 * @param content
	 * @param image
	 * @param gid
	 * @param bPublic
	 * @param jobType
	 * @param mResult
	 */
	public void WriteGroupWorks(String title, String content, String image,
			String gid, boolean bPublic, int jobType,
			final OnResultListener mResult)
	{
		// image is sent under both image and photo. sec is "1" when bPublic is true and "0"
		// otherwise, source is always "1", and jobType goes under reckind.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAsParam, String sResult)
									throws Exception
							{
								// The reply is a JSON object, and only its status field is
								// returned, as an Integer.
								JSONObject jsonObject = new JSONObject(sResult);
								return jsonObject.getInt("status");
							}
						}), new String[] { "action", "bobogroupweiboadd" },
				new String[] { "uid", getUID() },
				new String[] { "title", title },
				new String[] { "content", content },
				new String[] { "image", image }, new String[] { "photo", image },
				new String[] { "sec",
						String.valueOf(bPublic == false ? 0 : 1) },
				new String[] { "reckind", String.valueOf(jobType) },
				new String[] { "source", "1" }, new String[] { "gid", gid });
	}

	/**
	 * 获取同组作品
	 * 
	 * @param bgID
	 * @param gid
	 * @param did
	 * @param ouID
	 * @param rownum
	 * @param jobType
	 * @param mResult
	 */
	public void GetGroupWorks(String bgID, String gid, int did,
			String ouID, int rownum, int jobType, final OnResultListener mResult)
	{
	}

	/**
	 * 获取收藏作品的用户列表
	 * 
	 * @param bgID
	 * @param ResultListener
	 */
	public void GetKeepWorkUser(String bgID, final OnResultListener ResultListener)
	{
	}

	/**
	 * 帮忙注册
	 * 
	 * @param content
	 * @param mResult
	 */
	public void HelpRegister(String content, final OnResultListener mResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), null, mResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam mAContext, String sResult)
									throws Exception
							{
								return Integer.parseInt(sResult);
							}
						}), new String[] { "action", "helpreg" }, new String[] {
				"content", content });
	}

	/**
	 * Path-based request. The query string is built by concatenation from a fixed uid string and
	 * the page arguments, with values inserted as given.
	 */
	public void getWorkOrderListPage(double lon, double lat, int pageIndex,
	                                 int pageSize, final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								try
								{
									JSONObject jsonResult = new JSONObject(sResult);
									// Status is stored before it is checked, so the listener can
									// read mStatus even when this parser returns null.
									param.mStatus = jsonResult.getInt("status");
									// Any status other than 1 skips the list and falls through to
									// return null.
									if(param.mStatus == 1)
									{
										List<WorkOrderInfo> workOrders = new ArrayList<WorkOrderInfo>();
										JSONObject jsonOrdersInfo = jsonResult.getJSONObject("info");
										JSONArray jsonOrders = jsonOrdersInfo.getJSONArray("list");
										for(int i = 0; i < jsonOrders.length(); i++)
										{
											JSONObject jsonOrderObject = (JSONObject)jsonOrders.opt(i);
											WorkOrderInfo workOrder = new WorkOrderInfo();
											// The opt getters never throw on a missing key. They
											// give an empty string, 0, or NaN for optDouble, so
											// these fields fall back to defaults.
											workOrder.setCname(jsonOrderObject.optString("cname"));
											workOrder.setClogo(jsonOrderObject.optString("clogo"));
											workOrder.setAddress(jsonOrderObject.optString("address"));
											workOrder.setBdate(jsonOrderObject.optString("bdate"));
											workOrder.setCell(jsonOrderObject.optString("cell"));
											workOrder.setCuid(jsonOrderObject.optString("cuid"));
											workOrder.setCoupon(jsonOrderObject.optString("coupon"));
											workOrder.setKind(jsonOrderObject.optString("kind"));
											workOrder.setMoney(jsonOrderObject.optDouble("money"));
											workOrder.setHuid(jsonOrderObject.optString("huid"));
											workOrder.setPkind(jsonOrderObject.optString("pkind"));
											// hairinfo is required. If it is absent, getJSONObject
											// throws, the catch below runs, and the whole page
											// becomes null.
											JSONObject jsonHairInfo = jsonOrderObject.getJSONObject("hairinfo");
											OrderHairInfo hairInfo = new OrderHairInfo();
											hairInfo.setId(jsonHairInfo.optInt("id"));
											hairInfo.setName(jsonHairInfo.optString("name"));
											hairInfo.setPrice(jsonHairInfo.optDouble("price"));
											// time is the one hair field read with getInt, so a
											// missing or non-numeric value also discards the whole
											// page.
											hairInfo.setTime(jsonHairInfo.getInt("time"));
											hairInfo.setName(jsonHairInfo.optString("name"));
											hairInfo.setContent(jsonHairInfo.optString("content"));
											hairInfo.setCover(jsonHairInfo.optString("cover"));
											hairInfo.setImg(jsonHairInfo.optString("img"));
											hairInfo.setImgleft(jsonHairInfo.optString("imgLeft"));
											hairInfo.setImgright(jsonHairInfo.optString("imgRight"));
											hairInfo.setImgbg(jsonHairInfo.optString("video"));
											hairInfo.setFace(jsonHairInfo.optString("face"));
											hairInfo.setKind(jsonHairInfo.optInt("kind"));
											hairInfo.setUrl(jsonHairInfo.optString("url"));
											hairInfo.setSort(jsonHairInfo.optInt("sort"));
											// The hair object is attached before the remaining
											// order fields are filled, and the order is added to
											// the list only after all fields are set.
											workOrder.setHairInfo(hairInfo);
											workOrder.setOrid(jsonOrderObject.optLong("orid"));
											workOrder.setPid(jsonOrderObject.optString("pid"));
											workOrder.setLon(jsonOrderObject.optDouble("lon"));
											workOrder.setLat(jsonOrderObject.optDouble("lat"));
											workOrder.setM(jsonOrderObject.optDouble("m"));
											workOrder.setStatus(jsonOrderObject.optInt("status"));
											workOrder.setOid(jsonOrderObject.optLong("oid"));
											workOrder.setRemarks(jsonOrderObject.optString("remarks"));
											workOrder.setType(jsonOrderObject.optInt("type"));
											workOrders.add(workOrder);
										}
										// The constructor order is list, money, ordercount,
										// unfinishedcount. All three totals use opt getters and
										// default when absent.
										return new WorkOrdersPageInfo(workOrders,
												jsonOrdersInfo.optDouble("money"),
												jsonOrdersInfo.optLong("ordercount"),jsonOrdersInfo.optLong("unfinishedcount"));
									}
								}catch(JSONException e)
								{
									// A malformed body or missing required key ends here. mStatus
									// keeps whatever value it had when the exception was thrown.
									e.printStackTrace();
								}
								// Reached for any status other than 1 and after a caught
								// JSONException.
								return null;
							}
						}), "/api/redbobo/getorderslist/", "uid=00000000-0000-4000-8000-000000000000" + "&lon=0&lat=0&pageindex=" + pageIndex + "&pagesize=" + pageSize);
	}

	/**
	 * Unlike the other list calls, this returns a bare List with no page totals.
	 */
	public void getIncompleteOrderListPage(int pageIndex,
	                                       int pageSize, final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								try
								{
									JSONObject jsonResult = new JSONObject(sResult);
									param.mStatus = jsonResult.getInt("status");
									if(param.mStatus == 1)
									{
										// An empty list array gives an empty list while status is
										// 1.
										List<IncompleteOrderInfo> incompleteOrderInfos = new ArrayList<IncompleteOrderInfo>();
										JSONObject jsonIncompleteOrderInfo = jsonResult.getJSONObject("info");
										JSONArray jsonOrders = jsonIncompleteOrderInfo.getJSONArray("list");
										for(int i = 0; i < jsonOrders.length(); i++)
										{
											JSONObject jsonOrderObject = (JSONObject)jsonOrders.opt(i);
											IncompleteOrderInfo incompleteOrderInfo = new IncompleteOrderInfo();
											incompleteOrderInfo.setOrderid(jsonOrderObject.optLong("orderid"));
											incompleteOrderInfo.setOrdername(jsonOrderObject.optString("ordername"));
											// orderprice is read with getDouble, so it is
											// required. Its absence discards the whole list
											// through the catch below.
											incompleteOrderInfo.setOrderprice(jsonOrderObject.getDouble("orderprice"));
											incompleteOrderInfo.setOrdertype(jsonOrderObject.optInt("ordertype"));
											incompleteOrderInfo.setUname(jsonOrderObject.optString("uname"));
											incompleteOrderInfo.setUpic(jsonOrderObject.optString("upic"));
											incompleteOrderInfo.setOrdertime(jsonOrderObject.optString("ordertime"));
											incompleteOrderInfo.setStatus(jsonOrderObject.optInt("status"));
											incompleteOrderInfo.setUcell(jsonOrderObject.optString("ucell"));
											incompleteOrderInfo.setBookingtime(jsonOrderObject.optString("bookingtime"));
											incompleteOrderInfo.setAddress(jsonOrderObject.optString("address"));
											incompleteOrderInfo.setUsecoupon(jsonOrderObject.optString("usecoupon"));
											incompleteOrderInfo.setLon(jsonOrderObject.optDouble("lon"));
											incompleteOrderInfo.setLat(jsonOrderObject.optDouble("lat"));
											incompleteOrderInfo.setMoney(jsonOrderObject.optDouble("money"));
											incompleteOrderInfo.setCommentcontent(jsonOrderObject.optString("commentcontent"));
											incompleteOrderInfos.add(incompleteOrderInfo);
										}
										return incompleteOrderInfos;
									}
								}catch(JSONException e)
								{
									e.printStackTrace();
								}
								return null;
							}
						}), "/api/redbobo/unfinishedorder/", "uid=00000000-0000-4000-8000-000000000000" + "&pageindex=" + pageIndex + "&pagesize=" + pageSize);
	}

	/**
	 * The query always sends status=3 with the given oid. The listener gets no data object, only
	 * the status in the param.
	 */
	public void commitWorkOrder(long oid,
	                            final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								// There is no try block here, so a body that is not JSON throws
								// out of OnParseData. Otherwise the parser always returns null.
								param.mStatus = new JSONObject(sResult).getInt("status");
								return null;
							}
						}), "/api/order/EmpOrderReceiving", "cuid=00000000-0000-4000-8000-000000000000&oid=" + oid + "&status=3");
	}

	/**
	 * Same fixed uid string and page arguments as the work-order list, with a different path.
	 */
	public void getIncomeListPage(int pageIndex,
	                              int pageSize, final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								try
								{
									JSONObject jsonResult = new JSONObject(sResult);
									param.mStatus = jsonResult.getInt("status");
									if(param.mStatus == 1)
									{
										List<IncomeInfo> incomeInfos = new ArrayList<IncomeInfo>();
										JSONObject jsonOrdersInfo = jsonResult.getJSONObject("info");
										JSONArray jsonOrders = jsonOrdersInfo.getJSONArray("list");
										for(int i = 0; i < jsonOrders.length(); i++)
										{
											JSONObject jsonOrderObject = (JSONObject)jsonOrders.opt(i);
											IncomeInfo incomeInfo = new IncomeInfo();
											incomeInfo.setOrderid(jsonOrderObject.optLong("orderid"));
											incomeInfo.setOrdername(jsonOrderObject.optString("ordername"));
											incomeInfo.setOrderprice(jsonOrderObject.optDouble("orderprice"));
											incomeInfo.setOrdertype(jsonOrderObject.optInt("ordertype"));
											incomeInfo.setUname(jsonOrderObject.optString("uname"));
											incomeInfo.setUpic(jsonOrderObject.optString("upic"));
											incomeInfo.setOrdertime(jsonOrderObject.optString("ordertime"));
											incomeInfo.setStatus(jsonOrderObject.optInt("status"));
											incomeInfo.setUcell(jsonOrderObject.optString("ucell"));
											incomeInfo.setBookingtime(jsonOrderObject.optString("bookingtime"));
											incomeInfo.setAddress(jsonOrderObject.optString("address"));
											incomeInfo.setUsecoupon(jsonOrderObject.optString("usecoupon"));
											incomeInfo.setLon(jsonOrderObject.optDouble("lon"));
											incomeInfo.setLat(jsonOrderObject.optDouble("lat"));
											incomeInfo.setMoney(jsonOrderObject.optDouble("money"));
											incomeInfo.setCommentcontent(jsonOrderObject.optString("commentcontent"));
											incomeInfos.add(incomeInfo);
										}
										// The constructor order here is list, rownum, ordercount,
										// money, which differs from WorkOrdersPageInfo's order of
										// money, ordercount, unfinishedcount.
										return new IncomesPageInfo(incomeInfos,jsonOrdersInfo.optInt("rownum"),jsonOrdersInfo.optLong("ordercount"),jsonOrdersInfo.optDouble("money"));
									}
								}catch(JSONException e)
								{
									e.printStackTrace();
								}
								// Reached for any status other than 1 and after a caught
								// JSONException.
								return null;
							}
						}), "/api/redbobo/incomelist/", "uid=00000000-0000-4000-8000-000000000000" + "&pageindex=" + pageIndex + "&pagesize=" + pageSize);
	}

	/**
	 * The query carries only the oid.
	 */
	public void getOrderDetail(long oid,
	                           final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								try
								{
									JSONObject jsonResult = new JSONObject(sResult);
									param.mStatus = jsonResult.getInt("status");
									if(param.mStatus == 1)
									{
										DetailOrderInfo info = new DetailOrderInfo();
										JSONArray jsonOrdersArray = jsonResult.getJSONObject("info").getJSONArray("list");
										// The method returns inside the first iteration, so only
										// element 0 is used. An empty list skips the loop and
										// yields null even though mStatus is 1.
										for(int i = 0; i < jsonOrdersArray.length(); i++)
										{
											// get(i) is used here where the other parsers use
											// opt(i). Within the loop bounds both return the
											// element.
											JSONObject jsonOrdersInfo = (JSONObject)jsonOrdersArray.get(i);
											info.setOid(jsonOrdersInfo.optLong("oid"));
											info.setImg(jsonOrdersInfo.optString("img"));
											info.setImgleft(jsonOrdersInfo.optString("imgleft"));
											info.setBdate(jsonOrdersInfo.optString("bdate"));
											info.setHuid(jsonOrdersInfo.optString("huid"));
											info.setHairLogo(jsonOrdersInfo.optString("hairlogo"));
											info.setOrderStatus(jsonOrdersInfo.optInt("orderstatus"));
											info.setName(jsonOrdersInfo.optString("name"));
											info.setContent(jsonOrdersInfo.optString("content"));
											info.setDate(jsonOrdersInfo.optString("date"));
											info.setOrderId(jsonOrdersInfo.optLong("orderid"));
											info.setMoney(jsonOrdersInfo.optDouble("money"));
											info.setPrice(jsonOrdersInfo.optDouble("price"));
											info.setHairname(jsonOrdersInfo.optString("hairname"));
											info.setPayid(jsonOrdersInfo.optString("payid"));
											info.setPaykind(jsonOrdersInfo.optInt("paykind"));
											info.setIscomment(jsonOrdersInfo.optInt("iscomment"));
											info.setComment(jsonOrdersInfo.optString("comment"));
											return info;
										}
									}
								}catch(JSONException e)
								{
									e.printStackTrace();
								}
								return null;
							}
						}), "/api/order/getorderinfobyoid","oid=" + oid);
	}

	/**
	 * The query lists pagesize before pageindex. The server receives them as named pairs.
	 */
	public void getIncomeRecordListPage(int pageIndex,
	                                    int pageSize, final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								try
								{
									JSONObject jsonResult = new JSONObject(sResult);
									param.mStatus = jsonResult.getInt("status");
									if(param.mStatus == 1)
									{
										List<IncomeRecordInfo> recordInfos = new ArrayList<IncomeRecordInfo>();
										JSONObject jsonRecordInfo = jsonResult.getJSONObject("info");
										JSONArray jsonRecords = jsonRecordInfo.getJSONArray("list");
										for(int i = 0; i < jsonRecords.length(); i++)
										{
											JSONObject jsonRecordObject = (JSONObject)jsonRecords.opt(i);
											IncomeRecordInfo incomeRecordInfo = new IncomeRecordInfo();
											incomeRecordInfo.setUid(jsonRecordObject.optString("uid"));
											incomeRecordInfo.setType(jsonRecordObject.optInt("type"));
											incomeRecordInfo.setSource(jsonRecordObject.optInt("source"));
											incomeRecordInfo.setTitle(jsonRecordObject.optString("title"));
											incomeRecordInfo.setMoney(jsonRecordObject.optDouble("money"));
											incomeRecordInfo.setPayid(jsonRecordObject.optLong("payid"));
											incomeRecordInfo.setPaykind(jsonRecordObject.optInt("paykind"));
											incomeRecordInfo.setDate(jsonRecordObject.optString("date"));
											incomeRecordInfo.setStatus(jsonRecordObject.optInt("status"));
											recordInfos.add(incomeRecordInfo);
										}
										// ordercount is read with optInt here, but with optLong in
										// getIncomeListPage.
										return new IncomeRecordsPageInfo(recordInfos, jsonRecordInfo.optInt("rownum"), jsonRecordInfo.optInt("ordercount"), jsonRecordInfo.optDouble("money"));
									}
								}catch(JSONException e)
								{
									e.printStackTrace();
								}
								return null;
							}
						}), "/api/redbobo/incomespendingrecords", "uid=00000000-0000-4000-8000-000000000000" + "&pagesize=" + pageSize + "&pageindex=" + pageIndex);
	}

	/**
	 * The query carries only the fixed uid string.
	 */
	public void getPayAccountInfo(final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								try
								{
									JSONObject jsonResult = new JSONObject(sResult);
									param.mStatus = jsonResult.getInt("status");
									if(param.mStatus == 1)
									{
										List<PayAccountInfo> payAccountInfos = new ArrayList<PayAccountInfo>();
										JSONObject jsonPayAccountInfo = jsonResult.getJSONObject("info");
										// Accounts are read from the payaccount array, not from
										// list as in the other paged calls.
										JSONArray jsonPayAccounts = jsonPayAccountInfo.getJSONArray("payaccount");
										for(int i = 0; i < jsonPayAccounts.length(); i++)
										{
											JSONObject jsonPayAccountObject = (JSONObject)jsonPayAccounts.opt(i);
											PayAccountInfo payAccountInfo = new PayAccountInfo();
											payAccountInfo.setId(jsonPayAccountObject.optInt("id"));
											payAccountInfo.setUid(jsonPayAccountObject.optString("uid"));
											payAccountInfo.setAccount(jsonPayAccountObject.optString("account"));
											payAccountInfo.setName(jsonPayAccountObject.optString("name"));
											payAccountInfo.setKind(jsonPayAccountObject.optInt("kind"));
											payAccountInfo.setDate(jsonPayAccountObject.optString("date"));
											payAccountInfos.add(payAccountInfo);
										}
										// The constructor order is list, paycount, ordercount,
										// money. Each total falls back to its default when
										// missing.
										return new PayAccountsPageInfo(payAccountInfos, jsonPayAccountInfo.optInt("paycount"), jsonPayAccountInfo.optInt("ordercount"), jsonPayAccountInfo.optDouble("money"));
									}
								}catch(JSONException e)
								{
									e.printStackTrace();
								}
								return null;
							}
						}), "/api/redbobo/getpayaccountlist", "uid=00000000-0000-4000-8000-000000000000");
	}

	/**
	 * account and name are concatenated into the query as given. kind is appended as its decimal
	 * string.
	 */
	public void commitBindAccount(String account, String name, int kind,
	                              final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								// Only the status is kept, and the parser always returns null.
								param.mStatus = new JSONObject(sResult).getInt("status");
								return null;
							}
						}), "/api/redbobo/addpayaccount", "uid=00000000-0000-4000-8000-000000000000&account=" + account + "&name=" + name + "&kind=" + kind);
	}

	/**
	 * money is appended by string concatenation of a double. For example, 12.5 becomes "12.5" and
	 * 100 becomes "100.0".
	 */
	public void commitWithDraws(double money, long bindingid, final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								// The body is parsed twice, once for each field.
								param.mStatus = new JSONObject(sResult).getInt("status");
								// getString requires msg. If msg is absent, the exception leaves
								// OnParseData after mStatus has already been set.
								param.mText = new JSONObject(sResult).getString("msg");
								return null;
							}
						}), "/api/redbobo/applyextractingmoney", "uid=00000000-0000-4000-8000-000000000000&money=" + money + "&bindingid=" + bindingid);
	}

	/**
	 * date is sent under the key month.
	 */
	public void getWorkTime(String date, final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								try
								{
									JSONObject jsonResult = new JSONObject(sResult);
									param.mStatus = jsonResult.getInt("status");
									if(param.mStatus == 1)
									{
										List<WorkDataInfo.WorkTimeInfo> list = new ArrayList<WorkDataInfo.WorkTimeInfo>();
										// Days are read from info.days. Each entry contributes
										// only its date and status.
										JSONArray jsonPayAccounts = jsonResult.getJSONObject("info").getJSONArray("days");
										for(int i = 0; i < jsonPayAccounts.length(); i++)
										{
											JSONObject jsonWorkTimeObject = (JSONObject)jsonPayAccounts.opt(i);
											WorkDataInfo.WorkTimeInfo workTimeInfo = new WorkDataInfo.WorkTimeInfo();
											workTimeInfo.setDate(jsonWorkTimeObject.optString("date"));
											workTimeInfo.setStatus(jsonWorkTimeObject.optInt("status"));
											list.add(workTimeInfo);
										}
										// An empty days array gives an empty list while status is
										// 1.
										return list;
									}
								}catch(JSONException e)
								{
									e.printStackTrace();
								}
								return null;
							}
						}), "/api/redbobo/getworktime", "uid=00000000-0000-4000-8000-000000000000&month=" + date);
	}

	/**
	 * date and status strings are appended as given, and only the returned status is kept.
	 */
	public void commitWorkTime(String date, String status, final OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								// There is no catch here, so a body that is not JSON throws.
								// Otherwise the parser returns null.
								param.mStatus = new JSONObject(sResult).getInt("status");
								return null;
							}
						}), "/api/redbobo/setworktime", "uid=00000000-0000-4000-8000-000000000000&date=" + date + "&status=" + status);
	}

	/**
	 * Goes through SendBindRequest, not SendRequest. cell and cid come from Cfgman's uCell and
	 * userRealID, and apptype and device are fixed values.
	 */
	public void xGToken(String token, final OnResultListener _OnResult)
	{
		AsynHelper.Instance(mContext).SendBindRequest(
				new AsyncContext(new AsynRequestParam(), "", _OnResult,
						new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynRequestParam param, String sResult)
									throws Exception
							{
								JSONObject jsonObject = new JSONObject(sResult);
								// Both status and msg are required. A missing key throws after any
								// earlier field was already stored.
								param.mStatus = jsonObject.getInt("status");
								param.mText = jsonObject.getString("msg");
								return null;
							}
						}), "/api/message/PushInfoCollect", "cell=" + Cfgman.Instance(mContext).uCell + "&token=" + token + "&cid=" + Cfgman.Instance(mContext).userRealID + "&apptype=3&device=2");
	}
	/**
     * 获取广场的作品列表
     * @param type  类型
      @param id  日记序号标识
	 */
	public void getSquareOpusList(int type, int id, int pageSize, final OnResultListener onResult)
	{
		// The plain uid from decrypting Cfgman.uid with cKey decides below both the endpoint and
		// whether id is used.
		String uid = AES.decrypt(Cfgman.Instance(mContext).uid, cKey);
		// For example, a non-null uid with id 5 and pageSize 10 gives "bgid:5rownum:10". A null
		// uid gives "bgid:0rownum:10", so id is sent only when uid is non-null.
		String partParam = "bgid:" + (uid == null ? 0 : id) + "" + "rownum" + ":" + pageSize;
		String api;
		// A non-null decrypted uid selects getlist, and a null one selects getlistnologin.
		if(uid != null)
		{
			api = "/api/weibo/getlist";
		}
		else
		{
			api = "/api/weibo/getlistnologin";
		}
		// Continuing the example, a non-null uid sends "bgid:5rownum:10:20". A null uid sends the
		// fixed uid string immediately followed by "bgid:0rownum:10".
		String s = uid != null ? (partParam + ":20") : ("uid=00000000-0000-4000-8000-000000000000" + partParam);
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
						{
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam param, String sResult)
									throws Exception
							{
								// Only the status is kept, and the listener receives null as data.
								param.mStatus = new JSONObject(sResult).getInt("status");
								return null;
							}
						}), api, s);
	}

    /**
     * 获取助手主页信息
     */
    public void getHelperMainInfo(final OnResultListener onResult)
    {
        // The uid in the query is Cfgman.uid decrypted with cKey, the same key Login's parser
        // encrypts with.
        AsynHelper.Instance(mContext).SendRequest(
                new AsyncContext(new AsynRequestParam(), "获取数据中",
                        onResult, new OnHttpGetDataListener()
                {
                    @Override
                    public Object OnParseData(
                            AsynHelper.AsynRequestParam param, String sResult)
                            throws Exception
                    {
						JSONObject jsonResult = new JSONObject(sResult);
						param.mStatus = jsonResult.getInt("status");
						// Stays null unless status is 1, so the listener must check for null as
						// well as mStatus.
						MyHelpInfo info = null;
						if(param.mStatus == 1)
						{
							info = new MyHelpInfo();
							// info is required once status is 1, but its three counts use optInt
							// and default to 0 when missing.
							JSONObject jsonInfo = jsonResult.getJSONObject("info");
							info.setJoinstatus(jsonInfo.optInt("joinstatus"));
							info.setHcount(jsonInfo.optInt("hcount"));
							info.setOrdercount(jsonInfo.optInt("ordercount"));
						}
						return info;
                    }
                }), "/api/redbobo/getmaininfo", "uid=" + AES.decrypt(Cfgman.Instance(mContext).uid, cKey));
    }

    /**
     * 提交申请
     */
    public void getApplyCommit(String phone, String name, String sex, String idcard, String salonname, String salonaddress, String gps, final OnResultListener onResult)
    {
		// Sends the decrypted uid plus the applicant fields, each concatenated into the query as
		// given.
		AsynHelper.Instance(mContext).SendRequest(
				new AsyncContext(new AsynRequestParam(), "获取数据中",
						onResult, new OnHttpGetDataListener()
				{
					@Override
					public Object OnParseData(
							AsynHelper.AsynRequestParam param, String sResult)
							throws Exception
					{
						// There is no catch, so a body that is not JSON throws out of OnParseData.
						param.mStatus = new JSONObject(sResult).getInt("status");
						// Returns param.mText, which this parser does not assign, so the listener
						// receives whatever the AsynRequestParam already holds.
						return param.mText;
					}
				}), "/api/redbobo/applyaccount", "uid=" + AES.decrypt(Cfgman.Instance(mContext).uid, cKey) + "&cell=" + phone + "&name=" + name +"&sex=" + sex + "&idcard=" + idcard + "&salonname=" + salonname + "&salonaddress=" + salonaddress + "&gps=" + gps);
    }
	
}
