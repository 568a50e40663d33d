/*
 * Composes a post from text plus one picture, publishes it through BlogService and can also share
 * it to Sina and Tencent weibo. A picture from the inherited picture flow arrives in OnGotPicture
 * and is uploaded by uploadFile, which stores the server path in CurImageUrl. The finish button
 * needs non-empty text and that path, then calls doPostBlog and doPostShare. The text itself holds
 * hashtag-style markers that the checkboxes and picker results add or remove, and a text watcher
 * keeps cbOriginal in step with the marker. Results from the friend, product and game pickers
 * (request codes 10001, 10002, 10003) fill SelectedUser, mProductRecKind and mGameInfo.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.FirendInfo;
import com.obretro.core.data.MatchInfo;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.core.helper.ShareHelper;
import com.obretro.ui.widget.PopBottomMenu;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.BoboImageUtility;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.OauthHelper;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends TakePictureBaseActivity, which provides showPictureMenu and bTakePicture and delivers
 * the chosen bitmap through the overridden OnGotPicture.
 */
public class WriteBlogActivity extends TakePictureBaseActivity {
	@ViewInject(R.id.edtPubContent)
	private EditText edtContent;
	@ViewInject(R.id.PanelPrg)
	private ViewGroup PanelPrg;
	@ViewInject(R.id.txvPrg)
	private TextView txvPrg;
	@ViewInject(R.id.txvPubNumberwords)
	private TextView txvPubWords;
	@ViewInject(R.id.txvAtFriends)
	private TextView txvAtFriends;
	@ViewInject(R.id.btnFinish)
	private Button btnWrite;
	@ViewInject(R.id.imvShowPhoto)
	private ImageView imvShowPhoto;
	@ViewInject(R.id.cbOriginal)
	private CheckBox cbOriginal;
	@ViewInject(R.id.cbJoinGame)
	private CheckBox cbJoinGame;
	@ViewInject(R.id.cbSina)
	private CheckBox cbSina;
	@ViewInject(R.id.cbTencent)
	private CheckBox cbTencent;
	/**
	 * Stays null until the friend picker returns, so doPostBlog and getUserBlogNameStr both check
	 * it for null.
	 */
	private ArrayList<FirendInfo> SelectedUser;
	/**
	 * Used as the input filter limit and as the base of the remaining-characters counter, e.g. 100
	 * typed characters show 40.
	 */
	private int MAX_TEXT_LENGTH = 140;
	
	/**
	 * The presence of this marker anywhere in the text defines whether cbOriginal is checked.
	 */
	private String WORK_TEXT = "#原创作品#";
	/**
	 * Format templates whose %s is replaced by the product or game name before the result is added
	 * to the text.
	 */
	private String PRODUCT_TEXT = "#使用%s产品#";
	private String GAME_TEXT = "#%s参赛作品#";
	
