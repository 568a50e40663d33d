/*
 * Shows one user's profile, identified by the "uid" intent extra. onCreate binds the views, adds
 * an admin-only long-press block action on the avatar, then requests the profile. Only a status-1
 * reply with data stores mCurUser, fills the views and starts two more requests, which build grids
 * of hot works and badges inside existing panels. The click handlers read the shared mCurUser to
 * open other screens. The follow checkbox sends an add or remove request and then sets its checked
 * state and label from the returned status.
 */
package com.obretro.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.client.UserService;
import com.obretro.core.data.BadgeInfo;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.BlockUserDialog;
import com.obretro.ui.widget.BlockUserDialog.OnSelectResultListener;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ToastUtil;

public class UserInfoActivity extends BaseActivity
{

	/**
	 * This is null until readUserInfo succeeds. The click handlers that read it return early while it is null.
	 */
	UserInfo mCurUser;
	/**
	 * Holds the "uid" extra. It is passed to every request here and compared with the signed-in
	 * user's real ID to hide the follow panel on one's own profile.
	 */
	String uID;

	@ViewInject(R.id.txvName)
	TextView txvName;
	@ViewInject(R.id.txvCity1)
	TextView txvCity1;
	@ViewInject(R.id.imvLogo)
	ImageView imvLogo;
	@ViewInject(R.id.btnSendMsg)
	Button btnSendMsg;
	@ViewInject(R.id.txvHothair)
	TextView txvHothair;
	@ViewInject(R.id.txvWorkNum)
	TextView txvWorkNum;
	@ViewInject(R.id.txvFans)
	TextView txvFans;
	@ViewInject(R.id.txvMyAtt)
	TextView txvMyAtt;
	@ViewInject(R.id.imvUserType)
	ImageView imvUserType;
	@ViewInject(R.id.PanelMasterButton)
	LinearLayout PanelMasterButton;
	@ViewInject(R.id.btnDoAtt)
	CheckBox btnDoAtt;
	
	/**
	 * These three labels show the 0–95 percentages that SetViewData derives from the user's
	 * scores; the matching panels below get ring backgrounds drawn for the same values.
	 */
	@ViewInject(R.id.txvHotPer)
	TextView txvHotPer;// 热搜度
	@ViewInject(R.id.txvActivePer)
	TextView txvActivePer; // 活跃度
	@ViewInject(R.id.txvQuilityPer)
	TextView txvQuilityPer;// 作品质量
	
	@ViewInject(R.id.PanelHot)
	LinearLayout PanelHot;// 背景1
	@ViewInject(R.id.PanelActive)
	LinearLayout PanelActive; // 背景2	
	@ViewInject(R.id.PanelQuality)
	LinearLayout PanelQuality;// 背景3
	
	@ViewInject(R.id.txvSalon)
	TextView txvSalon;
	@ViewInject(R.id.txvAddress)
	TextView txvAddress;
	@ViewInject(R.id.txvPersanal)
	TextView txvPersanal;
	@ViewInject(R.id.txvPrice)
	TextView txvPrice;

	@ViewInject(R.id.PanelHothair)
	LinearLayout PanelHothair;
	@ViewInject(R.id.PanelBadge)
	LinearLayout PanelBadge;
	@ViewInject(R.id.HothairSpliter)
	TextView HothairSpliter;
	@ViewInject(R.id.txvHotTitle)
	TextView txvHotTitle;
	@ViewInject(R.id.txvBadgeTitle)
	TextView txvBadgeTitle;
	
