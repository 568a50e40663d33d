package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK's SocializeException: why a sign-in or share did not happen.
 */
public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
