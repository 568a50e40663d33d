/*
 * Lets a lecturer pick, preview, upload and save a course preview image. It can also remove the
 * preview, play a video preview or open a tip dialog. onCreate reads the EducationInfo extra and
 * sets the views from its preview type. A chosen photo is kept in selectedPhoto, and Save uploads
 * it to Qiniu. The returned key is then sent to the edu preview API, which closes the page on
 * success. Delete goes through the same API call.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.AppConfig;
import com.obretro.core.data.EducationInfo;
import com.obretro.network.HttpResult;
import com.obretro.network.ApiClient;
import com.obretro.ui.dialog.CourseTipDialog;
import com.obretro.ui.dialog.ProgressDialog;
import com.obretro.utility.LogUtil;
import com.obretro.utility.ToastUtil;
import com.obretro.utility.QiniuUploader;
import com.obretro.utility.ImageLoader;
import com.qiniu.android.http.ResponseInfo;

import me.nereo.multi_image_selector.bean.SelectResult;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.obretro.utility.BoboUtility;

/**
 * 讲师课程管理-课程
 */
public class EduCoursePreInfoActivity extends SelectPhotoBaseActivity implements View.OnClickListener{

    /**
     * Request code for the system video picker; onClick and onActivityResult both read this same
     * field, so the codes they use always match.
     */
    public static int REQUEST_PICK_VIDEO;
    /** 当前页面传递的对象 */
    private EducationInfo educationInfo;
    /** 返回键 */
    private Button backButton;
    /** 保存 */
    private TextView saveButton;
    /** 打开相册 */
    private TextView openPhotoButton;
    /** 打开视频相册 */
    private TextView openVideoButton;
    /**预览*/
    private TextView previewButton;
    /**删除预览*/
    private TextView deleteButton;
    /** 预览图 */
    private ImageView previewImage;
    /** 视频播放 */
    private ImageView playButton;
    /**查看简介*/
    private TextView seeSimpleButton;
    /** 进度条 */
    private ProgressDialog progressDialog;
    /** Tip框 */
    private CourseTipDialog tipDialog;
    /** 视频路径 */
    private String videoPath;
    /**选中图*/
    private SelectResult selectedPhoto;

    /**
     * Builds, but does not start, the intent; the caller launches it. The EducationInfo must be
     * Serializable, because onCreate reads it back with getSerializableExtra under the same
     * "educationInfo" key.
     */
    public static Intent start(Activity activity, EducationInfo info) {
        Intent intent = new Intent(activity, EduCoursePreInfoActivity.class);
        intent.putExtra("educationInfo", info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_course_preview_info);
        // Views are bound before updatePreviewState runs, because that method writes to the view
        // fields.
        initView();
        educationInfo = (EducationInfo) getIntent().getSerializableExtra("educationInfo");
        progressDialog = new ProgressDialog(this);
        tipDialog = new CourseTipDialog(this);
        updatePreviewState();
    }

    private void initView() {
        backButton = (Button) findViewById(R.id.mEduBack);
        saveButton = (TextView) findViewById(R.id.mCourseInfoSave);
        openPhotoButton = (TextView) findViewById(R.id.mCourseOpenPhoto);
        openVideoButton = (TextView) findViewById(R.id.mCourseOpenVideo);
        previewButton = (TextView) findViewById(R.id.mCourseInfoPreview);
        deleteButton = (TextView) findViewById(R.id.mCourseInfoDelete);
        previewImage = (ImageView) findViewById(R.id.mCoursePreviewImage);
        playButton = (ImageView) findViewById(R.id.mCoursePreviewPlay);
        seeSimpleButton = (TextView) findViewById(R.id.mCourseSeeSimple);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seeSimpleButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        openVideoButton.setOnClickListener(this);
        openPhotoButton.setOnClickListener(this);
    }

    /**
     * 更新预览界面显示
     */
    private void updatePreviewState(){
        //0未预览；1图片，2视频
        switch (educationInfo.getPreviewtype()) {
            case 0: //未预览
                playButton.setVisibility(View.GONE);
                seeSimpleButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                break;
            case 1: //预览为图片
                playButton.setVisibility(View.GONE);
                seeSimpleButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                // Only the stored preview key is held, so the base image URL is prefixed to get a
                // loadable address.
                ImageLoader.load(this, previewImage, AppConfig.BASE_IMAGE_URL + educationInfo.getPreview());
                break;
            case 2: //预览为视频
                playButton.setVisibility(View.VISIBLE);
                seeSimpleButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                // A video preview gets no thumbnail here, only the default course background
                // behind the play button.
                previewImage.setImageResource(R.drawable.edu_course_default_bg);
                break;
        }
    }

