/*
 * Shows a paged, pull-to-refresh list of the user's guests with name, avatar, sex icon, province,
 * source and days since the guest's attention time. Pull-down reloads page 1, and pull-up asks for
 * the next page through getGuestsList. That method's callback either replaces or appends to
 * gueList before notifying GuestsAdapter. pageIndex is the shared paging cursor: it moves before
 * each request and moves back when a request for a later page fails. Opening the screen also
 * clears the stored newGuestTip flag.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.OrderService;
import com.obretro.core.data.MyGuestsInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.obretro.utility.PrefsUtil;

public class MyHelpGuestsActivity extends BaseActivity {

	@ViewInject(R.id.mGuestsListView)
	PullToRefreshListView mGuestsListView = null;
	GuestsAdapter mAdapter;
	/**
	 * Page to request next; 1 is the first page.
	 */
	int pageIndex = 1;
	List<MyGuestsInfo> gueList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_guests);
		initView();
	}

	public void initView() {
		// BOTH enables the pull-down and pull-up gestures on the same list.
		mGuestsListView.setMode(PullToRefreshBase.Mode.BOTH);
		mGuestsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getGuestsList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				getGuestsList();
			}
		});
		mAdapter = new GuestsAdapter();
		mGuestsListView.setAdapter(mAdapter);
		// Entering the refreshing state fires the refresh listener, so the first page is loaded
		// here without a separate call.
		mGuestsListView.setRefreshing();
		PrefsUtil.put(this, "newGuestTip",false);
	}

	public void getGuestsList() {
		OrderService.getInstance(this).getGuestsList(pageIndex,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData() != null) {
								ArrayList<MyGuestsInfo> gInfo = (ArrayList<MyGuestsInfo>) mParam
										.GetData();
								// Later pages are appended; the first load, or a request flagged
								// as a reload, replaces the list with the returned one.
								if (gueList != null && !mParam.bReLoad()) {
									gueList.addAll(gInfo);
								} else {
									gueList = gInfo;
								}
								mAdapter.notifyDataSetChanged();
							}
							// The refresh indicator is stopped in both branches, including status
							// 1 with no data.
							mGuestsListView.onRefreshComplete(false);
							break;
						default:
							// On failure the page counter steps back. For example, a failed
							// request for page 3 leaves pageIndex at 2, so the next pull-up asks
							// for page 3 again; page 1 is never decremented.
							if (pageIndex > 1) {
								pageIndex--;
							}
							mGuestsListView.onRefreshComplete(false);
							break;
						}
					}
				});
	}

	@OnClick({ R.id.mGuestsBack, R.id.mGuestsQuestion })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.mGuestsBack:
			finish();
			break;
		case R.id.mGuestsQuestion:
			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			intent.putExtra("help_action",
					MyHelpGuestsActivity.class.getName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public class GuestsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return gueList == null ? 0 : gueList.size();
		}

		@Override
		public Object getItem(int i) {
			return gueList.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup viewGroup) {
			View v = convertView;
			HolderView holder;

			// Rows are inflated and injected only when new; recycled rows reuse the holder stored
			// in their tag.
			if (v == null) {
				v = LayoutInflater.from(MyHelpGuestsActivity.this).inflate(
						R.layout.my_guests_item, null);
				holder = new HolderView();
				ViewUtils.inject(holder, v);
				v.setTag(holder);
			} else {
				holder = (HolderView) v.getTag();
			}

			MyGuestsInfo gInfo = gueList.get(position);
			holder.mGuestsName.setText(gInfo.getName());
			long day = getAttDate(gInfo);
			holder.mMyGuestsAttDays.setText(getResources().getString(
					R.string.userinfo_attention)
					+ day
					+ getResources().getString(R.string.userinfo_day));
			BitmapUtils.display(holder.mGuestsLogo, gInfo.getLogo(),
					R.drawable.default_headpic);
			// Sex 0 shows the girl icon; any other value shows the boy icon.
			if (gInfo.getSex() == 0) {
				holder.mGuestionSexLogo.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.girl));
			} else {
				holder.mGuestionSexLogo.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.boy));
			}
			// An empty province hides the address button instead of showing blank text; visibility
			// is set both ways because rows are recycled.
			if (gInfo.getProvince().equals("")) {
				holder.mGeustsAddress.setVisibility(View.GONE);
			} else {
				holder.mGeustsAddress.setVisibility(View.VISIBLE);
				holder.mGeustsAddress.setText(gInfo.getProvince());
			}
			// The source label is written when a source is present and cleared otherwise.
			if (gInfo.getSource() != null) {
				holder.mMyGuestsSrc.setText(getResources().getString(
						R.string.my_guests_src)
						+ gInfo.getSource());
			} else {
				holder.mMyGuestsSrc.setText("");
			}
			return v;
		}
	}

	class HolderView {
		@ViewInject(R.id.mGuestsLogo)
		SelectableRoundedImageView mGuestsLogo;

		@ViewInject(R.id.mGuestsName)
		TextView mGuestsName;

		@ViewInject(R.id.mGuestionSexLogo)
		ImageView mGuestionSexLogo;

		@ViewInject(R.id.mGeustsAddress)
		Button mGeustsAddress;

		@ViewInject(R.id.mMyGuestsAttDays)
		TextView mMyGuestsAttDays;

		@ViewInject(R.id.mMyGuestsSrc)
		TextView mMyGuestsSrc;
	}

	/** Whole days since the guest's attention time (seconds since epoch). */
	public long getAttDate(MyGuestsInfo gInfo) {
		// Any failure, such as a non-numeric attention time, leaves the result at 0.
		long days = 0;
		try {
			String pat2 = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat msdformat = new SimpleDateFormat(pat2);
			Date sysDate = new Date(System.currentTimeMillis());
			long time = Long.valueOf(gInfo.getAttentiontime());
			// The seconds value is formatted and parsed back at second precision, then the gap is
			// divided by 86,400,000 ms using integer division, so an attention time 36 hours ago
			// gives 1 and one 23 hours ago gives 0.
			String strTime = msdformat.format(new Date(time * 1000L));
			Date strDate = msdformat.parse(strTime);
			days = (sysDate.getTime() - strDate.getTime()) / (1000 * 24 * 3600);
		} catch (Exception ex) {
		}
		return days;
	}

}
