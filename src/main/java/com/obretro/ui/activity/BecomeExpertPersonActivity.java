/*
 * Second step of the expert application. Shows the draft as a profile preview (name, title, city,
 * topic, price, time, introduction), lets the user pick and upload a logo, and opens the topic and
 * introduction editors for result. The draft and option lists arrive as intent extras, and each
 * editor's returned draft replaces the current one and refreshes the matching views. Leaving by
 * the back button or system back returns the draft to BecomeExpertInfoActivity with result code
 * 100000. submit checks the logo, topic and introduction, converts the working-years label to its
 * id and calls ExpertApi.applyExpert. On success it marks the cached join info with expert status
 * 1 and opens BecomeExpertAuditActivity.
 */
package com.obretro.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.AppConfig;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.ApplyExpertInfo;
import com.obretro.core.data.ExpertCommonInfo;
import com.obretro.core.data.JoinInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.network.ApiClient;
import com.obretro.ui.widget.ProgressDialog;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

import java.util.List;

import me.nereo.multi_image_selector.bean.SelectResult;
import com.obretro.utility.UiUtility;

public class BecomeExpertPersonActivity extends SelectPhotoBaseActivity implements View.OnClickListener
{
    /**
     * Same key values as the other steps use, since the draft and options travel between them
     * under these names.
     */
    private static final String applyInfoKey = "current_apply_info";
    /**
     * Key under which both editors return the updated draft.
     */
    private static final String resultDataKey = "result_data";
    private static final String configInfoKey = "current_config_info";


    private ApplyExpertInfo applyInfo;
    private ExpertCommonInfo commonInfo;

