package com.obretro.im.logic.manager;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

/** The IM profiles (nickname, face) of users, asked of the SDK. */
public class UserProfileManager {

    public static void getUserProfiles(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, callBack);
    }
}
