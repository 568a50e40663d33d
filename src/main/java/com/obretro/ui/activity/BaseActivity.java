/*
 * Base for the app's screens. Each activity is registered with ActivityTack on creation and
 * removed again in finish(). setContentView can inject annotated views and then calls the
 * initViews hook. onResume and onPause report page and session timing to Umeng analytics. The
 * sharing helpers build text and images for a user, a hairstyle or a web page, hand them to
 * ShareHelper for Sina and WeChat, and then open the share panel.
 */
package com.obretro.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.View;

import com.obretro.Cfgman;
import com.obretro.Const;
import com.obretro.R;
import com.obretro.Service.BoboApplication;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.ShareHelper;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

public class BaseActivity extends FragmentActivity {

	// 活动串，方便跟踪Activity情况
	private ActivityTack tack = ActivityTack.getInstance();
	// 分享发型时的内容格式
	String HairShareFormat = "我刚刚在#示例网#上发现了一款漂亮的发型>>http://www.samplesalon.example/faxingtupian/hairshow/%s.html（快来@%s，与%s 一起分享最真实的沙龙发型）";
	// 分享用户时的URL
	String MyUrl = "http://my.samplesalon.example/Hair/index.html#detailhair/";
	// 分享用户时的提示内容
	String myShareEditText = BoboApplication.mContext.getResources().getString(
			R.string.basef_share_content);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is paired with removeActivity in finish(). An activity that is destroyed without
		// finish() being called stays registered.
		tack.addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs before initViews, so a subclass's initViews can use injected fields. When
		// AUTO_INJECT is off, subclasses inject themselves, as AboutActivity does.
		if (Const.AUTO_INJECT)
			ViewUtils.inject(this);
		initViews();
	}

	/** Where a screen looks up its views: called once its layout is set. */
	protected void initViews() {
	}

	/** Whether a screen keeps a title bar: the app's theme shows none, so none does. */
	protected boolean shouldShowActionBar() {
		return false;
	}

	/**
	 * Returns this typed as BaseActivity, so code inside anonymous listeners can reach the
	 * activity and its share helpers.
	 */
	public BaseActivity getContext() {
		return this;
	}

	public BaseActivity getActivityContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page timer starts before the session resume is reported, and onPause ends it in the
		// same way.
		doCounter(true); // 开启计数。
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		doCounter(false); // 关闭计数。
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Unregisters from the activity stack after the system has been asked to finish.
		tack.removeActivity(this);
	}

	// 统计次数
	private void doCounter(boolean bStart) {
		// 写博客页
		if (this instanceof WriteBlogActivity) {
			// The instanceof checks run in order and the first type that matches wins. A screen
			// not listed reports no page. Start and end use the same string resource, so each pair
			// matches.
			if (bStart)
				MobclickAgent.onPageStart(getResources().getString(
						R.string.base_WriteBlog)); // 统计页面
			else
				MobclickAgent.onPageEnd(getResources().getString(
						R.string.base_WriteBlog));
		} else
			// 博客详情页
			if (this instanceof BlogDetailActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_BlogDetail)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_BlogDetail));
				// 帖子精华页
			} else if (this instanceof BesthairActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_Besthair)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_Besthair));
				// 精华搜索页
			} else if (this instanceof BesthairSearchActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_BesthairSearch)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_BesthairSearch));
				// 精品分类页
			} else if (this instanceof BesthairTypeActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_BesthairType)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_BesthairType));
				// 热门话题页
			} else if (this instanceof HothairActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_Hothair)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_Hothair));
				// 美容日记页
			} else if (this instanceof HairDiaryActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_HairDiary)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_HairDiary));
				// 聊天主页
			} else if (this instanceof ChatMainActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_ChatMain)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_ChatMain));
				// 各个聊天窗界面
			} else if (this instanceof ChatActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_Chat)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_Chat));
				// 我的收藏页
			} else if (this instanceof MyFavActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_MyFav)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_MyFav));
				// 我的密友页
			} else if (this instanceof FriendsActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_Friends)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_Friends));
				// 求助页
			} else if (this instanceof GroupHelpActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_GroupHelp)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_GroupHelp));
				// 招聘页
			} else if (this instanceof GroupJobActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_GroupJob)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_GroupJob));
				// 学院页
			} else if (this instanceof SchoolNewActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_SchoolNew)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_SchoolNew));
				// 学院详情页
			} else if (this instanceof SchoolDetilNewActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_SchoolDetilNew)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_SchoolDetilNew));
				// 申请勋章页
			} else if (this instanceof RequestBadgeActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_RequestBadge)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_RequestBadge));
				// 热门发型
			} else if (this instanceof Top100Activity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_Top100)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_Top100));
				// 同城八卦 SameCityActivity
			} else if (this instanceof SameCityActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_SameCity)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_SameCity));
				// CodeScanActivity 二维码扫描
			} else if (this instanceof CodeScanActivity) {
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_CodeScan)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_CodeScan));
				// 闪屏页
			} else if (this instanceof SplashActivity) {
				// The splash screen is last in the chain, and anything after it would report
				// nothing.
				if (bStart)
					MobclickAgent.onPageStart(getResources().getString(
							R.string.base_Splash)); // 统计页面
				else
					MobclickAgent.onPageEnd(getResources().getString(
							R.string.base_Splash));
			}
	}

	public void shareUser(UserInfo usrInfo, View view) {
		// The share image is a snapshot of the given view.
		UMImage image = new UMImage(getContext(),
				UiUtility.GetSnopShotFromView(view));
		// The link uses the logged-in user's userRealID from Cfgman, not an id read from usrInfo.
		// When that is null, no media is set here before the panel opens.
		if (Cfgman.Instance(getContext()).userRealID != null) {
			// The Sina text is the template filled with the user's name, followed by MyUrl and the
			// user id.
			String sinaContent = String.format(myShareEditText,
					usrInfo.getName())
					+ MyUrl
					+ Cfgman.Instance(getContext()).userRealID;
			String weChatContent = String.format(myShareEditText,
					usrInfo.getName()); // 微信和QQ时只把用户名包含在里面
			ShareHelper.Instance(getContext()).SetSinaShareMedia(sinaContent,
					image);
			// WeChat gets the name-only text as both title and body, plus the same MyUrl-and-id
			// link.
			ShareHelper.Instance(getContext()).SetWexinShareMedia(
					weChatContent,
					weChatContent,
					image,
					MyUrl + Cfgman.Instance(getContext()).userRealID);
		}
		ShareHelper.Instance(getContext()).OpenShareContent(getContext());
	}

	public void shareUser(UserInfo usrInfo) {
		// This is the same as the snapshot variant, except the image comes from the user's logo.
		UMImage image = new UMImage(getContext(), usrInfo.getLogo());
		if (Cfgman.Instance(getContext()).userRealID != null) {
			String sinaContent = String.format(myShareEditText,
					usrInfo.getName())
					+ MyUrl
					+ Cfgman.Instance(getContext()).userRealID;
			String weChatContent = String.format(myShareEditText,
					usrInfo.getName()); // 微信和QQ时只把用户名包含在里面
			ShareHelper.Instance(getContext()).SetSinaShareMedia(sinaContent,
					image);
			ShareHelper.Instance(getContext()).SetWexinShareMedia(
					weChatContent,
					weChatContent,
					image,
					MyUrl + Cfgman.Instance(getContext()).userRealID);
		}
		ShareHelper.Instance(getContext()).OpenShareContent(getContext());
	}

	/**
	 * HairShareFormat takes three values in order: the hairstyle nid for the page link, the name
	 * to mention and the partner account. A nid of 8812 links to the hairshow/8812.html page.
	 */
	public void DoShareHotHair(SelectFavHairInfo Info) {
		UMImage image = new UMImage(getContext(), Info.getImageart());
		// The Sina text mentions the base_bobohair string resource and the item's Sina account.
		ShareHelper.Instance(BaseActivity.this).SetSinaShareMedia(
				String.format(
						HairShareFormat,
						Info.getNid(),
						getApplicationContext().getResources().getString(
								R.string.base_bobohair), Info.getSina()),
				image);
		// The WeChat and QQ text instead mentions the fixed "samplesalon" name and the item's QQ
		// account.
		String Content = String.format(HairShareFormat, Info.getNid(),
				"samplesalon", Info.getQq());

		// The WeChat link is the same hairshow page that the text embeds.
		ShareHelper.Instance(BaseActivity.this).SetWexinShareMedia(
				Content,
				Content,
				image,
				String.format(
						"http://www.samplesalon.example/faxingtupian/hairshow/%s.html",
						Info.getNid()));

		ShareHelper.Instance(this).OpenShareContent(BaseActivity.this);
	}

	public void DoShareWebPage(String title, View vw, String tarUrl) {
		// The share image is a snapshot of the given view.
		UMImage image = new UMImage(getContext(),
				UiUtility.GetSnopShotFromView(vw));
		// The Sina text is the title, then the look-detail string, then the target URL, then the
		// base_bobohair resource.
		ShareHelper.Instance(BaseActivity.this).SetSinaShareMedia(
				(title + getApplicationContext().getResources().getString(
						R.string.base_look_detail) + tarUrl + getApplicationContext().getResources().getString(
								R.string.base_bobohair)), image);

		// WeChat uses the bare title as its title. Its body is the title, the look-detail string,
		// the URL and " @samplesalon", and it links to tarUrl.
		ShareHelper.Instance(BaseActivity.this).SetWexinShareMedia(
				title,
				title
						+ getApplicationContext().getResources().getString(
								R.string.base_look_detail) + tarUrl + " @samplesalon",
				image, tarUrl);

		// The panel opens only after both the Sina and the WeChat media have been set.
		ShareHelper.Instance(this).OpenShareContent(BaseActivity.this);
	}

}
