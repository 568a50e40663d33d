/*
 * Shows the message thread with one user, whose ID, name and logo arrive as intent extras. The
 * thread is loaded through SmsHelper into a shared list that the inner adapter reads directly, and
 * it is reloaded each time the registered broadcast receiver fires. Typed text goes out through
 * send(), and pictures come back through OnGotPicture; both append the new message to the list and
 * scroll to it. A face picker popup shrinks the main view by the popup's height, using the full
 * height recorded at first layout, and restores it on dismiss.
 */
package com.obretro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.Service.BoboApplication;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.data.SmsInfo;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnResultListener;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.core.helper.SmsHelper;
import com.obretro.core.helper.SmsHelper.OnSendSmsListener;
import com.obretro.ui.widget.FacePopWindow;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.BoboImageUtility;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryImages;

public class ChatActivity extends TakePictureBaseActivity implements OnClickListener {
	/**
	 * MainView is the root whose height is recorded once and later resized around the face popup;
	 * SendMsgView is the input bar, hidden for the thread with ID "0".
	 */
	View MainView ;
	View SendMsgView ;
	private TextView txvTitle;
	private EditText mEditTextContent;
	private ImageButtonPlus mBtnTake;
	private ImageButtonPlus btnOpenFace;
	/**
	 * Shared backing list: getData() replaces it, and send() and OnGotPicture append to it. The
	 * adapter reads it directly, so each change must be followed by notifyDataSetChanged.
	 */
	private List<SmsInfo> mDataArrays;
	private ListView mListView;

	private Button mBtnBack;
	private ChatMsgViewAdapter mAdapter;

	/**
	 * Taken from the "userID" extra; the value "0" marks the system thread, which gets no input
	 * bar.
	 */
	private String userID;
	private String userName;
	private String userLogo;
	private Button btnEditMsg;
	private Button btnFinish;
	/**
	 * Toggled by both the edit and finish buttons; each toggle swaps which of the two is visible.
	 */
	boolean bEnterEditMode = false ;

	/**
	 * Null until the face button is first pressed; a new popup is built on each open.
	 */
	FacePopWindow menuWindow;

