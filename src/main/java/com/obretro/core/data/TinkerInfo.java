/*
 * Serializable data for loading a hot fix: the app version code, an on/off flag, and a list of
 * patch versions with their download URLs.
 */
package com.obretro.core.data;

import java.io.Serializable;
import java.util.List;

/**
 * 热修复升级加载信息
 */
public class TinkerInfo  implements Serializable{
    // 当前app版本号
    public int appVersionCode;
    public boolean isOpen;
    // 补丁包信息
    public List<PatchInfo> patchInfoList;

    public static class PatchInfo implements Serializable {
        // 补丁版本
        public int patchVersion;
        // 补丁下载地址
        public String patchUrl;
    }
}
