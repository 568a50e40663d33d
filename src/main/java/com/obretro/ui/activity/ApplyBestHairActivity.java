/*
 * Form for submitting a hairstyle image and its attributes through HairService.applyBestHair.
 * Tapping the picture opens ApplyBestImageActivity, and the SelectFavHairInfo it returns drives
 * downloadAndCropImage. That method fetches the image, saves it to a temporary file and opens a
 * 320×400 cropper; the cropper's result path is shown and kept in imagePath. Six attribute
 * spinners are filled from the system configuration, read from preferences or fetched, and tracked
 * in three maps under the same keys. Submitting validates the state, uploads the cropped file,
 * then posts the uploaded URL, the original image path and the spinner ids. A status of 1 shows
 * the server message and closes the screen.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.api.HairService;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.network.ApiClient;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.spinner.NiceSpinner;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.BitmapUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.LogUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.obretro.utility.BoboUtility;

public class ApplyBestHairActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code used when opening ApplyBestImageActivity; its result carries the chosen
     * SelectFavHairInfo.
     */
    public static final int REQUEST_CROP_IMAGE = 2000;// 选择图片
    /**
     * Request code passed to the cropper; its result carries the cropped file's path under "data".
     */
    public static final int REQUEST_SELECT_HAIR = REQUEST_CROP_IMAGE + 1;// 剪裁图片
    private static final String TAG = "ApplyBestHairActivity";
    /**
     * Static, so it is computed once when the class loads. Every download in the process writes to
     * this same file, overwriting the previous one.
     */
    private static String TEMP_IMAGE_PATH = BoboUtility.GetSystemImageDir() + System.currentTimeMillis() + ".jpg";//剪裁图片保存位置
    private ImageView blogPictureView;
    private ImageView helpImage;// 帮助
    private RelativeLayout cropPictureLayout;// 剪出照片
    private RelativeLayout reCropLayout;//重新剪出照片
    private TextView cropPictureText;
    private RelativeLayout submitLayout;//提交
    private RadioGroup genderRadioGroup;// 男女发
    /**
     * Sent as-is to the server: 0 when the men's radio button is checked, otherwise 1. It starts
     * at 1 until the selection changes.
     */
    private int gender = 1;
    /**
     * Set from the picker result. Its id, content and image URL feed submitApplication.
     */
    private SelectFavHairInfo selectedHairInfo;
    private Bitmap croppedBitmap;
    /**
     * These three maps share keys named after the spinner views. For each key, spinnerLabels and
     * spinnerValues are parallel lists: the label at index i is shown and the id at i is sent.
     * They stay empty until populateSpinners runs.
     */
    private Map<String, NiceSpinner> spinners = new ArrayMap<String, NiceSpinner>();
    private Map<String, List<String>> spinnerLabels = new ArrayMap<String, List<String>>();
    private Map<String, List<String>> spinnerValues = new ArrayMap<String, List<String>>();
    /**
     * Filled from the upload response's "url" field and then posted by submitApplication.
     */
    private String cropImageUrl = null;
    private String savedImageUrl = null;
    /**
     * Path of the cropped file returned by the cropper. It is shown in blogPictureView and is the
     * file uploadCroppedImage sends.
     */
    private String imagePath;

    /**
     * Becomes true once a crop returns. It gates submission and switches which crop button
     * updateImageVisibility shows.
     */
    private boolean hasCroppedImage = false;
    /**
     * Set only when the configuration contains the hair list. validateInput checks it before
     * reading any spinner, because the spinner maps are empty until then.
     */
    private boolean configLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_best_hair);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    @Override
    protected void initViews() {
        submitLayout = (RelativeLayout) findViewById(R.id.mSubmitApplyLayout);
        // 帖子效果图片
        blogPictureView = (ImageView) findViewById(R.id.mApplyBestBlogPicture);
        helpImage = (ImageView) findViewById(R.id.mApplyBestHelp);
        reCropLayout = (RelativeLayout) findViewById(R.id.mApplyBestReCropLayout);
        cropPictureText = (TextView) findViewById(R.id.mApplyBestCropPicture);
        cropPictureLayout = (RelativeLayout) findViewById(R.id.mApplyBestCropPictureLayout);
        // 男女发
        genderRadioGroup = (RadioGroup) findViewById(R.id.mApplyBestRadioGroup);

        reCropLayout.setOnClickListener(this);
        cropPictureText.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        blogPictureView.setOnClickListener(this);
        findViewById(R.id.mApplyBestBack).setOnClickListener(this);
        // 添加性别监听
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mApplyBestMenRadioButton) {
                    gender = 0;
                } else {
                    gender = 1;
                }
            }
        });

        // Runs last, after every view is bound, because populateSpinners looks up the spinner
        // views by id.
        loadConfiguration();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave all state unchanged.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CROP_IMAGE: {
                selectedHairInfo = (SelectFavHairInfo) data.getSerializableExtra("SelectFavHairInfo");
                // Picking an image goes straight into download and crop, without a separate tap on
                // the crop button.
                downloadAndCropImage(selectedHairInfo.getImage());
                break;
            }
            case REQUEST_SELECT_HAIR: {
                // Flag and visibility are updated before the path is read, so the re-crop button
                // shows as soon as the cropper returns.
                hasCroppedImage = true;
                updateImageVisibility();
                imagePath = data.getStringExtra("data");
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                blogPictureView.setImageBitmap(bitmap);
                break;
            }
        }
    }

    private void scaleBitmap() {
        if (croppedBitmap != null && croppedBitmap.getHeight() != 400) {
            croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap,
                    320,
                    400,
                    false);
        }
    }

    /**
     * 监听按钮事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.mApplyBestBack: {
                finish();
                break;
            }
            // 选择图片
            case R.id.mApplyBestBlogPicture: {
                Intent mIntent = new Intent(this, ApplyBestImageActivity.class);
                startActivityForResult(mIntent, REQUEST_CROP_IMAGE);
                break;
            }
            // Crop asks the user to pick an image first if none is selected. Re-crop calls the
            // same download directly.
            case R.id.mApplyBestCropPicture: {
                if (selectedHairInfo != null) {
                    downloadAndCropImage(selectedHairInfo.getImage());
                } else {
                    ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_select_image));
                }
                break;
            }
            case R.id.mApplyBestReCropLayout: {
                downloadAndCropImage(selectedHairInfo.getImage());
                break;
            }
            // 帮助页面
            case R.id.mApplyBestHelp: {
                Intent intent = new Intent();
                intent.setClass(this, BoboWebActivity.class);
                intent.putExtra("action_url", BoboWebActivity.URL_APPLY_BEST);
                startActivity(intent);
                break;
            }
            case R.id.mSubmitApplyLayout: {// 提交
                // uploadCroppedImage runs validateInput first, so taps before an image has been
                // picked and cropped only show a prompt.
                uploadCroppedImage(imagePath);
                break;
            }

        }
    }

    private void downloadAndCropImage(String imageUrl) {
        // An empty or null URL only shows a toast; no dialog is opened.
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(this, getString(R.string.apply_best_hair_Illegal_image), Toast.LENGTH_SHORT).show();
        } else {
            // 图片URL中的 uploadimg 替换为 saveimg
            final String saveUrl = imageUrl.replace("uploadimg", "saveimg");
            ProgressDialog.ShowProgressDialog(this, "");

            ImageLoader.loadBitmap(this, new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The dialog is closed on both success and failure, so it never outlives the
                    // load.
                    ProgressDialog.CloseProgressDialog();
                    if (resource != null) {
                        // The bitmap is written to TEMP_IMAGE_PATH before cropping, because the
                        // cropper takes a file path. The crop is fixed at 320×400, and its result
                        // returns under REQUEST_SELECT_HAIR. A null resource only closes the
                        // dialog.
                        BitmapUtil.save(resource, TEMP_IMAGE_PATH);
                        BitmapUtil.startCrop(ApplyBestHairActivity.this, TEMP_IMAGE_PATH, 320, 400, REQUEST_SELECT_HAIR);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    ProgressDialog.CloseProgressDialog();
                    Toast.makeText(ApplyBestHairActivity.this, ApplyBestHairActivity.this.getString(R.string.apply_best_hair_Illegal_image), Toast.LENGTH_SHORT).show();
                }
            }, saveUrl);
        }
    }

    /**
     * Only after validation passes does it show a dialog and upload. submitApplication runs only
     * after the upload succeeds, because it needs the returned URL.
     */
    public void uploadCroppedImage(String filePath) {
        if (validateInput()) {
            ProgressDialog.ShowProgressDialog(this, "");
            ApiClient.getInstance().uploadImage(filePath, false, new ApiClient.ApiCallback() {

                @Override
                public void onSuccess(JSONObject jsonObject, int errorCode, String message) {
                    try {
                        // A response without "url" throws here, is caught and printed, and the
                        // application is not submitted.
                        cropImageUrl = jsonObject.getString("url");
                        submitApplication(selectedHairInfo.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    ProgressDialog.CloseProgressDialog();
                }
            });
        }
    }

    /**
     * origin is the selected image's id. Each spinner's selected index is turned into an id from
     * spinnerValues, then everything is posted. Hair type, face, skin and length read their index
     * directly, since validateInput already checked that each is no longer on the placeholder.
     */
    private void submitApplication(int origin) {
        String content = selectedHairInfo.getContent();
        int selectedIdx = spinners.get("mApplyBestHairType").getSelectedIndex();
        int hair_type = Integer.valueOf(spinnerValues.get("mApplyBestHairType").get(selectedIdx));

        selectedIdx = spinners.get("mApplyBestAge").getSelectedIndex();
        // A negative index is treated as no choice. Age then falls back to whichever label equals
        // the no-select string. For example, with that label at index 2 and id "7", age becomes 7;
        // if no label matches, indexOf gives -1 and age becomes 0.
        if (selectedIdx < 0)
            selectedIdx = spinnerLabels.get("mApplyBestAge").indexOf(getString(R.string.apply_best_hair_no_select));
        int age = selectedIdx < 0 ? 0 : Integer.valueOf(spinnerValues.get("mApplyBestAge").get(selectedIdx));

        selectedIdx = spinners.get("mApplyBestWork").getSelectedIndex();
        // Career uses the same fallback as age: the id of the no-select label if there is one,
        // otherwise 0.
        if (selectedIdx < 0)
            selectedIdx = spinnerLabels.get("mApplyBestWork").indexOf(getString(R.string.apply_best_hair_no_select));
        int career = selectedIdx < 0 ? 0 : Integer.valueOf(spinnerValues.get("mApplyBestWork").get(selectedIdx));

        selectedIdx = spinners.get("mApplyBestFace").getSelectedIndex();
        int face = Integer.valueOf(spinnerValues.get("mApplyBestFace").get(selectedIdx));

        selectedIdx = spinners.get("mApplyBestSkin").getSelectedIndex();
        int skin = Integer.valueOf(spinnerValues.get("mApplyBestSkin").get(selectedIdx));

        selectedIdx = spinners.get("mApplyBestLength").getSelectedIndex();
        int length = Integer.valueOf(spinnerValues.get("mApplyBestLength").get(selectedIdx));

        // Every occurrence of the configured prefix is removed. For example, prefix + "a/b.jpg" is
        // sent as "a/b.jpg".
        String url = selectedHairInfo.getImage().replace(AppConfig.IMAGE_URL_PREFIX, "");

        LogUtil.debug(TAG, "mCropImageUrl=  " + cropImageUrl);

        HairService.getInstance().applyBestHair(origin, cropImageUrl, url, content, hair_type, gender, age, career, face, skin, length, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                ProgressDialog.CloseProgressDialog();
                // Only status 1 shows the message and closes the screen. Any other status just
                // closes the dialog and leaves the form open.
                if (apiResult.status == 1) {
                    Toast.makeText(ApplyBestHairActivity.this, apiResult.message, Toast.LENGTH_SHORT).show();
                    ApplyBestHairActivity.this.finish();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows its own toast. The image must be
     * picked and cropped, the configuration loaded, and hair type, skin, face and length moved off
     * the placeholder text. Age and work are never checked, because submitApplication supplies
     * defaults for them.
     */
    private boolean validateInput() {
        if (selectedHairInfo == null || imagePath == null) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_select_image));
            return false;
        }

        if (!hasCroppedImage) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_crop));
            return false;
        }

        if (!configLoaded) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_select_fail));
            return false;
        }

        // A spinner counts as unselected while its displayed text still equals the placeholder set
        // in populateSpinners.
        if (getString(R.string.apply_best_please_select).equals(spinners.get("mApplyBestHairType").getText().toString())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_select_type));
            return false;
        }

        if (getString(R.string.apply_best_please_select).equals(spinners.get("mApplyBestSkin").getText().toString())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_select_skin));
            return false;
        }

        if (getString(R.string.apply_best_please_select).equals(spinners.get("mApplyBestFace").getText().toString())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_select_face));
            return false;
        }

        if (getString(R.string.apply_best_please_select).equals(spinners.get("mApplyBestLength").getText().toString())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_best_hair_select_len));
            return false;
        }

        return true;
    }

    /**
     * Fills nothing when info or its hair list is missing, so configLoaded stays false and
     * submission is blocked. Otherwise each of the six spinners gets its names as items and the
     * placeholder as text, and is registered in the three maps under its key.
     */
    private void populateSpinners(ConfigurationInfo info) {
        if (info != null) {
            ConfigurationInfo.ApplyexcellenthairEntity applyexcellenthairEntity = info.getApplyexcellenthair();
            if (applyexcellenthairEntity != null && applyexcellenthairEntity.getHair() != null) {
                configLoaded = true;

                //设置类型spinner
                List<String> mApplyBestHairTypeName = new ArrayList<String>();
                // Names and ids are added in the same loop, keeping both lists the same length and
                // in the same order.
                List<String> mApplyBestHairTypeId = new ArrayList<String>();
                List<ConfigurationInfo.ApplyexcellenthairEntity.HairEntity> applyexcellenthair = applyexcellenthairEntity.getHair();
                for (ConfigurationInfo.ApplyexcellenthairEntity.HairEntity item : applyexcellenthair) {
                    mApplyBestHairTypeName.add(item.getName());
                    mApplyBestHairTypeId.add(item.getId());
                }
                NiceSpinner mApplyBestHairType = (NiceSpinner) findViewById(R.id.mApplyBestHairType);
                mApplyBestHairType.setItems(mApplyBestHairTypeName);
                mApplyBestHairType.setText(getString(R.string.apply_best_please_select));
                spinnerLabels.put("mApplyBestHairType", mApplyBestHairTypeName);
                spinnerValues.put("mApplyBestHairType", mApplyBestHairTypeId);
                spinners.put("mApplyBestHairType", mApplyBestHairType);

                //添加工作
                List<String> mApplyBestWorkName = new ArrayList<String>();
                List<String> mApplyBestWorkId = new ArrayList<String>();
                List<ConfigurationInfo.ApplyexcellenthairEntity.CareerEntity> career = applyexcellenthairEntity.getCareer();
                for (ConfigurationInfo.ApplyexcellenthairEntity.CareerEntity item : career) {
                    mApplyBestWorkName.add(item.getName());
                    mApplyBestWorkId.add(item.getId());

                }
                NiceSpinner mApplyBestWork = (NiceSpinner) findViewById(R.id.mApplyBestWork);
                mApplyBestWork.setItems(mApplyBestWorkName);
                mApplyBestWork.setText(getString(R.string.apply_best_please_select));
                spinners.put("mApplyBestWork", mApplyBestWork);
                spinnerLabels.put("mApplyBestWork", mApplyBestWorkName);
                spinnerValues.put("mApplyBestWork", mApplyBestWorkId);

                //添加年龄
                List<String> mApplyBestAgeName = new ArrayList<String>();
                List<String> mApplyBestAgeId = new ArrayList<String>();
                List<ConfigurationInfo.ApplyexcellenthairEntity.AgeEntity> age = applyexcellenthairEntity.getAge();
                for (ConfigurationInfo.ApplyexcellenthairEntity.AgeEntity item : age) {
                    mApplyBestAgeName.add(item.getName());
                    mApplyBestAgeId.add(item.getId());
                }
                NiceSpinner mApplyBestAge = (NiceSpinner) findViewById(R.id.mApplyBestAge);
                mApplyBestAge.setItems(mApplyBestAgeName);
                mApplyBestAge.setText(getString(R.string.apply_best_please_select));
                spinners.put("mApplyBestAge", mApplyBestAge);
                spinnerLabels.put("mApplyBestAge", mApplyBestAgeName);
                spinnerValues.put("mApplyBestAge", mApplyBestAgeId);


                //添加肌肤状态
                List<String> mApplyBestSkinName = new ArrayList<String>();
                List<String> mApplyBestSkinId = new ArrayList<String>();
                List<ConfigurationInfo.ApplyexcellenthairEntity.SkinEntity> skin = applyexcellenthairEntity.getSkin();
                for (ConfigurationInfo.ApplyexcellenthairEntity.SkinEntity item : skin) {
                    mApplyBestSkinName.add(item.getName());
                    mApplyBestSkinId.add(item.getId());
                }
                NiceSpinner mApplyBestSkin = (NiceSpinner) findViewById(R.id.mApplyBestSkin);
                mApplyBestSkin.setItems(mApplyBestSkinName);
                mApplyBestSkin.setText(getString(R.string.apply_best_please_select));
                spinners.put("mApplyBestSkin", mApplyBestSkin);
                spinnerLabels.put("mApplyBestSkin", mApplyBestSkinName);
                spinnerValues.put("mApplyBestSkin", mApplyBestSkinId);

                //添加脸型
                List<String> mApplyBestFaceName = new ArrayList<String>();
                List<String> mApplyBestFaceId = new ArrayList<String>();
                List<ConfigurationInfo.ApplyexcellenthairEntity.FacesEntity> faces = applyexcellenthairEntity.getFaces();
                for (ConfigurationInfo.ApplyexcellenthairEntity.FacesEntity item : faces) {
                    mApplyBestFaceName.add(item.getName());
                    mApplyBestFaceId.add(item.getId());
                }
                NiceSpinner mApplyBestFace = (NiceSpinner) findViewById(R.id.mApplyBestFace);
                mApplyBestFace.setItems(mApplyBestFaceName);
                mApplyBestFace.setText(getString(R.string.apply_best_please_select));
                spinners.put("mApplyBestFace", mApplyBestFace);
                spinnerLabels.put("mApplyBestFace", mApplyBestFaceName);
                spinnerValues.put("mApplyBestFace", mApplyBestFaceId);

                //头发长度
                List<String> mApplyBestLengthName = new ArrayList<String>();
                List<String> mApplyBestLengthId = new ArrayList<String>();
                List<ConfigurationInfo.ApplyexcellenthairEntity.HairlenEntity> hairlen = applyexcellenthairEntity.getHairlen();
                for (ConfigurationInfo.ApplyexcellenthairEntity.HairlenEntity item : hairlen) {
                    mApplyBestLengthName.add(item.getName());
                    mApplyBestLengthId.add(item.getId());
                }
                NiceSpinner mApplyBestLength = (NiceSpinner) findViewById(R.id.mApplyBestLength);
                mApplyBestLength.setItems(mApplyBestLengthName);
                mApplyBestLength.setText(getString(R.string.apply_best_please_select));
                spinners.put("mApplyBestLength", mApplyBestLength);
                spinnerLabels.put("mApplyBestLength", mApplyBestLengthName);
                spinnerValues.put("mApplyBestLength", mApplyBestLengthId);
            }
        }
    }

    /**
     * The configuration is read from preferences as JSON. When it parses to null, it is fetched
     * from the server behind a progress dialog and the spinners are filled in the callback.
     * Otherwise they are filled at once.
     */
    private void loadConfiguration() {
        String infoStr = (String) PrefsUtil.get(this, "server_system_configuration", "");
        ConfigurationInfo info = JsonUtil.fromJson(infoStr, ConfigurationInfo.class);
        if (info == null) {
            ProgressDialog.ShowProgressDialog(this, "");
            ConfigManager.getInstance().loadConfiguration(new ApiCallbacks.ResultCallback() {

                @Override
                public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                    ProgressDialog.CloseProgressDialog();
                    ConfigurationInfo info = (ConfigurationInfo) apiResult.getData();
                    populateSpinners(info);
                }
            });
        } else {
            populateSpinners(info);
        }
    }

    /**
     * Exactly one of the two crop buttons is visible at a time: crop before any image has been
     * cropped, re-crop afterwards.
     */
    private void updateImageVisibility() {
        if (hasCroppedImage) {
            cropPictureLayout.setVisibility(View.GONE);
            reCropLayout.setVisibility(View.VISIBLE);
        } else {
            cropPictureLayout.setVisibility(View.VISIBLE);
            reCropLayout.setVisibility(View.GONE);
        }
    }
}
