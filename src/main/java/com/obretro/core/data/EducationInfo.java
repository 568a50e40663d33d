/*
 * Course record with identity, author, schedule, pricing, live-room and display fields held
 * privately behind getters and setters, plus related live entries in the nested Liveinfo type.
 * Values are stored exactly as set: nothing is computed, converted or validated, and numbers the
 * server sends as text stay text.
 */
package com.obretro.core.data;

import java.io.Serializable;
import java.util.List;

public class EducationInfo implements Serializable {
    /**
     * previewtype : 0
     * isnew : 1
     * category : 短发,雾感裸发
     * studynum : 23
     * remarks : 1.不涉及到大面积的打薄</br>2.用电剪打碎，锁住头发的能量，避免视觉中的膨胀</br>3.雾状，不是碎,一种松散感的碎，没有明显的界限</br>4.对毛囊不会带来损伤和压力</br>5.打碎成雾状后，欠薄 欠蓬 的缺点就是量大的头发在头顶需要重点处理。</br>6.跳线只是用于透发，千万不能跳的太薄，否则整个头发是散，这种散是对毛囊带来了
     压力，损伤，硬硬的发根翻不起来</br>
     * explainkind : 0
     * classifyexplain : 短发
     * po : 0
     * statut : 0
     */
    private int previewtype;
    private String     preview;
    /**
     * Several tags in one string, comma-separated in the sample; this class does not split it.
     */
    private String     category;
    /**
     * A count held as a string, 23 in the sample, so it must be parsed before any arithmetic.
     */
    private String     studynum;
    /**
     * Free text that, in the sample, separates numbered points with inline </br> markup rather
     * than plain line breaks.
     */
    private String     remarks;
    /**
     * explainkind, statut, po, previewtype and isnew are int codes, 0 or 1 in the sample; no range
     * is enforced on any of them.
     */
    private int explainkind;
    private String     classifyexplain;
    private String     info;
    private String     roomid;
    private String     livechannel;
    private int statut;
    private int po;
    private String     notice;
    private int id;
    private String     huid;
    private String     title;
    private String     hlogo;
    private String     nickname;
    /**
     * Start time kept as the server's text and not parsed here.
     */
    private String     begindate;
    private int clicknum;
    private int classify;
    private String     bgimage;
    private List<Liveinfo> liveinfo;
    /**
     * A double, so fractional prices survive, as in Liveinfo.
     */
    private double         price;
    private int            isnew;

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getPreviewtype() {
        return previewtype;
    }

    public void setPreviewtype(int previewtype) {
        this.previewtype = previewtype;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStudynum() {
        return studynum;
    }

    public void setStudynum(String studynum) {
        this.studynum = studynum;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getExplainkind() {
        return explainkind;
    }

    public void setExplainkind(int explainkind) {
        this.explainkind = explainkind;
    }

    public String getClassifyexplain() {
        return classifyexplain;
    }

    public void setClassifyexplain(String classifyexplain) {
        this.classifyexplain = classifyexplain;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    /**
     * Returns the stored list itself, not a copy, so edits through it change this object.
     */
    public List<Liveinfo> getLiveinfo() {
        return liveinfo;
    }

    /**
     * Keeps the caller's list, so later changes the caller makes to it show up here.
     */
    public void setLiveinfo(List<Liveinfo> liveinfo) {
        this.liveinfo = liveinfo;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getLivechannel() {
        return livechannel;
    }

    public void setLivechannel(String livechannel) {
        this.livechannel = livechannel;
    }

    public int getStatut() {
        return statut;
    }

    public void setStatut(int statut) {
        this.statut = statut;
    }

    public int getPo() {
        return po;
    }

    public void setPo(int po) {
        this.po = po;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHuid() {
        return huid;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHlogo() {
        return hlogo;
    }

    public void setHlogo(String hlogo) {
        this.hlogo = hlogo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public int getClicknum() {
        return clicknum;
    }

    public void setClicknum(int clicknum) {
        this.clicknum = clicknum;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * A related live entry with public fields kept as sent; signpercent is an int and price a
     * double.
     */
    public static class Liveinfo implements Serializable {

        public int eduid;
        public int clicknum;
        public String bgimage;
        public String title;
        public String nickname;
        public double price;
        public int classtype;
        public String classlink;
        public String classname;
        public int signpercent;
        public String otherclass;
    }
}
