package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's UMSsoHandler: signs in through a platform's own app. No such app is here, so no
 * sign-in is under way and a result handed back changes nothing.
 */
public abstract class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
