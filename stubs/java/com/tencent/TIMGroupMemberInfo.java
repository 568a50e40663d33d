package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMGroupMemberInfo: one member of a group.
 */
public class TIMGroupMemberInfo {
	private final TIMGroupMemberRoleType role;

	TIMGroupMemberInfo(TIMGroupMemberRoleType role) {
		this.role = role;
	}

	public TIMGroupMemberRoleType getRole() {
		return role;
	}
}
