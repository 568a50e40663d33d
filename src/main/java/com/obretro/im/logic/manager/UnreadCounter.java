/*
 * On each call, walks the SDK's conversation list and adds the unread count of each C2C
 * conversation into a long. The total is narrowed to int only when it is returned.
 */
package com.obretro.im.logic.manager;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

/** The unread messages of all one-to-one conversations. */
public class UnreadCounter {

    public static int getUnreadCount() {
        long count = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversionList()) {
            if (conversation.getType() == TIMConversationType.C2C) {
                count += conversation.getUnreadMessageNum();
            }
        }
        return (int) count;
    }
}
