package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGLocalMessage: a notification the app raises itself.
 */
public class XGLocalMessage {
	String title;
	String content;
	String date;
	String activity;
	long builderId;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}
}
