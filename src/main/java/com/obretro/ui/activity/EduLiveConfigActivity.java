/*
 * Lets the user choose the live stream's bitrate, resolution, frame rate and orientation. All four
 * are kept in one LiveConfigInfo, which is saved as JSON in preferences under the key
 * "edu_live_config". loadConfig restores a saved config and applies its orientation by sending the
 * matching image through onClick. Each picker dialog is built on the first tap, with the current
 * value preselected, and its listener updates both the label and the config. Saving writes the
 * whole config and closes the screen.
 */
package com.obretro.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.LiveConfigInfo;
import com.obretro.ui.dialog.OptionPickerDialog;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

import java.util.Arrays;

public class EduLiveConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Options are strings for the pickers. Bitrate and frame rate are kept as ints in config and
     * converted with Integer.valueOf when chosen.
     */
    private static final String[] bitrateOptions = {"350", "512", "800"};
    private static final String[] resolutionOptions = {"480x848", "544x960", "720x1280"};
    private static final String[] frameRateOptions = {"12", "15", "30"};
    private OptionPickerDialog bitrateDialog;
    private OptionPickerDialog resolutionDialog;
    private OptionPickerDialog frameRateDialog;
    private Button backButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private ImageView bitrateImage;
    private TextView bitrateText;
    private LinearLayout bitrateLayout;
    private ImageView resolutionImage;
    private TextView resolutionText;
    private LinearLayout resolutionLayout;
    private ImageView frameRateImage;
    private TextView frameRateText;
    private LinearLayout frameRateLayout;
    private ImageView portImage;
    private TextView portText;
    private ImageView landImage;
    private TextView landText;
    private LinearLayout orientationLayout;
    private Button saveButton;
    /**
     * The default config; it stays in use when the stored JSON doesn't parse into an object.
     */
    private LiveConfigInfo config = new LiveConfigInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_live_config);
        bindViews();
        loadConfig();
    }

    private void loadConfig() {
        String json = (String) PrefsUtil.get(this, "edu_live_config", "");
        // When this yields null, the orientation views are left as the layout sets them, and the
        // labels below show the default config's values.
        LiveConfigInfo c = JsonUtil.fromJson(json, LiveConfigInfo.class);
        if (c != null) {
            config = c;
            // Flip the flag first so the click handler applies the saved orientation to the views
            if (config.isLand()) {
                config.setLand(false);
                // Example: saved land is true. It is set to false, so the landscape branch in
                // onClick sees not-landscape, sets it back to true and highlights the landscape
                // image and text.
                onClick(findViewById(R.id.mLandImage));
            } else {
                config.setLand(true);
                onClick(findViewById(R.id.mPortImage));
            }
        }

        // Numeric values are concatenated with "" to get strings for the labels.
        bitrateText.setText(config.getBitrate() + "");
        resolutionText.setText(config.getResolution());
        frameRateText.setText(config.getVideoFrame() + "");
    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.mEduAddCourseBack);
        titleText = (TextView) findViewById(R.id.mEduTitle);
        titleLayout = (RelativeLayout) findViewById(R.id.mEducationTitle);
        bitrateImage = (ImageView) findViewById(R.id.mBitrateImage);
        bitrateText = (TextView) findViewById(R.id.mBitrateText);
        bitrateLayout = (LinearLayout) findViewById(R.id.mBitrateLayout);
        resolutionImage = (ImageView) findViewById(R.id.mResolutionImage);
        resolutionText = (TextView) findViewById(R.id.mResolutionText);
        resolutionLayout = (LinearLayout) findViewById(R.id.mResolutionLayout);
        frameRateImage = (ImageView) findViewById(R.id.mVideoFrameImage);
        frameRateText = (TextView) findViewById(R.id.mVideoFrameText);
        frameRateLayout = (LinearLayout) findViewById(R.id.mVideoFrameLayout);
        portImage = (ImageView) findViewById(R.id.mPortImage);
        portText = (TextView) findViewById(R.id.mPortText);
        landImage = (ImageView) findViewById(R.id.mLandImage);
        landText = (TextView) findViewById(R.id.mLandText);
        orientationLayout = (LinearLayout) findViewById(R.id.mOrientationSelect);
        saveButton = (Button) findViewById(R.id.mSaveConfig);

        backButton.setOnClickListener(this);
        bitrateLayout.setOnClickListener(this);
        resolutionLayout.setOnClickListener(this);
        frameRateLayout.setOnClickListener(this);
        portImage.setOnClickListener(this);
        landImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEduAddCourseBack:
                finish();
                break;
            case R.id.mBitrateLayout:
                // Each dialog is built only once. Its preselected index comes from config at that
                // moment, found by looking up the value's string form in the options list.
                if (bitrateDialog == null) {
                    bitrateDialog = new OptionPickerDialog(this, Arrays.asList(bitrateOptions),
                            Arrays.asList(bitrateOptions).indexOf(config.getBitrate() + ""));
                    bitrateDialog.setOnSelectListener(new OptionPickerDialog.OnSelectListener() {
                        @Override
                        public void onSelect(String option) {
                            bitrateText.setText(option);
                            // The options are numeric strings, so the value can be parsed straight
                            // into the config.
                            config.setBitrate(Integer.valueOf(option));
                        }
                    });
                }
                bitrateDialog.show();
                break;
            case R.id.mResolutionLayout:
                if (resolutionDialog == null) {
                    resolutionDialog = new OptionPickerDialog(this, Arrays.asList(resolutionOptions),
                            Arrays.asList(resolutionOptions).indexOf(config.getResolution() + ""));
                    resolutionDialog.setOnSelectListener(new OptionPickerDialog.OnSelectListener() {
                        @Override
                        public void onSelect(String option) {
                            resolutionText.setText(option);
                            config.setResolution(option);
                        }
                    });
                }
                resolutionDialog.show();
                break;
            case R.id.mVideoFrameLayout:
                if (frameRateDialog == null) {
                    frameRateDialog = new OptionPickerDialog(this, Arrays.asList(frameRateOptions),
                            Arrays.asList(frameRateOptions).indexOf(config.getVideoFrame() + ""));
                    frameRateDialog.setOnSelectListener(new OptionPickerDialog.OnSelectListener() {
                        @Override
                        public void onSelect(String option) {
                            frameRateText.setText(option);
                            config.setVideoFrame(Integer.valueOf(option));
                        }
                    });
                }
                frameRateDialog.show();
                break;
            // Acts only when the config is currently landscape, so tapping an orientation that is
            // already selected changes nothing.
            case R.id.mPortImage:
                if (config.isLand()) {
                    config.setLand(false);
                    portImage.setImageResource(R.drawable.port_select);
                    portText.setTextColor(Color.parseColor("#EC4345"));
                    landText.setTextColor(Color.parseColor("#808080"));
                    landImage.setImageResource(R.drawable.land_unselect);
                }
                break;
            case R.id.mLandImage:
                if (!config.isLand()) {
                    config.setLand(true);
                    landImage.setImageResource(R.drawable.land_select);
                    portImage.setImageResource(R.drawable.port_unselect);
                    landText.setTextColor(Color.parseColor("#EC4345"));
                    portText.setTextColor(Color.parseColor("#808080"));
                }
                break;
            case R.id.mSaveConfig:
                // Saves every field of the config, not only those changed on this screen, and then
                // closes the screen.
                PrefsUtil.put(this, "edu_live_config", JsonUtil.toJson(config));
                finish();
                break;
        }
    }
}
