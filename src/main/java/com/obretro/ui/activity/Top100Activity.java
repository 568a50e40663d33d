/*
 * Shows a top-master list loaded from CooperationService. The first load is started by
 * setRefreshing, and later loads by pulling down; pulling up does nothing. Each successful
 * response replaces the UsrInfo list that the inner adapter reads. Tapping a row opens
 * UserInfoActivity for that user's id.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.CooperationService;
import com.obretro.core.data.MasterUserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.LayoutListener.BadgeLayoutListener;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class Top100Activity extends BaseActivity {
	@ViewInject(R.id.lvTop)
	PullToRefreshListView lvTop;
	/**
	 * Null until the first successful load; each later load replaces the whole list rather than
	 * appending to it.
	 */
	ArrayList<MasterUserInfo> UsrInfo;
	TopAdpter mAdapter;

	@ViewInject(R.id.txvTitle)
	TextView txvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topmaster);
		InitViews();
	}

	void InitViews() {
		lvTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the UsrInfo index, so position 1 refers to
				// element 0.
				String userID = UsrInfo.get(position - 1).getId();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("uid", userID);
				UiUtility.GoActivity(getContext(), UserInfoActivity.class,
						mBundle);
			}
		});

		lvTop.setMode(PullToRefreshBase.Mode.BOTH);
		lvTop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				doGetTopMaster();
			}

			// Left empty: the full list arrives in one call, so there are no further pages to
			// load.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});
		mAdapter = new TopAdpter(getContext());
		lvTop.setAdapter(mAdapter);
		// Triggers the first load through the pull-down listener.
		lvTop.setRefreshing();

	}

	void doGetTopMaster() {
		CooperationService.getInstance(this).getTop100Master(new AsynHelper.OnResultListener() {

			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				switch (mParam.mStatus) {
				case 1:
					if (mParam.GetData() != null) {
						// Only the reference changes; getCount and getView read UsrInfo directly,
						// so notifyDataSetChanged is enough to show the new data.
						UsrInfo = (ArrayList<MasterUserInfo>) mParam.GetData();
						mAdapter.notifyDataSetChanged();
					}
					lvTop.onRefreshComplete(true);
					break;

				default:
					// On failure the previous rows stay visible, and the refresh indicator is
					// still closed.
					lvTop.onRefreshComplete(true);
					break;
				}
			}
		});
	}

	@OnClick({ R.id.btnBackButton })
	protected void OnbtnBackButtonClick(View view) {
		finish();
	}

	public class TopAdpter extends BaseAdapter {

		private Context context;

		public TopAdpter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// Returns 0 before the first successful load so the empty list renders without error.
			return UsrInfo == null ? 0 : UsrInfo.size();
		}

		public Object getItem(int position) {
			return UsrInfo != null ? UsrInfo.get(position) : null;
		}

		public final long getItemId(int position) {
			return (long) position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.topitemlist, null);
				holder = new Holder();

				ViewUtils.inject(holder, convertView);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			MasterUserInfo UserData = UsrInfo.get(position);
			BitmapUtils.display(holder.imvLogo, UserData.getLogo(),
					R.drawable.default_headpic);
			holder.tvName.setText(UserData.getName());
			holder.txvSalon.setText(UserData.getBname());
			// The type icon shows only for types 2 and 11. Both branches set visibility because
			// recycled rows may keep the state from an earlier user.
			if (UserData.getType() == 2 || UserData.getType() == 11)
				holder.usertypepic.setVisibility(View.VISIBLE);
			else
				holder.usertypepic.setVisibility(View.GONE);
			// Posts a BadgeLayoutListener to run later on PanelBadge's queue, giving it this
			// user's images to lay out inside the badge panel.
			holder.PanelBadge
					.post(new BadgeLayoutListener(getContext(),
							holder.PanelBadge, UserData.getImages()));
			return convertView;
		}

		/**
		 * Its fields are filled by ViewUtils.inject from the matching view ids in the inflated
		 * row.
		 */
		class Holder {
			@ViewInject(R.id.imvLogo)
			SelectableRoundedImageView imvLogo;

			@ViewInject(R.id.txvName)
			TextView tvName;

			@ViewInject(R.id.usertypepic)
			ImageView usertypepic;

			@ViewInject(R.id.txvSalon)
			TextView txvSalon;

			@ViewInject(R.id.PanelBadge)
			LinearLayout PanelBadge;
		}
	}
}
