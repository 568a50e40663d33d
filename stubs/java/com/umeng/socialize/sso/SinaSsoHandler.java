package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK's SinaSsoHandler: sign-in through the Weibo app (see UMSsoHandler).
 */
public class SinaSsoHandler extends UMSsoHandler {
}
