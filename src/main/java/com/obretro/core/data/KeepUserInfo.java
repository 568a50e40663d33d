package com.obretro.core.data;

import com.obretro.Cfgman;

import java.io.Serializable;

/**
 * A user who kept a blog post (BlogService.getKeepUser).
 */
public class KeepUserInfo implements Serializable {

	private String uid;
	private String name;
	private String logo;

	public String getUid() {
		return uid;
	}

	/**
	 * The logo is stored as a relative path and prefixed with the image server on read, like the
	 * other logos.
	 */
	public String getLogo() {
		return Cfgman.ServerAddrImgShow + logo;
	}
}
