/*
 * Shows a pull-to-refresh list of posts loaded from RecruitService for the fixed GROUPID, with a
 * tab bar that switches the query type. Pulling down resets the lastBgid cursor to "0" and
 * replaces HelpData, while pulling up sets the cursor to the last loaded item's id and appends the
 * next page. Tab changes and the avatar menu change the filter state and then call setRefreshing,
 * so that the refresh listener, the only caller of getHelpData, reloads the list. HelpInfoAdapter
 * reads HelpData directly, so each change to that list is followed by notifyDataSetChanged.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.RecruitService;
import com.obretro.core.data.RecruitInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.PopBottomMenu;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.ArrayList;

public class GroupHelpActivity extends BaseActivity
{

	/**
	 * initView needs the layout set first, since it configures lvHelp and starts the first load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouphelp);
		initView();
	}

	/**
	 * Both buttons reach this method through the xUtils OnClick annotation; the write button
	 * passes the same GROUPID that is used for loading.
	 */
	@OnClick(value = { R.id.btnBack, R.id.btnWrite })
	protected void OnClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnWrite:
			Bundle mBundle = new Bundle();
			mBundle.putInt("usage", 1);
			mBundle.putString("gid", GROUPID);
			UiUtility.GoActivity(this, WriteGroupActivity.class, mBundle);
			break;
		}
	}

	@ViewInject(value = R.id.lvHelp)
	PullToRefreshListView lvHelp;

	/**
	 * Sets up item clicks, refresh handling and the adapter, then calls setRefreshing to start the
	 * first load.
	 */
	private void initView()
	{
		lvHelp.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position is offset by one for the pull-to-refresh header
				RecruitInfo blogData = HelpData.get(position - 1);

				Bundle mBundle = new Bundle();
				mBundle.putString("from", GroupHelpActivity.class.getName());
				mBundle.putSerializable("blogData", blogData.convertToHairInfo());
				mBundle.putString("BLOG_ACTVVITY", GroupHelpActivity.class.getName());
				UiUtility.GoActivity(getContext(), BlogDetailActivity.class, mBundle);
			}
		});

		// Mode BOTH enables both gestures: pulling at the top reloads from the start, and pulling
		// at the bottom fetches the next page.
		lvHelp.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new HelpInfoAdapter();
		lvHelp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{

				lastBgid = "0";
				getHelpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Example: with three items whose last id is 57, lastBgid becomes "57" and the
				// response is appended; an empty or null list falls back to "0", so the response
				// replaces HelpData instead of calling addAll on null.
				lastBgid = (HelpData == null || HelpData.isEmpty()) ? "0" : ("" + HelpData.get(HelpData.size() - 1).getId());
				getHelpData();
			}
		});

		lvHelp.setAdapter(mAdapter);
		lvHelp.setRefreshing();
	}

	/**
	 * Each tab sets curSelType, clears curOuid and empties the visible rows at once, so old
	 * results do not show while the new query runs.
	 */
	@OnRadioGroupCheckedChange(value = { R.id.rgTab })
	protected void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.rbCity:
			curSelType = 1;
			curOuid = null;
			if (HelpData != null)
				HelpData.clear();
			mAdapter.notifyDataSetChanged();
			lvHelp.setRefreshing();
			break;
		case R.id.rbAll:
			curSelType = 0;
			curOuid = null;
			if (HelpData != null)
				HelpData.clear();
			mAdapter.notifyDataSetChanged();
			lvHelp.setRefreshing();
			break;
		case R.id.rbHot:
			curSelType = 2;
			curOuid = null;
			if (HelpData != null)
				HelpData.clear();
			mAdapter.notifyDataSetChanged();
			lvHelp.setRefreshing();
			break;
		}
	}

	HelpInfoAdapter mAdapter;
	/**
	 * Sent as the query type; value 1 also adds the configured city to the request.
	 */
	int curSelType = 0;
	/**
	 * Paging cursor: "0" asks for the first page, and any other value is the id of the last loaded
	 * item.
	 */
	String lastBgid = null;
	String curOuid = null;
	final static String GROUPID = "10004";

	private class HelpInfoAdapter extends BaseAdapter
	{
		public HelpInfoAdapter()
		{
		}

		/**
		 * Bound to each row view by ViewUtils.inject, which also wires OnLogoClick to the avatar
		 * view.
		 */
		class Holder
		{
			@ViewInject(value = R.id.Logo)
			SelectableRoundedImageView imvLogo;
			@ViewInject(value = R.id.name)
			TextView TvName;
			@ViewInject(value = R.id.time)
			TextView TvTime;
			@ViewInject(value = R.id.txvCom)
			TextView txvCom;
			@ViewInject(value = R.id.content)
			TextView txvContent;
			@ViewInject(value = R.id.contentpic)
			SelectableRoundedImageView ivmBgImage;
			@ViewInject(value = R.id.usertypepic)
			ImageView ivmUserTypePic;

			@OnClick(value = { R.id.Logo })
			protected void OnLogoClick(View v)
			{
				// The tag is the row's uid, set in getView each time the row is bound, so a
				// recycled row reports its current author.
				final String userID = (String) v.getTag();
				PopBottomMenu pop = new PopBottomMenu(getContext(), 2, null, getResources().getString(R.string.com_cancel));
				pop.AddMenuItem(getResources().getString(R.string.gropuh_collect_info));
				pop.AddMenuItem(getResources().getString(R.string.gropuh_fabu));
				pop.setOnMenuClickListener(new PopBottomMenu.OnMenuItemClickListener()
				{
					@Override
					public void onItemClick(int position)
					{
						// Item 0 opens the author's profile; item 1 stores the uid in curOuid and
						// reloads the list.
						if (position == 0)
						{
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("uid", userID);
							UiUtility.GoActivity(getContext(), UserInfoActivity.class, mBundle);
						} else if (position == 1)
						{
							curOuid = userID;
							lvHelp.setRefreshing();
						}
					}
				});
				pop.show();
			}

		}

		@Override
		public int getCount()
		{
			return HelpData == null ? 0 : HelpData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// View recycling: a new row inflates the layout and keeps its Holder as the view tag,
			// and a recycled row reuses that Holder.
			Holder holder = null;
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.informationlistitem, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}

			RecruitInfo blogData = HelpData.get(position);

			holder.imvLogo.setTag(blogData.getUid());
			BitmapUtils.display(holder.imvLogo, blogData.getLogo(), R.drawable.default_headpic);
			// A photo value of "0" hides the picture with GONE, which removes its space; any other
			// value loads getImage.
			if (blogData.getPhoto().compareTo("0") != 0)
			{
				holder.ivmBgImage.setVisibility(View.VISIBLE);
				BitmapUtils.display(holder.ivmBgImage, blogData.getImage(), R.drawable.hairshare_image_loading);
			} else
			{
				holder.ivmBgImage.setVisibility(View.GONE);
			}
			// Only types 2 and 11 show the verify icon; otherwise INVISIBLE hides it but keeps its
			// layout space.
			if (blogData.getType() == 2 || blogData.getType() == 11)
			{
				holder.ivmUserTypePic.setVisibility(View.VISIBLE);
				holder.ivmUserTypePic.setImageResource(R.drawable.verify_icon);
			} else
			{
				holder.ivmUserTypePic.setVisibility(View.INVISIBLE);
			}
			holder.txvCom.setText(String.valueOf(blogData.getMcnt()));
			holder.TvName.setText(blogData.getName());
			holder.TvTime.setText(BoboUtility.ConvertTimeDate(blogData.getTime(), "yyyy-MM-dd HH:mm"));
			UiUtility.ProcessTextFace(getContext(), holder.txvContent, blogData.getContent());

			return convertView;
		}

	}

	ArrayList<RecruitInfo> HelpData = null;

	private void getHelpData()
	{
		// The city is sent as -1 unless the type is 1.
		int scity = -1;
		if (curSelType == 1)
		{
			scity = Cfgman.Instance(getContext()).iCity;
		}
		RecruitService.getInstance(this).getGroupWorks(lastBgid, GROUPID, scity, "" + curSelType, -1, new AsynHelper.OnResultListener()
		{
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception
			{
				// Status 1 fills the list; any other status only ends the refresh.
				switch (mParam.mStatus)
				{
				case 1:
					// A null result leaves HelpData unchanged, but the refresh is still ended
					// below.
					if (mParam.GetData() != null)
					{
						ArrayList<RecruitInfo> newBlog = (ArrayList<RecruitInfo>) mParam.GetData();
						// A "0" cursor replaces the list with the new page; any other cursor
						// appends to the existing list.
						if (lastBgid.compareToIgnoreCase("0") == 0)
							HelpData = newBlog;
						else
							HelpData.addAll(newBlog);
						mAdapter.notifyDataSetChanged();
					}
					if (curSelType == 2)
						lvHelp.onRefreshComplete(true);
					else
						lvHelp.onRefreshComplete(false);
					break;
				default:
					lvHelp.onRefreshComplete(false);
					break;
				}
			}
		});
	}

}
