package com.tencent;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMUserProfile: a user's identifier, nickname and face picture URL.
 */
public class TIMUserProfile {
	private final String identifier;
	String nickName;
	String faceUrl;

	public TIMUserProfile(String identifier, String nickName, String faceUrl) {
		this.identifier = identifier;
		this.nickName = nickName;
		this.faceUrl = faceUrl;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}
}
