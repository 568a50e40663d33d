/*
 * Lists the users who recently visited the user's space, or those who saved the user's works,
 * chosen by the "pageUsage" extra. onCreate sets the title, then requests the list through
 * UserService behind a progress dialog. On status 1 it marks the matching notification column as
 * read and sets a four-column MyVisitorAdapter over the returned list. Each cell shows an avatar,
 * a name and a date remark; tapping the avatar opens UserInfoActivity with that user's uid.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.RecentUserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.core.helper.NotifyHelper;
import com.obretro.ui.adapter.MultiColoumAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import com.obretro.utility.DensityUtil;

public class MySpaceVisitorActivity extends BaseActivity {
	@ViewInject(R.id.lvVisitor)
	ListView lvVisitor;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;

	ArrayList<RecentUserInfo> mVisitorInfo;

	/**
	 * Sent to the server and also used to pick the title and the notification column; any non-zero
	 * value behaves like 1.
	 */
	int pageUsage = 0; //0最近访问  1我的作品收藏

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspacevisitor);
		ViewUtils.inject(this);
		
		// A missing key yields 0, the visitor page; the extras bundle itself must be present.
		pageUsage = getIntent().getExtras().getInt("pageUsage");
		
		txvTitle.setText(pageUsage == 0? getResources().getString(R.string.myspace_visitor):getResources().getString(R.string.myspace_collect_works));

		doVisitorUser();
	}

	private void doVisitorUser() {

		ProgressDialog.ShowProgressDialog(
				MySpaceVisitorActivity.this,
				getResources().getString(R.string.com_get_date));

		UserService.getInstance(MySpaceVisitorActivity.this)
				.getVisitDetailInfo(pageUsage,
						new AsynHelper.OnResultListener() {
							public void OnResult(AsynHelper.AsynRequestParam mParam)
									throws Exception {
								// The dialog closes before the status check, so it closes for any
								// status; a status other than 1 leaves the list empty.
								ProgressDialog.CloseProgressDialog();
								switch (mParam.mStatus) {
								case 1:
									if (mParam.GetData() != null) {
										mVisitorInfo = (ArrayList<RecentUserInfo>) mParam
												.GetData();
										
										//标记通知为已读
										NotifyHelper.Instance(getContext()).SetNotifyReadByColoum(pageUsage == 0? "iNewLookMySpace":"iSaveMyImage");
										
										lvVisitor
												.setAdapter(new MyVisitorAdapter());
									}
									break;
								}
							}
						});
	}

	/**
	 * 返回按钮单击
	 * 
	 * @param v
	 */
	@OnClick(R.id.btnBack)
	protected void OnbtnBackButtonClick(View v) {
		finish();
	}

	/**
	 * Supplies the grid settings requested by MultiColoumAdapter: four columns, 5dp spacing each
	 * way, and cells built by getSingleView.
	 */
	public class MyVisitorAdapter extends MultiColoumAdapter {
		public MyVisitorAdapter() {
			super(MySpaceVisitorActivity.this.getContext());
		}

		public int getSpacingWidth() {
			// Converts 5dp to pixels for the current screen density.
			return DensityUtil.dip2px(MySpaceVisitorActivity.this.getContext(), 5);
		}

		public int getSpacingHeight() {
			return DensityUtil.dip2px(MySpaceVisitorActivity.this.getContext(), 5);
		}

		public int getColoum() {
			return 4;
		}

		public int getDataCount() {
			// Returns 0 while the request is pending or when it returned no data.
			return mVisitorInfo == null ? 0 : mVisitorInfo.size();
		}

		public float getWhRadius() {
			return 0.8F;
		}

		/**
		 * Fields are injected by xUtils from the inflated item view, and the annotated method
		 * becomes the avatar's click handler.
		 */
		class Holder {
			@ViewInject(R.id.imvLogo)
			SelectableRoundedImageView imvLogo;
			@ViewInject(R.id.txvName)
			TextView TvName;
			@ViewInject(R.id.txvTime)
			TextView txvTime;
			@OnClick(R.id.imvLogo)
			protected void OnimvLogoClick(View v)
			{
				// The tag is reset on every bind in getSingleView, so a recycled cell opens the
				// user it currently shows.
				RecentUserInfo usr = (RecentUserInfo) v.getTag();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("uid", usr.getUid());
				UiUtility.GoActivity(MySpaceVisitorActivity.this.getContext(), UserInfoActivity.class, mBundle);
				
			}
		}

		public View getSingleView(int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Inflates and injects only for new cells; recycled cells reuse the holder stored in
			// their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						MySpaceVisitorActivity.this).inflate(
						R.layout.myvisitorlistitem, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			RecentUserInfo usr = mVisitorInfo
					.get(position);
			BitmapUtils.display(holder.imvLogo, usr.getLogo(),
					R.drawable.default_headpic);
			holder.imvLogo.setTag(usr);
			holder.TvName.setText(usr.getName());
			holder.txvTime.setText(usr.getDateremark());
			return convertView;
		}
	}
}
