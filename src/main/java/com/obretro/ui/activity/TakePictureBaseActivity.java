/*
 * Base activity that runs a shared photo-capture flow for subclasses. showPictureMenu offers
 * gallery, camera or image combining. onActivityResult loads the chosen picture on a background
 * thread into the static ReturnImage, then GoPreviewPage opens PreviewActivity. When preview
 * returns, the image is either sent on to cropping or saved to TempPhoto and passed to
 * OnGotPicture, which subclasses override. State passes between these steps through static fields
 * and the crop settings stored on the instance.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.obretro.ui.widget.PopBottomMenu;
import com.obretro.utility.BoboImageUtility;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

import java.io.File;

public class TakePictureBaseActivity extends BaseActivity {

    /**
     * Static, so the image decoded in a background thread is still available in later
     * onActivityResult calls and to other activities in the process.
     */
    public static Bitmap ReturnImage = null;
    /**
     * 临时文件
     */
    protected static String willSavedPhoto = BoboUtility.GetSystemImageDir() + System.currentTimeMillis() + ".jpg";
    /**
     * Fixed path on external storage where the final image is written before OnGotPicture is
     * called.
     */
    protected static String TempPhoto = Environment.getExternalStorageDirectory() + File.separator + "com.obretro/camera.jpg";
    protected boolean bTakePicture = false;
    /**
     * Sent to PreviewActivity as the showMask extra.
     */
    protected boolean bMask = true;
    boolean bCopyright = false;
    protected boolean bCrop = false;
    /**
     * Crop aspect ratio (default 4:5) and crop output size (default 200x250). The menu overload
     * sets these before each pick.
     */
    int mwRadio = 4, mhRadio = 5;
    int mw = 200, mh = 250;

    public void setCropInfo(int wRadio, int hRadio, int x, int y) {
        mwRadio = wRadio;
        mhRadio = hRadio;
        mw = x;
        mh = y;
    }

    /**
     * 处理拍好的照片
     */
    protected void OnGotPicture(boolean bSucess, Bitmap bmp) {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled. A cancelled picker, camera or preview returns
        // silently without calling OnGotPicture.
        if (resultCode == RESULT_OK) {
            // ROTE_IMAGE is the PreviewActivity result requested by GoPreviewPage.
            if (requestCode == BoboImageUtility.ROTE_IMAGE) {
                // With cropping on, the previewed image is written to willSavedPhoto and handed to
                // the crop step using the stored ratio and size. OnGotPicture is not called here.
                if (bCrop) {
                    BoboImageUtility.savaBitmap(ReturnImage, willSavedPhoto);
                    BoboImageUtility.doStartCropPhoto(this, willSavedPhoto, mwRadio, mhRadio, mw, mh);
                } else {
                    BoboImageUtility.SaveImage(ReturnImage, TempPhoto, bCopyright);
                    bTakePicture = true;
                    OnGotPicture(bTakePicture, ReturnImage);
                }
            } else if (requestCode == BoboImageUtility.START_COMBINEIMAGE) {
                // START_COMBINEIMAGE comes from CombineActivity, started by the menu; it goes straight to
                // preview.
                GoPreviewPage();
            } else if (requestCode == BoboImageUtility.PICKED_PICTURE_CROP) {
                Bitmap mSoftBitmapCache;
                // This branch reads the cropped bitmap from the result intent's "data" extra and
                // saves a copy to TempPhoto.
                mSoftBitmapCache = (Bitmap) data.getParcelableExtra("data");
                BoboImageUtility.savaBitmap(mSoftBitmapCache, TempPhoto);
                bTakePicture = true;
                OnGotPicture(bTakePicture, mSoftBitmapCache);
            } else if (requestCode == BoboImageUtility.PICKED_PICTURE || requestCode == BoboImageUtility.TAKE_PICTURE) {
                // Decoding and scaling run off the UI thread; GoPreviewPage switches back to the
                // UI thread before starting an activity.
                new Thread() {

                    @Override
                    public void run() {
                        if (requestCode == BoboImageUtility.PICKED_PICTURE) {
                            String selectUrl = BoboImageUtility.getSelectImageFromGallery(TakePictureBaseActivity.this, data);
                            ReturnImage = BoboImageUtility.ImageScale(selectUrl);
                            bCopyright = BoboImageUtility.CheckImageCopyright(selectUrl);
                        } else if (requestCode == BoboImageUtility.TAKE_PICTURE) {
                            // The camera was pointed at willSavedPhoto. That path is computed once
                            // when the class loads, so every capture in the process reuses the
                            // same file name.
                            ReturnImage = BoboImageUtility.ImageScale(willSavedPhoto);
                            bCopyright = false;
                        }
                        GoPreviewPage();
                    }

                }.start();
            }
        }

    }

    /**
     * A null ReturnImage, for example after a failed decode, ends the flow with
     * OnGotPicture(false, null) instead of opening the preview.
     */
    void GoPreviewPage() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ReturnImage != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("showMask", bMask);
                    UiUtility.GoActivityForResult(getContext(), PreviewActivity.class, mBundle, BoboImageUtility.ROTE_IMAGE);
                } else {
                    bTakePicture = false;
                    OnGotPicture(bTakePicture, null);
                }
            }

        });
    }

    protected void showPictureMenu(final boolean showCombine) {
        // Convenience overload with cropping turned off; the zero ratio and size values are stored
        // but not used while bCrop is false.
        showPictureMenu(showCombine, false, 0, 0, 0, 0);
    }

    protected void showPictureMenu(final boolean showCombine, final boolean bcrop, final int wRadio, final int hRadio, final int w,
                                   final int h) {
        // Menu positions are fixed: 0 is gallery, 1 is camera, and 2 is combine, which is added
        // only when showCombine is true.
        String[] items = new String[]{"相册选择", "拍照", "图片拼接"};

        PopBottomMenu pop = new PopBottomMenu(this);
        pop.AddMenuItem(items[0]);
        pop.AddMenuItem(items[1]);
        if (showCombine) {
            pop.AddMenuItem(items[2]);
        }
        pop.setOnMenuClickListener(new PopBottomMenu.OnMenuItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Without an SD card no action starts, and the crop settings from this call are
                // not applied.
                if (BoboUtility.existSDcard()) {
                    TakePictureBaseActivity.this.bCrop = bcrop;
                    setCropInfo(wRadio, hRadio, w, h);
                    if (position == 0) {
                        BoboImageUtility.doPickPhotoFromGallery(TakePictureBaseActivity.this);
                    } else if (position == 1) {
                        BoboImageUtility.doTakePicture(TakePictureBaseActivity.this, willSavedPhoto);
                    } else if (position == 2) {
                        UiUtility.GoActivityForResult(getContext(), CombineActivity.class, null, BoboImageUtility.START_COMBINEIMAGE);
                    }
                } else {
                    Toast.makeText(getContext(), "请插入SD卡！", Toast.LENGTH_SHORT).show();
                }
            }

        });

        pop.show();
        pop.setTitle("");
    }
}
