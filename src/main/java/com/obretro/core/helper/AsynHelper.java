/*
 * Sends POST requests to the app's server through xUtils HttpUtils and routes each reply back
 * through an AsyncContext, which bundles a paging and result holder, an optional progress message,
 * a parser and a result listener. Each request method shows the progress dialog on start, passes
 * the reply text to OnParseData, stores what it returns with SetData, and then calls OnResult. In
 * the action-based methods the reply is decrypted first, and OnResult is reached through
 * setResultInfo, which can stop some status codes before OnResult. Failures and replies starting
 * with -1 also go to the one shared SendErrorListener. One instance is shared, and Instance must
 * be called with a Context before sending, because the callbacks read mContext when they run. The
 * two upload methods post an image stream to a separate upload address, one through a caller
 * callback and one blocking.
 */
package com.obretro.core.helper;

import android.content.Context;
import android.content.Intent;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.ui.activity.LoginActivity;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.AesUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;

import org.json.JSONObject;
import com.obretro.utility.ToastUtil;
import com.obretro.utility.LogUtil;

public class AsynHelper {
	/**
	 * Only one listener is kept, so setting it replaces the one any earlier caller set, and
	 * pending requests report to whichever listener is set when they finish.
	 */
	private SendErrorListener Listener;

	public interface SendErrorListener {

		public abstract void OnSendError(int ErrorCode, String ErrorInfo);

	}

	public void SetOnSendErrorListener(SendErrorListener lis) {
		Listener = lis;
	};

	/**
	 * Passed to OnSendError when the HTTP request itself fails, together with the message xUtils
	 * gives to onFailure.
	 */
	public static final int NetReqError = 0;

	/**
	 * Passed to OnSendError when the reply text starts with -1.
	 */
	public static final int NeedLogin = -1;

	/**
	 * Created on the first Instance call and reused after that.
	 */
	static AsynHelper asynHelper = null;
	public Context mContext;

	/**
	 * Every call overwrites mContext on the shared instance, so requests still in flight use the
	 * most recent Context for their dialogs, strings, toasts and activity starts.
	 */
	public static AsynHelper Instance(Context ctx) {
		if (asynHelper == null) {
			asynHelper = new AsynHelper();
		}
		asynHelper.mContext = ctx;
		return asynHelper;
	}

	/**
	 * What this returns is stored with SetData. If it throws, the form-based methods skip
	 * OnResult, while the action-based methods still call OnResult through deliverResult.
	 */
	public interface OnHttpGetDataListener {
		public abstract Object OnParseData(AsynRequestParam RequestParam,
				String json) throws Exception;
	}

	/**
	 * Per-request state that travels inside the AsyncContext: paging counters set by the caller or
	 * the parser, and the parsed result.
	 */
	static public class AsynRequestParam {
		public int mMinPageIndex = 0;
		public int mCurPageIndex = 0;
		/**
		 * Total page count, which only bLoadOver reads.
		 */
		public int mPageCount = 0;
		public int mStatus = 0;
		public String mText;
		public Object mResultData;
		/**
		 * Caller data carried with the request; of the constructors, only the Object one sets it.
		 */
		public Object mCurTag;

		public AsynRequestParam(int _mCurPageIndex, int _mMinPageIndex) {
			super();
			mCurPageIndex = _mCurPageIndex;
			mMinPageIndex = _mMinPageIndex;
		}

		public AsynRequestParam(Object mTag) {
			super();
			mCurTag = mTag;
		}
		public AsynRequestParam() {
			super();
		}
		/**
		 * True when the current page is the first one, for example min 1 and current 1.
		 */
		public boolean bReLoad() {
			return mMinPageIndex == mCurPageIndex;
		}

		/**
		 * Pages loaded so far equal current minus min plus one. With min 1, current 3 and
		 * mPageCount 3 that gives 3, and 3 <= 3 means no pages remain. If mPageCount is left at 0,
		 * this is true at once.
		 */
		public boolean bLoadOver() {
			return mPageCount <= (mCurPageIndex - mMinPageIndex + 1);
		}

