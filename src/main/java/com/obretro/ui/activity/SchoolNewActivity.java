/*
 * Lists partner schools as logo tiles and opens SchoolDetilNewActivity for a tapped logo.
 * doGetSchool fetches the whole list once, behind a progress dialog, into schoolList. Entries
 * whose letter is a single space each get a full-width row, and the other entries are paired two
 * per row. getListShowCount both sizes the list and sets nCount, which getView uses to map a row
 * back to list indices. The mapping assumes every single-row entry comes before the paired ones in
 * schoolList.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.CooperationService;
import com.obretro.core.data.CooperationInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;

import java.util.ArrayList;

/**
 * @类功能描述 合作校区列表
 */
public class SchoolNewActivity extends BaseActivity {

	ArrayList<CooperationInfo> schoolList;
	SchoolAdapter adapter;
	private ListView lvSchoolView;
	/**
	 * Written only by getListShowCount and read by getView to offset the two-column rows.
	 */
	int nCount = 0;//星标数
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolnew);
		lvSchoolView = (ListView) findViewById(R.id.lvContact);
		adapter = new SchoolAdapter(this);
		lvSchoolView.setAdapter(adapter);
		doGetSchool();
	}

	private void doGetSchool() {
		// The dialog closes at the start of the callback whatever the status. Only status 1
		// assigns schoolList, so a failure leaves the list empty.
		ProgressDialog.ShowProgressDialog(getContext(), "");
		CooperationService.getInstance(this).getCooperationList(
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						ProgressDialog.CloseProgressDialog();
						switch (mParam.mStatus) {
						case 1:
							schoolList = (ArrayList<CooperationInfo>) mParam
									.GetData();
							
							adapter.notifyDataSetChanged();
							break;
						}
					}
				});
	}

	private int getListShowCount() {
		int nAllCount = 0;
		int nItemCount = 0;
		if (schoolList != null) {
			int nStar = 0;
			for (int i = 0; i < schoolList.size(); i++) {
				if (schoolList.get(i).getLetter().compareTo(" ") == 0) {
					nStar++;
				} else {
					nItemCount++;
				}
			}
			nCount = nStar;
			// One row per single entry plus half the others, rounded up. For example, 3 single and
			// 5 paired entries give 3 + 2 + 1 = 6 rows. A null list gives 0.
			nAllCount = nStar + nItemCount / 2 + (nItemCount % 2 > 0 ? 1 : 0);			
		}
		return nAllCount;
	}

	/**
	 * Only btnBack acts; clicks from any other id are ignored.
	 */
	public void ToolButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		default:
			break;
		}
	}

	class SchoolAdapter extends BaseAdapter {
		private Context mContext;

		public SchoolAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return getListShowCount();
		}

		public Object getItem(int position) {
			return schoolList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.schoollistitem, null);

				viewHolder = new ViewHolder();
				
				// One listener per inflated row serves all three image views. It reads the
				// CooperationInfo stored on the clicked view under that view's own id, and it does
				// nothing when that tag is null.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag(v.getId()) != null) {
							Bundle mBundle = new Bundle();
							CooperationInfo Info = (CooperationInfo) v
									.getTag(v.getId());
							mBundle.putSerializable("school", Info);
							UiUtility.GoActivity(getContext(),
									SchoolDetilNewActivity.class, mBundle);
						}
					}
				};
				
				viewHolder.imvSingleLogo = (ImageView) convertView
						.findViewById(R.id.imvSingle);
				viewHolder.imvSingleLogo.setOnClickListener(listener);
				viewHolder.imvLogoPanel = (LinearLayout) convertView
						.findViewById(R.id.PanelTwo);
				viewHolder.imvLogo[0] = (ImageView) convertView
						.findViewById(R.id.imvLeft);
				viewHolder.imvLogo[0].setOnClickListener(listener);

				viewHolder.imvLogo[1] = (ImageView) convertView
						.findViewById(R.id.imvRight);
				viewHolder.imvLogo[1].setOnClickListener(listener);
				viewHolder.txvSpliter = (TextView) convertView
						.findViewById(R.id.txvSpliter);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CooperationInfo Info = schoolList.get(position);

			// A letter equal to " " marks a single-row entry: the two-column panel is hidden and
			// the single logo is tagged and shown. Any other letter shows the paired panel
			// instead.
			if (Info.getLetter().compareTo(" ") == 0) {
				viewHolder.imvLogoPanel.setVisibility(View.GONE);
				viewHolder.imvLogo[0].setVisibility(View.INVISIBLE);
				viewHolder.imvLogo[1].setVisibility(View.INVISIBLE);
				viewHolder.imvSingleLogo.setVisibility(View.VISIBLE);
				viewHolder.imvSingleLogo.setTag(viewHolder.imvSingleLogo.getId(), Info);
				BitmapUtils.display(viewHolder.imvSingleLogo,
						Info.getRelargelogo(), R.drawable.hairshare_image_loading);
			} else {
				viewHolder.imvLogoPanel.setVisibility(View.VISIBLE);
				viewHolder.imvSingleLogo.setVisibility(View.GONE);
				viewHolder.imvLogo[0].setVisibility(View.VISIBLE);
				// two-column rows start after the single rows, two items each
				CooperationInfo CurInfo = schoolList.get(position - nCount + position);
				viewHolder.imvLogo[0].setTag(viewHolder.imvLogo[0].getId(), CurInfo);
				BitmapUtils.display(viewHolder.imvLogo[0],
						CurInfo.getRelargelogo(), R.drawable.hairshare_image_loading);
				// An odd count of paired entries leaves the last row's right slot empty. That slot
				// is hidden and its tag set to null, so the shared listener ignores taps on it.
				if (position - nCount + position + 1 < (schoolList.size())) {
					CooperationInfo SecondInfo = schoolList.get(position - nCount + position + 1);
					viewHolder.imvLogo[1].setVisibility(View.VISIBLE);
					viewHolder.imvLogo[1]
							.setTag(viewHolder.imvLogo[1].getId(),
									SecondInfo);
					BitmapUtils.display(viewHolder.imvLogo[1],
							SecondInfo.getRelargelogo(),
							R.drawable.hairshare_image_loading);
				} else {
					viewHolder.imvLogo[1].setVisibility(View.INVISIBLE);
					viewHolder.imvLogo[1].setTag(viewHolder.imvLogo[1].getId(),
							null);
				}
				
			}
			
			// The splitter shows only on the row at position nCount, the first row after the
			// single rows.
			if(position - nCount == 0){
				viewHolder.txvSpliter.setVisibility(View.VISIBLE);
			}else{
				viewHolder.txvSpliter.setVisibility(View.GONE);	
			}
				
			
			
			return convertView;
		}

		class ViewHolder {
			ImageView imvSingleLogo;
			LinearLayout imvLogoPanel;
			ImageView[] imvLogo = new ImageView[2];
			TextView txvSpliter;
		}
	}
}
