/*
 * Mutable settings for a video stream. The defaults hold until a setter overrides them: bitrate
 * 800, resolution "480x848", 24 frames, portrait.
 */
package com.obretro.core.data;

public class LiveConfigInfo {

    private int mBitrate = 800;

    /**
     * The resolution is kept as width-by-height text. setResolution does not check its format.
     */
    private String mResolution = "480x848";

    private int mVideoFrame = 24;//默认24帧
    /**
     * Defaults to false. setLand and isLand are its only accessors.
     */
    private boolean mIsLand = false;


    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public int getVideoFrame() {
        return mVideoFrame;
    }

    public void setVideoFrame(int videoFrame) {
        mVideoFrame = videoFrame;
    }

    public boolean isLand() {
        return mIsLand;
    }

    public void setLand(boolean land) {
        mIsLand = land;
    }


}
