/*
 * Shows system messages in a pull-to-refresh list that loads one page at a time from
 * SystemService. Pulling down reloads from page 1, and pulling up requests the next page. Each
 * callback either replaces the shared mSystemMsgs list or appends to it. The inner adapter reads
 * that same list directly, so every change is followed by notifyDataSetChanged. Tapping a message
 * opens HelpActivity with the message's url.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.SystemService;
import com.obretro.core.data.SystemMsgInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import com.obretro.utility.PrefsUtil;

/**
 * @Title: SystemMessageActivity
 * @Package com.obretro.ui.activity
 * @Description:系統消息頁面
 */
public class SystemMessageActivity extends BaseActivity {

	@ViewInject(R.id.mSystemMsgList)
	private PullToRefreshListView mSystemMsgList;
	private SystemMsgAdapter mAdapter;

	private List<SystemMsgInfo> mSystemMsgs = null;

	/**
	 * 1-based page number sent to the service; it moves up on pull-up and is rolled back when a
	 * load fails.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_system_msg);

		initView();
	}

	private void initView() {

		mSystemMsgs = new ArrayList<SystemMsgInfo>();
		mSystemMsgList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// The list position is one ahead of the mSystemMsgs index, so position 1
						// maps to element 0.
						bundle.putSerializable("url", mSystemMsgs
								.get(position - 1).getUrl());
						bundle.putSerializable("help_action",
								SystemMessageActivity.class.getName());
						UiUtility.GoActivity(getContext(), HelpActivity.class,
								bundle);
					}
				});

		mSystemMsgList.setMode(PullToRefreshBase.Mode.BOTH);
		mSystemMsgList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						index = 1;
						getSystemMsgs();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉获取更多
						index++;
						getSystemMsgs();
					}

				});

		mAdapter = new SystemMsgAdapter(getContext());
		// 设置间距
		mSystemMsgList.getRefreshableView().setDividerHeight(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						5, getResources().getDisplayMetrics()));
		mSystemMsgList.setAdapter(mAdapter);
		// Starts a refresh programmatically, so the first page loads through the refresh listener
		// above instead of a direct call.
		mSystemMsgList.setRefreshing();
		// Clears the stored newPublishTip flag every time this page is opened.
		PrefsUtil.put(getContext(), "newPublishTip", false);
	}

	/**
	 * 获取系统消息列表
	 */
	private void getSystemMsgs() {
		SystemService.getInstance(this).getSystemMsg(index,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData() != null) {
								List<SystemMsgInfo> systemMsgTmp = (List<SystemMsgInfo>) mParam
										.GetData();
								// When the response is marked as a reload, the old items are
								// replaced; otherwise the new page is appended after the existing
								// items.
								if (mSystemMsgs != null && mParam.bReLoad()) {
									mSystemMsgs.clear();
									mSystemMsgs.addAll(systemMsgTmp);
								} else {
									mSystemMsgs.addAll(systemMsgTmp);
								}
								mAdapter.notifyDataSetChanged();
							}
							// The refresh indicator is closed even when the response carried no
							// data.
							mSystemMsgList.onRefreshComplete(true);
							break;

						default:
							// Undoes the increment from a failed pull-up, so the next pull-up asks
							// for the same page again. For example, a failure while loading page 3
							// sets index back to 2. Page 1 is never decremented below 1.
							if (index > 1) {
								index--;
							}
							mSystemMsgList.onRefreshComplete(false);
							break;
						}
					}
				});
	}

	@OnClick(2131558584)
	protected void OnClick(View view) {
		finish();
	}

	/**
	 * @ClassName: SystemMsgAdapter
	 * @Package com.obretro.ui.activity
	 */
	public class SystemMsgAdapter extends BaseAdapter {

		private Context context;

		public SystemMsgAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// Returns 0 when the list is null, so the adapter is safe before initView creates the
			// list.
			return mSystemMsgs == null ? 0 : mSystemMsgs.size();
		}

		public Object getItem(int position) {
			return mSystemMsgs != null ? mSystemMsgs.get(position) : null;
		}

		public final long getItemId(int position) {
			return (long) position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				// Inflates a new row only when no recycled view exists; recycled rows reuse the
				// Holder stored in the view's tag.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_system_msg_item, null);
				holder = new Holder();

				ViewUtils.inject(holder, convertView);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final SystemMsgInfo msgInfo = mSystemMsgs.get(position);
			// 加载图片信息
			if (null != msgInfo.getImage() && !"".equals(msgInfo.getImage())) {
				holder.mSystemMsgItemImg.setVisibility(View.VISIBLE);
				BitmapUtils.display(holder.mSystemMsgItemImg,
						msgInfo.getImage(), R.drawable.default_headpic);
			} else {
				holder.mSystemMsgItemImg.setVisibility(View.GONE);
			}
			holder.mSystemMsgItemTitle.setText(msgInfo.getTitle());
			holder.mSystemMsgItemTime.setText(msgInfo.getDate());
			return convertView;
		}

		class Holder {
			@ViewInject(R.id.mSystemMsgItemImg)
			ImageView mSystemMsgItemImg;
			@ViewInject(R.id.mSystemMsgItemTitle)
			TextView mSystemMsgItemTitle;
			@ViewInject(R.id.mSystemMsgItemTime)
			TextView mSystemMsgItemTime;
		}
	}
}
