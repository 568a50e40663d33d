/*
 * Lets the applicant write a self-introduction for the draft received in the launching intent,
 * with a live count of characters remaining out of 3000. Text can be filled from a picker started
 * for result, and three template screens can be opened to view. save requires more than 100
 * trimmed characters. It then stores the text in the draft, re-caches it, and returns the draft to
 * BecomeExpertPersonActivity with RESULT_OK under that screen's result key.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.ApplyExpertInfo;
import com.obretro.core.data.ExpertCommonInfo;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

public class BecomeExpertIntroduceActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Key for a String result: buildResultIntent writes it, and onActivityResult reads the picked
     * text from it.
     */
    private static final String resultDataKey = "result_data";
    /**
     * Must match the extra keys buildIntent writes and BecomeExpertPersonActivity uses for the
     * same objects.
     */
    private static final String applyInfoKey = "current_apply_info";
    private static final String configInfoKey = "current_config_info";
    EditText contentEdit;
    TextView wordCountView;
    /**
     * Created by setupWordCounter and null until then.
     */
    TextWatcher textWatcher;
    private ApplyExpertInfo applyInfo;
    private ExpertCommonInfo commonInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_self);

        // Both extras come from buildIntent; setupContent below dereferences the draft.
        applyInfo = (ApplyExpertInfo) getIntent().getSerializableExtra(applyInfoKey);
        commonInfo = (ExpertCommonInfo) getIntent().getSerializableExtra(configInfoKey);
        setupContent();
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        contentEdit = (EditText) findViewById(R.id.mIntroSelfContent);
        wordCountView = (TextView) findViewById(R.id.mIntroSelfWordsCount);
        findViewById(R.id.mIntroSelfSave).setOnClickListener(this);
        findViewById(R.id.mIntroSelfTem1).setOnClickListener(this);
        findViewById(R.id.mIntroSelfTem2).setOnClickListener(this);
        findViewById(R.id.mIntroSelfTem3).setOnClickListener(this);
        findViewById(R.id.mIntroSelfHaveTem).setOnClickListener(this);

        findViewById(R.id.mIntroSelfBack).setOnClickListener(this);
    }

    private void setupContent()
    {
        // Order matters. setupWordCounter creates textWatcher, so it must run before the listener
        // is added, and the listener is added before setText so the counter reflects restored text
        // at once.
        setupWordCounter(3000, wordCountView);
        contentEdit.addTextChangedListener(textWatcher);
        if (applyInfo.getAbout() != null)
        {
            contentEdit.setText(applyInfo.getAbout());
            // Places the cursor after the restored text.
            contentEdit.setSelection(applyInfo.getAbout().length());
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mIntroSelfBack:
                BecomeExpertIntroduceActivity.this.finish();
                break;
            case R.id.mIntroSelfSave:
                save();
                break;
            // Templates are only opened for viewing; no result comes back from them.
            case R.id.mIntroSelfTem1:
                Intent intent = ExpertTemplateActivity.newIntent(getContext(), 1);
                startActivity(intent);
                break;
            case R.id.mIntroSelfTem2:
                intent = ExpertTemplateActivity.newIntent(getContext(), 2);
                startActivity(intent);
                break;
            case R.id.mIntroSelfTem3:
                intent = ExpertTemplateActivity.newIntent(getContext(), 3);
                startActivity(intent);
                break;
            case R.id.mIntroSelfHaveTem:
                // Only this picker is started for result; its chosen text replaces the whole
                // editor content.
                intent = ExpertReplaceActivity.newIntent(getContext(), 1);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    public void save()
    {
        String content = contentEdit.getText().toString().trim();
        // Exactly 100 characters after trimming is rejected; 101 is the shortest text accepted.
        if (content.length() <= 100)
        {
            ToastUtil.show(this, getResources().getString(R.string.become_expert_topiccontent));
        } else
        {
            applyInfo.setAbout(content);
            PrefsUtil.put(getContext(), "current_apply_expert_cache", JsonUtil.toJson(applyInfo));
            // The result uses BecomeExpertPersonActivity's builder and key, so that screen reads
            // the whole updated draft back.
            setResult(Activity.RESULT_OK, BecomeExpertPersonActivity.buildResultIntent(applyInfo));
            BecomeExpertIntroduceActivity.this.finish();
        }

    }

    /**
     * Builds the watcher only; the caller must attach it. The remaining count is maxCount minus
     * the current length. For example, with 3000 and 120 characters typed, the view shows 2880
     * followed by a unit suffix.
     */
    public void setupWordCounter(final int maxCount, final TextView counterView)
    {

        textWatcher = new TextWatcher()
        {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Remembers the current text so afterTextChanged can count its length.
                this.lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s)
            {

                counterView.setTextColor(getResources().getColor(R.color.gray1));
                // remaining characters
                counterView.setText((maxCount - lastText.length()) + "字");
            }

        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // RESULT_OK from the picker carries the chosen text under resultDataKey.
        if (Activity.RESULT_OK == resultCode)
        {
            contentEdit.setText(data.getStringExtra(resultDataKey));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launch intent carrying the draft and the option lists, read back in onCreate.
     */
    public static Intent buildIntent(Context context, ApplyExpertInfo applyInfo, ExpertCommonInfo commonInfo)
    {
        Intent intent = new Intent(context, BecomeExpertIntroduceActivity.class);
        intent.putExtra(applyInfoKey, applyInfo);
        intent.putExtra(configInfoKey, commonInfo);
        return intent;
    }

    /**
     * Result holding a plain string under resultDataKey, the form onActivityResult expects from
     * the picker.
     */
    public static Intent buildResultIntent(String result)
    {
        Intent intent = new Intent();
        intent.putExtra(resultDataKey, result);
        return intent;
    }
}
