/*
 * Drives a four-step phone registration screen and keeps one of four step panels visible at a
 * time. Step one checks the phone length and that both password fields match, then asks the server
 * for an SMS code; on success it moves to step two. Step two validates the entered code, and the
 * server returns a one-time code that is kept in onceCode. Step three shows the phone, city and
 * price, and the register button sends these with onceCode and the password; success reveals step
 * four. Each server call shows a progress dialog, and its result listener closes it before mapping
 * the status number to a message.
 */
package com.obretro.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.selCityDialog;
import com.obretro.ui.widget.selPriceDialog;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
*注册
*/
public class RegisterActivity extends BaseActivity{

	/**
	 * The four step panels. goBack reads their visibility to decide which panel to return to.
	 */
	private LinearLayout mRegisterStep1;
	private LinearLayout mRegisterStep2;
	private LinearLayout mRegisterStep3;
	private LinearLayout mRegisterStep4;
	
	private EditText mRegisterPhone;//手机号码
	private EditText mRegisterPwd;//密码
	private EditText mRegisterRePwd;//重复密码
	private EditText mRegisterCode;//验证码
	private TextView mRegisterUserPhone;//用户电话号码
	private RadioButton mRegisterSexMan;//用户性别
	
	private Button mRegisterCity;//用户城市选择
	private Button mRegisterPrice;//用户价格选择
	
	/**
	 * Set only by a successful validation in checkRegisterCode, then passed to register as the
	 * second argument.
	 */
	String onceCode;//返回的注册码
	String[] pricids=new String[]{"1","2","3","4","5","53"};
	/**
	 * initStep3 sets prices[0] as the price button's first text, which matches curSelPriceId's
	 * default "1", the first entry of pricids.
	 */
	String[] prices=new String[]{"100元以下","100~300元","300~500元","500~800元","800~1200元","1200元以上"};
	
	//选择的城市信息
	String[] curSelCity=new String[]{"31","0","1"};
	/**
	 * Defaults used until the city dialog reports Result 1. The three names are shown joined by
	 * "->", and registerUser sends index 1 of both arrays plus curSelCity[2].
	 */
	String[] curSelCityName=new String[]{"上海","上海","黄浦区"};
	/**
	 * Replaced by the price dialog's SelID and sent as the price id on registration.
	 */
	String curSelPriceId="1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// The views are looked up after setContentView, which must run first or findViewById has
		// no layout to search.
		mRegisterStep1=(LinearLayout)findViewById(R.id.mRegisterStep1);
		mRegisterStep2=(LinearLayout)findViewById(R.id.mRegisterStep2);
		mRegisterStep3=(LinearLayout)findViewById(R.id.mRegisterStep3);
		mRegisterStep4=(LinearLayout)findViewById(R.id.mRegisterStep4);
		
		mRegisterPhone=(EditText)findViewById(R.id.mRegisterPhone);
		mRegisterPwd=(EditText)findViewById(R.id.mRegisterPwd);
		mRegisterRePwd=(EditText)findViewById(R.id.mRegisterRePwd);
		mRegisterCode=(EditText)findViewById(R.id.mRegisterCode);
		mRegisterUserPhone=(TextView)findViewById(R.id.mRegisterUserPhone);
		mRegisterSexMan=(RadioButton)findViewById(R.id.mRegisterSexMan);
		
