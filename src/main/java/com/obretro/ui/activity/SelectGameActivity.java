/*
 * Shows a list of matches fetched asynchronously, lets the user tick at most one of them, and
 * returns the choice to the calling activity. onCreate injects the views, builds the adapter in
 * InitViews and then starts doGetGames, whose callback fills GameLists and refreshes the adapter.
 * The adapter, the checkbox handler and the finish button all share GameLists and mCurCheckIndex,
 * a position in GameLists where -1 means nothing is ticked. Tapping a row body opens that match's
 * details instead of selecting it.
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
import com.obretro.core.client.BlogService;
import com.obretro.core.data.MatchInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.utility.UiUtility;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class SelectGameActivity extends BaseActivity
{
	@ViewInject(R.id.lvGameList)
	ListView lvGameListView;
	/**
	 * Renders the rows of GameLists and reports zero rows until the fetch has stored a list, so
	 * the ListView can be attached before any data arrives.
	 */
	public class ListSimpleAdpter extends BaseAdapter
	{
		private Context    context;
		public ListSimpleAdpter(Context context)
		{
			this.context = context;
			
		}
		public int getCount()
		{
			return	GameLists != null && GameLists.size() > 0 ?GameLists.size() : 0 ;
		}

		public Object getItem(int position)
		{
			return position;
		}


		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Rows are recycled: a row is inflated and bound to a new Holder only when convertView is
		 * null; otherwise the Holder kept in the row's tag is reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{				
			Holder holder = null;

			if (convertView == null) 
			{				
				convertView = LayoutInflater.from(context).inflate(R.layout.selectgamelistitem, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			if(GameLists != null)
			{
				MatchInfo gameInfo = GameLists.get(position);
				BitmapUtils.display(holder.imvLogo, gameInfo.getImage(), R.drawable.hairshare_image_loading);
				holder.tvName.setText(gameInfo.getName());
				// The tick is recomputed from mCurCheckIndex on every bind, so a recycled row
				// never keeps a stale tick, and the position goes into the tag for the click
				// handler.
				holder.cbChecked.setChecked(position == mCurCheckIndex);
				holder.cbChecked.setTag(position);
			}
			
			return convertView;
		}
		class Holder
		{
			@ViewInject(R.id.imvLogo)
			public SelectableRoundedImageView  imvLogo;
			@ViewInject(R.id.txvName)
			public TextView tvName;
			@ViewInject(R.id.cbChecked)
			public CheckBox cbChecked;
			@OnClick(R.id.cbChecked)
			protected void OncbCheckedClick(View view)
			{
				// Single choice: ticking row 3 sets the index to 3, and the redraw from
				// notifyDataSetChanged then unticks every other row; unticking resets the
				// selection to -1.
				mCurCheckIndex = ((CheckBox)view).isChecked() ? (Integer)(view.getTag()) : -1;
				adapter.notifyDataSetChanged();
			}
		}
	}

	ArrayList<MatchInfo>	GameLists;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectgame);
        ViewUtils.inject(this);
		InitViews();
		doGetGames();
	}



	/**
	 * Position in GameLists of the ticked match, or -1 when none is ticked.
	 */
	int mCurCheckIndex = -1;
	ListSimpleAdpter adapter;
	private void InitViews()	
	{
		adapter = new ListSimpleAdpter(this);
		lvGameListView = (ListView)findViewById(R.id.lvGameList);
		lvGameListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				Bundle mBundle = new Bundle();
				// Passes the tapped match to the detail screen as a serializable extra under
				// GameDetail.
				mBundle.putSerializable("GameDetail",GameLists.get(arg2));
				UiUtility.GoActivity(getContext(), GameDetailActivity.class, mBundle);
			}
		});
		lvGameListView.setAdapter(adapter);
	}
	
	@OnClick(R.id.btnBack)
	protected void OnimvShowPhotoButtonClick(View view)
    {
    	finish();
    }
    @OnClick(R.id.btnFinish)
    protected void OnbtnFinishButtonClick(View view)
    {
		// With nothing ticked, only a prompt is shown and the activity stays open.
		if (mCurCheckIndex == -1)
		{
			UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.school_choose_match));
		}
		else
		{
			Intent ints = new Intent();
			Bundle mBundle = new Bundle();
	        // The caller receives the chosen MatchInfo under CheckedGames, together with
	        // RESULT_OK.
	        mBundle.putSerializable("CheckedGames", GameLists.get(mCurCheckIndex));	        
	        ints.putExtras(mBundle);
			setResult(RESULT_OK, ints);	
			finish();
		}
    }
	/**
	 * 获取比赛列表。
	 */
	private void doGetGames()
	{

		BlogService.getInstance(this).getMatchList(new AsynHelper.OnResultListener()
		{
			
			@SuppressWarnings("unchecked")
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception
			{
				switch (mParam.mStatus)
				{
				// Only status 1 replaces the list; any other status leaves GameLists unchanged, so
				// the list stays empty if no fetch has succeeded.
				case 1:
					GameLists = (ArrayList<MatchInfo>)mParam.GetData();
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
				
			}
		});
	}
}
