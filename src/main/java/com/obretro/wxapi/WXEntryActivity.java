/*
 * Inherits all behavior from the social SDK's WeChat callback activity, unchanged.
 */
package com.obretro.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
