/*
 * Lists badge kinds read from the local database and returns the one the user taps to the caller.
 * doGetUserBadge runs a synchronous query for HotHairAndMasterKind rows whose PHTYPE equals 2 and
 * stores them in mBadges. Only after that does it attach the click listener and BadgeAdpter, both
 * of which index into that same list.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.HotHairAndMasterKind;
import com.obretro.core.helper.BitmapUtils;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class SelectbadgeActivity extends BaseActivity
{
	@ViewInject(R.id.lvBadge)
	ListView lvBadge;
	List<HotHairAndMasterKind> mBadges;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectbadge);
        ViewUtils.inject(this);
        doGetUserBadge();
	}
	
	private void doGetUserBadge()
	{
		try
		{
			// Runs on the UI thread during onCreate; any failure is only printed and leaves the
			// list without an adapter, so nothing is shown.
			mBadges = DbUtils.create(getContext()).findAll(
					Selector.from(HotHairAndMasterKind.class).where("PHTYPE", "=", 2));
			if (mBadges != null)
			{
				lvBadge.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// The list position maps directly onto mBadges, because the adapter
						// renders that same list in order.
						HotHairAndMasterKind kind = mBadges.get(position);
						Intent kindIntent = new Intent();
						// Only the tapped kind's PHKIND goes back, under the extra key kind,
						// together with RESULT_OK.
						kindIntent.putExtra("kind", kind.PHKIND);
						setResult(RESULT_OK, kindIntent);
						finish();
					}
				});
				lvBadge.setAdapter(new BadgeAdpter());
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public class BadgeAdpter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Reports zero rows while mBadges is null.
			return mBadges == null ? 0 : mBadges.size();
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
			Holder holder;
			// Inflates a row and injects a new Holder only when convertView is null; recycled rows
			// reuse the Holder kept in their tag.
			if (convertView == null)
			{				
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.badgelistitem, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}
			HotHairAndMasterKind tempHairPic = mBadges.get(position);
			// Loads the image from PHIMAGE and shows the loading drawable until it arrives.
			BitmapUtils.display(holder.imvBadge, tempHairPic.PHIMAGE, R.drawable.hairshare_image_loading);
			holder.content.setText(tempHairPic.PHNAME);
			return convertView;
		}

		class Holder
		{
			@ViewInject(R.id.imvBadge)
			public SelectableRoundedImageView imvBadge;
			@ViewInject(R.id.txvBadgeName)
			public TextView content;
		}
	}
	@OnClick(R.id.btnBack)
	protected void OnbtnBackButtonClick(View view)
    {
    	finish();
    }

}
