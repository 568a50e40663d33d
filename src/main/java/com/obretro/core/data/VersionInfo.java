package com.obretro.core.data;

/**
 * The newest version of the app as the server names it.
 */
public class VersionInfo {
    public int VerCode;
    public String VerName;
    public String ApkUrl;
    public String updateDesc;
}
