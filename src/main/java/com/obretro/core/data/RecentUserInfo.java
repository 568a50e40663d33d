package com.obretro.core.data;

/**
 * A user who visited my space or saved my works (UserService.getVisitDetailInfo), with when.
 */
public class RecentUserInfo {
	private String uid;
	private String logo;
	private String name;
	private String dateremark;

	public String getUid() {
		return uid;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getDateremark() {
		return dateremark;
	}
}
