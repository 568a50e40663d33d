package com.youzan.sdk.event;

import android.view.View;

/**
 * Stand-in for the Youzan shop SDK's AbsAuthEvent: a shop page asks whether the user must sign in.
 */
public abstract class AbsAuthEvent {
	public abstract void call(View view, boolean isNeedLogin);
}
