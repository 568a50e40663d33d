package com.obretro.core.data;

import com.tencent.TIMMessage;

/**
 * A message of a live room as the room shows it: its text, the sender's name, face and id, the
 * user action it carries (0 text, 1 joined, 4 reward with its picture as logo, 5 notice) and the
 * IM message it came in.
 */
public class LiveMsg {

    private String text;
    private String name;
    private String logo;
    private String uid;
    private int msgType;
    private TIMMessage timMessage;

    public LiveMsg(String text, String name, String logo) {
        this.text = text;
        this.name = name;
        this.logo = logo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
