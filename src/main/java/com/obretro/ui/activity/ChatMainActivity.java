/*
 * Shows a message list whose first three rows are fixed entries (two rows backed by notify counts
 * and a system-notice row), followed by one row per conversation preview from SmsHelper. onResume
 * reloads the notify info and both preview lists. The two broadcast receivers registered in
 * initView reload the same data when broadcasts arrive, and every reload ends in
 * notifyDataSetChanged so the inner adapter redraws from the activity's fields. Clicking a row
 * opens MySpaceVisitorActivity or ChatActivity for a result, and onActivityResult uses the request
 * code to choose what to reload. The edit toggle makes conversation rows show a delete button.
 */
package com.obretro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.SmsInfo;
import com.obretro.core.data.SystemNotifyInfo;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.core.helper.SmsHelper;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ChatMainActivity extends BaseActivity {
	@ViewInject(R.id.listview) private ListView mListView;
	@ViewInject(R.id.btnEdit) private Button btnEditMsg;
	/**
	 * When true, conversation rows show a delete button; it is flipped by the edit button in
	 * ToolButtonOnClick.
	 */
	boolean binEditMode = false;
	/**
	 * smsSortedList supplies rows 3 and up, and null means no conversation rows, so getCount
	 * returns only the three fixed rows; smsNoticeList supplies only its first item, for row 2.
	 */
	private ArrayList<SmsInfo> smsSortedList=null,smsNoticeList;
	/**
	 * Counters for rows 0 and 1; while this is null getView leaves the badge on those rows as it
	 * was on the recycled view.
	 */
	SystemNotifyInfo mNotifyInfo;
	private ChatMsgViewAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chatmain);
		// initView creates mAdapter, which GetNotify and getSmsShowData call in onResume, so it
		// has to run here first.
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		GetNotify(null);
		getSmsShowData();
	}
	/**
	 * A null argument reloads the notify info from the database; a broadcast passes the info it
	 * carried instead.
	 */
	void GetNotify(SystemNotifyInfo mNotify){
		if(mNotify==null)
		 mNotifyInfo = NotifyHelper.Instance(this).GetNotifyFromDb();
		else
			mNotifyInfo = mNotify;
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Both lists are replaced whole and then the adapter redraws; getCount reads smsSortedList's
	 * size on each call.
	 */
	void getSmsShowData(){
		smsSortedList = SmsHelper.Instance(this).GetSmsPreview();
		smsNoticeList = SmsHelper.Instance(this).GetSmsNoticePreview();
		mAdapter.notifyDataSetChanged();
	}
	private void initView() {
		mAdapter = new ChatMsgViewAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows 0 and 1 open the same activity with pageUsage set to the row index; request
				// 10077 makes onActivityResult reload the notify counts on return.
				if(position<2){
					Bundle mBundle = new Bundle();
					mBundle.putInt("pageUsage", position);
					UiUtility.GoActivityForResult(getContext(),MySpaceVisitorActivity.class, mBundle, 10077);
				}
				else if(position==2){
					Bundle mBundle = new Bundle();
					// With no system notice the chat opens for user ID "0" with a fixed
					// system-message name and an empty logo.
					if(smsNoticeList.size()>0){
						SmsInfo entity = smsNoticeList.get(0);
						mBundle.putString("userID", entity.mToUid);
						mBundle.putString("userName", entity.mToUname);
						mBundle.putString("userLogo", entity.ToULogo);
					}else{
						mBundle.putString("userID", "0");
						mBundle.putString("userName", "系统消息");
						mBundle.putString("userLogo", "");
					}
					UiUtility.GoActivityForResult(getContext(),ChatActivity.class, mBundle, 10088);
				}
				else{
					// Rows from 3 on map to smsSortedList index position-3, e.g. position 5 opens
					// the conversation at index 2.
					if(smsSortedList!=null&&smsSortedList.size()>0){
						SmsInfo entity = smsSortedList.get(position-3);
						Bundle mBundle = new Bundle();
						mBundle.putString("userID", entity.mToUid);
						mBundle.putString("userName", entity.mToUname);
						mBundle.putString("userLogo", entity.ToULogo);
						
						UiUtility.GoActivityForResult(getContext(),ChatActivity.class, mBundle, 10088);
					}
				}
			}
		});
		// Both receivers are unregistered again in onDestroy.
		SmsHelper.Instance(this).registerMessageBoradcastReceiver(this, mMsgBroadcastReceiver);
		NotifyHelper.Instance(this).registerNotifyBoradcastReceiver(this, mNotifyBroadcastReceiver);
	}
	public void ToolButtonOnClick(View view){
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnEdit:
			// Toggles edit mode, swaps the button label between done and edit, and redraws so
			// getView shows or hides each conversation row's delete button.
			binEditMode=!binEditMode;
			if(binEditMode)
				btnEditMsg.setText("完成");
			else btnEditMsg.setText("编辑");
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10088 came from a chat screen and reloads the previews, 10077 came from the
		// visitor page and reloads the notify counts; the result code is not checked.
		if(requestCode==10088){
			getSmsShowData();
		}else if(requestCode==10077){
			GetNotify(null);
		}
	}
		public class ChatMsgViewAdapter extends BaseAdapter {
			Context context;
			public ChatMsgViewAdapter(Context context){
				this.context = context;
			}
			public int getCount() {
				// The three fixed rows always come first, e.g. four conversations give seven rows.
				return smsSortedList==null?3:smsSortedList.size()+3;
			}
			public Object getItem(int position) {
				// Uses the same position-3 offset as getView, so it only maps rows from position 3
				// on.
				return smsSortedList.get(position-3);
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Only new views are inflated and wired; recycled views reuse the holder stored as
				// their tag, so every field set below has to be set again for each position.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.messageitem, null);
					holder = new ViewHolder();
					/*加载控件*/
					holder.txvNotify = (TextView) convertView.findViewById(R.id.txvUnReadVisitor);
					holder.imvLogo = (SelectableRoundedImageView) convertView.findViewById(R.id.imvLogo);
					holder.btnDelete = (ImageButtonPlus) convertView.findViewById(R.id.btnDelete);
					// This listener is attached once per inflated view and reads the user ID from
					// a tag keyed by the view's own ID, which each bind rewrites; fixed rows set
					// it to null, so clicking their avatar does nothing.
					holder.imvLogo.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							String sUid = (String) v.getTag(v.getId());
							if(sUid==null) return;
							Bundle mBundle = new Bundle();
							mBundle.putString("uid", sUid);
							UiUtility.GoActivity(getContext(), UserInfoActivity.class, mBundle);
						}
					});
					holder.tvTtitle = (TextView) convertView.findViewById(R.id.title);
					// Keeps the layout's original title colours so conversation rows can restore
					// them after a fixed row set the title gray.
					holder.titleColors = holder.tvTtitle.getTextColors();
					holder.tvUserName = (TextView) convertView.findViewById(R.id.username);
					holder.tvSendTime = (TextView) convertView.findViewById(R.id.time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if(position<3){
					holder.tvTtitle.setTextColor(Color.GRAY);
					if(position==0){
						holder.imvLogo.setImageResource(R.drawable.msg_visitor);
						holder.tvUserName.setText(getResources().getString(R.string.chat_lookyou_member));
						holder.tvTtitle.setText(getResources().getString(R.string.chat_lookyou1));
					}else if(position==1){
						holder.imvLogo.setImageResource(R.drawable.msg_fav);
						holder.tvUserName.setText(getResources().getString(R.string.chat_collect_works));
						holder.tvTtitle.setText(getResources().getString(R.string.chat_lookyou2));
					}
					else if (position==2) {
						holder.imvLogo.setImageResource(R.drawable.systemlogo);
						holder.tvUserName.setText(getResources().getString(R.string.chat_sys_info));
						if(smsNoticeList.size()>0){
							SmsInfo item = smsNoticeList.get(0);
							holder.tvTtitle.setText(item.SmsContent);
						}
						else
						holder.tvTtitle.setText(getResources().getString(R.string.chat_sys_nothing));
					}
					// Clears the avatar tag and the time so a recycled conversation view carries
					// no stale user ID or time onto a fixed row.
					holder.imvLogo.setTag(holder.imvLogo.getId(), null);
					holder.tvSendTime.setText("");
					// The badge on rows 0 and 1 shows when the matching count is above zero and is
					// removed from layout (GONE) otherwise.
					if(position<2&&mNotifyInfo!=null){
						if(position==0&&mNotifyInfo.iNewLookMySpace>0){
							holder.txvNotify.setVisibility(View.VISIBLE);
						}else if(position==0&&mNotifyInfo.iNewLookMySpace<1){
							holder.txvNotify.setVisibility(View.GONE);
						}else if(position==1&&mNotifyInfo.iSaveMyImage>0){
							holder.txvNotify.setVisibility(View.VISIBLE);
						}else if(position==1&&mNotifyInfo.iSaveMyImage<1){
							holder.txvNotify.setVisibility(View.GONE);
						}
					}
					// Row 2's badge shows only when the first notice is unread; INVISIBLE keeps
					// its space in the layout.
					if(position==2&&smsNoticeList.size()>0){
						if(!smsNoticeList.get(0).bRead){
							holder.txvNotify.setVisibility(View.VISIBLE);
						}else
							holder.txvNotify.setVisibility(View.INVISIBLE);
					}else if(position==2)
						holder.txvNotify.setVisibility(View.INVISIBLE);
					holder.btnDelete.setVisibility(View.GONE);
				}else{
					
					SmsInfo entity = smsSortedList.get(position-3);
					// A new listener is set on every bind, and it reads the user ID from the
					// button's tag at click time, passes it to DeleteMessageByUserID and reloads
					// the previews.
					if(binEditMode&&position>=3){
						holder.btnDelete.setTag(entity.mToUid);
						holder.btnDelete.setVisibility(View.VISIBLE);
						holder.btnDelete.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								String uid = (String) v.getTag();
								SmsHelper.Instance(getContext()).DeleteMessageByUserID(uid);
								getSmsShowData();
							}
						});
					}else
						holder.btnDelete.setVisibility(View.GONE);
					holder.imvLogo.setTag(holder.imvLogo.getId(), entity.mToUid);
					BitmapUtils.display(holder.imvLogo, entity.ToULogo, R.drawable.hairshare_image_loading);
					holder.tvTtitle.setTextColor(holder.titleColors);
					// Falls back to the message content when the entity has no title.
					holder.tvTtitle.setText(entity.SmsTitle == null ? entity.SmsContent : entity.SmsTitle);
					if(!entity.bRead){
						holder.txvNotify.setVisibility(View.VISIBLE);
					}else{
						holder.txvNotify.setVisibility(View.GONE);
					}
					holder.tvUserName.setText(entity.mToUname);
					// Reformats the stored time from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm,
					// dropping the seconds.
					holder.tvSendTime.setText(BoboUtility.FormatDateTime(entity.SmsDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"));
				}
				return convertView;
			}
		}
		/**
		 * Views of one row, cached in that row's tag, plus the title's default colours.
		 */
		static class ViewHolder {
			public TextView txvNotify;
			public SelectableRoundedImageView imvLogo;
			public ImageButtonPlus btnDelete;
			public TextView tvTtitle;
			public ColorStateList titleColors;
			public TextView tvUserName;
			public TextView tvSendTime;
		}
	@Override
	protected void onDestroy() {
		// Undoes the two registrations made in initView.
		unregisterReceiver(mMsgBroadcastReceiver);
		unregisterReceiver(mNotifyBroadcastReceiver);
		super.onDestroy();
	}
	private BroadcastReceiver mMsgBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			getSmsShowData();
		}
	};
	private BroadcastReceiver mNotifyBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// If the broadcast has no Notify extra this passes null, and GetNotify then reads the
			// info from the database.
			GetNotify((SystemNotifyInfo) intent.getSerializableExtra("Notify"));
		}
	};
}
