/*
 * Shows the expert-certification audit step, with an optional message passed in the intent, and
 * submits the audit through ExpertApi. On success it sets the cached join info's expert status to
 * -2 in preferences and returns to BecomeExpertInfoActivity; on failure it shows the server's
 * message. The back button and system back both open MainActivity and finish this screen.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.JoinInfo;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

/**
 * 提交认证界面
 */
public class BecomeExpertAuditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key shared by createIntent and showAuditMsg.
	 */
	private static final String AUDIT_MSG_KEY = "audit_msg";

	public static Intent createIntent(Context context, String auditMsg) {
		Intent intent = new Intent(context, BecomeExpertAuditActivity.class);
		intent.putExtra(AUDIT_MSG_KEY, auditMsg);
		return intent;
	}

	private TextView auditMsgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.become_expert_audit);

		showAuditMsg();
	}

	private void showAuditMsg() {
		String auditMsg = getIntent().getStringExtra(AUDIT_MSG_KEY);
		// With no extra the view keeps its layout text; auditMsgView must already have been bound
		// by initViews.
		if (auditMsg != null) {
			auditMsgView.setText(auditMsg);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		auditMsgView = (TextView) findViewById(R.id.mBecomeAuditMsg);

		Button backBn = (Button) findViewById(R.id.mBeComeExpertBack);
		Button nextBn = (Button) findViewById(R.id.mBecomeAuditNext);
		ImageView becomeInfoImg = (ImageView) findViewById(R.id.mBecomeInfo);
		ImageView becomePerson = (ImageView) findViewById(R.id.mBecomePerson);
		ImageView becomeAudit = (ImageView) findViewById(R.id.mBecomeAudit);
		// The first two progress icons use the circle drawable and the audit icon a different one.
		becomeInfoImg.setImageResource(R.drawable.background_experts_detail_progress_cir_blue);
		becomePerson.setImageResource(R.drawable.background_experts_detail_progress_cir_blue);
		becomeAudit.setImageResource(R.drawable.background_experts_detail_progress_blue);

		backBn.setOnClickListener(this);
		nextBn.setOnClickListener(this);
	}

	private void submitAudit() {
		// The dialog is closed in the result callback, before the code is checked.
		ProgressDialog.ShowProgressDialog(getContext(), "");
		ExpertApi.getInstance().checkAudit(new ApiCallbacks.ResultCallback() {

			@Override
			public void onResult(ApiCallbacks.ApiResult result) throws Exception {
				ProgressDialog.CloseProgressDialog();
				// Only code 1 counts as success. The cached JoinInfo is read from the
				// current_join_info preference, given status -2 and written back so later screens
				// see it; if no JoinInfo is parsed, the update is skipped but navigation still
				// happens.
				if (1 == result.code) {
					JoinInfo info = JsonUtil.fromJson((String) PrefsUtil.get(getContext(), "current_join_info", "") ,JoinInfo.class);
					if (info != null) {
						info.setExpertstatus(-2);
						PrefsUtil.put(getContext(), "current_join_info", JsonUtil.toJson(info));
					}
					Intent intent = new Intent(BecomeExpertAuditActivity.this, BecomeExpertInfoActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing BecomeExpertInfoActivity in the
					// task and closes the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(getContext(), result.message);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBeComeExpertBack:
			goToMain();
			break;
		case R.id.mBecomeAuditNext:
			submitAudit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// System back acts like the back button and opens MainActivity instead of returning to the
		// previous screen.
		goToMain();
	}

	private void goToMain() {
		Intent i = new Intent(getContext(), MainActivity.class);
		startActivity(i);
		finish();
	}
}
