/*
 * A profile editing screen. It loads a UserInfo from the "info" extra, fills the header, contact
 * fields, price box and skill tags, then fetches a notice that drives the tip banner and gates
 * background changes. Taps on rows reach onClick, which opens child screens for a result, opens
 * pickers or starts photo selection. onActivityResult applies returned text to the views and then
 * resyncs userInfo from the server through refreshUserInfo. Price, city and detailed address are
 * written back through updateProfile, and photos are uploaded on a worker thread before the server
 * is told of the new URLs.
 */
package com.obretro.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.EditUserTipInfo;
import com.obretro.core.data.ExpriseInfo;
import com.obretro.core.data.NearbyInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.api.UserService;
import com.obretro.network.HttpResult;
import com.obretro.network.ApiClient;
import com.obretro.network.ApiClient.ApiCallback;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.selCityDialog;
import com.obretro.ui.fragment.UserMainFragment;
import com.obretro.ui.widget.EditUserInfoTipLayout;
import com.obretro.ui.widget.FlowLayout;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.ui.widget.RoundTextView;
import com.obretro.utility.ToastUtil;
import com.obretro.utility.ApiCallbacks.ResultCallback;
import com.obretro.utility.ApiCallbacks.ApiResult;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.bean.SelectResult;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import com.obretro.utility.UiUtility;

/**
 * 编辑个人信息
 */
public class UserInfoEditActivity extends SelectPhotoBaseActivity implements View.OnClickListener {

	// 基本信息部分
	private SelectableRoundedImageView logoImage;// 头像
	private TextView nickNameView;// 昵称
	private TextView cityView;// 接单城市
	private TextView resumeView;// 个人简历
	private TextView phoneView;// 手机号

	// 头部信息
	private Button backButton;
	/**
	 * Made visible as soon as the price text starts to change, and hidden again only after
	 * saveUserInfo succeeds.
	 */
	private Button sureButton;// 编辑约价格等
	private TextView signView;// 个人签名
	private RelativeLayout signLayout;
	// 背景图
	private ImageView bgImage;
	private RelativeLayout bgLayout;
	// 技能标签列
	private FlowLayout skillFlow;
	private RelativeLayout skillLayout;
	private TextView addressView;// 地址
	private RelativeLayout addressLayout;
	private TextView subAddressView;// 详细地址
	private TextView shareView;// 分享
	private TextView previewView;// 预览
	private TextView codeView;// 二维码
	private RelativeLayout subAddressLayout;
	private EditText priceEdit;// 约价格

	/**
	 * Starts as the intent's copy and is replaced wholesale whenever refreshUserInfo gets data
	 * back, so any local edits not yet on the server are lost at that point.
	 */
	private UserInfo userInfo;
	/**
	 * Set true by a successful price save and overwritten by each child result; the back button
	 * reads it to choose between finishWithUpdate and a plain finish.
	 */
	private boolean isUpdated = false;

	// 用户信息编辑提示层
	private EditUserTipInfo tipInfo;
	private EditUserInfoTipLayout tipLayout;

	// 所有的技能标签值
	private ArrayList<ExpriseInfo> expertiseList = null;
	/**
	 * Gathers each loaded tag whose text occurs in expertiseText while the tags are rendered.
	 */
	private ArrayList<ExpriseInfo> selectedExpertises = new ArrayList<>();
	/**
	 * Keyed by tag text, so two tags with the same text keep only the last view built.
	 */
	private Map<String, TextView> tagViews = new HashMap<String, TextView>();
	/**
	 * Matched against tag texts by substring in addExpertiseTags, and replaced by the "exprise"
	 * string returned from the skill editor.
	 */
	private String expertiseText = "";

	private String cityId;
	private String cityName;
	// 是否已选择了新图片
	private boolean logoChanged = false;

	// 是否为修改背景图，true--修改背景图，false--修改logo
	private boolean bgMode = false;