	/**
	 * Reloads the whole thread from SmsHelper on each broadcast; registered in initView and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver MessageReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatmessage);
		ViewUtils.inject(this);
		// initView must run before getData, which uses mAdapter, mListView and txvTitle.
		initView();
		Bundle mBd = this.getIntent().getExtras();
		userID = mBd.getString("userID");

		// Publishes the open thread's user ID in an application-wide field; onDestroy resets it to
		// "".
		BoboApplication.mToSmsUserID = mBd.getString("userID");
		if (userID != null) {
			userName = mBd.getString("userName");
			userLogo = mBd.getString("userLogo");
			if(userID.compareTo("0")==0)
				SendMsgView.setVisibility(View.GONE);
			// The title must be set before getData, because getData compares the title text to
			// decide ordering and scrolling.
			txvTitle.setText(userName);
			getData();
			// Keeps the soft keyboard hidden when the screen opens.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * 初始化数据
	 */
	private void getData() {
		mDataArrays = SmsHelper.Instance(this).GetSmsByUser(userID);
		// Marks this user's messages read on every reload, including each broadcast-triggered one.
		SmsHelper.Instance(this).SetMessageReadByUser(userID);

		// An ordinary thread scrolls to its last row. When the title equals the chat_sys_info
		// string, the list is reversed and not scrolled, so [a, b, c] shows as c, b, a from the
		// top.
		if (!getResources().getString(R.string.chat_sys_info).equals(
				txvTitle.getText().toString())) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);
		} else {
			Collections.reverse(mDataArrays);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		MainView =findViewById(R.id.mainView);
		SendMsgView =findViewById(R.id.rl_bottom);
		txvTitle = (TextView) findViewById(R.id.msgtitle);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(this);
		mBtnTake = (ImageButtonPlus) findViewById(R.id.takePicture);
		mBtnTake.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		btnEditMsg = (Button) findViewById(R.id.btnEdit);
		btnEditMsg.setOnClickListener(this);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
		// getCount returns 0 while mDataArrays is still null, so the adapter can be attached
		// before any data is loaded.
		mAdapter = new ChatMsgViewAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				SmsInfo sms = mDataArrays.get(position);
				if (sms.imgUrl != null) {
				}
				return false;
			}
		});
		btnOpenFace = (ImageButtonPlus) findViewById(R.id.btnOpenFace);
		btnOpenFace.setOnClickListener(this);

		// One-shot listener that records MainView's full height on its first layout.
		ViewTreeObserver vto = MainView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new PTROnGlobalLayoutListener());
		
		// Touching the input focuses it and closes the face popup; returning false lets the
		// EditText still handle the touch itself.
		mEditTextContent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				mEditTextContent.setFocusable(true);
				mEditTextContent.requestFocusFromTouch();
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
				return false;
			}
		});
		SmsHelper.Instance(this).registerMessageBoradcastReceiver(this,
				MessageReciver);
	}

	int NativeMeasuredHeight = -1 ;
	boolean bShowFace = true ;

	/**
	 * 记录主视图初始高度
	 */
	private class PTROnGlobalLayoutListener implements
			android.view.ViewTreeObserver.OnGlobalLayoutListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// The listener removes itself so the height is captured only once, before any popup
			// shrinks the view; a later pass would record the reduced height.
			NativeMeasuredHeight = MainView.getHeight();
			MainView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		}
	}
	 
	
	/**
	 * 发送消息
	 */
	@OnClick(R.id.btnsend_sms)
	protected void OnbtnSendClick(View view){
		send();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		// Edit and finish share one case, so either button flips the mode.
		case R.id.btnFinish:
		case R.id.btnEdit:
			bEnterEditMode = !bEnterEditMode ; 
			if( bEnterEditMode )
			{
				btnEditMsg.setVisibility(View.INVISIBLE);
				btnFinish.setVisibility(View.VISIBLE);
			}
			else
			{
				btnEditMsg.setVisibility(View.VISIBLE);
				btnFinish.setVisibility(View.INVISIBLE);
			}
			mAdapter.notifyDataSetChanged();
			break ;
		case R.id.btnOpenFace:
			// A second press closes the popup and brings the keyboard back; otherwise the keyboard
			// is closed first, so it and the popup do not both show.
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
				BoboUtility.ShowSoftKeybord(this);
			} else {
				BoboUtility.closeSoftKeybord(this, mEditTextContent);
				menuWindow = new FacePopWindow(this,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each face item carries a Bundle tag whose "facename" string is
								// appended to the end of the input, not inserted at the cursor.
								Bundle b = (Bundle) v.getTag();
								String imgString = b.getString("facename");
								mEditTextContent.append(imgString);
							}
						});
				// -1 as an ARGB color is opaque white; the popup gets a background drawable and is
				// set outside-touchable.
				ColorDrawable dw = new ColorDrawable(-1);
				menuWindow.setBackgroundDrawable(dw);
				menuWindow.setOutsideTouchable(true);
				menuWindow.SetEditText(mEditTextContent);
				// 显示窗口
				menuWindow.showAtLocation((View) findViewById(R.id.mainView),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// Once the popup has laid out and its height is known, the main view is resized.
				ViewTreeObserver vto = menuWindow.getContentView()
						.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new PTROnGlobalLayoutListener2());
			}
			break;
		case R.id.takePicture:
			showPictureMenu(false);
			break ;
		default:
			break;
		}
	}

	/**
	 * Not removed after firing, so it runs on each popup layout. It sets MainView to the recorded
	 * full height minus the popup height, for example 1200 - 480 = 720 pixels. On dismiss the
	 * height goes back to -1 (MATCH_PARENT); the dismiss listener is set again on each pass.
	 */
	private class PTROnGlobalLayoutListener2 implements
			android.view.ViewTreeObserver.OnGlobalLayoutListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			ViewGroup.LayoutParams ly = MainView.getLayoutParams();
			ly.height = NativeMeasuredHeight
					- menuWindow.getContentView().getMeasuredHeight();
			MainView.setLayoutParams(ly);
			menuWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					ViewGroup.LayoutParams ly = MainView.getLayoutParams();
					ly.height = -1;
					MainView.setLayoutParams(ly);
					bShowFace = true;
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bflag = true;
		// Back first closes an open face popup and consumes the key without leaving; otherwise
		// default handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
				bflag = false;
			}
		}
		return bflag ? super.onKeyDown(keyCode, event) : false;
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(MessageReciver);
		// Clears the published thread ID so it no longer names this user after the screen closes.
		BoboApplication.mToSmsUserID = "";
		super.onDestroy();
	}

	private void send() {
		String contString = mEditTextContent.getText().toString().trim();
		// The text is trimmed first, so whitespace-only input gets the empty-content toast and is
		// not sent.
		if (BoboUtility.isEmpty(contString)) {
			UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.com_content_empty));
		} else if (contString.length() > 0) {

			// The progress dialog stays up until the send callback closes it.
			ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.blogdetail_send));
			SmsHelper.Instance(this).SendNewMessage(false, userID, userName,
					userLogo, contString, new OnSendSmsListener() {

						@Override
						public void OnSendSmsResult(SmsInfo newSms,
								boolean bSucessed) {
							// GetNewSms(null) runs on every send result, whether it succeeded or
							// failed.
							SmsHelper.Instance(ChatActivity.this).GetNewSms(
									null);

							ProgressDialog.CloseProgressDialog();
							if (bSucessed) {
								// On success the returned message is appended locally, not
								// reloaded. The input is cleared only then, so failed text stays
								// in place; the toast reads "send succeeded" or "send failed".
								mDataArrays.add(newSms);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mListView.getCount() - 1);
								mEditTextContent.setText("");
							}
							UiUtility.showTextNoConfirm(getContext(), bSucessed ? "发送成功"
									: "发送失败");
						}
					});
		}
	}

	/**
	 * 点击消息提示
	 * @param type 0 分享博客 1 精选博客
	 * @param npID
	 */
	private void ClickHothairMessage(int type, String npID) {
		// Type 0 fetches a shared blog by bgID, type 1 a selected blog by npID; any other type
		// does nothing.
		if (type == 0) {
			ProgressDialog.ShowProgressDialog(getContext(),
					getResources().getString(R.string.com_get_date));
			BlogService.getInstance(this).getSingleShareBlog(npID,
					new OnResultListener() {

						@Override
						public void OnResult(AsynRequestParam mParam)
								throws Exception {
							ProgressDialog.CloseProgressDialog();
							switch (mParam.mStatus) {
							// Status -1024 shows the not-a-blog toast; status 1 with data opens
							// BlogDetailActivity; other statuses only close the dialog.
							case -1024:
								UiUtility.showTextNoConfirm(ChatActivity.this, getResources().getString(R.string.com_not_blog));
								break;
							case 1:
								if (mParam.GetData() == null)
									break;
								SelectFavHairInfo blog = (SelectFavHairInfo) mParam
										.GetData();
								if (blog != null) {
									Bundle mBundle = new Bundle();
									mBundle.putString("from",
											ChatActivity.class.getName());
									mBundle.putSerializable("blogData", blog);
									// Only the shared-blog path adds this extra naming the caller
									// activity.
									mBundle.putString(
											"BLOG_ACTVVITY",
											ChatActivity.class.getName());
									UiUtility.GoActivity(getContext(),
											BlogDetailActivity.class, mBundle);
								}
								break;
							default:
								break;
							}
						}
					});

		} else if (type == 1) {
			ProgressDialog.ShowProgressDialog(getContext(),
					getResources().getString(R.string.com_get_date));

			BlogService.getInstance(this).getSingleSelectBlog(npID,
					new OnResultListener() {

						@Override
						public void OnResult(AsynRequestParam mParam)
								throws Exception {
							ProgressDialog.CloseProgressDialog();
							switch (mParam.mStatus) {
							case 1:
								if (mParam.GetData() == null)
									break;
								SelectFavHairInfo blog = (SelectFavHairInfo) mParam
										.GetData();
								if (blog != null) {
									// Only the selected-blog path copies nid into id before
									// passing the blog on.
									blog.setId(blog.getNid());
									Bundle mBundle = new Bundle();
									mBundle.putString("from",
											ChatActivity.class.getName());
									mBundle.putSerializable("blogData", blog);
									UiUtility.GoActivity(getContext(),
											BlogDetailActivity.class, mBundle);
								}
								break;
							default:
								break;
							}
						}
					});
		}
	}

	@Override
	protected void OnGotPicture(boolean bSucess, Bitmap bmp) {
		if(bSucess){
			try {
				// The temporary file is named from the current time in milliseconds with a .jpg
				// suffix.
				File tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg");
				if(BoboImageUtility.savaBitmap(bmp, tempFile)){
					// The message returned by SendNewMessage is added at once, without waiting for
					// the callback, which is left empty.
					mDataArrays.add(SmsHelper.Instance(this).SendNewMessage(true, userID, userName,
							userLogo, tempFile.getAbsolutePath(), new OnSendSmsListener() {
								@Override
								public void OnSendSmsResult(SmsInfo newSms, boolean bSucessed) {
								}
					}));
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mListView.getCount() - 1);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reached on a failed capture, a failed save, or any exception.
		UiUtility.showTextNoConfirm(this, getResources().getString(R.string.com_open_picture_fail));
	}
	
	/**
	 * 聊天对话框显示View
	 */
	class ViewHolder {
		public ImageView imvLogo;
		public ImageView imvMsgPic;
		public TextView tvContent;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvTtitle;
		View ViewLeft;
		View ViewRight;
		View ViewSystem;
	}

	// 消息适配器
	public class ChatMsgViewAdapter extends BaseAdapter {
		Context ctx;

		public ChatMsgViewAdapter(Context context) {
			ctx = context;
		}

		public int getCount() {
			// A null list counts as empty, so the list can render before getData runs.
			return mDataArrays == null ? 0 : mDataArrays.size();
		}

		public Object getItem(int position) {
			return mDataArrays.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each new row is a vertical LinearLayout holding all three layouts; binding shows one
			// and hides the other two, so a recycled row can switch variant.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LinearLayout my = new LinearLayout(ctx);
				my.setOrientation(LinearLayout.VERTICAL);
				viewHolder.ViewLeft = LayoutInflater.from(ctx).inflate(
						R.layout.chatting_item_left, null);
				viewHolder.ViewRight = LayoutInflater.from(ctx).inflate(
						R.layout.chatting_item_right, null);
				viewHolder.ViewSystem = LayoutInflater.from(ctx).inflate(
						R.layout.sysmsg_item_left, null);
				my.addView(viewHolder.ViewLeft);
				my.addView(viewHolder.ViewRight);
				my.addView(viewHolder.ViewSystem);
				my.setTag(viewHolder);
				convertView = my;
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final SmsInfo entity = mDataArrays.get(position);
			View curretView = null;
			// Sender "0" uses the system layout; a sender different from the message's MyUid uses
			// the left layout; otherwise the right layout is used.
			if (entity.mSoUid.compareTo("0") == 0) {
				curretView = viewHolder.ViewSystem;
				viewHolder.ViewLeft.setVisibility(View.GONE);
				viewHolder.ViewRight.setVisibility(View.GONE);
				viewHolder.ViewSystem.setVisibility(View.VISIBLE);
			} else if (entity.mSoUid.compareTo(entity.MyUid) != 0) {
				curretView = viewHolder.ViewLeft;
				viewHolder.ViewLeft.setVisibility(View.VISIBLE);
				viewHolder.ViewRight.setVisibility(View.GONE);
				viewHolder.ViewSystem.setVisibility(View.GONE);
			} else {
				curretView = viewHolder.ViewRight;
				viewHolder.ViewLeft.setVisibility(View.GONE);
				viewHolder.ViewRight.setVisibility(View.VISIBLE);
				viewHolder.ViewSystem.setVisibility(View.GONE);
			}
			// Child views are looked up again on each bind, because the visible variant can change
			// between uses of a recycled row.
			viewHolder.tvContent = (TextView) curretView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.tvSendTime = (TextView) curretView
					.findViewById(R.id.tv_sendtime);
			viewHolder.imvLogo = (ImageView) curretView
					.findViewById(R.id.iv_userhead);
			viewHolder.imvMsgPic = (ImageView) curretView
					.findViewById(R.id.imvMsgPic);
			// Reads its SmsInfo from the tag set below, not from a captured variable. The order is
			// enterUid (profile), then bgID unless "-1" (shared blog), then npID (selected blog).
			viewHolder.tvContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					SmsInfo entity= (SmsInfo) v.getTag();
					if (entity.enterUid != null) {
						mBundle.putString("uid", entity.enterUid);
						UiUtility.GoActivity(getContext(),
								UserInfoActivity.class, mBundle);
					} else if (entity.bgID != null
							&& entity.bgID.compareTo("-1") != 0) {
						// getSingleShareBlog
						ClickHothairMessage(0, entity.bgID);
					} else if (entity.npID != null) {
						// getSingleSelectBlog
						ClickHothairMessage(1, entity.npID);
					}
				}
			});
			// Installs the context menu listener and returns false, so the platform's long-click
			// handling goes on to show that menu with one item, "copy text", which puts this row's
			// SmsContent on the clipboard.
			viewHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					view.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(
								ContextMenu menu, View v,
								ContextMenuInfo menuInfo) {
							MenuItem item = menu.add(0, 1, 0, "复制文本");
							item.setOnMenuItemClickListener(new OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									ClipboardManager clipboard = (ClipboardManager) ChatActivity.this
											.getSystemService(Context.CLIPBOARD_SERVICE);
									clipboard.setText(entity.SmsContent);
									return false;
								}

							});
						}
					});
					return false;
				}
			});
			
			// Image messages hide the text and load the image with default_headpic as placeholder.
			// A tap opens BoboGalleryActivity with a one-item list holding the low-quality URL and
			// the full URL.
			if(entity.imgUrl != null){
				viewHolder.imvMsgPic.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setVisibility(View.GONE);
				BitmapUtils.display(viewHolder.imvMsgPic, entity.imgUrl, R.drawable.default_headpic);
				viewHolder.imvMsgPic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SmsInfo entity = (SmsInfo)v.getTag(v.getId());
						Bundle mBundle = new Bundle();
						ArrayList<GalleryImages> PicList = new ArrayList<GalleryImages>();
						GalleryImages img = new GalleryImages("0", 0, 
								BoboUtility.getLowQualityImageUrl(entity.imgUrl), entity.imgUrl, 0, 0);
						PicList.add(img);
						mBundle.putSerializable("imglist", PicList);
						UiUtility.GoActivity(getContext(), BoboGalleryActivity.class, mBundle);
					}
				});
			}else{
				viewHolder.imvMsgPic.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.VISIBLE);
			}
			// The image tag is keyed by the view's own ID; the content view uses the plain tag.
			// Click handlers read these.
			viewHolder.imvMsgPic.setTag(viewHolder.imvMsgPic.getId(), entity);
			viewHolder.tvContent.setTag(entity);
			// 加头像

			if (entity.mSoUid.compareTo("0") != 0) {
				BitmapUtils.display(viewHolder.imvLogo, entity.SoULogo, R.drawable.default_headpic);
				if(entity.mSoUid.compareTo(Cfgman.Instance(getContext()).userRealID) == 0){
					curretView.findViewById(R.id.chatbackground).setBackgroundResource(R.drawable.chatto_bg_normal);
				}else{
					curretView.findViewById(R.id.chatbackground).setBackgroundResource(R.drawable.chatfrom_bg_normal);
				}
				viewHolder.imvLogo.setTag(viewHolder.imvLogo.getId(), entity);
				viewHolder.imvLogo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SmsInfo cEntity = (SmsInfo) v
								.getTag(v.getId());
						if (cEntity.mSoUid.compareTo("0") == 0) {

						} else {
							Bundle mBundle = new Bundle();
							mBundle.putString("uid", cEntity.mSoUid);
							UiUtility.GoActivity(getContext(),
									UserInfoActivity.class, mBundle);
						}
					}
				});
			}

			// 设置内容
			if (entity.mSoUid.compareTo("0") != 0) {
				// Only non-system rows force the time and avatar visible; system rows keep their
				// layout's own visibility.
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.imvLogo.setVisibility(View.VISIBLE);
			}
			viewHolder.tvSendTime.setText(entity.SmsDate);
			// The content is passed through UiUtility.ProcessTextFace with the text view, not set
			// with setText.
			UiUtility.ProcessTextFace(ChatActivity.this,
					viewHolder.tvContent, entity.SmsContent);
			return convertView;
		}
	}
}
