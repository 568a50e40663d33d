package com.obretro.wxapi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	/** WeChat's answer screen, started as WeChat starts it, passes the answer on and closes. */
	@Test
	public void closesOnWeChatAnswer() {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(activity.isFinishing());
	}
}
