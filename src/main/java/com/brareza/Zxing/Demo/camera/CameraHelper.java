/*
 * Reads the camera's supported preview sizes, picture sizes, focus modes and flash modes straight
 * from the raw Camera.Parameters strings stored under keys ending in "-values". The
 * comma-separated values become Size objects or plain strings. Flash and focus modes are written
 * back to the camera. The constructor reads the parameters once, and every getter and setter
 * shares that copy. Each setter changes the copy and pushes the whole set back with setParameters.
 */
package com.brareza.Zxing.Demo.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 封装了一些与Camera相关的操作
 */
public class CameraHelper {
    private static final String SUPPORTED_VALUES_SUFFIX = "-values";
    //预览图片大小
    private static final String KEY_PREVIEW_SIZE = "preview-size";
    //拍照图片大小
    private static final String KEY_PICTURE_SIZE = "picture-size";
    //对焦模式
    private static final String KEY_FOCUS_MODE = "focus-mode";
    //闪光灯模式
    private static final String KEY_FLASH_MODE = "flash-mode";
    Camera camera;

    // Camera设置
    private Camera.Parameters mParms;

    public CameraHelper(Camera camera) {
        this.mParms = camera.getParameters();
        this.camera = camera;
    }

    //获取支持的预览大小
    public List<Camera.Size> getSupportedPreviewSizes() {
        String str = mParms.get(KEY_PREVIEW_SIZE + SUPPORTED_VALUES_SUFFIX);
        return splitSize(str);
    }

    //获取支持的拍照大小
    public List<Camera.Size> getSupportedPictureSizes() {
        String str = mParms.get(KEY_PICTURE_SIZE + SUPPORTED_VALUES_SUFFIX);
        return splitSize(str);
    }

    /**
     * Returns null both when the key is absent and when no token parses. For example,
     * "640x480,320x240" yields two sizes in that order, and tokens without an 'x' are dropped.
     */
    private ArrayList<Camera.Size> splitSize(String str) {
        if (str == null) return null;
        StringTokenizer tokenizer = new StringTokenizer(str, ",");
        ArrayList<Camera.Size> sizeList = new ArrayList<>();
        Camera.Size size;
        while (tokenizer.hasMoreElements()) {
            size = strToSize(tokenizer.nextToken());
            if (size != null)
                sizeList.add(size);
        }
        // An empty result becomes null, so callers see the same value as for a missing key.
        if (sizeList.size() == 0)
            sizeList = null;
        return sizeList;
    }
    /**
     * Unlike splitSize, an empty string gives an empty list rather than null; only an absent key
     * gives null.
     */
    private ArrayList<String> split(String str) {
        if (str == null) return null;
        StringTokenizer tokenizer = new StringTokenizer(str, ",");
        ArrayList<String> sizeList = new ArrayList<>();

        while (tokenizer.hasMoreElements()) {
           sizeList.add(tokenizer.nextToken());
        }
        return sizeList;
    }
    //获得支持的对焦模式列表
    public List<String> getSupportedFocusModes() {
        String str = mParms.get(KEY_FOCUS_MODE + SUPPORTED_VALUES_SUFFIX);
        String focusModeStr =  mParms.get(KEY_FOCUS_MODE);
        return split(str);
    }
    //获得支持的闪光灯模式列表

    public List<String> getSupportedFlashModes() {
        String str = mParms.get(KEY_FLASH_MODE + SUPPORTED_VALUES_SUFFIX);
        return split(str);
    }

    /**
     * Writes into mParms and passes these parameters to Camera.setParameters so the camera
     * applies it.
     */
    public void setFlashMode(String value) {
        mParms.set(KEY_FLASH_MODE, value);
        camera.setParameters(mParms);
    }

    /**
     * Works like setFlashMode: it writes into the shared copy, then pushes the whole parameter set
     * to the camera.
     */
    public void setFocusMode(String value) {
        mParms.set(KEY_FOCUS_MODE, value);
        camera.setParameters(mParms);
    }


    /**
     * 将字符串转换为Size类型
     */
    private Camera.Size strToSize(String value) {
        if (value == null) return null;
        // Splits at the first 'x', so "1280x720" gives width 1280 and height 720. A part that is
        // not a number makes Integer.parseInt throw NumberFormatException, which splitSize does
        // not catch.
        int pos = value.indexOf('x');
        if (pos != -1) {
            String width = value.substring(0, pos);
            String height = value.substring(pos + 1);
            // Camera.Size is an inner class of Camera, so it must be created through a Camera
            // instance.
            return camera.new Size(Integer.parseInt(width), Integer.parseInt(height));
        }
        return null;
    }
}