		mRegisterCity=(Button)findViewById(R.id.mRegisterCity);
		mRegisterPrice=(Button)findViewById(R.id.mRegisterPrice);
	}

    /**
     * One handler serves every step's buttons and dispatches on the clicked view's id.
     */
    @OnClick(value = { R.id.mRegisterBack, R.id.mRegisterCheckPhone,
            R.id.mRegisterCheckCode, R.id.mRegisterCity,R.id.mRegisterPrice,R.id.mRegisterReg,R.id.mRegisterFinish })
	protected void OnClick(View v) {
		switch (v.getId()) {
		case R.id.mRegisterBack:
			goBack();
			break;
		case R.id.mRegisterCheckPhone:
			// Only the length is checked, so any text of 11 or more characters passes. For
			// example, "13800000000" (11) passes and "1380000000" (10) shows the phone error. The
			// passwords are compared after trim, so "abc " and "abc" count as equal.
			if (mRegisterPhone.getText().toString().length() >= 11) {
				if(mRegisterPwd.getText().toString().trim().equals(mRegisterRePwd.getText().toString().trim()))
					getRegisterCode();			
				else
					UiUtility.showTextNoConfirm(this, getResources().getString(R.string.register_re_pwd_error));
			} else {
				UiUtility.showTextNoConfirm(this,getResources().getString(R.string.register_phone_error));
			}
			break;
		case R.id.mRegisterCheckCode:
			// A code that trims to empty shows a prompt instead of making a server call.
			if(mRegisterCode.getText().toString().trim().length()>0) checkRegisterCode();
			else if(mRegisterCode.getText().toString().trim().length()<=0) UiUtility.showTextNoConfirm(this, getResources().getString(R.string.register_code));
			break;
		case R.id.mRegisterCity:
			// The dialog returns three ids and three names. Only Result 1 applies them; any other
			// Result keeps the previous city.
			selCityDialog sel=new selCityDialog(this, true, new selCityDialog.SelResultListener() {
				@Override
				public void SelComplate(int Result, String[] SelCityID,
						String[] CityName) {
					if(Result==1)
					{
						curSelCity=SelCityID;
						curSelCityName=CityName;
						// CityName needs at least three entries for this indexing.
						mRegisterCity.setText(CityName[0]+"->"+CityName[1]+"->"+CityName[2]);
					}
				}
			},true);
			sel.show();
			break;
		case R.id.mRegisterPrice:
			selPriceDialog selp=new selPriceDialog(this,new selPriceDialog.SelResultListener() {
				
				@Override
				public void SelComplate(int Result, String SelID, String SelString) {
					// As with the city, only Result 1 replaces the stored price id and the button
					// text.
					if(Result==1)
					{
						curSelPriceId=SelID;
						mRegisterPrice.setText(SelString);
					}
				}
			});
			selp.show();
			break;
		case R.id.mRegisterReg:
			// The phone comes from the step-three label, which initStep3 copied from the step-one
			// field.
			String cellNum=mRegisterUserPhone.getText().toString().trim();
			String regPwd=mRegisterPwd.getText().toString().trim();
			// registerUser runs only when checkPassword accepts; otherwise checkPassword has
			// already shown its own message.
			if(checkPassword(regPwd)) registerUser(cellNum, regPwd);
			break;
		case R.id.mRegisterFinish:
			finish();
		}
	}
	
	/**
	 * Steps back one panel from step two or step three, and from step one or step four it closes
	 * the activity. Going back from step three to step two means the code is validated again, and
	 * a new success replaces onceCode.
	 */
	private void goBack()
	{
		if(mRegisterStep2.getVisibility()==View.VISIBLE)
		{
			mRegisterStep2.setVisibility(View.GONE);
			mRegisterStep1.setVisibility(View.VISIBLE);	
		}
		else{
			if(mRegisterStep3.getVisibility()==View.VISIBLE)
			{
				mRegisterStep3.setVisibility(View.GONE);
				mRegisterStep2.setVisibility(View.VISIBLE);
			}
			else 
				finish();
		}
	}
	
	/**
	 * Sends the registration with onceCode from validation, a random nickname, sex "0" when the
	 * male button is checked and "1" otherwise, and the chosen city and price ids.
	 */
	private void registerUser(String cell_number,String password)
	{

    	ProgressDialog.ShowProgressDialog(this,getResources().getString(R.string.register_ing));
    	UserService.getInstance(this).register(cell_number,
                onceCode, "1", password,getUserNickName(), mRegisterSexMan.isChecked() ? "0" : "1",
                curSelCity[1], curSelCityName[1], curSelPriceId,
                 curSelCity[2],new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				// The dialog is closed before the switch, so it closes for every status.
				ProgressDialog.CloseProgressDialog();
        // Status 1 advances from step three to step four. The other listed statuses show messages,
        // and unlisted statuses show nothing.
        switch (mParam.mStatus) {
        case 1:// 注册成功
        	mRegisterStep3.setVisibility(View.GONE);
        	mRegisterStep4.setVisibility(View.VISIBLE);
            break;
        case -1025:
        	SuperToast.create(RegisterActivity.this,getResources().getString(R.string.register_recode),
        			2750).show();
        	break;
        case -1008:
        	SuperToast.create(RegisterActivity.this,getResources().getString(R.string.register_incorporated),
        			2750).show();
             break;
        case -1006: 
        	SuperToast.create(RegisterActivity.this,getResources().getString(R.string.register_verifycode_error),
        			2750).show();
        	break;
        case -1003:
        case 0:
        case -9999:
        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_fail));
            break;
        default:
            break;
        }
				
			}
		});
	}
	/**
	 * Validates the phone from step one together with the code from step two. On status 1 the
	 * returned data is cast to String and stored in onceCode before initStep3 opens step three.
	 */
	private void checkRegisterCode()
	{
    	ProgressDialog.ShowProgressDialog(this,getResources().getString(R.string.register_chacking));
		UserService.getInstance(this).validateAuthCode(mRegisterPhone.getText().toString().trim(),
                mRegisterCode.getText().toString().trim(), new AsynHelper.OnResultListener() {
					
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
						ProgressDialog.CloseProgressDialog();
				        switch (mParam.mStatus) {
				        case 1:// 验证成功
				        	onceCode=(String)mParam.GetData();
				        	initStep3();
				            break;
				        case -1008:
				        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_phonenumber_exit));
				             break;
				        case -1007:
				        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_error6));
				        	break;
				        case -1006: 
				        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_verifycode_error));
				        	break;
				        // These statuses show the same message as -1006.
				        case -1003:
				        case 0:
				        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_verifycode_error));
				            break;
				        default:
				            break;
				        }					
					}
				});
	}
	/**
	 * Switches from step two to step three and fills its display from the current state. The city
	 * button shows the selected names, and the price button is reset to prices[0].
	 */
	private void initStep3()
	{
    	mRegisterStep2.setVisibility(View.GONE);
    	mRegisterStep3.setVisibility(View.VISIBLE);
    	mRegisterUserPhone.setText(mRegisterPhone.getText().toString().trim());
    	mRegisterCity.setText(curSelCityName[0]+"->"+curSelCityName[1]+"->"+curSelCityName[2]);
    	mRegisterPrice.setText(prices[0]);
	}
    /**
     * Builds "user" followed by six digits, for example "user482019". Math.random() is below 1, so
     * (int)(10 * Math.random()) is always 0 to 9.
     */
    private String getUserNickName() {
        String nickName = "user";
 
        for (int i = 0; i < 6; i++) {
            nickName += String.valueOf((int)(10 * Math.random()));
        }
 
        return nickName;
    }
	/**
	 * Asks for an SMS code for the phone. On success the raw phone text is stored in
	 * Cfgman.SavedRegisterNumber and saved with SaveConfig, then step one gives way to step two.
	 */
	private void getRegisterCode()
    {
    	ProgressDialog.ShowProgressDialog(this,getResources().getString(R.string.com_get_date));
		
    	UserService.getInstance(this).registerCode(mRegisterPhone.getText().toString().trim(), new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				ProgressDialog.CloseProgressDialog();
		        switch (mParam.mStatus) {					
				case 1:// 获取成功
		        	Cfgman.Instance(RegisterActivity.this);
					Cfgman.SavedRegisterNumber=mRegisterPhone.getText().toString();
					Cfgman.Instance(RegisterActivity.this).SaveConfig();
					mRegisterStep1.setVisibility(View.GONE);
		        	mRegisterStep2.setVisibility(View.VISIBLE);
		            break;
		        // Shows a yes/no dialog. Only the positive button calls findPwd for the same
		        // phone, and that call's own status then picks the message.
		        case -1008:
		             UiUtility.showAlertDialog(RegisterActivity.this, getResources().getString(R.string.yes),
								getResources().getString(R.string.no), getResources().getString(R.string.register_vip), getResources().getString(R.string.bobo), true, new DialogInterface.OnClickListener() {
								
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (which == DialogInterface.BUTTON_POSITIVE) {
											UserService.getInstance(RegisterActivity.this).findPwd(mRegisterPhone.getText().toString().trim()
													, new AsynHelper.OnResultListener() {
																		
										@Override
										public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
												switch (mParam.mStatus) {
												case 1:
													UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_login));
												    break;
											 	case -1023:
											 			SuperToast.create(RegisterActivity.this,getResources().getString(R.string.register_zhanghao),
											 					2750).show();
											 			break;

												case -1003:
												case 0:
												case -9999:
													UiUtility.showTextNoConfirm(RegisterActivity.this,getResources().getString(R.string.register_verfailcode_send));
													break;
												default:
													break;
												}
												
											}
										});		
										}
									}
								});
		             break;
		        // Each remaining listed status shows its own string, except -1021 and -1020, which
		        // share one.
		        case -1022:
		        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_notphone));
		        	break;
		        case -1021:
		        case -1020:
		        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_sms));
		             break;
		        case -1019:
		        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_1));
		        	break;
		        case -1018:
		        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_notnumber));
		        	break;
						        
		        case -1003:
		        case 0:
		        case -9999:
		        	UiUtility.showTextNoConfirm(RegisterActivity.this, getResources().getString(R.string.register_verifycode_fail));
		        	break;
		        default:
		        	break;
		        }				
			}
		});

    }
	
	/**
	 * 检查密码
	 */
	private boolean checkPassword(String pwd) {
		// Starts false and is set true only when both the length check and the pattern check pass.
		boolean passWordCorrect=false;
		// The length is measured after trim, so 6 to 15 characters inclusive pass. For example, 5
		// characters fail and 15 pass.
		if (pwd.trim().length() < 6 || pwd.trim().length() > 15) {
			UiUtility.showTextNoConfirm(this,getResources().getString(R.string.register_pwd_length));
		} 
		else {
			 // With the ^ and $ anchors and +, find succeeds only when every character is an ASCII
			 // letter or digit. For example, "abc123" passes and "abc_12" fails.
			 Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
			 Matcher m = p.matcher(pwd);
			 if (!m.find()) {
				 UiUtility.showTextNoConfirm(this,getResources().getString(R.string.register_format_pwd));
			}
			 else{
				 passWordCorrect=true;	
			 }
		}
		return passWordCorrect;
	}
	
	/**
	 * The hardware back key uses the same step logic as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
}
