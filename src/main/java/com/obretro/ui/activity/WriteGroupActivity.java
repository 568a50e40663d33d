/*
 * Lets the user compose a group post of up to 140 characters with an optional picture and, on the
 * recruit page, a job choice, then publishes it. The intent extras "usage" and "gid" are read at
 * startup: "usage" decides the title and whether the job panel shows. A picked picture is
 * previewed at once and uploaded, and the upload callback stores the returned URL in CurImageUrl.
 * The job screen returns its choice through onActivityResult into curJobType. The finish button
 * sends the text, CurImageUrl, gid and curJobType to RecruitService and maps the returned status
 * to a message.
 */
package com.obretro.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.RecruitService;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.BoboImageUtility;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.InputStream;

import org.json.JSONObject;

public class WriteGroupActivity extends TakePictureBaseActivity {

	@ViewInject(R.id.edtPubContent)
	EditText edtContent;
	@ViewInject(R.id.txvPubNumberwords)
	TextView txvPubWords;
	@ViewInject(R.id.txvPrg)
	TextView txvPrg;
	@ViewInject(R.id.PanelPrg)
	ViewGroup PanelPrg;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.imvShowPhoto)
	ImageView imvShowPhoto;
	@ViewInject(R.id.PanelSelectJob)
	LinearLayout PanelSelectJob;
	@ViewInject(R.id.txvSelJob)
	TextView txvSelJob;

	/**
	 * Stays empty until an upload succeeds; publishing reads it as it is, so a post sent while an
	 * upload is pending or after one failed carries an empty URL.
	 */
	String CurImageUrl = "";
	/**
	 * Shared by the input length filter and the remaining-characters counter.
	 */
	private int MAX_TEXT_LENGTH = 140;
	/**
	 * 0 selects the recruit page, with the job panel shown; any other value selects the help page.
	 */
	int curPageUsage = 0;
	String gid = null;
	/**
	 * -1 means no job has been chosen; otherwise it holds the "SelectJobs" value returned by the
	 * job screen.
	 */
	int curJobType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writegroup);
		// Must run after setContentView so the annotated view fields resolve before initEditText
		// uses them.
		ViewUtils.inject(this);
		initEditText();
	}

	/**
	 * 发布信息输入框OnTextChangeListener
	 */
	private void initEditText() {
		// getExtras() must return a bundle, so the launching intent has to carry extras; a missing
		// "usage" reads as 0 and a missing "gid" as null.
		curPageUsage = getIntent().getExtras().getInt("usage");
		gid = getIntent().getExtras().getString("gid");
		txvTitle.setText(curPageUsage == 0 ? (getResources().getString(R.string.writegroup_recruit_info)) : getResources().getString(R.string.writegroup_help_info));
		PanelSelectJob.setVisibility(curPageUsage == 0 ? View.VISIBLE : View.GONE);
		// 监听输入框事件
		edtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Shows characters left, e.g. 25 typed gives 140 - 25 = 115; it only updates on a
				// change, so the initial text comes from the layout.
				txvPubWords.setText((MAX_TEXT_LENGTH - s.length()) + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Truncates typed or pasted text at 140 characters, so the counter never goes below 0.
		edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
	}


	@OnClick(R.id.imvShowPhoto)
	protected void OnimvShowPhotoButtonClick(View v) {
		showPictureMenu(true);
	}

	@OnClick(R.id.btnFinish)
	protected void OnbtnFinishButtonClick(View v) {
		doPostGroupInfo();
	}

	@OnClick(R.id.btnBack)
	protected void OnbtnBackButtonClick(View v) {
		// Asks before leaving only when there is text or an uploaded image URL. A picture that is
		// still uploading or failed to upload leaves CurImageUrl empty, so it alone does not
		// trigger the prompt.
		if (edtContent.getText().length() > 0 || (CurImageUrl != null && CurImageUrl.length() > 0)) {
			String sContentText = getResources().getString(
					R.string.writegroup_publish)
					+ (curPageUsage == 0 ? getResources().getString(R.string.writegroup_recruit) : getResources().getString(R.string.writegroup_help))
					+ getResources().getString(
					R.string.writegroup_back);
			UiUtility.showAlertDialog(this,
					getResources().getString(R.string.com_comfirm),
					getResources().getString(R.string.com_cancel),
					sContentText,
					getResources().getString(R.string.com_show), true,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							// Only the positive button leaves the screen; any other button just
							// closes the dialog and keeps the draft.
							if (i == DialogInterface.BUTTON_POSITIVE) {
								finish();
							}
						}
					});
		} else {
			finish();
		}
	}


	@OnClick(R.id.PanelSelectJob)
	protected void OnPanelSelectJobClick(View v) {
		// The request code 10001 is matched in onActivityResult to read the chosen job.
		UiUtility.GoActivityForResult(this, SelectJobActivity.class, 10001);
	}

	@OnClick(R.id.btnPubClearwords)
	protected void OnbtnPubClearwordsButtonClick(View v) {
		// The confirmation is only offered when there is text; with an empty box the click does
		// nothing.
		if (edtContent.getText().length() > 0) {
			UiUtility.showAlertDialog(this,
					getResources().getString(R.string.com_comfirm),
					getResources().getString(R.string.com_cancel),
					getResources().getString(R.string.write_clear),
					getResources().getString(R.string.com_show), true,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							if (i == DialogInterface.BUTTON_POSITIVE) {
								edtContent.setText("");
								txvPubWords.setText(String.valueOf(MAX_TEXT_LENGTH));
							}
						}
					});
		}
	}

	@Override
	protected void OnGotPicture(boolean bSucess, Bitmap bmp) {
		if (bSucess) {
			imvShowPhoto.setImageBitmap(bmp);
			// The preview is shown at once, but CurImageUrl is set only when the upload succeeds.
			uploadFile(BoboImageUtility.Bitmap2IS(bmp));
		} else {
			imvShowPhoto.setImageBitmap(null);
			UiUtility.showTextNoConfirm(this,
					getResources().getString(R.string.write_photo_fail));
		}
	}

	public void uploadFile(InputStream ins) {
		// Runs asynchronously; its callbacks drive the progress panel and set CurImageUrl.
		AsynHelper.Instance(this).UploadimageIns(this, ins,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						PanelPrg.setVisibility(View.VISIBLE);
						// Clears any earlier URL, so a new upload replaces the previous picture,
						// and until it succeeds publishing sends an empty URL.
						CurImageUrl = "";
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						// Percentage from byte counts, e.g. 300 of 1200 gives 25%; a total of 0
						// shows 0% instead of dividing by zero.
						txvPrg.setText(String.valueOf(total > 0 ? current * 100L / total : 0L)
								+ "%");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						PanelPrg.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// If the reply does not parse or has no "url", the picture is
							// dropped and the user is told.
							CurImageUrl = jsonObject.getString("url");
						} catch (Exception e) {
							e.printStackTrace();
							CurImageUrl = "";
							// The inherited bTakePicture flag is reset to false along with the
							// preview and URL.
							bTakePicture = false;
							imvShowPhoto.setImageBitmap(null);
							UiUtility.showTextNoConfirm(WriteGroupActivity.this,
									getResources().getString(R.string.write_photo_fail));
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Unlike a reply that fails to parse, an HTTP failure keeps the preview
						// image and shows no message, though the URL stays empty.
						PanelPrg.setVisibility(View.GONE);
						CurImageUrl = "";
						bTakePicture = false;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled job screen leaves curJobType and its label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10001:
					if (data != null) {
						Bundle bd = data.getExtras();
						// A value above -1 counts as a choice and shows the "JobNum" count in red;
						// -1 restores the grey prompt.
						curJobType = bd.getInt("SelectJobs");
						if (curJobType > -1) {
							txvSelJob.setText(getResources().getString(R.string.writegroup_choose) + bd.getInt("JobNum") + getResources().getString(R.string.writegroup_nums));
							txvSelJob.setTextColor(Color.RED);
						} else {
							txvSelJob.setText(getResources().getString(R.string.writegroup_choose_job));
							txvSelJob.setTextColor(Color.GRAY);
						}
					}
					break;
			}
		}
	}


	/********************************** 逻辑处理诶 ********************************************/

	/**
	 * 发布群组信息
	 */
	private void doPostGroupInfo() {
		String content = edtContent.getText().toString().trim();
		// Because of trim, text made only of whitespace counts as empty and is not published.
		if (content.length() <= 0) {
			UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.writegroup_content));
		} else {
			ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.com_publishing));
			String s1 = content;
			// The first argument is a copy cut to at most ten characters, e.g. 25 characters of
			// content give their first 10, while 8 give all 8.
			if (content.length() > 10)
				s1 = content.subSequence(0, 10).toString();
			RecruitService.getInstance(this).publishGroupWorks(s1, content, CurImageUrl, gid, false, curJobType, new AsynHelper.OnResultListener() {
				@Override
				public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
					// The progress dialog closes for every status, including codes not listed
					// below, which then show no message.
					ProgressDialog.CloseProgressDialog();
					switch (mParam.mStatus) {
						// Only status 1 closes the screen; each listed negative code shows its own
						// message and keeps the draft for editing.
						case 1:
							UiUtility.showTextNoConfirm(
									WriteGroupActivity.this,
									getResources().getString(R.string.com_publish_success));
							finish();
							break;
						case -1014:
							UiUtility.showTextNoConfirm(
									WriteGroupActivity.this,
									getResources().getString(R.string.writegroup_torrower));
							break;
						case -1015:
							UiUtility.showTextNoConfirm(
									WriteGroupActivity.this,
									getResources().getString(R.string.writegroup_real));
							break;
						case -1016:
							UiUtility.showTextNoConfirm(
									WriteGroupActivity.this,
									getResources().getString(R.string.writegroup_up_img));
							break;
						case -1017:
							UiUtility.showTextNoConfirm(
									WriteGroupActivity.this,
									getResources().getString(R.string.writegroup_not));
							break;


					}
				}
			});
		}
	}
}