    private SelectableRoundedImageView logoView;
    private TextView nameView;
    private TextView detailView;
    private TextView addressView;
    private TextView priceView;
    private TextView topicTitleView;
    private TextView topicContentView;
    private TextView timeView;
    private TextView aboutView;
    private LinearLayout themeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.become_expert_person);
        applyInfo = (ApplyExpertInfo) this.getIntent().getSerializableExtra(applyInfoKey);
        commonInfo = (ExpertCommonInfo) this.getIntent().getSerializableExtra(configInfoKey);
        // bindInfo, showAbout and showLogo all write into views, so initViews must have set the
        // view fields before this point.
        bindInfo();
        showAbout();
        showLogo();
    }

    private void showLogo()
    {
        if (applyInfo.getLogo() != null)
        {
            // The stored logo value is appended to AppConfig.IMAGE_URL; it is the same value
            // uploadLogo saves into the draft.
            ImageLoader.load(this, logoView, AppConfig.IMAGE_URL + applyInfo.getLogo());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews()
    {
        super.initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView infoView = (ImageView) findViewById(R.id.mBecomeInfo);
        ImageView personView = (ImageView) findViewById(R.id.mBecomePerson);
        ImageView auditView = (ImageView) findViewById(R.id.mBecomeAudit);

        // Step indicator: the first step is shown as done, the second as current, the third as
        // pending.
        infoView.setImageResource(R.drawable.background_experts_detail_progress_cir_blue);
        personView.setImageResource(R.drawable.background_experts_detail_progress_blue);
        auditView.setImageResource(R.drawable.background_experts_detail_progress_gray);

        logoView = (SelectableRoundedImageView) findViewById(R.id.mBecomePersonLogo);
        nameView = (TextView) findViewById(R.id.mBecomePersonName);
        detailView = (TextView) findViewById(R.id.mBecomePersonDetail);
        addressView = (TextView) findViewById(R.id.mBecomePersonAddress);
        priceView = (TextView) findViewById(R.id.mBecomePersonPrice);
        topicTitleView = (TextView) findViewById(R.id.mBecomePersonTopicTitle);
        topicContentView = (TextView) findViewById(R.id.mBecomePersonTopicContent);
        timeView = (TextView) findViewById(R.id.mBecomePersonTime);
        aboutView = (TextView) findViewById(R.id.mBecomePersonMyTheme);
        themeLayout = (LinearLayout) findViewById(R.id.mBecomePersonMyThemeLayout);

        View activityLine = findViewById(R.id.activity_line);
        activityLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ((Button) findViewById(R.id.mBecomePersonNext)).setOnClickListener(this);
        ((Button) findViewById(R.id.mBeComeExpertBack)).setOnClickListener(this);

        findViewById(R.id.mBecomePersonThemeLayout).setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        logoView.setOnClickListener(this);
    }


    /**
     * The city always comes from the cached user info and overwrites the draft's value each time
     * this runs, including after the topic editor returns. Topic time and price are set only when
     * present, so earlier text stays if the new draft lacks them.
     */
    private void bindInfo()
    {
        String json = (String) PrefsUtil.get(getContext(), "CurrentUserInfo", "");
        UserInfo userInfo = JsonUtil.fromJson(json, UserInfo.class);
        applyInfo.setCity(userInfo.getDidname());
        nameView.setText(applyInfo.getName());
        detailView.setText(applyInfo.getTitle());
        addressView.setText(applyInfo.getCity());
        topicTitleView.setText(applyInfo.getTopictitle());
        topicContentView.setText(applyInfo.getTopiccontent());
        if (applyInfo.getTopictime() != null)
        {
            timeView.setText(applyInfo.getTopictime());
        }
        if (applyInfo.getTopicprice() != null)
        {
            priceView.setText(applyInfo.getTopicprice());
        }
    }

    public void showAbout()
    {
        if (applyInfo.getAbout() != null)
        {
            aboutView.setText(applyInfo.getAbout());
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.mBeComeExpertBack:
                returnResult();
                break;
            case R.id.mBecomePersonLogo:
                startDefaultPhotoSelector(0, 1, 200, 250);
                break;
            case R.id.mBecomePersonThemeLayout:
                // Each editor gets its own request code so onActivityResult can tell which views
                // to refresh.
                intent = BecomeExpertTopicActivity.createIntent(getContext(), applyInfo, commonInfo);
                startActivityForResult(intent, 10011);
                break;
            case R.id.mBecomePersonMyThemeLayout:
                intent = BecomeExpertIntroduceActivity.buildIntent(getContext(), applyInfo, commonInfo);
                startActivityForResult(intent, 10012);
                break;
            case R.id.mBecomePersonNext:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        returnResult();
    }

    /**
     * Both back paths hand the current draft to BecomeExpertInfoActivity; 100000 is the result
     * code that screen checks for.
     */
    private void returnResult()
    {
        Intent data = BecomeExpertInfoActivity.buildIntent(applyInfo);
        this.setResult(100000, data);
        BecomeExpertPersonActivity.this.finish();
    }

    @Override
    protected void onPhotoSelected(final SelectResult image)
    {
        if (image != null)
        {

            // The chosen file is decoded for the preview, while the upload below sends the
            // small-image path.
            Bitmap bm = BitmapFactory.decodeFile(image.getImagePath());
            logoView.setImageBitmap(bm);
            uploadLogo(image);
        } else
        {
            logoView.setImageBitmap(null);
            ToastUtil.show(getContext(), this.getResources().getString(R.string.com_open_picture_fail));
        }
    }

    /**
     * The network upload runs on a plain thread. It then switches to the UI thread to close the
     * progress dialog and store the returned path in both the draft and the cache; the dialog
     * stays up for the whole upload.
     */
    private void uploadLogo(final SelectResult image)
    {

        ProgressDialog.ShowProgressDialog(getContext(), getResources().getString(R.string.com_up_img));
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final String logoUrl = ApiClient.getInstance().uploadImage(image.getSmallImagePath(), false);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ProgressDialog.CloseProgressDialog();
                        applyInfo.setLogo(logoUrl);
                        PrefsUtil.put(getContext(), "current_apply_expert_cache", JsonUtil.toJson(applyInfo));
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                if (requestCode == 10011 || requestCode == 10012)
                {
                    // Both editors return the whole draft under resultDataKey, and it replaces
                    // this one.
                    applyInfo = (ApplyExpertInfo) data.getSerializableExtra(resultDataKey);
                    if (requestCode == 10011)
                    {
                        // Topic changes touch several preview fields, so the full bind reruns; the
                        // introduction editor changes only the about text.
                        bindInfo();
                    } else if (requestCode == 10012)
                    {
                        showAbout();
                    }
                }
            }
        }
    }

    private void submit()
    {
        // Checks run in order and stop at the first failure. The topic and introduction are
        // checked from the preview views' text, not from the draft's fields.
        if (applyInfo.getLogo() == null || "".equals(applyInfo.getLogo()))
        {
			 ToastUtil.show(this, getResources().getString(R.string.expert_topic_nologo));
        } else if (topicTitleView.getText().toString().trim().length() <= 0)
        {
            ToastUtil.show(this, getResources().getString(R.string.expert_topic_no_title));
        } else if (topicContentView.getText().toString().trim().length() <= 0)
        {
            ToastUtil.show(this, getResources().getString(R.string.expert_topic_noempty));
        } else if (aboutView.getText().toString().trim().length() <= 0)
        {
            ToastUtil.show(this, getResources().getString(R.string.expert_self_resume_noempty));
        } else
        {
            ProgressDialog.ShowProgressDialog(getContext(), "");

            // the server expects the id of the selected working-years entry
            List<ExpertCommonInfo.WorktimeEntity> worktime = commonInfo.getWorktime();
            // A probe entity holding only the chosen name; matching relies on
            // WorktimeEntity.equals comparing it with each option.
            ExpertCommonInfo.WorktimeEntity temp = new ExpertCommonInfo.WorktimeEntity();
            temp.setName(applyInfo.getWorkingyears());

            for (int i = 0; i < worktime.size(); i++)
            {
                if (worktime.get(i).equals(temp))
                {
                    // Overwrites the label with the id as a string; for example, an option with id
                    // 3 makes workingyears "3". If no option matches, the label is sent unchanged.
                    applyInfo.setWorkingyears(worktime.get(i).getId() + "");
                }
            }
            ExpertApi.getInstance().applyExpert(applyInfo, new ApiCallbacks.ResultCallback()
            {
                @Override
                public void onResult(ApiCallbacks.ApiResult data) throws Exception
                {
                    ProgressDialog.CloseProgressDialog();
                    // Code 1 means success; any other code shows the server message and keeps the
                    // user on this screen.
                    if (1 == data.code)
                    {
                        String joinInfoJson = (String) PrefsUtil.get(getContext(), "current_join_info", "");
                        JoinInfo info = JsonUtil.fromJson(joinInfoJson, JoinInfo.class);
                        if (info != null)
                        {
                            // Updates the stored join info, when one is cached, so its expert
                            // status reflects the submitted application.
                            info.setExpertstatus(1);
                            PrefsUtil.put(getContext(), "current_join_info", JsonUtil.toJson(info));
                        }
                        UiUtility.GoActivity(BecomeExpertPersonActivity.this, BecomeExpertAuditActivity.class);
                    } else
                    {
                        ToastUtil.show(getContext(), data.message);
                    }
                }
            });
        }

    }
    /**
     * Result that the editors, such as BecomeExpertIntroduceActivity.save, use to return the
     * draft; read in onActivityResult.
     */
    public static Intent buildResultIntent(ApplyExpertInfo applyInfo)
    {
        Intent intent = new Intent();
        intent.putExtra(resultDataKey, applyInfo);
        return intent;
    }

    /**
     * Launch intent carrying the draft and the option lists, read in onCreate;
     * BecomeExpertInfoActivity.submit builds it.
     */
    public static Intent buildIntent(Context context, ApplyExpertInfo applyInfo, ExpertCommonInfo commonInfo)
    {
        Intent intent = new Intent(context, BecomeExpertPersonActivity.class);
        intent.putExtra(applyInfoKey, applyInfo);
        intent.putExtra(configInfoKey, commonInfo);
        return intent;

    }
}
