/*
 * Collects the fields for a new course and submits it through CourseApi. At setup, the radio group
 * seeds courseType, the start time defaults to the current minute, and two text watchers drive one
 * shared remaining-character counter routine. A background list is fetched and its first entry
 * becomes the default image; a picker dialog or setCourseImage can later replace it. On submit,
 * checkInput gates the request, and whatever the server returns, the screen opens the user's
 * course list and closes.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.data.CourseBgInfo;
import com.obretro.ui.dialog.CourseBgDialog;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.picker.DateTimePicker;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.view.RoundedImageView;
import com.obretro.utility.BoboUtility;

public class EduAddCourseActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Limits used only for the remaining-count labels and the toast shown when a field reaches
     * exactly this length.
     */
    private static final int SUB_MAX_LENGTH = 30;
    private static final int NOTE_MAX_LENGTH = 100;
    private Button backButton;
    private TextView titleView;
    private RelativeLayout educationTitleLayout;
    private EditText subInput;
    private EditText priceInput;
    private TextView startTimeView;
    private TextView endTimeView;
    private RoundedImageView courseImage;
    private TextView moreImageButton;
    private EditText noteInput;
    private Button addCourseButton;
    private TextView questionCountView;
    private TextView subCountView;
    private CourseBgDialog courseBgDialog;
    /**
     * 1 for a picture course and 4 for a live course, kept in step with the radio group by
     * onCheckedChanged.
     */
    private int courseType;
    private DateTimePicker dateTimePicker;
    /**
     * Relative image path, prefixed with AppConfig.IMAGE_HOST only when loading; it stays empty if
     * the background list never arrives or is empty, and is sent as is on submit.
     */
    private String courseImageUrl = "";
    private List<CourseBgInfo> courseBgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_add_course);

        courseBgDialog = new CourseBgDialog(this);

        dateTimePicker = new DateTimePicker(this);
        // The listener writes into startTimeView, so it relies on initViews having bound that view
        // before the picker is shown.
        dateTimePicker.setDateTimeListener(new DateTimePicker.DateTimeListener() {
            @Override
            public void onDateSet(String datatime) {
                startTimeView.setText(datatime);
            }
        });
    }

    @Override
    protected void initViews() {
        backButton = ((Button) findViewById(R.id.mEduAddCourseBack));
        titleView = ((TextView) findViewById(R.id.mEduTitle));
        educationTitleLayout = ((RelativeLayout) findViewById(R.id.mEducationTitle));

        subInput = ((EditText) findViewById(R.id.mEduAddCourseSub));
        priceInput = ((EditText) findViewById(R.id.mEduAddCoursePrice));

        startTimeView = ((TextView) findViewById(R.id.mEduAddCourseStartTime));
        endTimeView = ((TextView) findViewById(R.id.mEduAddCourseEndTime));

        courseImage = ((RoundedImageView) findViewById(R.id.mEduCourseImage));
        moreImageButton = ((TextView) findViewById(R.id.mEduMoreImage));

        noteInput = ((EditText) findViewById(R.id.mEduCourseNote));
        addCourseButton = ((Button) findViewById(R.id.mEduAddCourse));
        questionCountView = ((TextView) findViewById(R.id.mQuestionTextNum));
        subCountView = ((TextView) findViewById(R.id.mSubTextNum));
        RadioGroup radioGroup = ((RadioGroup) findViewById(R.id.mSelectCourseRg));
        radioGroup.setOnCheckedChangeListener(this);
        // Calling the listener by hand sets courseType from the group's initial state, because
        // setOnCheckedChangeListener does not fire for a check that already exists.
        onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());


        backButton.setOnClickListener(this);
        addCourseButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        moreImageButton.setOnClickListener(this);

        initInputWatchers();
        loadCourseBgs();
    }

    private void initInputWatchers() {
        // The default start time has no seconds; submitCourse appends ":00" to whatever text is in
        // the view.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        startTimeView.setText(simpleDateFormat.format(new Date()));
        subInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers call the same routine, which decides by focus which counter the
                // text belongs to.
                updateTextCount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextCount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void loadCourseBgs() {
        // The progress dialog opened here is closed at the start of the callback, whether or not
        // data came back.
        ProgressDialog.ShowProgressDialog(getContext(), "");
        CourseApi.instance().getCourseBgs(new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                ProgressDialog.CloseProgressDialog();
                if (apiResult.getData() != null) {
                    courseBgList.clear();
                    // Unchecked cast: the callback data is assumed to be a list of CourseBgInfo.
                    courseBgList.addAll((List<CourseBgInfo>) apiResult.getData());
                    // The dialog only receives data when the list is non-empty, so an empty result
                    // leaves the previous image and dialog contents in place.
                    if (!courseBgList.isEmpty()) {
                        courseImageUrl = courseBgList.get(0).getImage();
                        ImageLoader.load(getContext(), courseImage, AppConfig.IMAGE_HOST + courseImageUrl);
                        courseBgDialog.setData(courseBgList);
                    }

                }

            }
        });
    }


    /**
     * Picks the counter by focus: text arriving while subInput is focused updates the subject
     * counter, and any other text updates the note counter. For example, 12 subject characters
     * show 30 − 12 = 18 remaining, and the toast fires only when the length is exactly 30.
     */
    private void updateTextCount(String s) {
        int length = s.length();
        if (subInput.isFocused()) {
            subCountView.setText(getString(R.string.expert_appoint_word, (SUB_MAX_LENGTH - length)));
            if (length == SUB_MAX_LENGTH) {
                Toast.makeText(this, getString(R.string.edu_add_course_max, SUB_MAX_LENGTH), Toast.LENGTH_SHORT).show();
            }
        } else {
            questionCountView.setText(getString(R.string.expert_appoint_word, (NOTE_MAX_LENGTH - length)));
            if (length == NOTE_MAX_LENGTH) {
                Toast.makeText(this, getString(R.string.edu_add_course_max, NOTE_MAX_LENGTH), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Public so that code holding this activity, such as the background chooser, can swap the
     * image; it stores the path and reloads the preview.
     */
    public void setCourseImage(String url) {
        this.courseImageUrl = url;
        ImageLoader.load(this, courseImage, AppConfig.IMAGE_HOST + courseImageUrl);
    }

    private void submitCourse() {
        if (checkInput()) {
            String sub = subInput.getText().toString().trim();
            String price = priceInput.getText().toString().trim();
            // A "yyyy-MM-dd HH:mm" value gains seconds and becomes "yyyy-MM-dd HH:mm:ss".
            String startTime = startTimeView.getText().toString().trim() + ":00";
            String note = noteInput.getText().toString().trim();
            ProgressDialog.ShowProgressDialog(getContext(), "");
            CourseApi.instance().addCourse(courseType, AppConfig.getUser().userId, sub,
                    price, startTime, courseImageUrl, note, new ApiCallbacks.ResultCallback() {
                        @Override
                        public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                            ProgressDialog.CloseProgressDialog();
                            // Whatever the result code, the message is shown, the course list
                            // opens and this screen finishes.
                            ToastUtil.show(getContext(), apiResult.msg);
                            startActivity(new Intent(EduAddCourseActivity.this, EduMyCourseActivity.class));
                            finish();

                        }
                    });
        }
    }

    /**
     * Checks only that subject and price are non-empty after trimming, and in that order, so a
     * single toast names the first missing field; the price is not parsed here.
     */
    private boolean checkInput() {
        boolean isPass = false;
        if (subInput.getText().toString().trim().isEmpty()) {
            ToastUtil.show(getContext(), getString(R.string.edu_course_add_sub));
        } else if (priceInput.getText().toString().trim().isEmpty()) {
            ToastUtil.show(getContext(), getString(R.string.edu_course_add_price));
        } else {
            isPass = true;
        }
        return isPass;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click on a registered view hides the keyboard.
        BoboUtility.closeSoftKeybord(this);
        switch (v.getId()) {
            case R.id.mEduAddCourseBack:
                finish();
                break;
            case R.id.mEduAddCourseStartTime:
                dateTimePicker.show();
                break;
            case R.id.mEduMoreImage:
                courseBgDialog.show();
                break;
            case R.id.mEduAddCourse:
                submitCourse();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 1: picture course, 4: live course
        if (checkedId == R.id.mPictureCourse) {
            // Any other id, including -1 when nothing is checked, falls to the live type 4.
            courseType = 1;
        } else {
            courseType = 4;
        }
    }
}
