/*
 * Lists users from MasterUserInfo records in a paged pull-to-refresh list, filtered by city, by
 * the device's location, by a search keyword or by a badge kind chosen on another screen. The cur*
 * fields hold the current query: each filter change rewrites some of them and then calls
 * setRefreshing, which leads through the refresh listener to getSameCityMaster with those fields.
 * Replies append to or replace UsrInfo, which the adapter and the item click handler both read.
 * The sort button is shown only when neither a keyword nor a location is part of the query.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.CooperationService;
import com.obretro.core.data.MasterUserInfo;
import com.obretro.core.helper.AreaHelper;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.LayoutListener.BadgeLayoutListener;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.ui.widget.PopBottomMenu;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.selCityDialog;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.MapUtils;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SameCityActivity extends BaseActivity {
	@ViewInject(R.id.lvSameCity)
	PullToRefreshListView lvSameCity;
	/**
	 * Null until the first successful reply; read by the adapter and by the item click handler.
	 */
	ArrayList<MasterUserInfo> UsrInfo;
	SameCityAdapter mAdapter;
	@ViewInject(R.id.btnOrder)
	ImageButtonPlus btnOrder;
	/**
	 * Query state for each request: curOrder is the sort menu index and curKind the badge kind,
	 * which the other filters set back to 0. curCity is the city ID and curPageIndex the one-based
	 * page. curLog, curLat and curTime are a location and time, and curKeywords is the search
	 * text; null means that filter is off.
	 */
	int curOrder = 1;
	int curKind = 0;
	int curPageIndex = 1;
	int curCity = -1;
	String curLog = null;
	String curLat = null;
	String curTime = null;
	String curKeywords = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samcecitymaster);
		initView();
	}

	private void initView() {
		initSearchHeader();
		lvSameCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// positions include the pull-to-refresh header and the search header
				String userID = UsrInfo.get(position - 2).getId();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("uid", userID);
				UiUtility.GoActivity(getContext(), UserInfoActivity.class, mBundle);
			}
		});

		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		lvSameCity.setMode(PullToRefreshBase.Mode.BOTH);
		lvSameCity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						curPageIndex = 1;
						getSameCityMaster();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						curPageIndex = curPageIndex + 1;
						getSameCityMaster();
					}
				});

		mAdapter = new SameCityAdapter(getContext());
		lvSameCity.setAdapter(mAdapter);
		// The starting city comes from the Cfgman setting and must be set before the first load.
		curCity = Cfgman.Instance(getContext()).iCity;
		lvSameCity.setRefreshing();

	}

	private void getSameCityMaster() {
		// Sorting applies only to the plain list, so the button is hidden while a keyword or
		// location search is active.
		if (curKeywords == null && curLog == null) {
			btnOrder.setVisibility(View.VISIBLE);
		} else {
			btnOrder.setVisibility(View.INVISIBLE);
		}
		CooperationService.getInstance(this).getSameCityMaster(curKind, curOrder, curCity, curPageIndex, curLog, curLat, curTime,
				curKeywords, new AsynHelper.OnResultListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {

						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData() != null) {
								ArrayList<MasterUserInfo> curUsrInfo = (ArrayList<MasterUserInfo>) mParam.GetData();
								// Appends only when the reply is not marked bReLoad and a list
								// exists; otherwise the reply becomes the list, so the first reply
								// always sets UsrInfo.
								if (!mParam.bReLoad() && UsrInfo != null) {
									UsrInfo.addAll(curUsrInfo);
								} else {
									UsrInfo = curUsrInfo;
								}
								mAdapter.notifyDataSetChanged();
							}
							lvSameCity.onRefreshComplete(false);
							break;
						default:
							// A failed page request sets curPageIndex back so the next pull-up
							// retries it; bReLoad failures and page 1 are left as they are.
							// Example: page 3 fails, curPageIndex goes from 3 back to 2, and the
							// next pull-up asks for 3 again.
							if (!mParam.bReLoad() && curPageIndex > 1) {
								curPageIndex = curPageIndex - 1;
							}
							lvSameCity.onRefreshComplete(false);
							break;
						}
					}
				});
	}

	@OnClick(value = { R.id.btnBack, R.id.btnOrder })
	protected void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnOrder:
			PopBottomMenu pop = new PopBottomMenu(SameCityActivity.this, curOrder, null, getResources().getString(R.string.com_cancel));
			// Menu positions 0 to 3 become curOrder directly, so the order of these AddMenuItem
			// calls fixes the sort codes.
			pop.AddMenuItem("作品排序");//0
			pop.AddMenuItem("昨日人气");//1
			pop.AddMenuItem("粉丝数量");//2
			pop.AddMenuItem("注册日期");//3
			pop.setOnMenuClickListener(new PopBottomMenu.OnMenuItemClickListener() {

				@Override
				public void onItemClick(int position) {

					// A negative position leaves the query untouched. Choosing a sort drops the
					// keyword and the location but keeps curKind, curCity and curTime.
					if (position >= 0) {
						curOrder = position;
						curKeywords = null;
						curLog = null;
						curLat = null;
						lvSameCity.setRefreshing();
					}

				}
			});
			pop.show();
			break;

		}

	}

	private void initSearchHeader() {
		View SearchView = LayoutInflater.from(getContext()).inflate(R.layout.samecitysearchheader, null);
		final EditText edtSearch = (EditText) SearchView.findViewById(R.id.edtSearch);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH: {
					// An empty search shows a notice and starts no load, but curKeywords still
					// becomes the empty string rather than null.
					curKeywords = edtSearch.getText().toString().trim();
					if (BoboUtility.isEmpty(curKeywords)) {
						UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.com_content_empty));
					} else {
						// A search resets the kind, location and time but keeps curCity and
						// curOrder.
						curKind = 0;
						curLog = null;
						curLat = null;
						curTime = null;
						lvSameCity.setRefreshing();
					}
				}
					break;
				default:
					break;
				}

				// Returning true for every action consumes it, so the editor's default handling of
				// the action does not run.
				return true;
			}
		});
		// This header must be added before setAdapter is called in initView, because older
		// ListView versions reject headers added after an adapter is set.
		lvSameCity.getRefreshableView().addHeaderView(SearchView);
	}

	@OnRadioGroupCheckedChange(R.id.rgSameCity)
	public void onCheckedChanged(RadioGroup rgTab, int id) {

		// Each tab rewrites the query fields and starts a reload; rbSide and rbBadge do so only
		// after the location fix arrives or the badge screen returns.
		switch (id) {
		case R.id.rbSameCity:
			curKind = 0;
			curLog = null;
			curLat = null;
			curTime = null;
			curKeywords = null;
			curCity = Cfgman.Instance(getContext()).iCity;
			// Clearing before the reload empties the screen at once instead of showing the
			// previous filter's rows while the request runs.
			if (UsrInfo != null) {
				UsrInfo.clear();
			}
			mAdapter.notifyDataSetChanged();
			lvSameCity.setRefreshing();
			break;
		case R.id.rbSide:

			this.getSameAddressMaster();
			break;
		case R.id.rbOther:
			new selCityDialog(this, false, new selCityDialog.SelResultListener() {

				@Override
				public void SelComplate(int Result, String[] SelCityID, String[] CityName) {

					if (Result == 1) {
						curKeywords = null;
						curKind = 0;
						curLog = null;
						curLat = null;
						curTime = null;
						// Index 1 of the returned IDs is used as the city ID; Result 1 is the only
						// outcome that changes the query.
						curCity = Integer.parseInt(SelCityID[1]);
						if (UsrInfo != null) {
							UsrInfo.clear();
						}
						mAdapter.notifyDataSetChanged();
						lvSameCity.setRefreshing();
					}

				}
			}, false).show();

			break;
		case R.id.rbBadge:
			// Request code 10001 is matched again in onActivityResult.
			UiUtility.GoActivityForResult(getContext(), SelectbadgeActivity.class, 10001);
			break;

		}
	}

	/**
	 * Gets one location fix, maps the reported city to a city ID, and stores rounded coordinates
	 * and the current time as the nearby query.
	 */
	private void getSameAddressMaster() {
		ProgressDialog.ShowProgressDialog(getContext(), null);
		MapUtils.getInstance(this.getContext()).getCurrentLocation(new MapUtils.LocationCallback() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				// The location client is stopped on the first callback, so each tap uses one fix.
				MapUtils.getInstance(getContext()).stopLocationClient();
				try {

					// getCityNameById is passed the city name and its result is parsed as the ID;
					// a null result keeps the previous curCity.
					String cityID = AreaHelper.Instance(getContext()).getCityNameById(location.getCity());

					if (cityID != null) {
						curCity = Integer.parseInt(cityID);
					}
					ProgressDialog.CloseProgressDialog();
					// curTime is local time to the second.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Coordinates are rounded to at most six decimals with no forced leading zero.
					// For example, 121.4737021 becomes "121.473702" and 0.5 becomes ".5". The
					// separator is always a dot.
					DecimalFormat df = new DecimalFormat(".######", new DecimalFormatSymbols(Locale.US));
					curLog = df.format(location.getLongitude());
					curLat = df.format(location.getLatitude());
					Date currentData = new java.util.Date(System.currentTimeMillis());
					curTime = simpleDateFormat.format(currentData);
					curKind = 0;
					curKeywords = null;
					lvSameCity.setRefreshing();
				} catch (Exception ex) {
					ex.printStackTrace();
					ProgressDialog.CloseProgressDialog();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10001:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The badge screen returns its chosen kind under the extra key kind.
				curKind = data.getExtras().getInt("kind");
				curLog = null;
				curLat = null;
				curTime = null;
				curKeywords = null;
				if (UsrInfo != null) {
					UsrInfo.clear();
				}
				mAdapter.notifyDataSetChanged();
				lvSameCity.setRefreshing();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads UsrInfo directly; its positions are list indices that do not count the two header
	 * rows.
	 */
	private class SameCityAdapter extends BaseAdapter {
		private Context context;

		public SameCityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return UsrInfo == null ? 0 : UsrInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only while UsrInfo is null; otherwise the position must be a valid
			// index.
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
				convertView = LayoutInflater.from(context).inflate(R.layout.topitemlist, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			MasterUserInfo UserData = UsrInfo.get(position);

			BitmapUtils.display(holder.imvLogo, UserData.getLogo(), R.drawable.default_headpic);
			holder.tvName.setText(UserData.getName());
			holder.txvSalon.setText(UserData.getBname());
			// Type codes 2 and 11 show the type icon; every other type hides it, which also resets
			// recycled rows.
			if (UserData.getType() == 2 || UserData.getType() == 11) {
				holder.usertypepic.setVisibility(View.VISIBLE);
			} else {
				holder.usertypepic.setVisibility(View.GONE);
			}
			// Badge layout is queued on the panel with this row's images instead of running at
			// once.
			holder.PanelBadge.post(new BadgeLayoutListener(getContext(), holder.PanelBadge, UserData.getImages()));

			return convertView;
		}

		class Holder {
			@ViewInject(R.id.imvLogo)
			SelectableRoundedImageView imvLogo;
			@ViewInject(R.id.txvName)
			TextView tvName;
			@ViewInject(R.id.txvSalon)
			TextView txvSalon;
			@ViewInject(R.id.PanelBadge)
			LinearLayout PanelBadge;
			@ViewInject(R.id.usertypepic)
			ImageView usertypepic;
		}
	}

}
