/*
 * Carries an expert summary across Android Parcels. writeToParcel writes eleven values in a fixed
 * order, and the protected Parcel constructor reads them back in exactly that order. CREATOR is
 * the static entry point Android's Parcelable contract uses to rebuild single instances and
 * arrays. A new field must go at the same position in both the write and read sequences. Otherwise
 * every later value lands in the wrong field or is read with the wrong type.
 */
package com.obretro.core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertInfo implements Parcelable {

    private String uid;
    private String name;
    private String logo;
    private String coverchart;
    private String about;
    private String title;
    private String salonname;
    private int see;
    private int seeend;
    private String skill;
    private String topictitle;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCoverchart(String coverchart) {
        this.coverchart = coverchart;
    }


    public void setAbout(String about) {
        this.about = about;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSalonname(String salonname) {
        this.salonname = salonname;
    }

    public void setSee(int see) {
        this.see = see;
    }


    public void setSeeend(int seeend) {
        this.seeend = seeend;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCoverchart() {
        return coverchart;
    }

    public String getAbout() {
        return about;
    }

    public String getTitle() {
        return title;
    }

    public String getSalonname() {
        return salonname;
    }

    public int getSee() {
        return see;
    }

    public int getSeeend() {
        return seeend;
    }

    public String getSkill() {
        return skill;
    }

    public String getTopictitle() {
        return topictitle;
    }

    public void setTopictitle(String topictitle) {
        this.topictitle = topictitle;
    }

    /**
     * Returns 0 because no file descriptors are written among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine Strings and two ints go in this order, with see and seeend between salonname and
        // skill. The constructor below must mirror it exactly.
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.coverchart);
        dest.writeString(this.about);
        dest.writeString(this.title);
        dest.writeString(this.salonname);
        dest.writeInt(this.see);
        dest.writeInt(this.seeend);
        dest.writeString(this.skill);
        dest.writeString(this.topictitle);
    }

    /**
     * Public no-argument constructor for ordinary creation, since the Parcel constructor is
     * protected.
     */
    public ExpertInfo() {
    }

    /**
     * Reads values in the same order writeToParcel wrote them. For example, the eighth value is
     * read with readInt into see, because writeInt wrote see eighth.
     */
    protected ExpertInfo(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.coverchart = in.readString();
        this.about = in.readString();
        this.title = in.readString();
        this.salonname = in.readString();
        this.see = in.readInt();
        this.seeend = in.readInt();
        this.skill = in.readString();
        this.topictitle = in.readString();
    }

    /**
     * Android requires this field to be public, static, final and named CREATOR for Parcelable
     * unmarshalling to find it.
     */
    public static final Parcelable.Creator<ExpertInfo> CREATOR = new Parcelable.Creator<ExpertInfo>() {
        @Override
        public ExpertInfo createFromParcel(Parcel source) {
            return new ExpertInfo(source);
        }

        @Override
        public ExpertInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null. Android fills them
            // afterwards.
            return new ExpertInfo[size];
        }
    };
}
