package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMGroupDetailInfo: what is known of a group.
 */
public class TIMGroupDetailInfo {
	private final long memberNum;

	TIMGroupDetailInfo(long memberNum) {
		this.memberNum = memberNum;
	}

	public long getMemberNum() {
		return memberNum;
	}
}