		/**
		 * SetData is skipped for -1 replies, so a reused param keeps its earlier data here.
		 */
		public boolean bLoadOk() {
			return (mResultData != null);
		}

		public void SetData(Object _mData) {
			mResultData = _mData;
		}

		public Object GetData() {
			return mResultData;
		}
	}

	/**
	 * Passed as the xUtils userTag, so every callback casts this.userTag back to this type to
	 * reach the param, the parser and the listener.
	 */
	static public class AsyncContext {
		public OnResultListener mResultListener;
		/**
		 * Progress text; when it is null or empty, no dialog is shown.
		 */
		public String bPrgMsg;
		public OnHttpGetDataListener mOnGetListener;
		public AsynRequestParam mParam;

		public AsyncContext(AsynRequestParam _mParam, String bMsg,
				OnResultListener Listener, OnHttpGetDataListener OnGetListener) {
			super();
			mParam = _mParam;
			mResultListener = Listener;
			bPrgMsg = bMsg;
			mOnGetListener = OnGetListener;
		}
	}

	/**
	 * Receives the same param object that was placed in the AsyncContext.
	 */
	public interface OnResultListener {
		public abstract void OnResult(AsynRequestParam RequestParam)
				throws Exception;
	}

	/**
	 * 请求 传入Context 请求提示,请求参数,页数,页码
	 */
	public void SendRequest(AsyncContext Context, String[]... parameters) {
		// Each varargs entry is a pair: index 0 is the field name and index 1 its value. An entry
		// with fewer than two elements throws before any request is sent.
		RequestParams params = new RequestParams();
		for (int i = 0; i < parameters.length; i++) {
			params.addBodyParameter(parameters[i][0], parameters[i][1]);
		}
		HttpUtils http = new HttpUtils();
		// The form requests post to a fixed handler path under serverAddr, while the action-based
		// methods append a path the caller supplies.
		http.send(HttpRequest.HttpMethod.POST,
					Cfgman.Instance(mContext).serverAddr+"/ajax/phone/phone.ashx",
				params, new RequestCallBack<String>(Context) {
					@Override
					public void onStart() {
						String sPrgMsg = ((AsyncContext) this.userTag).bPrgMsg;
						if (sPrgMsg != null && sPrgMsg.length() > 0) {
							ProgressDialog.ShowProgressDialog(mContext,sPrgMsg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The reply is used as plain text here. A reply beginning with -1 is
							// reported as NeedLogin and skips the parser, but OnResult below still
							// runs with whatever the param already holds.
							if (responseInfo.result.startsWith("-1")) {
								if (Listener != null)
									Listener.OnSendError(
											NeedLogin,mContext.getResources().getString(R.string.com_try_agin));
							} else {
								((AsyncContext) this.userTag).mParam.SetData(((AsyncContext) this.userTag).mOnGetListener
										.OnParseData(
												((AsyncContext) this.userTag).mParam,
												responseInfo.result));
							}
							((AsyncContext) this.userTag).mResultListener
									.OnResult(((AsyncContext) this.userTag).mParam);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Runs after OnResult whether or not the parser or the listener threw,
						// since the catch above swallows the exception.
						ProgressDialog.CloseProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog closes first, then OnResult runs with the unparsed
						// param, and only then is the error listener told.
						ProgressDialog.CloseProgressDialog();
						deliverResult(this.userTag);
						if (Listener != null)
							Listener.OnSendError(NetReqError, msg);

					}
				});
	}

	/**
	 * Same flow as the form-based SendRequest, posted to the member handler under serverAddr.
	 */
	public void SendFindPwdRequest(AsyncContext Context,
			String[]... parameters) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < parameters.length; i++) {
			params.addBodyParameter(parameters[i][0], parameters[i][1]);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Cfgman.Instance(mContext).serverAddr+"/ajax/Member.ashx",
				params, new RequestCallBack<String>(Context) {
					@Override
					public void onStart() {
						String sPrgMsg = ((AsyncContext) this.userTag).bPrgMsg;
						if (sPrgMsg != null && sPrgMsg.length() > 0) {
							ProgressDialog.ShowProgressDialog(mContext,sPrgMsg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (responseInfo.result.startsWith("-1")) {
								if (Listener != null)
									Listener.OnSendError(NeedLogin,mContext.getResources().getString(R.string.com_try_agin));
							} else {
								((AsyncContext) this.userTag).mParam.SetData(((AsyncContext) this.userTag).mOnGetListener
										.OnParseData(
												((AsyncContext) this.userTag).mParam,
												responseInfo.result));
							}
							((AsyncContext) this.userTag).mResultListener
									.OnResult(((AsyncContext) this.userTag).mParam);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						ProgressDialog.CloseProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.CloseProgressDialog();
						deliverResult(this.userTag);
						if (Listener != null)
							Listener.OnSendError(NetReqError, msg);

					}
				});

	}

	/**
	 * 上传图片数据
	 * 
	 * @param mContext
	 * @param Ins
	 * @param mCallBack
	 */
	public void UploadimageIns(Context mContext, InputStream Ins,
			RequestCallBack<String> mCallBack) {
		// The part is named filedata, and its file name is the current time in milliseconds
		// followed by .jpg.
		RequestParams params = new RequestParams();

		try {
			// available() serves as the content length, so the stream must report its full size.
			// If it throws, the request goes out without the file part.
			params.addBodyParameter("filedata", Ins, Ins.available(),
					System.currentTimeMillis() + ".jpg");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// The result goes straight to mCallBack; this class's dialog and error-listener handling
		// are not involved.
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						Cfgman.Instance(mContext).ServerAddrImgUpload
								+ "/ajax/ajaxUpload/ajaxUpload.ashx", params, mCallBack);

	}

	/**
	 * Blocks the calling thread until the upload finishes, because it uses sendSync, so it belongs
	 * off the main thread.
	 */
	public ResponseStream UploadimageInsAsync(Context mContext,
			InputStream Ins) throws HttpException {
		RequestParams params = new RequestParams();

		try {
			params.addBodyParameter("filedata", Ins, Ins.available(),
					System.currentTimeMillis() + ".jpg");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils
				.sendSync(HttpRequest.HttpMethod.POST,
						Cfgman.Instance(mContext).ServerAddrImgUpload
								+ "/ajax/ajaxUpload/ajaxUpload.ashx", params);

	}

	/**
	 * 统一的执行方法请求
	 * 
	 * @param aContext
	 * @param reqApi
	 * @param reqParams
	 */
	public void SendRequest(AsyncContext aContext, String reqApi,
			String reqParams) {
		// The whole request travels as one encrypted string in the action field.
		RequestParams params = new RequestParams();
		params.addBodyParameter("action",
				AesUtility.EncryptRequest(reqParams));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Cfgman.Instance(mContext).serverBindAddr+reqApi,
				params, new RequestCallBack<String>(aContext) {
					@Override
					public void onStart() {
						super.onStart();
						String sPrgMsg = ((AsyncContext) this.userTag).bPrgMsg;
						if (sPrgMsg != null && sPrgMsg.length() > 0) {
							ProgressDialog.ShowProgressDialog(mContext, sPrgMsg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// Double quotes are stripped first, so a JSON-quoted string reply becomes
						// the bare text that is checked for -1 and then decrypted.
						if (responseInfo.result != null) {
							responseInfo.result = responseInfo.result
									.replace("\"", "");
						}

						// Unlike in the form requests, the dialog closes here before any parser or
						// listener runs.
						ProgressDialog.CloseProgressDialog();
						// Here a -1 reply reaches only the error listener, with the login message;
						// OnResult is not called for it.
						if (responseInfo.result.startsWith("-1")) {
							if (Listener != null) {
								Listener.OnSendError(
										NeedLogin,mContext.getResources().getString(R.string.com_try_agin_login));
							}
						} else {

							try {
								// The body is decrypted separately for the log, the parser and
								// setResultInfo. OnResult is reached through setResultInfo, or
								// through the catch below when the parser throws.
								LogUtil.e(mContext.getResources().getString(R.string.com_get_log),
										AesUtility.DecryptResponse(responseInfo.result));
								((AsyncContext) this.userTag).mParam
										.SetData(((AsyncContext) this.userTag).mOnGetListener
												.OnParseData(
														((AsyncContext) this.userTag).mParam,
														AesUtility.DecryptResponse(responseInfo.result)));
								// The param already holds the parsed data at this point, so it
								// stays filled even when setResultInfo stops a status code before
								// OnResult.
								setResultInfo(
										AesUtility
												.DecryptResponse(responseInfo.result),
										((AsyncContext) this.userTag));

							} catch (Exception ex) {
								ex.printStackTrace();
								// A reply that can't be decrypted or parsed still reaches the caller.
								deliverResult(this.userTag);
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						ProgressDialog.CloseProgressDialog();
						deliverResult(this.userTag);
						if (Listener != null)
							Listener.OnSendError(NetReqError, msg);

					}
				});
	}
	
	/**
	 * 绑定手机号
	 * 
	 * @param aContext
	 * @param reqApi
	 * @param reqParams
	 */
	public void SendBindRequest(AsyncContext aContext, String reqApi,
			String reqParams) {
		// Same flow and base address as the action-based SendRequest.
		RequestParams params = new RequestParams();
		params.addBodyParameter("action",
				AesUtility.EncryptRequest(reqParams));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Cfgman.Instance(mContext).serverBindAddr+reqApi,
				params, new RequestCallBack<String>(aContext) {
					@Override
					public void onStart() {
						super.onStart();
						String sPrgMsg = ((AsyncContext) this.userTag).bPrgMsg;
						if (sPrgMsg != null && sPrgMsg.length() > 0) {
							ProgressDialog.ShowProgressDialog(mContext, sPrgMsg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						if (responseInfo.result != null) {
							responseInfo.result = responseInfo.result
									.replace("\"", "");
						}

						ProgressDialog.CloseProgressDialog();
						if (responseInfo.result.startsWith("-1")) {
							if (Listener != null) {
								Listener.OnSendError(
										NeedLogin,mContext.getResources().getString(R.string.com_try_agin_login));
							}
						} else {

							try {
								LogUtil.e(mContext.getResources().getString(R.string.com_get_log),
										AesUtility.DecryptResponse(responseInfo.result));
								((AsyncContext) this.userTag).mParam
										.SetData(((AsyncContext) this.userTag).mOnGetListener
												.OnParseData(
														((AsyncContext) this.userTag).mParam,
														AesUtility.DecryptResponse(responseInfo.result)));
								setResultInfo(
										AesUtility
												.DecryptResponse(responseInfo.result),
										((AsyncContext) this.userTag));

							} catch (Exception ex) {
								ex.printStackTrace();
								// A reply that can't be decrypted or parsed still reaches the caller.
								deliverResult(this.userTag);
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						ProgressDialog.CloseProgressDialog();
						deliverResult(this.userTag);
						if (Listener != null)
							Listener.OnSendError(NetReqError, msg);

					}
				});
	}
	
	/**
	 * 使用新加密方式的请求
	 * 
	 * @param aContext
	 * @param reqApi
	 * @param reqParams
	 */
	public void NewSendRequest(AsyncContext aContext, String reqApi,
			String reqParams) {
		RequestParams params = new RequestParams();
		// Uses the New pair of AesUtility calls for both request and reply, and posts to
		// serverAddr rather than serverBindAddr.
		params.addBodyParameter("action",
				AesUtility.NewEncryptRequest(reqParams));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Cfgman.Instance(mContext).serverAddr + reqApi, params,
				new RequestCallBack<String>(aContext) {
					@Override
					public void onStart() {
						super.onStart();
						String sPrgMsg = ((AsyncContext) this.userTag).bPrgMsg;
						if (sPrgMsg != null && sPrgMsg.length() > 0) {
							ProgressDialog
									.ShowProgressDialog(mContext, sPrgMsg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo.result != null) {
							responseInfo.result = responseInfo.result.replace(
									"\"", "");
						}

						ProgressDialog.CloseProgressDialog();
						if (responseInfo.result.startsWith("-1")) {
							if (Listener != null) {
								Listener.OnSendError(NeedLogin, mContext
										.getResources().getString(
												R.string.com_try_agin_login));
							}
						} else {

							try {
								LogUtil.e(mContext.getResources().getString(
										R.string.com_get_log), AesUtility
										.NewDecryptResponse(responseInfo.result));
								((AsyncContext) this.userTag).mParam
										.SetData(((AsyncContext) this.userTag).mOnGetListener
												.OnParseData(
														((AsyncContext) this.userTag).mParam,
														AesUtility
																.NewDecryptResponse(responseInfo.result)));
								setResultInfo(
										AesUtility
												.NewDecryptResponse(responseInfo.result),
										((AsyncContext) this.userTag));

							} catch (Exception ex) {
								ex.printStackTrace();
								// A reply that can't be decrypted or parsed still reaches the caller.
								deliverResult(this.userTag);
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						ProgressDialog.CloseProgressDialog();
						deliverResult(this.userTag);
						if (Listener != null)
							Listener.OnSendError(NetReqError, msg);

					}
				});
	}
	
	
	/**
	 * Hands the request's param to its listener; an exception the listener throws is printed.
	 */
	private static void deliverResult(Object userTag) {
		try {
			((AsyncContext) userTag).mResultListener
					.OnResult(((AsyncContext) userTag).mParam);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/***
	 * 转换异常捕获类型信息
	 * @param mResult
	 * @param userTag
	 */
	public  void setResultInfo(String mResult,Object userTag){
		// Reads status from the decrypted reply as JSON. For example, status 200 falls to the
		// default case and calls OnResult, while -1000 logs, shows a toast and opens LoginActivity
		// without calling OnResult.
		int mStatus;
		try{
			mStatus=new JSONObject(mResult).getInt("status");
		}catch(Exception ex){
			// A reply without a readable status goes to the caller, as an unknown code does.
			ex.printStackTrace();
			mStatus=0;
		}
		try{
			// For the three listed codes only a log line and a toast follow, plus the login screen
			// for -1000, so a caller waiting on OnResult gets no call.
			switch (mStatus) {
			case -1001:
				LogUtil.e(mContext.getResources().getString(R.string.com_service_overtime));
				ToastUtil.show(mContext,mContext.getResources().getString(R.string.com_try_agin));
				break;
			case -9999:
				LogUtil.e(mContext.getResources().getString(R.string.com_service_excaption));
				ToastUtil.show(mContext,mContext.getResources().getString(R.string.com_try_agin));
				break;
			case -1000:
				LogUtil.e(mContext.getResources().getString(R.string.com_service_no_login));
				ToastUtil.show(mContext,mContext.getResources().getString(R.string.com_try_agin_login));
				// Started from whichever Context was last passed to Instance.
				mContext.startActivity(new Intent(mContext,LoginActivity.class));
				break;
			default:
				((AsyncContext) userTag).mResultListener
						.OnResult(((AsyncContext) userTag).mParam);
				break;
			}
		}catch(Exception ex){
			// An exception from OnResult, the toast or the activity start is only printed here.
			ex.printStackTrace();
		}
	
		
	}
	
	

}
