/*
 * Shows a paged, pull-to-refresh list of reservations and lets the user confirm or cancel each one
 * or call its phone number. The list field mResList is shared by the reply handler, the adapter
 * and needTitle: getReservationList appends a page to it or replaces it, then tells the adapter to
 * redraw. Pulling down resets pageIndex to 1 and pulling up advances it, so pageIndex must be set
 * before each getReservationList call. A status change from a row button goes through
 * setOrderStatus, which on success reloads from page 1. Rows are grouped by day, with a date
 * header only on the first row of each day.
 */
package com.obretro.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.R;
import com.obretro.core.client.OrderService;
import com.obretro.core.data.ReserVationInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.utility.UiUtility;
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

public class ReservationActivity extends BaseActivity {

	@ViewInject(R.id.mReservationListView)
	private PullToRefreshListView mReservationListView;

	/**
	 * Null until the first successful load; the adapter treats null as an empty list.
	 */
	private List<ReserVationInfo> mResList;
	private ReservationAdapter mAdapter;
	/**
	 * One-based number of the last requested page; the pull listeners set it before each request.
	 */
	int pageIndex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_reservation);
		initView();
	}

	public void initView() {
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		mReservationListView.setMode(PullToRefreshBase.Mode.BOTH);
		mReservationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						pageIndex=1;
						getReservationList();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						pageIndex++;
						getReservationList();
					}
				});
		mAdapter = new ReservationAdapter();
		mReservationListView.setAdapter(mAdapter);
		// The list is first filled through this call, which starts a refresh and so reaches the
		// refresh listener above; nothing else in onCreate calls getReservationList.
		mReservationListView.setRefreshing();
		// Clears the stored newOrderTip flag once the list has been opened.
		PrefsUtil.put(this, "newOrderTip", false);
	}

	public void getReservationList() {

		// The request carries only pageIndex; the reply handler below decides whether to append or
		// replace.
		OrderService.getInstance(this).getReservationList(pageIndex, new AsynHelper.OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				// Status 1 is the success branch; every other status takes the default branch.
				switch (mParam.mStatus) {
				case 1:
					if (mParam.GetData() != null) {
						ArrayList<ReserVationInfo> resInfo=(ArrayList<ReserVationInfo>) mParam.GetData();
						// Appends only when a list already exists and the reply is not marked
						// bReLoad; otherwise the reply becomes the list, so the first load or a
						// bReLoad reply starts over. Example: with 20 rows and a 10-row reply not
						// marked bReLoad, the list grows to 30.
						if (mResList!=null&&!mParam.bReLoad()) {
							
							mResList.addAll(resInfo);
						}
						else
							mResList=resInfo;
						
						mAdapter.notifyDataSetChanged();
					}
					// The refresh is completed even when the data is null, so the spinner always
					// stops.
					mReservationListView.onRefreshComplete(false);
					break;
				default:
					// A failed pull-up gives back its page so the next pull-up asks for it again.
					if (pageIndex > 1)
						pageIndex--;
					mReservationListView.onRefreshComplete(false);
					break;
				}
			}
		});
	}

	/**
	 * Sends the new status for one order and, on success, reloads the list from page 1 so the
	 * rows show the server's status. The row buttons send 2 for the OK button and 0 for cancel.
	 */
	public void setOrderStatus(String openid, int oid, int status) {
		OrderService.getInstance(this).setOrderStatus(openid, oid, status, new AsynHelper.OnResultListener() {
			
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				switch (mParam.mStatus) {
				case 1:
					// 2750 is the toast's display time in milliseconds.
					SuperToast.create(ReservationActivity.this,getResources().getString(R.string.help_res_success),2750).show();
					
					// Page 1 is requested so the refreshed list starts at the top rather than
					// after the last loaded page.
					pageIndex = 1;
					getReservationList();
					break;
				}
			}
		});
	}

	@OnClick({ R.id.mReservationBack,R.id.mReservationQuestion })
	protected void OnClick(View view) {
		switch (view.getId()) {
		case R.id.mReservationBack:
			finish();
			break;
		case R.id.mReservationQuestion:
			Intent intent = new Intent();
			// The help screen receives this activity's class name under the help_action extra.
			intent.setClass(this, HelpActivity.class);
			intent.putExtra("help_action", ReservationActivity.class.getName());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Reads mResList directly, so it shows whatever list the last reply left there; positions are
	 * indices into that list.
	 */
	private class ReservationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mResList == null ?0:mResList.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing, which is what the null
			// checks in needTitle rely on.
			return mResList!=null&&position<getCount()?mResList.get(position):null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Only new rows are inflated and injected; a recycled row reuses the Holder stored in
			// its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReservationActivity.this).inflate(R.layout.my_help_reservation_item, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ReserVationInfo resInfo = mResList.get(position);
			// Each button carries its row's ReserVationInfo in its tag, because a recycled Holder
			// now serves another row; the click handler reads the item back from the tag.
			holder.mReservationOk.setTag(resInfo);
			holder.mReservationCancel.setTag(resInfo);
			holder.mReservationCall.setTag(resInfo);
			String orderTimes = getDateFormat(resInfo.getDate());
			holder.mReservationOrderTime.setText(orderTimes);
			holder.mReservationTime.setText(resInfo.getBdate());
			holder.mReservationName.setText(resInfo.getCname());
			BitmapUtils.display(holder.mReservationLogo, resInfo.getClogo(), R.drawable.default_headpic);
			holder.mReservationPhone.setText(resInfo.getCell());
			holder.mReservationCustomerMsg.setText(resInfo.getRemarks());
			// setStatus styles the OK button; the cancel panel is shown only for status 1, the one
			// status where the OK button is clickable.
			setStatus(holder, resInfo.getStatus());
			holder.mReservationCancel.setVisibility(resInfo.getStatus() == 1 ? View.VISIBLE : View.GONE);
			// The date text was already set above; this branch only switches its visibility per
			// needTitle.
			if(needTitle(position)){
			holder.mReservationOrderTime.setText(orderTimes);
			holder.mReservationOrderTime.setVisibility(View.VISIBLE);}
			else
			{
			holder.mReservationOrderTime.setVisibility(View.GONE);	
			}
			return convertView;
		}

		/**
		 * ViewUtils.inject fills these fields from the row layout and binds the annotated OnClick
		 * below to the same views.
		 */
		class Holder {
			@ViewInject(R.id.mReservationOk)
			Button mReservationOk;
			@ViewInject(R.id.mReservationCancel)
			LinearLayout mReservationCancel;
			@ViewInject(R.id.mReservationCall)
			TextView mReservationCall;
			@ViewInject(R.id.mReservationPhone)
			TextView mReservationPhone;
			@ViewInject(R.id.mReservationName)
			TextView mReservationName;
			@ViewInject(R.id.mReservationCustomerMsg)
			TextView mReservationCustomerMsg;
			@ViewInject(R.id.mReservationLogo)
			SelectableRoundedImageView mReservationLogo;
			@ViewInject(R.id.mReservationTime)
			TextView mReservationTime;
			@ViewInject(R.id.mReservationOrderTime)
			TextView mReservationOrderTime;

			@OnClick(value = { R.id.mReservationCall, R.id.mReservationCancel, R.id.mReservationOk })
			protected void OnClick(View view) {
				// The tag set in getView tells which reservation the tapped button belongs to.
				final ReserVationInfo info = (ReserVationInfo) view.getTag();
				switch (view.getId()) {
				case R.id.mReservationCall:
					UiUtility.showAlertDialog(
							getContext(),
							getResources().getString(R.string.com_comfirm),
							getResources().getString(R.string.com_cancel),
							getResources().getString(R.string.com_call) + ":" + info.getCell(),
							getResources().getString(R.string.com_show),
							true,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									dialogInterface.dismiss();

									// Only the positive button places the call with ACTION_CALL;
									// any other button just closes the dialog.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										Uri uri = Uri.parse("tel:" + info.getCell());
										Intent call = new Intent(Intent.ACTION_CALL, uri);
										startActivity(call);
									} 
									else
										dialogInterface.dismiss();
								}
							});
					break;
				case R.id.mReservationOk:
					setOrderStatus(info.getOpenid(), info.getId(), 2);
					break;
				case R.id.mReservationCancel:
					setOrderStatus(info.getOpenid(), info.getId(), 0);
					break;

				}
			}
		}
	}

	/**
	 * Maps a status code to the OK button's label and style: only 1 gets the active, clickable
	 * style; 0, 2, 3 and 4 get the inactive style, and 3 and 4 share one label. Any other code
	 * leaves the button as the recycled row had it.
	 */
	public void setStatus(ReservationAdapter.Holder holder, int status) {
		switch (status) {
		case 0:
			setButton(holder, 0, getResources().getString(R.string.close));
			break;
		case 1:
			setButton(holder, 1, getResources().getString(R.string.ok));
			break;
		case 2:
			setButton(holder, 0, getResources().getString(R.string.unok));
			break;
		case 3:
			setButton(holder, 0, getResources().getString(R.string.com_finish));
			break;
		case 4:
			setButton(holder, 0, getResources().getString(R.string.com_finish));
			break;
		}
	}

	private void setButton(ReservationAdapter.Holder holder, int mTag, String strConetent) {

		// An mTag of 0 greys the button out and stops its clicks; any other value makes it active.
		if (mTag == 0) {
			holder.mReservationOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.rest_day_white_bg));
			holder.mReservationOk.setTextColor(getResources().getColor(R.color.helper_gray_font_dark));
			holder.mReservationOk.setClickable(false);
		} else {
			holder.mReservationOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.rest_day_bg));
			holder.mReservationOk.setTextColor(Color.WHITE);
			holder.mReservationOk.setClickable(true);
		}
		holder.mReservationOk.setText(strConetent);
	}
	/**
	 * Parses the leading yyyy-MM-dd part of the string and returns the time string resource when
	 * it matches today, else the reformatted date. A null or unparseable date is caught and yields
	 * an empty string.
	 */
	public String getDateFormat(String date) {
		String orderTimes = "";
		try {
			String pat2 = "yyyy-MM-dd";
			SimpleDateFormat sdf2 = new SimpleDateFormat(pat2);
			Date d = sdf2.parse(date);
			// Both dates go through the same pattern, so the comparison is by calendar day in the
			// default time zone.
			Date sysDate = new Date(System.currentTimeMillis());
			String sysTime=sdf2.format(sysDate);
			String orderTime = sdf2.format(d);
			if (sysTime.equals(orderTime))
				orderTimes = getResources().getString(R.string.time);
			else
				orderTimes = orderTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderTimes;
	}
	/**
	 * Returns true for position 0 and false for negative positions. A later row gets true only
	 * when both it and the previous item exist and their formatted dates differ. Because
	 * getDateFormat maps every failure to an empty string, two unparseable dates count as the same
	 * day.
	 */
	private boolean needTitle(int position) {
		boolean result=true;
		if(position==0)
		{
			result=true;
		}
		else if(position<0)
		{
			result=false;
		}
		else
		{
			ReserVationInfo currentEntity  =  (ReserVationInfo)mAdapter.getItem(position);
			ReserVationInfo previousEntity =(ReserVationInfo) mAdapter.getItem(position-1);
			if(currentEntity==null||previousEntity==null){
				return false;
			}

			String currentSort =  getDateFormat(currentEntity.getDate());
			String previousSort = getDateFormat(previousEntity.getDate());

			if(previousSort!=null&&currentSort!=null){
				// a date header is shown only where the date differs from the previous item
				if(currentSort.equals(previousSort)){
					return false;
				}
			}else{
				return false;
			}
		}
		
        return result;
	}
}
