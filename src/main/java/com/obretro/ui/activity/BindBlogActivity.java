/*
 * Lists two fixed rows, Sina (row 0) and Tencent (row 1), and lets the user link or unlink each
 * one through its checkbox. Each checkbox is drawn checked or unchecked from OauthHelper's token
 * check for that platform. A tap that checks the box starts authorization through ShareHelper. A
 * tap that clears it asks the share service to delete the stored authorization. Activity results
 * are passed on to ShareHelper so single sign-on can complete.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.helper.ShareHelper;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

public class BindBlogActivity extends BaseActivity  {

	ListView mListView ;
	ListSimpleAdapter adapter;
	/**
	 * Wraps the share service; the checkbox listener uses it for both authorizing and deleting
	 * authorization.
	 */
	private ShareHelper mShareHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindblog);
		ViewUtils.inject(this);
		mShareHelper = new ShareHelper(getContext());
		mListView = (ListView)findViewById(R.id.BindList);
		adapter = new ListSimpleAdapter(this);
		mListView.setAdapter(adapter);
	}
	
	@OnClick(R.id.imbBack)
	protected void onClick(View view) {
		finish();
	}
	public class ListSimpleAdapter extends BaseAdapter {
		private Context context;

		public ListSimpleAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			// Fixed at two rows. Every position test below treats 0 as Sina and any other position
			// as Tencent.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.bindblogitem, null);
				holder = new Holder();
				holder.imvBlogLogo = (SelectableRoundedImageView) convertView.findViewById(R.id.Logo);
				holder.cbBindStatus = (CheckBox)convertView.findViewById(R.id.cbBindStatus);
				holder.tvBlogName = (TextView)convertView.findViewById(R.id.blogTitle);
				holder.cbBindStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The position comes from the checkbox tag set on each bind, not from the
						// getView argument the listener was created with, so recycled rows act on
						// the right platform.
						final int position = (Integer)v.getTag();
						final SHARE_MEDIA media;
						if (position == 0){
							media = SHARE_MEDIA.SINA;
						}
						else{
							media = SHARE_MEDIA.TENCENT;
						}
						// The checkbox has already toggled by the time onClick runs, so "checked"
						// here means the user asked to link.
						if (((CheckBox)v).isChecked()){
							((CheckBox)v).setChecked(false);
							// The box is unchecked first and only set back to checked if
							// authorization succeeds. A cancelled or failed attempt therefore
							// leaves it unchecked.
							mShareHelper.doAuth(media, new ShareHelper.OnAuthResult() {
								@Override
								public void OnResult(SHARE_MEDIA media,
										boolean bSucess) {
									if (bSucess){
										((CheckBox)v).setChecked(true);
									}
									adapter.notifyDataSetChanged();
								}
							});
						}
						else{
							mShareHelper.GetShareService().deleteOauth(getContext(), (position == 0) ? SHARE_MEDIA.SINA : SHARE_MEDIA.TENCENT, new SocializeListeners.SocializeClientListener() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onComplete(int status, SocializeEntity socializeEntity) {
									((CheckBox)v).setChecked(false);
								}
							});
						// The refresh redraws every row from the token check, so the boxes reflect
						// the stored authorization state and not the raw tap.
						adapter.notifyDataSetChanged();
					}}
				});
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.cbBindStatus.setTag(position);
			holder.imvBlogLogo.setImageResource((position == 0) ? R.drawable.umeng_socialize_sina_on : R.drawable.umeng_socialize_tx_on);
			holder.tvBlogName.setText((position == 0) ? getResources().getString(R.string.share_sain_weibo):getResources().getString(R.string.share_tenxun_weibo));			
			// A token that exists but has expired counts as not linked.
			if (OauthHelper.isAuthenticatedAndTokenNotExpired(getContext(), (position == 0) ? SHARE_MEDIA.SINA : SHARE_MEDIA.TENCENT)){
				holder.cbBindStatus.setChecked(true);
			}
			else{
				holder.cbBindStatus.setChecked(false);
			}
			return convertView;
		}

		class Holder {
			SelectableRoundedImageView imvBlogLogo;
			CheckBox cbBindStatus;
			TextView tvBlogName;
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded whatever its requestCode; the share helper decides whether it
		// belongs to a Sina login.
		super.onActivityResult(requestCode, resultCode, data);

		/**
		 * 使用SSO授权必须添加如下代码
		 */
		ShareHelper.Instance(getApplicationContext())
				.addSinaSsoCallback(requestCode, resultCode, data);
	}	
	
}