    @Override
    protected void onPhotoSelected(SelectResult photo) {
        // A null result means the selector gave back no usable image, so only a toast is shown and
        // any earlier selection stays.
        if (photo != null) {
            seeSimpleButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            selectedPhoto = photo;
            // The file is decoded at full size on the UI thread, just for local display; nothing
            // is uploaded until Save.
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getImagePath());
            previewImage.setImageBitmap(bitmap);
        } else {
            ToastUtil.show(this, getResources().getString(R.string.com_open_picture_fail));
        }
    }

    private void uploadPreviewImage(String path){
        progressDialog.show();
        // The upload runs with two callbacks: progress feeds the dialog, and completion dismisses
        // it before checking the result.
        QiniuUploader.upload(path, new QiniuUploader.UploadCompleteListener() {
            @Override
            public void onComplete(String key, ResponseInfo info, JSONObject response) {
                progressDialog.dismiss();
                // Only a successful upload goes on to the server call, passing the Qiniu key as
                // the new preview value.
                if(info.isOK()){
                    // 把七牛key告诉服务器
                    updatePreview(key);
                }else{
                    ToastUtil.show(EduCoursePreInfoActivity.this, "网络错误！");
                }
            }
            },
            new QiniuUploader.UploadProgressListener() {
            @Override
            public void onProgress(String key, double percent) {
                LogUtil.debug("CourseActivity", "percent=  " + percent);
                // Percent comes as a fraction, so 0.42 becomes 42 on the dialog.
                progressDialog.setProgress((int) (percent * 100));
            }
        });

    }

    private void updatePreview(String preview){
        // A different, static ProgressDialog from the upload one. It is closed in both onCompleted
        // and onError, so either way of ending dismisses it.
        com.obretro.ui.widget.ProgressDialog.ShowProgressDialog(this,"");
        // The form body carries the user id, the course id and the preview key under the parameter
        // name "priview".
        String params ="uid=" + AppConfig.getUser().uid + "&eduid=" + educationInfo.getId()
                +"&priview="+preview;
        // The request runs on the IO scheduler and its callbacks run on the main thread, so toasts
        // and finish() are called from the UI thread.
        ApiClient.getInstance().request("/api/edu/UpdateEduPreview", params, String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<String>>() {
                    @Override
                    public void onCompleted() {
                        com.obretro.ui.widget.ProgressDialog.CloseProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.obretro.ui.widget.ProgressDialog.CloseProgressDialog();
                        ToastUtil.show(EduCoursePreInfoActivity.this, "网络错误！");
                    }

                    @Override
                    public void onNext(HttpResult<String> result) {
                        showResult(result);
                    }

                    // Any reply that reaches onNext is shown as a toast with the server message,
                    // and the activity is then closed, whatever that message says.
                    public void showResult(HttpResult<String> result){
                        ToastUtil.show(EduCoursePreInfoActivity.this, result.getMsg());
                        EduCoursePreInfoActivity.this.finish();
                    }
                });
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.mEduBack:             //返回
                finish();
                break;
            case R.id.mCourseInfoSave:      //保存预览图并返回
                // Save uploads only a photo picked on this screen; an existing server preview with
                // no new selection just produces the prompt.
                if (selectedPhoto != null) {
                    uploadPreviewImage(selectedPhoto.getImagePath());
                } else {
                    ToastUtil.show(getContext(), "请选择图片！");
                }
                break;
            case R.id.mCourseOpenPhoto:      //打开相册
                startDefaultPhotoSelector(0, 1, 710, 300);
                break;
            case R.id.mCourseOpenVideo:      //打开视频
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_PICK_VIDEO);
                break;
            case R.id.mCourseInfoDelete: // 删除预览
                selectedPhoto = null;
                // Delete reuses updatePreview with an empty string, so a successful reply also
                // shows the server message and closes the activity. The local view is cleared
                // right away, before the reply.
                updatePreview("");
                playButton.setVisibility(View.GONE);
                previewImage.setImageBitmap(null);
                break;
            case R.id.mCoursePreviewPlay:    //播放视频
                // The stored preview key is handed straight to the video player.
                startActivity(VideoPlayActivity.newIntent(this,educationInfo.getPreview()));
                break;
            case R.id.mCourseSeeSimple:    //查看规则
                tipDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if (requestCode==REQUEST_PICK_VIDEO){
                // Only a successful pick with the matching request code is read, and the picked
                // content Uri is turned into a file path.
                videoPath = BoboUtility.getAbsoluteImagePath(this, data.getData());
            }
        }
    }
}
