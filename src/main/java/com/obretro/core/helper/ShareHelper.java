/*
 * Wraps one social-SDK controller for sharing to WeChat, WeChat Moments and Sina Weibo, and for
 * OAuth login. The constructor registers Sina SSO and the two WeChat handlers. Callers set content
 * through SetSinaShareMedia or SetWexinShareMedia, then call OpenShareContent to show the panel,
 * and the hosting Activity forwards its onActivityResult to addSinaSsoCallback so that SSO can
 * finish. doAuth runs OAuth and, on success, fetches the profile and records a bound account
 * through DataHelper. Every call goes through the same mController, so content set earlier stays
 * until it is replaced.
 */
package com.obretro.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obretro.R;
import com.obretro.utility.UiUtility;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;

public class ShareHelper {
	public interface OnAuthResult{
		void OnResult(SHARE_MEDIA media,boolean iSuc);
	}
	static ShareHelper shareUtils;
	Context mContext;
	public ShareHelper(Context mContext){
		 this.mContext =mContext;
		configPlatforms();
	}
	/**
	 * Builds the shared instance on first use; later context arguments are ignored.
	 */
	public static ShareHelper Instance(Context appContext) {
		if (shareUtils == null) {
			shareUtils = new ShareHelper(appContext);
		}
		return shareUtils;
	}
	
	  /**
	   * The controller is looked up by a fixed descriptor, and the config and share media set on
	   * it persist between calls.
	   */
	  private final UMSocialService mController = UMServiceFactory.getUMSocialService("hairbobosharemodel");
	
	  
	    private void configPlatforms() {
	        mController.getConfig().setSsoHandler(new SinaSsoHandler());
	        addWXPlatform();
	    }
	    
	    /**
	     * Both handlers use the same credentials; setToCircle on the second one makes it the
	     * Moments target instead of a second friends target.
	     */
	    private void addWXPlatform() {
	        // 添加微信平台
	        String appId = "YOUR_WX_APP_ID";
	        String appSecret = "YOUR_WX_APP_SECRET";
	        // 添加微信平台
	        UMWXHandler wxHandler = new UMWXHandler(mContext,appId,appSecret);
	        wxHandler.addToSocialSDK();

	        // 添加微信朋友圈
	        UMWXHandler wxCircleHandler = new UMWXHandler(mContext,appId,appSecret);
	        wxCircleHandler.setToCircle(true);
	        // Turns off the SDK's image-compression toast for Moments shares only.
	        wxCircleHandler.showCompressToast(false);
	        wxCircleHandler.addToSocialSDK();
	    }
	    
	    public void OpenShareContent(Activity mActivity){
	    	 // The platform list is reset on every open, which fixes the panel to these three
	    	 // targets in this order.
	    	 mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA);
	         mController.openShare(mActivity, false);
	    }
	    public void SetSinaShareMedia(String Content,UMImage urlImage){
	    	SinaShareContent sinaContent = new SinaShareContent();
	    	sinaContent.setShareContent(Content);
	    	sinaContent.setShareImage(urlImage);
	    	mController.setShareMedia(sinaContent);
	    }
	    public void SetWexinShareMedia(String Title,String Content,UMImage urlImage,String mTarUrl){
	    	  // 设置微信好友分享内容
	        WeiXinShareContent weixinContent = new WeiXinShareContent();
	        //设置分享文字
	        weixinContent.setShareContent(Content);
	        //设置title
	        weixinContent.setTitle(Title);
	        //设置分享内容跳转URL
	        weixinContent.setTargetUrl(mTarUrl);
	        //设置分享图片
	        weixinContent.setShareMedia(urlImage);
	        // Friends and Moments each get their own content object carrying the same title, text,
	        // image and target URL, so both targets share identical content.
	        mController.setShareMedia(weixinContent);

	        // 设置微信朋友圈分享内容
	        CircleShareContent circleMedia = new CircleShareContent();
	        circleMedia.setShareContent(Content);
	        //设置朋友圈title
	        circleMedia.setTitle(Title);
	        circleMedia.setShareMedia(urlImage);
	        circleMedia.setTargetUrl(mTarUrl);
	        mController.setShareMedia(circleMedia);
	    }
	    
	    
		/**
		 * Any SHARE_MEDIA is accepted despite the parameter name; the outcome is reported through
		 * mCallBack.
		 */
		public void doAuth(final SHARE_MEDIA SinaWb, final OnAuthResult mCallBack) {
			mController.doOauthVerify(mContext, SinaWb, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA share_media) {
					// Errors report false. onStart and onCancel do nothing, so a cancelled login
					// never calls mCallBack.
					mCallBack.OnResult(share_media, false);
				}

				@Override
				public void onComplete(Bundle value,SHARE_MEDIA share_media) {
					if (value != null) {
						final String uid = value.getString("uid");
						// Success requires a non-empty uid in the returned bundle.
						if (!TextUtils.isEmpty(uid)) {
							// The profile lookup is asynchronous: mCallBack gets true right away,
							// before the account is stored, and the screen name is saved with 0
							// and the uid only when status is 200.
							mController.getPlatformInfo(mContext, share_media, new SocializeListeners.UMDataListener() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onComplete(int status, Map<String, Object> info) {
									if (status == 200) {
										String userName = info.get("screen_name").toString();
										DataHelper.Instance(mContext).AddBindblog(userName, 0, uid);
									}
								}
							});
							mCallBack.OnResult(share_media, true);
							return;
						}
					}
					// Reached when the bundle or uid is missing: the callback reports false and
					// the com_empower_fail text is shown.
					mCallBack.OnResult(share_media, false);
					UiUtility.showTextNoConfirm(mContext, mContext.getResources().getString(R.string.com_empower_fail));
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media) {
				}
			});
		}
	    
	    public UMSocialService GetShareService(){
	    	return mController;
	    }
	    
		/**
		 * Must be called from the hosting Activity's onActivityResult; request codes with no
		 * registered SSO handler are ignored.
		 */
		public void addSinaSsoCallback(int requestCode, int resultCode, Intent data) {
		      // 根据requestCode获取相应的SsoHandler
		      UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		      if (ssoHandler != null) {
		         ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		      }
	    }
}
