/*
 * Shows a user's name, avatar and a 2D code whose text is Cfgman.CodeWebAddr followed by the user
 * ID, with share and back buttons. The user comes from the "user" extra, or is built from the
 * signed-in values in Cfgman when none is passed. The code bitmap is built on a worker thread
 * after a 50 ms delay, sized to CodeBgView, then set as that view's background before the panel is
 * shown.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.core.helper.ShareHelper;
import com.obretro.utility.BarCodeUtility;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CodeShowerActivity extends BaseActivity {
	@ViewInject(R.id.fram2) View CodeBgView;
	@ViewInject(R.id.txvName) TextView txvName;
	@ViewInject(R.id.imvCodeLogo) SelectableRoundedImageView imvCodeLogo;
	@ViewInject(R.id.imvLogo) SelectableRoundedImageView imvLogo;
	@ViewInject(R.id.myCodePanel) View CodePanel;	UserInfo usrInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codeshower);
		getMyInfo();
		// createBarCode sizes the code from CodeBgView's current width and height, which are 0
		// until layout has run, so it is posted with a delay instead of being called directly.
		CodePanel .postDelayed(new Runnable() {
			@Override
			public void run() {
				createBarCode();
			}
		}, 50l);
		
	}
	private void getMyInfo(){
		UserInfo entity = getIntent().getExtras()!=null? (UserInfo) getIntent().getExtras().getSerializable("user"):null;
		usrInfo = entity;
		if(usrInfo==null){
			usrInfo = new UserInfo();
			usrInfo.setName(Cfgman.Instance(this).userNickName);
			usrInfo.setLogo(Cfgman.Instance(this).uLogo);
			usrInfo.setId(Cfgman.Instance(this).userRealID);
			usrInfo.setKind(Cfgman.Instance(this).uKind);
		}
		txvName.setText(usrInfo.getName());
		BitmapUtils.display(imvLogo, usrInfo.getLogo(), R.drawable.default_headpic);
		BitmapUtils.display(imvCodeLogo, usrInfo.getLogo(), R.drawable.default_headpic);
	}
	private void createBarCode() {
		new Thread(new Runnable() {
			public void run() {			
				// The encoded text is the configured base address with the user's ID appended.
				final String UserUrl = String.format(Cfgman.CodeWebAddr+usrInfo.getId());
				try {
					Bitmap codeBmp = BarCodeUtility.Create2DCode(UserUrl,CodeBgView.getWidth(), CodeBgView.getHeight());
					// The background and visibility changes run on the UI thread; on any exception
					// only the stack trace is printed and the panel's visibility is not changed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CodeBgView.setBackgroundDrawable(new BitmapDrawable(codeBmp));
							CodePanel.setVisibility(View.VISIBLE);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@OnClick({R.id.btnShare,R.id.btnRet})
	public void OnClick(View view){
		switch (view.getId()) {
		case R.id.btnShare:
			shareUser(usrInfo, CodePanel);
			break;
		case R.id.btnRet:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Forwards each activity result to ShareHelper's SSO callback after the base handling.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.Instance(getApplicationContext()).addSinaSsoCallback(requestCode, resultCode, data);
	}
}
