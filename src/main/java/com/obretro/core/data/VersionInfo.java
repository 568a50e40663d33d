package com.obretro.core.data;

/**
 * The app's newest version as the server gives it (SystemService.getVersion, DataHelper.getVersion).
 */
public class VersionInfo {
	public int VerCode;
	public String VerName;
	public String ApkUrl;
	public String updateDesc;
}
