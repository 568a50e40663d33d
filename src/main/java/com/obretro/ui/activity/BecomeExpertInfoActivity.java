/*
 * Collects the first step of an expert application. The user types a name, phone, salon name and
 * job title, and picks one working-years option and one skill from radio buttons built from cached
 * option lists. On create, a draft ApplyExpertInfo is restored from the preferences key
 * current_apply_expert_cache, or a blank one is made, and the cached ExpertCommonInfo supplies the
 * choices. submit validates the fields, writes them into the draft, re-caches it and starts
 * BecomeExpertPersonActivity with the draft and the options. When that screen returns result code
 * 100000, its draft replaces this one, so edits made there survive going back.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.obretro.R;
import com.obretro.core.data.ApplyExpertInfo;
import com.obretro.core.data.ExpertCommonInfo;
import com.obretro.ui.widget.FlowLayout;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BecomeExpertInfoActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Extra key under which buildIntent stores the draft and onActivityResult reads it back.
     */
    private static final String applyInfoKey = "current_apply_info";

    private EditText nameEdit;
    private EditText cellEdit;
    private EditText salonNameEdit;
    private EditText salonJobEdit;
    private FlowLayout worktimeLayout;
    private FlowLayout skillLayout;

    /**
     * Draft shared with the later steps; never null after restoreApplyInfo, because a blank
     * instance replaces a failed parse.
     */
    private ApplyExpertInfo applyInfo;
    /**
     * Option lists read from preferences; stays null when nothing is cached, and then no choice
     * buttons are built.
     */
    private ExpertCommonInfo commonInfo;

    /**
     * Buttons are kept in the order they were added, so a button's tag (its loop index) is also
     * its position here; the click handlers rely on this to skip the clicked button.
     */
    private List<RadioButton> worktimeButtons = new ArrayList<>();
    private List<RadioButton> skillButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.become_expert_info);
        // restoreApplyInfo writes into the edit fields, so initViews must have filled those fields
        // by the time setContentView returns.
        restoreApplyInfo();
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView infoView = (ImageView) findViewById(R.id.mBecomeInfo);
        ImageView personView = (ImageView) findViewById(R.id.mBecomePerson);
        ImageView auditView = (ImageView) findViewById(R.id.mBecomeAudit);

        // Step indicator: the first step is highlighted and the other two are grey.
        infoView.setImageResource(R.drawable.background_experts_detail_progress_blue);
        personView.setImageResource(R.drawable.background_experts_detail_progress_gray);
        auditView.setImageResource(R.drawable.background_experts_detail_progress_gray);

        nameEdit = (EditText) findViewById(R.id.mBecomeInfoName);
        cellEdit = (EditText) findViewById(R.id.mBecomeInfoCell);

        salonNameEdit = (EditText) findViewById(R.id.mBecomeInfoSalonName);
        salonJobEdit = (EditText) findViewById(R.id.mBecomeInfoSalonJob);
        worktimeLayout = (FlowLayout) findViewById(R.id.mBecomeInfoWorksTime);
        skillLayout = (FlowLayout) findViewById(R.id.mBecomeInfoSkill);

        Button next = (Button) findViewById(R.id.mBecomeInfoNext);

        View activityLine = findViewById(R.id.activity_line);
        activityLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        next.setOnClickListener(this);
        ((Button) findViewById(R.id.mBeComeExpertBack)).setOnClickListener(this);
    }

    private void restoreApplyInfo()
    {
        // Draft written by an earlier submit here, by the next step's logo upload, or by the
        // introduction editor's save.
        String infoJson = (String) PrefsUtil.get(getContext(), "current_apply_expert_cache", "");
        applyInfo = JsonUtil.fromJson(infoJson, ApplyExpertInfo.class);
        if (applyInfo != null)
        {
            nameEdit.setText(applyInfo.getName());
            cellEdit.setText(applyInfo.getCell());
            salonNameEdit.setText(applyInfo.getSalonname());
            salonJobEdit.setText(applyInfo.getTitle());
            // Moves the cursor to the end of the restored name; the null check guards the length
            // call.
            if (applyInfo.getName() != null)
            {
                nameEdit.setSelection(applyInfo.getName().length());
            }
        } else
        {
            applyInfo = new ApplyExpertInfo();
        }
        // Options load only after applyInfo is set, because populateOptions compares each option
        // with the draft's saved choices.
        loadCommonInfo();
    }

    private void loadCommonInfo()
    {
        String json = (String) PrefsUtil.get(this, "mExpertCommonData", "");
        commonInfo = JsonUtil.fromJson(json, ExpertCommonInfo.class);
        if (commonInfo != null)
        {
            populateOptions();
        }
    }

    private void populateOptions()
    {

        // One margin object is shared by every button in both layouts: 10 px on each side, so
        // neighbouring buttons sit 20 px apart.
        ViewGroup.MarginLayoutParams flowLayout = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int edge = 10;
        flowLayout.setMargins(edge, edge, edge, edge);

        for (int i = 0; i < commonInfo.getWorktime().size(); i++)
        {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_expert_info_item, null);
            RadioButton button = (RadioButton) convertView.findViewById(R.id.mExpertInfoItem);
            button.setText(commonInfo.getWorktime().get(i).getName());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            button.setTextColor(getResources().getColor(R.color.reservation_item_gray_font));
            // Re-checks the choice saved in the draft, matched by its display name.
            if (commonInfo.getWorktime().get(i).getName().equals(applyInfo.getWorkingyears()))
            {
                button.setChecked(true);
            }
            // The index tag lets the click handler find this button's own slot in worktimeButtons.
            button.setTag(i);
            worktimeLayout.addView(button, flowLayout);

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Single choice is done by hand: the buttons sit in a FlowLayout, not a
                    // RadioGroup, so each click unchecks every other button by comparing its list
                    // index with the clicked tag.
                    for (int p = 0; p < worktimeButtons.size(); p++)
                    {
                        if (p != (Integer) v.getTag())
                        {
                            RadioButton temp = worktimeButtons.get(p);
                            temp.setChecked(false);
                        }
                    }
                    // Rebuilds the layout from the list in the original order; each button keeps
                    // the layout params it was first added with.
                    worktimeLayout.removeAllViews();
                    for (int i = 0; i < worktimeButtons.size(); i++)
                    {
                        worktimeLayout.addView(worktimeButtons.get(i));
                    }
                    // Stores the chosen label, not an id; BecomeExpertPersonActivity.submit later
                    // swaps it for the matching option id.
                    applyInfo.setWorkingyears(((RadioButton) v).getText().toString());
                }
            });

            worktimeButtons.add(button);
        }

        for (int i = 0; i < commonInfo.getSkill().size(); i++)
        {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_expert_info_item, null);
            RadioButton button = (RadioButton) convertView.findViewById(R.id.mExpertInfoItem);
            // Skills are plain strings, unlike working-years entries, which carry a name and an
            // id.
            button.setText(commonInfo.getSkill().get(i));
            if (commonInfo.getSkill().get(i).equals(applyInfo.getSkill()))
            {
                button.setChecked(true);
            }
            button.setTag(i);
            skillLayout.addView(button, flowLayout);

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same manual single-choice logic as the working-years buttons, over
                    // skillButtons.
                    for (int p = 0; p < skillButtons.size(); p++)
                    {
                        if (p != (Integer) v.getTag())
                        {
                            RadioButton temp = skillButtons.get(p);
                            temp.setChecked(false);
                        }
                    }

                    skillLayout.removeAllViews();
                    for (int i = 0; i < skillButtons.size(); i++)
                    {
                        skillLayout.addView(skillButtons.get(i));
                    }
                    // The skill is kept as its display text and is not converted later.
                    applyInfo.setSkill(((RadioButton) v).getText().toString());
                }
            });
            skillButtons.add(button);

        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mBeComeExpertBack:
                BecomeExpertInfoActivity.this.finish();
                break;
            case R.id.mBecomeInfoNext:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown. Lengths are measured after
     * trimming. A name of 2 to 20 characters passes, so "Al" is accepted and a 21-character name
     * is refused. The phone needs at least 11 characters and has no upper bound. The salon name
     * needs 2 to 30 characters and the job title 2 to 20, and a working-years choice must have
     * been clicked or restored.
     */
    public void submit()
    {
        String name = nameEdit.getText().toString().trim();
        String cell = cellEdit.getText().toString().trim();
        String salonName = salonNameEdit.getText().toString().trim();
        String salonJob = salonJobEdit.getText().toString().trim();

        if (name.length() < 2 || name.length() > 20)
        {
            ToastUtil.show(this, getResources().getString(R.string.become_expert_info_name));
        } else if (cell.length() < 11)
        {
            ToastUtil.show(this, getResources().getString(R.string.become_expert_info_cell));
        } else if (salonName.length() < 2 || salonName.length() > 30)
        {
            ToastUtil.show(this, getResources().getString(R.string.become_expert_info_salon_name));
        } else if (salonJob.length() < 2 || salonJob.length() > 20)
        {
            ToastUtil.show(this, getResources().
                    getString(R.string.become_expert_info_salon_job));
        } else if (applyInfo.getWorkingyears() == null || "".equals(applyInfo.getWorkingyears()))
        {
            ToastUtil.show(this, getString(R.string.become_expert_info_work_year));
        } else
        {

            // Typed values reach the draft and the cache only after every check passes, so a
            // failed submit leaves both unchanged.
            applyInfo.setName(name);
            applyInfo.setCell(cell);
            applyInfo.setSalonname(salonName);
            applyInfo.setTitle(salonJob);
            PrefsUtil.put(getContext(), "current_apply_expert_cache", JsonUtil.toJson(applyInfo));
            Intent intent = BecomeExpertPersonActivity.buildIntent(this, applyInfo, commonInfo);
            // Request code 0 is not checked on return; onActivityResult looks only at the result
            // code.
            startActivityForResult(intent, 0);
        }

    }

    /**
     * Only result code 100000 with non-null data replaces the draft and refreshes the cache.
     * Other results leave applyInfo as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (100000 == resultCode)
        {
            if (data != null)
            {
                // The returned object replaces the draft wholesale; it is the copy sent with the
                // last submit plus any edits made on the next screen.
                applyInfo = (ApplyExpertInfo) data.getSerializableExtra(applyInfoKey);
                PrefsUtil.put(getContext(), "current_apply_expert_cache", JsonUtil.toJson(applyInfo));
            }
        }
    }

    /**
     * Builds the result BecomeExpertPersonActivity sends back with code 100000; it has no target
     * class because it is only passed to setResult.
     */
    public static Intent buildIntent(ApplyExpertInfo applyInfo)
    {
        Intent intent = new Intent();
        intent.putExtra(applyInfoKey, applyInfo);
        return intent;
    }
}