	/**
	 * Relative server path of the uploaded picture; it is null while an upload runs or after a
	 * failed one, and posting is refused while it is null.
	 */
	private String CurImageUrl;
	private ShareHelper mShareHelper;
	/**
	 * Product id from the product picker, 0 when none was chosen or the menu's other item was
	 * picked; passed to writeBlog.
	 */
	public int mProductRecKind;
	public String mProductRecName;
	private MatchInfo mGameInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeblog);
		// Must run after setContentView so the @ViewInject fields and the @OnClick and
		// @OnCompoundButtonCheckedChange handlers bind to the inflated views.
		ViewUtils.inject(this);
		mShareHelper=new ShareHelper(getContext());
		SystemNotifyInfo mNotify = NotifyHelper.Instance(this).GetNotifyFromDb();
		// The game checkbox is made visible only when the stored notification has a positive
		// iShowGameBtn; otherwise it keeps its layout visibility.
		if(mNotify!=null&&mNotify.iShowGameBtn>0){
			cbJoinGame.setVisibility(View.VISIBLE);
		}
		initView();
	}

	private void initView() {
		edtContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// s is the whole new text, so the counter always shows the limit minus the current
				// length.
				txvPubWords.setText("" + (MAX_TEXT_LENGTH - s.length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Calling setChecked here and setText in onCheckedChanged re-enter each other, but
				// the loop stops because setChecked notifies only when the state actually changes.
				// Typing the marker by hand therefore also checks the box and opens the product
				// menu.
				if (s.toString().contains(WORK_TEXT)) {
					cbOriginal.setChecked(true);
				} else {
					cbOriginal.setChecked(false);
				}
			}
		});
		// 实例化一个过滤器，设置过滤长度为MAX_TEXT_LENGTH
		InputFilter[] filters = { new InputFilter.LengthFilter(MAX_TEXT_LENGTH) };
		// Android applies these filters to text set by code too, so markers and tags appended near
		// the limit count against the 140 characters.
		edtContent.setFilters(filters);
	}

	@OnClick({R.id.btnBack,R.id.btnFinish,R.id.cbJoinGame,R.id.PanelAtFriends,R.id.imvShowPhoto,R.id.btnPubClearwords,R.id.cbSina,R.id.cbTencent })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// A confirmation is asked for only when there is text or an uploaded picture; only the
			// positive button leaves the screen.
			if ((edtContent.getText().length() > 0) || (CurImageUrl != null)){
				UiUtility.showAlertDialog(
						this,
						getResources().getString(R.string.com_comfirm),
						getResources().getString(R.string.com_cancel),
						getResources().getString(R.string.write_share),
						getResources().getString(R.string.com_show),
						true,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								if (which == DialogInterface.BUTTON_POSITIVE){
									finish();
								}
							}
						});
			}
			else {
				finish();
			}
			break;
		case R.id.btnPubClearwords:
			if (edtContent.getText().length() > 0){
				UiUtility.showAlertDialog(
						this,
						getResources().getString(R.string.com_cancel),
						getResources().getString(R.string.com_comfirm),
						getResources().getString(R.string.write_clear),
						getResources().getString(R.string.com_show),
						true,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								if (which == DialogInterface.BUTTON_POSITIVE){
									edtContent.setText("");
									txvPubWords.setText(String.valueOf(MAX_TEXT_LENGTH));
								}
							}
						});
			}
			break;
		case R.id.btnFinish:
			// The text is checked after trimming, then the picture must have finished uploading.
			// The button is disabled against double posting and re-enabled in the writeBlog
			// callback. Sharing starts right after the post request, without waiting for its
			// result.
			if (edtContent.getText().toString().trim().length() <= 0){
				UiUtility.showTextNoConfirm(this, getResources()
						.getString(R.string.write_content));
			}
			else if (CurImageUrl == null) {
				UiUtility.showTextNoConfirm(this, getResources()
						.getString(R.string.write_img));
			}
			else {
				btnWrite.setClickable(false);
				doPostBlog();
				doPostShare();
			}
			break;
		case R.id.imvShowPhoto:
			// The picked picture comes back through OnGotPicture.
			showPictureMenu(false, true, 4, 5, 200, 250);
			break;
		case R.id.cbJoinGame:
			// The checkbox has already toggled when this runs; only turning it on opens the game
			// picker, whose result sets the final checked state.
			if(((CheckBox)v).isChecked()){
				UiUtility.GoActivityForResult(this, SelectGameActivity.class, 10003);
			}
			break;
		case R.id.PanelAtFriends:
			UiUtility.GoActivityForResult(this, SelectFriendActivity.class, 10001);
			break;
		case R.id.cbSina:
			// Checking starts authorization, which can uncheck the box until it succeeds.
			if(((CheckBox)v).isChecked()){
				doAuth(SHARE_MEDIA.SINA);
			}
			break;
		case R.id.cbTencent:
			if(((CheckBox)v).isChecked()){
				doAuth(SHARE_MEDIA.TENCENT);
			}
			break;
		}
	}
	@OnCompoundButtonCheckedChange(R.id.cbOriginal)
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			if(!edtContent.getText().toString().contains(WORK_TEXT)){
    			// The marker goes at the front, so the caret moves right by its length, e.g. caret
    			// 5 with the 6-character marker becomes 11, capped at the text length.
    			int start=edtContent.getSelectionStart();
    			edtContent.setText(WORK_TEXT+edtContent.getText().toString());
    			edtContent.setSelection(Math.min(start+WORK_TEXT.length(), edtContent.getText().length()));
    		}
			PopBottomMenu pop = new PopBottomMenu(WriteBlogActivity.this,0,getResources().getString(R.string.write_share_wait),getResources().getString(R.string.write_secrecy));
			pop.AddMenuItem(getResources().getString(R.string.write_add_product_info));
			pop.setOnMenuClickListener(new PopBottomMenu.OnMenuItemClickListener(){

				@Override
				public void onItemClick(int position) {
					// Item 0 opens the product picker; any other item clears the product id.
					if(position==0){
						UiUtility.GoActivityForResult(getContext(), HairProductActivity.class, 10002);
					}else{
						mProductRecKind=0;
					}
				}});
			pop.show();
		}else{
			// Unchecking removes every marker and moves the caret back by the total removed
			// length, clamped at 0, e.g. caret 20 with two markers becomes 8.
			int start=edtContent.getSelectionStart();
			int nTime=0;
    		String EditContent=edtContent.getText().toString();
    		
    		while(EditContent.contains(WORK_TEXT)){
    			nTime++;
    			// replaceFirst reads WORK_TEXT as a regular expression; its characters have no
    			// special meaning there, so it matches literally.
    			EditContent=EditContent.replaceFirst(WORK_TEXT, "");
    		}
    		edtContent.setText(EditContent);
    		start-=nTime*WORK_TEXT.length();
    		if(start<0){
    			start=0;
    		}
    		edtContent.setSelection(start);
		}
	}

	@Override
	protected void OnGotPicture(boolean bSucess, Bitmap bmp) {
		// On success the picture is shown and uploaded at once; on failure the preview is cleared.
		if (bSucess) {
			imvShowPhoto.setImageBitmap(bmp);
			uploadFile(BoboImageUtility.Bitmap2IS(bmp));
		} else {
			imvShowPhoto.setImageBitmap(null);
			UiUtility.showTextNoConfirm(this, getResources()
					.getString(R.string.write_photo_fail));
		}
	}

	public void uploadFile(InputStream Ins) {
		AsynHelper.Instance(this).UploadimageIns(this, Ins,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						PanelPrg.setVisibility(View.VISIBLE);
						// Clearing the path here means a path from an earlier picture cannot be
						// posted while the new one uploads.
						CurImageUrl = null;
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Percentage of bytes sent, e.g. 512 of 2048 shows 25%.
						txvPrg.setText(String.valueOf(((current*100)/total) + "%"));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						PanelPrg.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// If the response is not JSON with "url", the exception is swallowed
							// and CurImageUrl stays null, as cleared in onStart.
							CurImageUrl = jsonObject.getString("url");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PanelPrg.setVisibility(View.GONE);
						CurImageUrl = null;
						bTakePicture = false;
					}
				});
	}

	protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Sina SSO handler before the RESULT_OK check, because the
        // authorization activity also reports here.
        ShareHelper.Instance(this.getApplicationContext()).addSinaSsoCallback(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
        	switch(requestCode){
            case 10001:
            	// The new selection replaces the old one; the label turns red with the count, or
            	// gray with the default text when the list is empty.
            	SelectedUser = (ArrayList<FirendInfo>)data.getExtras().getSerializable("CheckedUser");
            	if(SelectedUser.size()>0){
            		txvAtFriends.setTextColor(Color.RED);
            		txvAtFriends.setText("@"+SelectedUser.size()+ getResources().getString(R.string.write_friends));
            	}else{
            		txvAtFriends.setTextColor(Color.GRAY);
            		txvAtFriends.setText("@好友");
            	}
            	break;
            case 10002:
            	mProductRecKind=data.getIntExtra("PRODUCTID", 0);
            	mProductRecName=data.getStringExtra("PRODUCTNAME");
            	if(mProductRecName!=null&&mProductRecName.length()>0){
            		// The product tag is appended every time a product is returned, with no
            		// duplicate check.
            		edtContent.setText(edtContent.getText().append(String.format(PRODUCT_TEXT,mProductRecName )));
            	}
            	break;
            case 10003:
            	mGameInfo= (MatchInfo)data.getExtras().getSerializable("CheckedGames");
            	if(mGameInfo!=null){
            		String addContent=String.format(GAME_TEXT, mGameInfo.getName());
            		// The game tag is appended only if the text does not contain it yet; a null
            		// game unchecks the box.
            		if(!edtContent.getText().toString().contains(addContent)){
            			edtContent.append(addContent);
            		}
            		cbJoinGame.setChecked(true);
            	}else{
            		cbJoinGame.setChecked(false);
            	}
            	break;
            }
        }
	}
	private void onShareSuccess(){
		// Reached only on a successful post, and closes the screen.
		UiUtility.showTextNoConfirm(WriteBlogActivity.this, getResources().getString(R.string.write_share_success));
		finish();
	}
	private String getUserBlogNameStr(int blogType) {
		String NameList = "";
		for (int i = 0; i < (SelectedUser == null ? 0 : SelectedUser.size()); i++) {
			FirendInfo cur = SelectedUser.get(i);
			String name = "";
			switch (blogType) {
			case 0: // SINA
				name = cur.getSina();
				break;
			case 1: // TENCENT
				name = cur.getQq();
				break;
			}

			if (BoboUtility.isEmpty(name))
				name = cur.getName();

			NameList = NameList + (i != 0 ? "," : "") + "@" + name;
		}
		return NameList;
	}
	private void doPostBlog() {
		if (BoboUtility.isEmpty(edtContent.getText().toString().trim())) {
			UiUtility.showTextNoConfirm(getContext(), getResources()
					.getString(R.string.com_content_empty));
		} else {
			StringBuilder content=new StringBuilder(edtContent.getText().toString().trim());
			if(SelectedUser!=null){
				// Names are appended with no separator, e.g. "hi@Ann@Bob"; the whole text is
				// trimmed again before sending.
				for(int i=0;i<SelectedUser.size();i++){
					content.append("@");
					content.append(SelectedUser.get(i).getName());
				}
			}
			ProgressDialog.ShowProgressDialog(
					this,
					getResources()
							.getString(R.string.com_publishing));
			BlogService.getInstance(this).writeBlog(
					content.toString().trim(),
					mProductRecKind, CurImageUrl,
					new AsynHelper.OnResultListener() {

						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam)
								throws Exception {
							ProgressDialog.CloseProgressDialog();
							btnWrite.setClickable(true);
							// Only status 1 is handled; for any other status the dialog closes and
							// the button is re-enabled without a message.
							switch (mParam.mStatus) {
							case 1: // 成功
								onShareSuccess();
								break;
							}

						}
					});
		}
	}

	/**
	 * 授权 新浪微博 腾讯微博
	 */
	private void doAuth(SHARE_MEDIA media) {
		// With a valid token nothing happens and the box stays checked; otherwise it is unchecked
		// until the auth callback sets it to the result.
		if (!OauthHelper.isAuthenticatedAndTokenNotExpired(this, media)) { // 授权
			if (media == SHARE_MEDIA.TENCENT){
				cbTencent.setChecked(false);
			}
			else{
				cbSina.setChecked(false);
			}
			mShareHelper.doAuth(media, new ShareHelper.OnAuthResult() {
				@Override
				public void OnResult(SHARE_MEDIA media, boolean bSucess) {
					if (media == SHARE_MEDIA.TENCENT){
						cbTencent.setChecked(bSucess);
					}
					else{
						cbSina.setChecked(bSucess);
					}
				}
			});
		}

	}

	/**
	 * 分享 新浪微博 腾讯微博
	 */
	private void doPostShare() {
		// One mention string serves both platforms, using Sina handles whenever Sina is checked
		// and QQ handles otherwise.
		String ShareContent = edtContent.getText().toString().trim() + getUserBlogNameStr(cbSina.isChecked() ? 0 : 1);
		Cfgman.Instance(this);
		// Cfgman.Instance is called before the static image server prefix is read, and the stored
		// relative path is added to that prefix.
		String imgUrl = Cfgman.ServerAddrImgShow + CurImageUrl;
		// Both callbacks are empty, so share results do not change the screen's flow.
		SocializeListeners.SnsPostListener listener=new SocializeListeners.SnsPostListener(){
			@Override
			public void onStart() {
			  // 可以在此处添加友盟统计操作
			}
			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
			  // 同样，选择执行的统计操作不影响分享
			}
			  
		};
		UMImage image = new UMImage(this,imgUrl);
		// Sina and Tencent are sent separately and both run when both boxes are checked; Tencent
		// gets its own content object set on the shared service before directShare.
		if (cbSina.isChecked()){
			mShareHelper.SetSinaShareMedia(ShareContent, image);
			mShareHelper.GetShareService().directShare(getContext(), SHARE_MEDIA.SINA,listener);
		}
		if (cbTencent.isChecked()){
			TencentWbShareContent tencentContent = new TencentWbShareContent();
			tencentContent.setShareContent(ShareContent);
			tencentContent.setShareMedia(image);
			mShareHelper.GetShareService().setShareMedia(tencentContent);
			mShareHelper.GetShareService().directShare(getContext(), SHARE_MEDIA.TENCENT,listener);
		}
	}
}
