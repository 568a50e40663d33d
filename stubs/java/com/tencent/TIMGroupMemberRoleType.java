package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMGroupMemberRoleType: a member's role in a group.
 */
public enum TIMGroupMemberRoleType {
	Owner, Normal
}
