/*
 * Common base for the app's tab fragments. It reports page start and page end to Umeng analytics
 * on resume and pause, provides tab show/hide hooks and a double-tap filter, and builds share
 * content for a product. doCounter chooses the page name from the concrete subclass. Any other
 * subclass reports nothing.
 */
package com.obretro.ui.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.obretro.R;
import com.obretro.Service.BoboApplication;
import com.obretro.core.helper.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

public class BaseFragment extends Fragment {
    String MyUrl = "http://my.site.example/Hair/index.html#detailhair/";
    /**
     * Read from the application context when the fragment is constructed, so
     * BoboApplication.mContext must already be set before any fragment is created.
     */
    String myShareEditText = BoboApplication.mContext.getResources().getString(R.string.basef_share_content);
    /**
     * Share template whose three %s slots are filled, in order, with the product name, the account
     * name and the target link.
     */
    String ShareShopText  = "我觉得%s非常赞，感兴趣的去看看哦~ @%s %s";
	/**
	 * onResume passes true and onPause passes false, so each page start is paired with an end
	 * under the same string resource.
	 */
	void doCounter(boolean bStart) {
		if (this instanceof BestSelectFragment) {
			if (bStart == true)
				MobclickAgent.onPageStart(getActivity().getResources()
						.getString(R.string.basef_BestSelect));
			else
				MobclickAgent.onPageEnd(getActivity().getResources().getString(
						R.string.basef_BestSelect));
		} else if (this instanceof BlogFragment) {
			if (bStart == true)
				MobclickAgent.onPageStart(getActivity().getResources()
						.getString(R.string.basef_Blog));
			else
				MobclickAgent.onPageEnd(getActivity().getResources().getString(
						R.string.basef_Blog));
		} else if (this instanceof GroupFragment) {
			if (bStart == true)
				MobclickAgent.onPageStart(getActivity().getResources()
						.getString(R.string.basef_Group));
			else
				MobclickAgent.onPageEnd(getActivity().getResources().getString(
						R.string.basef_Group));
		} else if (this instanceof MyHelperFragment) {
			if (bStart == true)
				MobclickAgent.onPageStart(getActivity().getResources()
						.getString(R.string.basef_MyHelper));
			else
				MobclickAgent.onPageEnd(getActivity().getResources().getString(
						R.string.basef_MyHelper));
		} else if (this instanceof ShopFragment) {
			if (bStart == true)
				MobclickAgent.onPageStart(getActivity().getResources()
						.getString(R.string.basef_Shop));
			else
				MobclickAgent.onPageEnd(getActivity().getResources().getString(
						R.string.basef_Shop));
		}
	}

	/** Called when the activity's tab bar shows this fragment; a tab that needs to act then overrides it. */
	public void onShow() {
	}

	/** Called when the activity's tab bar hides this fragment. */
	public void onHide() {
	}

	private long lastClickTime;

	/** True for a tap that comes within half a second of the one before (a double tap). */
	protected boolean shouldIgnoreClick() {
		long now = SystemClock.elapsedRealtime();
		// The first tap is never ignored because lastClickTime starts at 0. Taps at 1000 and 1300
		// ms differ by 300 < 500, so the second is ignored. The time is updated even for an
		// ignored tap, so taps every 400 ms are all ignored after the first.
		boolean ignore = lastClickTime != 0 && now - lastClickTime < 500;
		lastClickTime = now;
		return ignore;
	}

	@Override
	public void onResume() {
		super.onResume();
		doCounter(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		doCounter(false);
	}
	

	
	public void DoShareProduct(String imgUrl,String productName,String tarUrl)
	{
		// Both share targets get the same image. The Sina text takes the account name from a
		// string resource, while the WeChat text uses a fixed name. The share panel opens only
		// after both are set.
		UMImage image = new UMImage(getActivity(), imgUrl);
		ShareHelper.Instance(getActivity()).SetSinaShareMedia(String.format(ShareShopText, productName,getActivity().getResources().getString(R.string.base_bobohair), tarUrl), image);
		String wxContent = String.format(ShareShopText, productName,"example_user", tarUrl);
		ShareHelper.Instance(getActivity()).SetWexinShareMedia(wxContent, wxContent, image, tarUrl);
		ShareHelper.Instance(getActivity()).OpenShareContent(getActivity());		
	}
}