	/**
	 * Holds the notice request so onDestroy can cancel it.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fillFields writes to view fields that initViews assigns, so initViews must already have
		// run by the time userInfo is filled below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);

		// Keeps the keyboard closed on entry even though the price box is editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The Intent must carry extras, or getExtras returns null and this line throws; a missing
		// "info" entry only skips the filling below.
		userInfo = (UserInfo) this.getIntent().getExtras().getSerializable("info");
		if (userInfo != null) {
			expertiseText = userInfo.getExpertise();
			// 填充控件内容
			this.fillFields();

			this.fillUserInfo();
		}
		// Runs whether or not userInfo was present, so the banner and the background gate still
		// get their state.
		loadTipInfo();
	}

	private void loadTipInfo() {
		// The dialog is closed in onCompleted or onError, whichever ends the stream.
		ProgressDialog.ShowProgressDialog(this,"");
		Subscription s = ApiClient.getInstance().request("/api/elite/GetNotify", "uid=" + AppConfig.getInstance().userId, EditUserTipInfo.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {
						ProgressDialog.CloseProgressDialog();
					}

					@Override
					public void onError(Throwable e) {
						ProgressDialog.CloseProgressDialog();
					}

					@Override
					public void onNext(Object o) {
						handleResult((HttpResult<EditUserTipInfo>) o);
					}

					public void handleResult(HttpResult<EditUserTipInfo> result) {
						// Only status 1 stores tipInfo; on any other status it stays null, and a
						// tap on the background row then does nothing.
						if (result.getStatus() == 1) {
							tipInfo = result.getInfo();
							// Notice status 0 hides the banner and any other value shows it;
							// status 2 is also the value that unlocks background changes in
							// onClick.
							if (result.getInfo().getStatus() == 0) {
								tipLayout.setVisibility(View.GONE);
							} else {
								tipLayout.setVisibility(View.VISIBLE);
								tipLayout.setTitleContent(result);
							}
						}
					}
				});
		subscriptions.add(s);
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super so that a late response cannot touch views of a destroyed
		// activity.
		subscriptions.unsubscribe();
		super.onDestroy();
	}

	private void fillFields() {

		// A missing price is shown as "0", which savePrice later treats as below 10 and asks to
		// confirm.
		priceEdit.setText(userInfo.getPrice2() == null ? "0" : userInfo.getPrice2());
		priceEdit.setSelection(priceEdit.getText().length());
		priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action saves, but true is returned for every action, so no action
				// falls through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					savePrice();
				}
				return true;
			}
		});

		priceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any pending edit reveals the confirm button, even one that restores the old
				// text.
				sureButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		signView.setText(userInfo.getMysign());
		subAddressView.setText(userInfo.getAddress());
		addressView.setText(userInfo.getBname());

		// Asynchronous: the skill tags appear only once the full list has arrived from the server.
		loadExpertises();
	}

	private void savePrice() {
		// The text must parse as an int.
		// Prices from 10 to 9999 save directly; for example, 9 or 10000 first open a confirmation
		// dialog.
		int price;
		try {
			// Text is trimmed and then parsed; for example " 50 " gives 50 and goes straight to
			// saveUserInfo, while "" or "12.5" throws and shows the empty-price toast.
			price = Integer.valueOf(priceEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToastUtil.show(this, getResources().getString(R.string.myhelpinfo_price_noempty));
			return;
		}
		if (price < 10) {
			showPriceConfirm(getResources().getString(R.string.myhelpinfo_low_price));

		} else if (price > 9999) {
			showPriceConfirm(getResources().getString(R.string.myhelpinfo_high_price));
		} else {
			saveUserInfo();
		}
	}

	/**
	 * Both buttons dismiss the dialog; only the positive one goes on to save the out-of-range
	 * price.
	 */
	private void showPriceConfirm(String msg) {

		UiUtility.showAlertDialog(UserInfoEditActivity.this, getResources().getString(R.string.com_comfirm), getResources().getString(R.string.com_cancel), msg, "提示", true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
					dialog.dismiss();
					saveUserInfo();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {// 取消
					dialog.dismiss();
				}

			}
		});

	}

	/**
	 * 加载所有技能标签
	 */
	public void loadExpertises() {
		UserService.getInstance().getExpertises(new ResultCallback() {
			@Override
			public void onResult(ApiResult result) throws Exception {
				// Code -1003 shows a request error and code 1 with data renders the tags; every
				// other code is ignored without feedback.
				switch (result.code) {
					case -1003:
						ToastUtil.show(UserInfoEditActivity.this, getResources().getString(R.string.com_request_code_error));
						break;
					case 1:
						if (result.getData() != null) {
							// Kept so that the skill editor can be handed the full list under
							// "tmpExprices" without fetching it again.
							expertiseList = (ArrayList<ExpriseInfo>) result.getData();
							addExpertiseTags(expertiseList);
						}
						break;
					default:
						break;

				}
			}
		});
	}

	/**
	 * 为单位添加技能标签，必须在技能列表加载完成后，才能调用此方法
	 * 
	 * @param tags
	 */
	public void addExpertiseTags(List<ExpriseInfo> tags) {
		// A view is built for each tag with non-empty text, but only tags whose text is a
		// substring of expertiseText are added to the flow; for example "cut" matches the
		// expertise text "perm,cut".
		for (ExpriseInfo tag : tags) {
			if (!TextUtils.isEmpty(tag.getText())) {
				RoundTextView textView = new RoundTextView(this);
				textView.setText(tag.getText());
				// The color is stored without the leading '#'; for example "FF5722" becomes
				// "#FF5722", and a value parseColor cannot read makes it throw
				// IllegalArgumentException.
				textView.setBgColor(Color.parseColor("#" + tag.getColor()));
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setTextSize(12);
				textView.setPadding(10, 5, 10, 5);
				textView.setGravity(4);
				tagViews.put(tag.getText(), textView);

				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);

				// expertiseText must be non-null here, since contains is called on it for every
				// tag.
				if (expertiseText.contains(tag.getText())) {
					skillFlow.addView(textView, params); // 添加标签
					selectedExpertises.add(tag);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Carries the current userInfo under "curUser" for the cases that open child screens with
		// it.
		Bundle bundle = new Bundle();
		bundle.putSerializable("curUser", userInfo);
		switch (v.getId()) {
			case R.id.btnBack:
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.mMyHelpInfoBack:
				// When something was saved, the caller gets result code 10030 with the flag;
				// otherwise the activity finishes with whatever result was set earlier, such as
				// RESULT_OK after a logo update.
				if (isUpdated) {
					// 如果是返回到主页面,下拉刷新数据
					finishWithUpdate();
				} else {
					finish();
				}
				break;

			// 预览
			case R.id.mMyhelpInfoPre:
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// 跳转链接
				intent.setClass(this, BoboWebActivity.class);
				// The preview screen receives only an "action_from" marker and no user data.
				b.putSerializable("action_from", UserMainFragment.class.getName() + ".preview");
				intent.putExtras(b);
				startActivity(intent);
				break;

			// 分享
			case R.id.mMyhelpInfoShare:
				// 分享
				shareUser(userInfo);
				break;
			// 二维码
			case R.id.mMyhelpInfoCode:
				startActivity(QrCodeActivity.createIntent(this, userInfo, UserInfoEditActivity.class.getName()));
				break;

			case R.id.PanelLogo:// 设置LOGO
				// The mode must be set before the selector opens, because onPhotoSelected reads it
				// later to choose between a logo and a background upload.
				bgMode = false;
				startDefaultPhotoSelector(0, 1, 200, 200);
				break;

			case R.id.mEditUserNameLayout:// 设置名称
				bundle.putString("action_modle", EditInfoActivity.class.getName() + ".name");
				// The child is started with request code 10019, but onActivityResult tells screens
				// apart by the result code that comes back.
				UiUtility.GoActivityForResult(this, HelpSaveInformationActivity.class, bundle, 10019);
				break;

			case R.id.edtCity:// 设置城市
				showCityPicker();
				break;

			case R.id.mEditUserResumeLayout:// 设置简介
				bundle.putString("action_modle", EditInfoActivity.class.getName() + ".resume");
				UiUtility.GoActivityForResult(this, HelpSaveInformationActivity.class, bundle, 10023);
				break;

			case R.id.mEditUserCellLayout:// 设置手机号
				bundle.putString("action_modle", EditInfoActivity.class.getName() + ".cell");
				UiUtility.GoActivityForResult(this, HelpSaveInformationActivity.class, bundle, 10024);
				break;

			case R.id.mChangeUserBgLayout:
				// Does nothing while tipInfo is null; notice status 2 allows picking a background,
				// and any other status shows a refusal toast.
				if (tipInfo != null) {
					if (tipInfo.getStatus() == 2) {
						// 用户背景
						bgMode = true;
						startDefaultPhotoSelector(0, 1, 500, 500);
					} else {
						ToastUtil.show(this,"该功能仅面向示例网签约精英造型师提供!");
					}
				}
				break;

			case R.id.mMyhelpInfoSginLayout:// 个人签名
				startEditActivity(MyHelpInfoManagmentActivity.class.getName() + ".sign", HelpSaveInformationActivity.class,
						10025);
				break;

			case R.id.mMyhelpInfoSkillLayout:// 技能特长
				// Copies the latest selection into userInfo first, so the editor starts from the
				// current tags rather than the ones loaded at start.
				userInfo.expertise = expertiseText;
				bundle.putSerializable("curUser", userInfo);
				bundle.putSerializable("tmpExprices", expertiseList);
				bundle.putString("action", MyHelpInfoManagmentActivity.class.getName());
				UiUtility.GoActivityForResult(this, MyExpriseActivity.class, bundle, 10026);
				break;

			case R.id.mMyhelpInfoAddressLayout:// 地址
				startEditActivity(MyHelpInfoManagmentActivity.class.getName() + ".salon", HelpSaveInformationActivity.class,
						10027);
				break;

			case R.id.mMyhelpInfoSAddressLayout:// 详细地址

				// No bundle is passed; the picked location comes back as RESULT_CODE.
				UiUtility.GoActivityForResult(getActivityContext(), JoinMapActivity.class,
						10007);
				break;

			case R.id.mManagSure:// 点击确认约价格

				// Text that is empty or only whitespace gets the toast here without reaching the
				// parse in savePrice.
				if (priceEdit.getText().toString().trim().length() > 0) {
					savePrice();
				} else {
					ToastUtil.show(this, getResources().getString(R.string.myhelpinfo_price_noempty));
				}
				break;
			default:
				break;

		}
	}

	/**
	 * 进入二级页面，修改资料
	 * 
	 * @param model
	 * @param c
	 * @param resultCode
	 */
	public void startEditActivity(String model, Class<?> c, int resultCode) {
		// The third argument is passed to GoActivityForResult as the request code, alongside the
		// current user and the edit mode string.
		Bundle bundle = new Bundle();
		bundle.putSerializable("curUser", userInfo);
		bundle.putString("action_modle", model);
		UiUtility.GoActivityForResult(this, c, bundle, resultCode);
	}

	/**
	 * 成功修改了帮助用户的资料，需要刷新当前 userInfo
	 */
	public void finishWithUpdate() {
		// Hands back result code 10030 with the "isUpdate" extra so the caller can refresh.
		Intent intent = new Intent();
		intent.putExtra("isUpdate", isUpdated);
		setResult(10030, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Child screens are told apart by resultCode, not requestCode: the codes HelpSaveInformation
		// and MyExprise return for the actions sent (100019, 100023 to 100027). isUpdated is overwritten
		// by every returned result rather than accumulated, so a later result without the
		// "isUpdate" extra resets it to false.
		if (data != null) {
			Bundle b = data.getExtras();
			String information = data.getStringExtra("information");
			isUpdated = data.getBooleanExtra("isUpdate", false);
			// 特长相关
			if (resultCode == 100026) {
				// The skill editor must return both "exprise" and the "tmpExprices" list, because
				// the flow is cleared and rebuilt from that list.
				expertiseText = data.getStringExtra("exprise");
				expertiseList = (ArrayList<ExpriseInfo>) b.getSerializable("tmpExprices");
				skillFlow.removeAllViews();

				addExpertiseTags(expertiseList);
			}
			// 签名，地址
			if (resultCode == 100025) {
				signView.setText(information);
			} else if (resultCode == 100027) {
				addressView.setText(information);
			} else if (resultCode == JoinMapActivity.RESULT_CODE
					&& data.getSerializableExtra(JoinMapActivity.M_CURRENT_NEAR) != null) {
				// The picked place is saved at once, with name, resume and phone taken from the
				// views and the remaining fields from userInfo.
				NearbyInfo loc = (NearbyInfo) data.getSerializableExtra(JoinMapActivity.M_CURRENT_NEAR);
				String addr = loc.getAddr();
				subAddressView.setText(addr);
				saveProfile(userInfo.getKind(), userInfo.getDid2(), String.valueOf(userInfo.getDid()),
						String.valueOf(userInfo.getPriceid()), nickNameView.getText().toString().trim(),
						userInfo.getBname(), addr, userInfo.getExpertise(), resumeView.getText().toString().trim(),
						phoneView.getText().toString().trim(), userInfo.getMysign());
			}
			// 名字，简历，电话
			if (resultCode == 100019) {
				nickNameView.setText(information);
			}
			else if (resultCode == 100023) {
				resumeView.setText(information);
			} else if (resultCode == 100024) {
				phoneView.setText(information);
			}

			// Runs for any non-null data, including unrecognised result codes, so the screen is
			// then refilled from the server copy.
			refreshUserInfo();
		}
	}

	@Override
	protected void initViews() {

		// Binds each view field and registers this activity as their click listener; a new row
		// handled in onClick must also be registered here.
		backButton = (Button) findViewById(R.id.mMyHelpInfoBack);
		signView = (TextView) findViewById(R.id.mMyhelpInfoSgin);
		signLayout = (RelativeLayout) findViewById(R.id.mMyhelpInfoSginLayout);
		bgLayout = (RelativeLayout) findViewById(R.id.mChangeUserBgLayout);
		skillFlow = (FlowLayout) findViewById(R.id.mMyhelpInfoSkill);
		skillLayout = (RelativeLayout) findViewById(R.id.mMyhelpInfoSkillLayout);
		addressView = (TextView) findViewById(R.id.mMyhelpInfoAddress);
		addressLayout = (RelativeLayout) findViewById(R.id.mMyhelpInfoAddressLayout);
		subAddressView = (TextView) findViewById(R.id.mMyhelpInfoSAddress);
		shareView = (TextView) findViewById(R.id.mMyhelpInfoShare);
		previewView = (TextView) findViewById(R.id.mMyhelpInfoPre);
		codeView = (TextView) findViewById(R.id.mMyhelpInfoCode);
		subAddressLayout = (RelativeLayout) findViewById(R.id.mMyhelpInfoSAddressLayout);
		priceEdit = (EditText) findViewById(R.id.mMyhelpInfoPrice);
		sureButton = (Button) findViewById(R.id.mManagSure);
		bgImage = (ImageView) findViewById(R.id.mUserBg);
		tipLayout = (EditUserInfoTipLayout) findViewById(R.id.mEditUserInfoTipLayout);

		backButton.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		skillLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		subAddressLayout.setOnClickListener(this);
		bgLayout.setOnClickListener(this);

		sureButton.setOnClickListener(this);

		shareView.setOnClickListener(this);
		previewView.setOnClickListener(this);
		codeView.setOnClickListener(this);

		logoImage = (SelectableRoundedImageView) findViewById(R.id.imvLogo);
		// These rows are needed only to register their listeners, so they are not kept as fields.
		RelativeLayout rlPhoto = (RelativeLayout) findViewById(R.id.PanelLogo);
		nickNameView = (TextView) findViewById(R.id.edtNickName);
		RelativeLayout layNickName = (RelativeLayout) findViewById(R.id.mEditUserNameLayout);
		cityView = (TextView) findViewById(R.id.edtCity);
		resumeView = (TextView) findViewById(R.id.edtResume);
		RelativeLayout layReume = (RelativeLayout) findViewById(R.id.mEditUserResumeLayout);
		phoneView = (TextView) findViewById(R.id.edtPhone);
		RelativeLayout layCell = (RelativeLayout) findViewById(R.id.mEditUserCellLayout);

		layNickName.setOnClickListener(this);
		layReume.setOnClickListener(this);
		layCell.setOnClickListener(this);
		rlPhoto.setOnClickListener(this);
		cityView.setOnClickListener(this);
	}

	private void fillUserInfo() {
		// Once a new photo has been picked, the images are not reloaded, so a refresh cannot
		// replace the local bitmap with the server's older URL.
		if (!logoChanged) { // 头像没有被重新修改过
			ImageLoader.loadCircle(this, logoImage, userInfo.getLogo());
			ImageLoader.load(this, bgImage, userInfo.getPhonebg());
		}

		nickNameView.setText(userInfo.getName());
		// A non-empty cached city name wins; for example, with an empty cached name the user's own
		// district name is shown.
		cityView.setText(AppConfig.getInstance().cityName.equals("") ? userInfo.getDidname() : AppConfig.getInstance().cityName);
		// The tag holds an empty first slot, then the did and did2 values.
		cityView.setTag(new String[] { "", String.valueOf(userInfo.getDid()), userInfo.getDid2() });
		resumeView.setText(userInfo.getResume());
		phoneView.setText(userInfo.getResertel());
		// A cached city id of 0 counts as none cached and falls back to the user's did.
		cityId = AppConfig.getInstance().cityId == 0 ? userInfo.getDid() + "" : String.valueOf(AppConfig.getInstance().cityId);
		cityName = AppConfig.getInstance().cityName.equals("") ? userInfo.getDidname() : AppConfig.getInstance().cityName;
	}

	@Override
	protected void onPhotoSelected(SelectResult image) {
		if (image != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(image.getImagePath());
			// Set in both modes, so after either upload fillUserInfo skips reloading both the logo
			// and the background.
			logoChanged = true;
			if (bgMode) {
				bgImage.setImageBitmap(bitmap);
				uploadBgImage(image);
			} else {
				logoImage.setImageBitmap(bitmap);
				uploadLogo(image);
			}
		} else {
			// On a failed pick only the logo is cleared; the background keeps its current image.
			if (!bgMode) {
				logoImage.setImageBitmap(null);
			}
			ToastUtil.show(getActivityContext(),getResources().getString(R.string.com_open_picture_fail));
		}
	}

	/**
	 * 上传用户logo
	 * 
	 * @param image
	 */
	private void uploadLogo(final SelectResult image) {
		ProgressDialog.ShowProgressDialog(getActivityContext(), getResources().getString(R.string.com_up_img));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The full-size and small images are uploaded one after another on this worker
				// thread, and their URLs are passed to updateLogo on the UI thread.
				final String logo = ApiClient.getInstance().uploadImage(image.getImagePath(), false);
				final String logoSmall = ApiClient.getInstance().uploadImage(image.getSmallImagePath(), false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProgressDialog.CloseProgressDialog();
						// 更新到服务器
						UserService.getInstance().updateLogo(userInfo.getKind(), logo, logoSmall, new ResultCallback() {
							@Override
							public void onResult(ApiResult result) throws Exception {
								switch (result.code) {
									case 1:
										ToastUtil.show(getActivityContext(), getResources().getString(R.string.com_update_pic));
										// Marks the result OK so the caller knows the logo changed
										// even when the back button later finishes without an
										// update.
										setResult(RESULT_OK);
										break;

									case 0:
										ToastUtil.show(getActivityContext(), getResources().getString(R.string.com_update_pic_fail));

										break;

									case -1003:
										ToastUtil.show(getActivityContext(), getResources().getString(R.string.com_request_code_error));
										break;
									default:
										break;

								}
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * 上传用户背景
	 * 
	 * @param image
	 */
	private void uploadBgImage(final SelectResult image) {
		ProgressDialog.ShowProgressDialog(getActivityContext(), getResources().getString(R.string.com_up_img));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String photo = ApiClient.getInstance().uploadImage(image.getImagePath(), false);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProgressDialog.CloseProgressDialog();
						String postData = "";
						// The form body is built as "uid=<accountId>&photobg=<url>", keyed by
						// accountId rather than the userId used for the notice request.
						postData += "uid=" + AppConfig.getInstance().accountId;
						postData += "&photobg=" + photo;
						ApiClient.getInstance().post("/api/useraccount/updatephotobg", postData, new ApiCallback() {
							@Override
							public void onSuccess(JSONObject content, int status, String message) {
								ToastUtil.show(UserInfoEditActivity.this, message);
								// On success the server's own message is shown and the profile is
								// fetched again to pick up the new background URL.
								refreshUserInfo();
							}

							@Override
							public void onFailure() {
								// On failure the local bitmap is replaced by the background stored
								// on the server.
								ImageLoader.load(UserInfoEditActivity.this, bgImage, userInfo.getPhonebg());
								ToastUtil.show(UserInfoEditActivity.this, getResources().getString(R.string.com_update_pic_fail));
							}
						});
					}
				});
			}
		}).start();

	}

	/**
	 * 更新数据
	 * 
	 * @param kind
	 * @param did2
	 * @param did
	 * @param priceId
	 * @param name
	 * @param bname
	 * @param address
	 * @param expertise
	 * @param resume
	 * @param phone
	 * @param sign
	 */
	private void saveProfile(int kind, String did2, String did, String priceId, String name, String bname, String address, String expertise, String resume, String phone, String sign) {
		// Rejects the save when the nickname view is empty, even though the name is also passed in
		// as an argument.
		if (nickNameView.getText().length() <= 0) {
			ToastUtil.show(this, getResources().getString(R.string.help_show1));
			return;
		}

		ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.com_saveing));
			// The price is taken from userInfo rather than the edit box, so unsaved text in the
			// price box is not sent with these fields.
			UserService.getInstance().updateProfile(kind, did2, did, priceId, userInfo.getPrice2(), name, bname, address, expertise, resume, phone, sign, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) throws Exception {
				// The dialog is closed first for every result code; only codes 1 and -1023 show
				// any feedback.
				ProgressDialog.CloseProgressDialog();
				switch (result.code) {
					case 1:
						ToastUtil.show(UserInfoEditActivity.this, getResources().getString(R.string.help_show2));
						break;

					case -1023:
						ToastUtil.show(UserInfoEditActivity.this, getResources().getString(R.string.help_show4));
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 修改后刷新当前用户的信息
	 */
	private void refreshUserInfo() {
		UserService.getInstance().getUserInfo(null, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) throws Exception {
				// userInfo is replaced whenever data is present, even when the code is not 1, but
				// it is cached and redrawn only for code 1.
				if (result.getData() != null) {
					userInfo = (UserInfo) result.getData();

					switch (result.code) {
						case 1:
							// 加入缓存，缓存当前用户
							PrefsUtil.put(getActivityContext(), "CurrentUserInfo", JsonUtil.toJson(userInfo));
							fillUserInfo();
							break;

						case -1003:
							ToastUtil.show(getActivityContext(), getResources().getString(R.string.com_request_code_error));
							break;
						default:
							break;

					}
				}
			}
		});
	}

	private void saveUserInfo() {
		ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.com_saveing));
		// Sends all fields from userInfo except the price, which comes from the edit box; the rest
		// are therefore the values from the last refresh.
		UserService.getInstance().updateProfile(userInfo.getKind(), userInfo.getDid2(), String.valueOf(userInfo.getDid()),
				String.valueOf(userInfo.getPriceid()), priceEdit.getText().toString().trim(), userInfo.getName(),
				userInfo.getBname(), userInfo.getAddress(), userInfo.getExpertise(), userInfo.getResume(), userInfo.getResertel(), userInfo.getMysign(), new ResultCallback() {
			@Override
			public void onResult(ApiResult result) throws Exception {
				ProgressDialog.CloseProgressDialog();
				switch (result.code) {
					case 1:
						ToastUtil.show(UserInfoEditActivity.this, getResources().getString(R.string.help_show2));
						// The price is copied into userInfo only after the server accepts it, so
						// later saveProfile calls send the new value.
						userInfo.setPrice2(priceEdit.getText().toString().trim());
						sureButton.setVisibility(View.GONE);
						// Makes the back button return 10030 so the caller refreshes.
						isUpdated = true;
						break;

					default:
						break;

				}
			}
		});
	}

	/**
	 * 显示城市选择弹出框
	 */
	protected void showCityPicker() {
		selCityDialog dialog = new selCityDialog(this, false, new selCityDialog.SelResultListener() {
			@Override
			public void SelComplate(int type, String[] ids, String[] names) {
				// Only type 1 is handled; the arrays are read at indexes 0 to 2, with ids[1] used
				// as the city id and ids[2] as did2.
				if (type == 1) {
					cityView.setText(names[0] + "->" + names[1] + "->" + names[2]);

					cityId = ids[1];
					// For example, names A, B and C are shown as "A->B->C".
					cityName = names[0] + "->" + names[1] + "->" + names[2];

					// 缓存城市
					AppConfig.getInstance().cityId = Integer.valueOf(cityId);
					AppConfig.getInstance().cityName = cityName;
					AppConfig.getInstance().save();

					// The new city ids are sent at once, together with the name, resume and phone
					// currently shown.
					saveProfile(userInfo.getKind(), ids[2], ids[1], String.valueOf(userInfo.getPriceid()),
							nickNameView.getText().toString().trim(), userInfo.getBname(), userInfo.getAddress(),
							userInfo.getExpertise(), resumeView.getText().toString().trim(),
							phoneView.getText().toString().trim(), userInfo.getMysign());
				}
			}
		},true);
		dialog.show();
	}
}
