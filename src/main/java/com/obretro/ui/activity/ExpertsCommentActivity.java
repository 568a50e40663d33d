/*
 * Lets the user write a text comment about one expert, give a star rating, and send both to the
 * server one after the other. The expert id arrives as an intent extra that createIntent builds.
 * The rating bar listener keeps the rating in a field. Tapping post checks the text and sends the
 * comment, and only if that succeeds does it send the rating. On full success the screen returns a
 * result code and closes, and a progress dialog covers both network calls.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.RatingBar;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ToastUtil;

/**
 * 专家评论
 */
public class ExpertsCommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.RatingListener {

    /**
     * Intent extra key under which createIntent stores the expert id and onCreate reads it back.
     */
    private static final String EXTRA_EXPERT_OID = "expert_oid";
    private EditText contentInput;
    private String expertOid;
    /**
     * Last value reported by the rating bar; it stays 0 if the user never touches the bar, and
     * that 0 is what gets sent with the comment and the rating.
     */
    private int rating;

    /**
     * Callers start the screen with this so the expert id lands under EXTRA_EXPERT_OID; fromId is
     * passed through as given.
     */
    public static Intent createIntent(Context context, String fromId) {
        Intent intent = new Intent(context, ExpertsCommentActivity.class);
        intent.putExtra(EXTRA_EXPERT_OID, fromId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_comment);
        expertOid = getIntent().getStringExtra(EXTRA_EXPERT_OID);
    }

    @Override
    protected void initViews() {

        // The back button, the post text and the rating bar all report to this activity, which
        // dispatches on view id in onClick and gets ratings in onRatingSelected.
        Button backButton = (Button) findViewById(R.id.mExpertComBack);
        contentInput = (EditText) findViewById(R.id.mExpertComContent);
        RatingBar rBar = (RatingBar) findViewById(R.id.mExpertComBar);
        TextView commitText = (TextView) findViewById(R.id.mExpertComPost);

        backButton.setOnClickListener(this);
        commitText.setOnClickListener(this);
        rBar.setRatingListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mExpertComBack:
                this.finish();
                break;
            case R.id.mExpertComPost:
                submitComment();
                break;
        }
    }

    private void submitComment() {
        String content = contentInput.getText().toString().trim();
        // The input is already trimmed, so whitespace-only text counts as empty; only a toast is
        // shown and no request is made.
        if (content.toString().trim().length() == 0) {
            ToastUtil.show(getContext(), getString(R.string.com_content_empty));
        } else {
            // The dialog opened here stays up across both the comment and the rating request; it
            // closes either in the comment failure branch below or in submitRating's callback.
            ProgressDialog.ShowProgressDialog(getContext(), "");
            ExpertApi.getInstance().addComment(expertOid, content, rating, new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                    // A code of 1 marks success; only then does the rating call run, so a rejected
                    // comment never sends a rating.
                    if (1 == result.code) {
                        submitRating(expertOid, rating);
                    } else {
                        ProgressDialog.CloseProgressDialog();
                        ToastUtil.show(getContext(), getString(R.string.com_comment_fail));
                    }
                }
            });
        }
    }

    /**
     * Second step of the post chain, reached only after the comment was accepted; it receives the
     * same expert id and rating that the comment request used.
     */
    private void submitRating(String expertOid, int rating) {
        ExpertApi.getInstance().addRating(expertOid, rating, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                ProgressDialog.CloseProgressDialog();
                if (1 == result.code) {
                    ToastUtil.show(getContext(), getString(R.string.expert_comment_success));
                    // Returns result code 10000 with no data to the activity that started this one
                    // for a result, then closes; on failure the screen stays open so the user can
                    // post again.
                    setResult(10000, null);
                    finish();
                } else {
                    ToastUtil.show(getContext(), "操作失败，请稍后重试!");
                }
            }
        });
    }

    @Override
    public void onRatingSelected(Object from, int currentRating) {
        // Only stores the value; nothing is sent until the post button is tapped.
        this.rating = currentRating;
    }
}
