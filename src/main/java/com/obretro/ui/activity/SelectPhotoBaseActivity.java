package com.obretro.ui.activity;

import android.content.Intent;
import android.widget.Toast;


import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.SelectInfo;
import me.nereo.multi_image_selector.bean.SelectResult;
import com.obretro.utility.BoboUtility;

/**
 * 选照片
 *
 */
public class SelectPhotoBaseActivity extends BaseShareActivity {

    public static String TAG = "SelectPhotoBaseActivity";

    /**
     * The same code is used both to launch the selector and to recognise its result.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 7777;
    /**
     * The last result is kept for subclasses. It is set just before onPhotoSelected is called.
     */
    protected SelectResult selectResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes and cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_PHOTO) {
            selectResult = (SelectResult) intent.getSerializableExtra("select_result");
            onPhotoSelected(selectResult);
        }

    }

    /**
     * 照片选择完成后调用
     *
     * @param result
     */
    protected void onPhotoSelected(SelectResult result) {

    }

    /**
     * 启动图片选择界面
     *
     * @param isSendVideo          是否允许发送视频
     * @param isShowVideo          是否显示视频
     * @param outputImgWidth       输出照片宽
     * @param outputImgHeight      输出照片高
     * @param minInputImgWidth     照片最小宽度
     * @param minInputImgHeight    照片最小高度
     */
    protected void startPhotoSelector(boolean isSendVideo, boolean isShowVideo,
                                      int outputImgWidth, int outputImgHeight, int minInputImgWidth, int minInputImgHeight) {
        // Without an SD card only a toast is shown, and no result will ever arrive.
        if (BoboUtility.existSDcard()) {
            // SelectInfo takes the minimum input size first and the output size second, which is the
            // reverse of this method's parameter order.
            SelectInfo selectInfo = new SelectInfo(minInputImgWidth, minInputImgHeight, outputImgWidth, outputImgHeight);
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_video", isShowVideo);
            intent.putExtra("send_video", isSendVideo);
            // Exactly one item can be picked.
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("select_info", selectInfo);
            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
        } else {
            Toast.makeText(getContext(), "请插入SD卡！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动图片选择界面，使用默认设定
     *
     * @param outputImgWidth    输出照片宽
     * @param outputImgHeight   输出照片高
     * @param minInputImgWidth  照片最小宽度
     * @param minInputImgHeight 照片最小高度
     */
    protected void startDefaultPhotoSelector(int outputImgWidth, int outputImgHeight, int minInputImgWidth, int minInputImgHeight) {
        // Videos are neither shown nor sent with these defaults.
        startPhotoSelector(false, false, outputImgWidth, outputImgHeight, minInputImgWidth, minInputImgHeight);
    }
}
