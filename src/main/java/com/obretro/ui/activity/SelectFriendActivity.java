/*
 * Lets the user tick friends in a paged pull-to-refresh list and returns the ticked ones to the
 * caller. Pull-down resets curPageIndex to 1 and pull-up advances it; both then call doGetFriend,
 * whose callback replaces or extends UsrInfo. A tap toggles the friend's membership in
 * SelectedUsrInfo, and the adapter draws each checkbox from that list. The finish button returns
 * the selection with RESULT_OK, while the back button only finishes.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.FirendInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class SelectFriendActivity extends BaseActivity {

	ArrayList<FirendInfo> UsrInfo;

	/**
	 * Matched by FirendInfo equality through contains and remove, and cleared whenever the friend
	 * list is replaced.
	 */
	ArrayList<FirendInfo> SelectedUsrInfo = new ArrayList<FirendInfo>();
	/**
	 * Page number sent to getMyFriendUser, starting at 1. Pull-up increments it before the
	 * request, and a failed request steps it back.
	 */
	int curPageIndex = 1;
	ListFriendsAdapter mAdapter;

	@ViewInject(R.id.lvFriendList)
	PullToRefreshListView lvFriendListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectfriends);

		InitViews();
	}

	private void InitViews() {

		lvFriendListView.setMode(PullToRefreshBase.Mode.BOTH);
		lvFriendListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPageIndex = 1;
						doGetFriend();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPageIndex++;
						doGetFriend();
					}
				});
		lvFriendListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped position is shifted down by one before indexing UsrInfo, so
						// list position 1 maps to the first friend. After the toggle the list is
						// redrawn so the checkbox follows SelectedUsrInfo.
						if (SelectedUsrInfo.contains(UsrInfo.get(position - 1))) {
							SelectedUsrInfo
									.remove(UsrInfo.get(position - 1));
						} else {
							SelectedUsrInfo.add(UsrInfo.get(position - 1));
						}
						mAdapter.notifyDataSetChanged();
					}
				});
		mAdapter = new ListFriendsAdapter(this);
		lvFriendListView.setAdapter(mAdapter);
		// Triggers the first fetch through the refresh listener, with curPageIndex already at 1.
		lvFriendListView.setRefreshing();
	}

	public class ListFriendsAdapter extends BaseAdapter {
		private Context context;

		public ListFriendsAdapter(Context context) {

			this.context = context;
		}

		@Override
		public int getCount() {
			return (UsrInfo == null) ? 0 : UsrInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return UsrInfo != null ? UsrInfo.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.selectfrienditem, null);

				holder = new Holder();

				holder.imvLogo = (SelectableRoundedImageView) convertView
						.findViewById(R.id.imvLogo);
				holder.cbChecked = (CheckBox) convertView
						.findViewById(R.id.cbChecked);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.txvName);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			FirendInfo UserData = UsrInfo.get(position);

			BitmapUtils.display(holder.imvLogo, UserData.getLogo(),
					R.drawable.hairshare_image_loading);

			holder.tvName.setText(UserData.getName());

			// The tick comes only from SelectedUsrInfo, so a recycled row never keeps the previous
			// row's checkbox state.
			holder.cbChecked.setChecked(SelectedUsrInfo.contains(UserData));

			return convertView;
		}

		class Holder {
			SelectableRoundedImageView imvLogo;
			CheckBox cbChecked;
			TextView tvName;
		}
	}

	@OnClick(value = R.id.btnFinish)
	protected void OnbtnFinishButtonClick(View v) {

		Intent ints = new Intent();
		Bundle mBundle = new Bundle();
		// The whole selection list goes as one Serializable under "CheckedUser"; an empty
		// selection still returns RESULT_OK.
		mBundle.putSerializable("CheckedUser", SelectedUsrInfo);
		ints.putExtras(mBundle);
		setResult(RESULT_OK, ints);
		finish();
	}

	@OnClick(value = R.id.btnBack)
	protected void OnbtnBackButtonClick(View v) {
		finish();
	}

	/**
	 * 获取好友
	 */
	void doGetFriend() {
		UserService.getInstance(this).getMyFriendUser(5, curPageIndex,
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						ArrayList<FirendInfo> newUsrInfo;
						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData() != null) {
								newUsrInfo = (ArrayList<FirendInfo>) mParam
										.GetData();
								// A first load, or a response flagged by bReLoad(), replaces
								// UsrInfo and drops every selection; otherwise the page is
								// appended.
								if (UsrInfo == null || mParam.bReLoad()) {
									UsrInfo = newUsrInfo;
									SelectedUsrInfo.clear();
								} else {
									UsrInfo.addAll(newUsrInfo);
								}
								mAdapter.notifyDataSetChanged();
							}
							// onRefreshComplete(false) is passed on every path, so this screen
							// never marks the list as ended.
							lvFriendListView.onRefreshComplete(false);
							break;
						default:
							// On failure the page counter is rolled back, for example from 3 to 2
							// after a failed pull-up, so the next pull-up asks for page 3 again.
							// It never drops below 1.
							if (curPageIndex > 1) {
								curPageIndex--;
							}
							lvFriendListView.onRefreshComplete(false);
							break;
						}
					}
				});
	}
}