	@ViewInject(R.id.txvResume)
	TextView txvResume;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);

		// Must run after setContentView so that the @ViewInject fields resolve to views in this
		// layout and the @OnClick handlers get bound; initView and doGetUserInfo use those fields
		// straight away.
		ViewUtils.inject(UserInfoActivity.this);
		// The caller must start this activity with extras. Without a "uid" string, uID stays null,
		// the admin setup is skipped, and the null ID is still sent to readUserInfo.
		uID = getIntent().getExtras().getString("uid");
		initView();
		doGetUserInfo();
	}

	private void initView()
	{
		if (uID != null)
		{
			// Only an admin account gets the long-press action on the avatar.
			if (Cfgman.Instance(getContext()).isAdmin)
			{

				imvLogo.setOnLongClickListener(new OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						// A positive dialog result shows a progress dialog and sends blockUser for
						// uID. Status 1 shows the success toast; any other status shows the
						// failure toast.
						new BlockUserDialog(getContext()).build(new OnSelectResultListener()
						{

							@Override
							public void onSelectedResult(boolean Okay)
							{
								if (Okay)
								{
									ProgressDialog.ShowProgressDialog(getContext(), "");
									UserService.getInstance(getContext()).blockUser(uID, new OnResultListener()
									{
										@Override
										public void OnResult(AsynRequestParam mParam) throws Exception
										{
											ProgressDialog.CloseProgressDialog();
											if (mParam.mStatus == 1)
											{
												ToastUtil.show(getContext(), "屏蔽成功！");
											}
											else
											{
												ToastUtil.show(getContext(), "屏蔽失败！");
											}

										}
									});

								}
							}
						}).show();
						// Returning false leaves the long press unconsumed, so the framework may
						// still handle the touch further after the dialog opens.
						return false;
					}
				});

			}
		}

	}

	// 获取用户资料
	private void doGetUserInfo()
	{
		ProgressDialog.ShowProgressDialog(getContext(), getResources().getString(R.string.com_up_img));
		UserService.getInstance(UserInfoActivity.this).readUserInfo(uID, new OnResultListener()
		{
			@Override
			public void OnResult(AsynRequestParam mParam) throws Exception
			{
				// The dialog is closed before the status is checked, so it disappears on every
				// reply, including failures.
				ProgressDialog.CloseProgressDialog();
				// Only status 1 with non-null data is handled. On any other outcome mCurUser stays
				// null, the views keep their layout defaults and the click handlers do nothing.
				switch (mParam.mStatus)
				{
				case 1:
					if (mParam.GetData() != null)
					{
						mCurUser = (UserInfo) mParam.GetData();
						SetViewData();
						// Hot works and badges are requested only after the profile has loaded. A
						// failed profile read therefore leaves those sections hidden.
						doGetUserHothair();
						doGetUserBadge();
					}

					break;

				}
			}
		});
	}

	// 获取热搜作品
	private void doGetUserHothair()
	{
		BlogService.getInstance(this).getHotHairDiaryByUID(uID, new OnResultListener()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void OnResult(AsynRequestParam mParam) throws Exception
			{

				// Failures and empty lists are ignored, so txvHotTitle stays in its layout state
				// and the panel stays empty.
				switch (mParam.mStatus)
				{
				case 1:
					if (mParam.GetData() != null)
					{
						ArrayList<SelectFavHairInfo> info = (ArrayList<SelectFavHairInfo>) mParam.GetData();
						if (info.size() > 0)
						{
							txvHotTitle.setVisibility(View.VISIBLE);
							// UiUtility.CreateGridView builds the cells inside PanelHothair and
							// returns them. The loop indexes info by cell index, so it relies on
							// the returned list holding no more cells than info has items.
							ArrayList<LinearLayout> HothairViewGroup = UiUtility.CreateGridView(getContext(), info.size(), 4, DensityUtil.dip2px(getContext(), 5), 0.8f, PanelHothair);
							for (int i = 0; i < HothairViewGroup.size(); i++)
							{
								View itemView = LayoutInflater.from(getContext()).inflate(R.layout.hairdiarylistitem2, null);

								SelectableRoundedImageView imvView = (SelectableRoundedImageView) itemView.findViewById(R.id.imvDiaryImage);

								TextView TxvCom = (TextView) itemView.findViewById(R.id.txvCom);
								TxvCom.setText(String.valueOf(info.get(i).getMcnt()));

								TextView txvFav = (TextView) itemView.findViewById(R.id.txvFav);
								txvFav.setText(info.get(i).getFavnum());

								// default_headpic is passed as the fallback drawable for each work
								// image.
								BitmapUtils.display(imvView, info.get(i).getImage(),R.drawable.default_headpic);
								// Each inflated item fills its whole grid cell.
								HothairViewGroup.get(i).addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

							}

						}
					}
					break;

				}

			}
		});
	}

	// 获取徽章
	private void doGetUserBadge()
	{
		UserService.getInstance(this).getUserBadgeList(uID, new OnResultListener()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void OnResult(AsynRequestParam mParam) throws Exception
			{

				switch (mParam.mStatus)
				{
				case 1:
					if (mParam.GetData() != null)
					{
						ArrayList<BadgeInfo> info = (ArrayList<BadgeInfo>) mParam.GetData();
						if (info.size() > 0)
						{
							// The splitter and the badge title become visible only when at least
							// one badge is returned.
							HothairSpliter.setVisibility(View.VISIBLE);
							txvBadgeTitle.setVisibility(View.VISIBLE);
							// Unlike the hot-works grid, every sizing argument here is converted
							// from dp to pixels first.
							ArrayList<LinearLayout> BadgeViewGroup = UiUtility.CreateGridView(getContext(), info.size(), DensityUtil.dip2px(getContext(), 4), DensityUtil.dip2px(getContext(), 30), DensityUtil.dip2px(getContext(), 37), PanelBadge);
							for (int i = 0; i < BadgeViewGroup.size(); i++)
							{
								LinearLayout BadgeContainer = new LinearLayout(getContext());
								BadgeContainer.setBackgroundResource(R.drawable.badgebg_icon);
								BadgeContainer.setGravity(Gravity.CENTER_HORIZONTAL);

								SelectableRoundedImageView imvView = new SelectableRoundedImageView(getContext());
								imvView.setOval(true);
								imvView.setScaleType(ScaleType.CENTER_CROP);

								BitmapUtils.display(imvView, info.get(i).getImage(),R.drawable.default_headpic);
								// Each badge icon is a 22dp oval placed 4dp below the top of its
								// background and centered horizontally.
								LinearLayout.LayoutParams imvParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 22), DensityUtil.dip2px(getContext(), 22));
								imvParams.setMargins(0, DensityUtil.dip2px(getContext(), 4), 0, 0);
								BadgeContainer.addView(imvView, imvParams);
								BadgeViewGroup.get(i).addView(BadgeContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

							}

						}
					}
					break;

				}

			}
		});
	}

	/**
	 * Requires a non-null mCurUser; it is called only from the status-1 profile callback.
	 */
	void SetViewData()
	{
		txvName.setText(mCurUser.getName());
		 String addrs;
		// The district name is cut at its first "->". For example, "A->B" with bname "S" shows "A
		// S"; a name without the marker is shown whole.
		if(mCurUser.getDidname().contains("->"))
			addrs = mCurUser.getDidname().substring(0,mCurUser.getDidname().indexOf("->"));
		else
			addrs = mCurUser.getDidname();
		txvCity1.setText(addrs +" "+mCurUser.getBname());
		
		BitmapUtils.display(imvLogo, mCurUser.getLogo(),R.drawable.default_headpic);

		txvHothair.setText("" + mCurUser.getHotnum());
		txvWorkNum.setText("" + mCurUser.getWorksscore());
		txvFans.setText("" + mCurUser.getFans());
		txvMyAtt.setText(String.valueOf(mCurUser.getIndexscore()));

		// Types 2 and 11 get the verify icon. When the profile is not the viewer's own, they also
		// get the follow/message panel.
		if (mCurUser.getType() == 2 || mCurUser.getType() == 11)
		{
			imvUserType.setVisibility(View.VISIBLE);
			imvUserType.setImageResource(R.drawable.verify_icon);

			if (Cfgman.Instance(UserInfoActivity.this).userRealID.compareToIgnoreCase(uID) != 0)
			{
				PanelMasterButton.setVisibility(View.VISIBLE);
				// Aostatus 1 pre-checks the follow box. Otherwise the box keeps its layout default
				// state and text.
				if (mCurUser.getAostatus() == 1)
				{
					btnDoAtt.setChecked(true);
					btnDoAtt.setText("已关注");
					
				}
			}	
			
		}
		
		
		
		// Each score is scaled by 10 and capped at 95 from 10 upward. For example, 7 gives 70, 9
		// gives 90, and both 10 and 12 give 95.
		int Hotper = (mCurUser.getIndexscore() >= 10 ? 95 : mCurUser.getIndexscore()*10);
		int Activeper = (mCurUser.getActivescore() >= 10 ? 95 : mCurUser.getActivescore()*10);
		int Quilityper = (mCurUser.getWorksscore() >= 10 ? 95 : mCurUser.getWorksscore()*10);//转换为百分制
		
		txvHotPer.setText(Hotper + "%");
		txvActivePer.setText(Activeper + "%");
		txvQuilityPer.setText(Quilityper + "%");
		
		SetBackgroundPercentDrawable(PanelHot,Hotper);
		SetBackgroundPercentDrawable(PanelActive,Activeper);
		SetBackgroundPercentDrawable(PanelQuality,Quilityper);
		
		txvSalon.setText(mCurUser.getBname());
		txvAddress.setText(mCurUser.getAddress());
		txvPersanal.setText(mCurUser.getExpertise());
		txvPrice.setText(mCurUser.getHairprice());	
		txvResume.setText(mCurUser.getResume());
	}
	
	/**
	 * Draws a square ring bitmap sized from the view's current width. The view must already be
	 * laid out with a nonzero width, because Bitmap.createBitmap rejects a zero size.
	 */
	void SetBackgroundPercentDrawable(View view,int score){
		int w = view.getWidth();
		// Setting the height to the width makes the panel square to match the bitmap.
		view.getLayoutParams().height = w;//取正方形大小
		
		Bitmap mBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);		 
		Canvas canvas  = new Canvas(mBitmap);
		
		int padding = DensityUtil.dip2px(getContext(), 3);
		// The rectangle is inset by the stroke width so the 3dp stroke, which is centered on the
		// rectangle edge, stays inside the bitmap.
		RectF rect = new RectF(padding, padding, w-padding, w-padding);
		
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(padding);
		paint.setColor(getResources().getColor(R.color.whitegrey));
		// A full grey circle is drawn first as the track, and the red arc is painted over it.
		canvas.drawArc(rect, 0, 360,false , paint);
		
		paint.setColor(getResources().getColor(R.color.redfont));
		// The arc starts at 270°, which is the top, since Canvas angles run clockwise from the 3
		// o'clock position. It sweeps score percent of 360, so 70 gives 252°. Using 100f forces
		// float division so that scores below 100 do not become 0.
		canvas.drawArc(rect, 270, 360 * (score/100f), false, paint);
		
		view.setBackgroundDrawable(new BitmapDrawable(mBitmap));
	}
	
	@OnClick(R.id.btnDoAtt)
	protected void OnbtnbtnDoAttButtonClick(View v)
	{
		// The checkbox has already toggled when the click arrives, so the new state is sent as the
		// request, and the reply later confirms or overrides it.
		doAttention(((CheckBox) v).isChecked());
	}

	@OnClick(R.id.btnWrite)
	protected void OnbtnWriteButtonClick(View v)
	{
		// The btnWrite button only closes this screen.
		finish();
	}

	@OnClick(R.id.PanelWorkNum1)
	protected void OnPanelWorkNum1Click(View v)
	{
		if (mCurUser == null)
			return;
		Bundle mBundle = new Bundle();
		// The whole UserInfo object is passed serialized under the "user" key.
		mBundle.putSerializable("user", mCurUser);
		UiUtility.GoActivity(getContext(), HairDiaryActivity.class, mBundle);
	}

	@OnClick(R.id.btnSendMsg)
	protected void OnbtnSendMsgButtonClick(View v)
	{
		if (mCurUser == null)
			return;
		Bundle mBundle = new Bundle();
		mBundle.putString("userID", mCurUser.getId());
		mBundle.putString("userName", mCurUser.getName());
		mBundle.putString("userLogo", mCurUser.getLogo());
		UiUtility.GoActivity(getContext(), ChatActivity.class, mBundle);

	}

	@OnClick({ R.id.txvHothair, R.id.PanelHothair })
	protected void OnPanelHothairClick(View v)
	{
		if (mCurUser == null)
			return;
		Bundle mBundle = new Bundle();
		// Opens the hot-works list for this user, with usage 2 and the user's ID under "ouid".
		mBundle.putInt("usage", 2);
		mBundle.putString("ouid", mCurUser.getId());
		UiUtility.GoActivity(getContext(), HothairActivity.class, mBundle);
	}

	void doAttention(final boolean bAtt)
	{
		// Sends an add request when bAtt is true and a remove request otherwise. Until the reply
		// arrives, the box shows the state the user toggled to.
		UserService.getInstance(UserInfoActivity.this).addOrDeleteAttention(bAtt, uID, new OnResultListener()
		{
			@Override
			public void OnResult(AsynRequestParam mParam) throws Exception
			{
				switch (mParam.mStatus)
				{
				// The code treats -1010 the same as success and shows the state the user asked
				// for. An unknown error restores the state from before the click; the other statuses
				// reset the box to unchecked.
				case 1:
				case -1010:
					btnDoAtt.setChecked(bAtt);
					btnDoAtt.setText(bAtt ? getResources().getString(R.string.userinfo_attention) : getResources().getString(R.string.userinfo_unattention));
					UiUtility.showTextNoConfirm(getContext(), bAtt ? getResources().getString(R.string.userinfo_attention_success) : getResources().getString(R.string.userinfo_attention_cancel));
					break;
				case -1011:
					btnDoAtt.setChecked(false);
					btnDoAtt.setText(getResources().getString(R.string.userinfo_unattention));
					UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.userinfo_attention_my));
					break;
				case -1012:
					btnDoAtt.setChecked(false);
					btnDoAtt.setText(getResources().getString(R.string.userinfo_unattention));
					UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.userinfo_attention_uncancel));
					break;
				case -1013:
					btnDoAtt.setChecked(false);
					btnDoAtt.setText(getResources().getString(R.string.userinfo_unattention));
					UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.userinfo_attention_unvip));
					break;
				default:
					// For example, a follow attempt (bAtt true) that gets status 0 unchecks the
					// box and sets the unattention label before showing the error message.
					btnDoAtt.setChecked(!bAtt);
					btnDoAtt.setText(!bAtt ? getResources().getString(R.string.userinfo_attention) : getResources().getString(R.string.userinfo_unattention));
					UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.userinfo_attention_error));
					break;
				}
			}

		});
	}

}
