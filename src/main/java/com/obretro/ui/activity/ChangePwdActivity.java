/*
 * Screen for changing the user's password. The finish button runs local checks on the three fields
 * and stops at the first failure with a message. If all pass, it sends the old and new passwords
 * to the user service behind a progress dialog. On success it logs out, restarts the main screen
 * in a cleared task and opens the login screen on top; otherwise it shows a failure message and
 * stays.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity
{
	@ViewInject(R.id.edtOld)
	EditText edtOld;// 原密码
	@ViewInject(R.id.edtNew)
	EditText edtNew;// 新密码
	@ViewInject(R.id.edtNewConfirm)
	EditText edtNewConfirm;// 确认新密码

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		// Injection must follow setContentView so the annotated fields and click handlers bind to
		// views that exist in the layout.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btnBackButton)
	protected void OnbtnBackButtonClick(View v)
	{
		finish();
	}

	// 修改密码
	@OnClick(R.id.btnFinish)
	protected void OnbtnFinishClick(View v)
	{
		doModifyPwd();
	}

	private void doModifyPwd()
	{
		// Every check uses trimmed text, so surrounding spaces are ignored, and checks run in
		// order, so only the first failing rule's message appears.
		if (edtOld.getText().toString().trim().length() <= 0)
		{
			UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_old_pwd));
			return;
		}
		else if (edtOld.getText().toString().trim().length() < 6 || edtOld.getText().toString().trim().length() > 15)
		{
			UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_old_pwd_length));
			return;
		}
		else if (edtNew.getText().toString().trim().length() <= 0)
		{
			UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_new_pwd));
			return;
		}
		else if (edtNew.getText().toString().trim().length() < 6 || edtNew.getText().toString().trim().length() > 15)
		{
			UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_new_pwd_length));
			return;
		}
		else if (edtNew.getText().toString().trim().compareTo(edtNewConfirm.getText().toString().trim()) != 0)
		{
			UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_pwd_notsame));
			return;
		}
		else if (edtNewConfirm.getText().toString().trim().compareTo(edtOld.getText().toString().trim()) == 0)
		{
			UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_new_or_notsame));
			return;
		}
		else
		{
			// The anchors make find() succeed only if the whole value is ASCII letters or digits,
			// so "abc123!" is rejected.
			Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
			Matcher m = p.matcher(edtNewConfirm.getText().toString().trim());
			if (!m.find())
			{
				UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_pwd_rule));
				return;
			}

		}
		ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.change_updateing));
		// The trimmed values are sent, matching exactly what was validated.
		UserService.getInstance(getContext()).changePassword(Cfgman.Instance(this).uType, edtOld.getText().toString().trim(), edtNew.getText().toString().trim(), new AsynHelper.OnResultListener()
		{
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception
			{
				// Closed before branching, so the dialog goes away on either outcome.
				ProgressDialog.CloseProgressDialog();
				// Only status 1 counts as success; any other value shows the failure message.
				if (mParam.mStatus == 1)
				{
					UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_update_success));
					UserService.getInstance(ChangePwdActivity.this).LoginOut();
					Intent i = new Intent(ChangePwdActivity.this, MainActivity.class);
					// Clearing the task leaves the main screen as the only one, with login then
					// opened above it.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
					finish();
				}
				else
				{
					UiUtility.showTextNoConfirm(ChangePwdActivity.this, getResources().getString(R.string.change_update_fail));
				}
			}
		});
	}
}
