/*
 * Shows hair-style categories grouped under three pinned section headers, and returns the tapped
 * category to the calling screen. On create it shows a progress dialog and asks BlogService for
 * the category list. When the reply has status 1, it stores the list in mBestHairTypes and only
 * then builds FastScrollAdapter, because the adapter's section lookup filters that field. Tapping
 * a row puts the item's kind title and kind into a result Intent, sets RESULT_OK and finishes.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.client.BlogService;
import com.obretro.core.data.FashionHairTypeInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.adapter.SimpleSectionAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class BesthairTypeActivity extends BaseActivity {

	@ViewInject(R.id.lvBestType)
	PinnedSectionListView lvBestType;

	/**
	 * Created only after the data arrives, so it is null until the first successful reply.
	 */
	FastScrollAdapter mAdapter;

	/**
	 * Full category list from the service; each section shows the entries whose getKtype() matches
	 * that section's index.
	 */
	ArrayList<FashionHairTypeInfo> mBestHairTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.besthairtype);

		initView();
	}

	private void initView() {
		getBestHairIndex();
	}

	/* 获得发型分类数据 */
	private void getBestHairIndex() {
		ProgressDialog.ShowProgressDialog(this.getContext(), "");

		BlogService.getInstance(this).getFashionHairType(
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
						// The dialog closes for every status, but only status 1 fills the list, so
						// any other reply leaves an empty screen.
						ProgressDialog.CloseProgressDialog();
						switch (mParam.mStatus) {
						case 1:
							@SuppressWarnings("unchecked")
							ArrayList<FashionHairTypeInfo> mResults = (ArrayList<FashionHairTypeInfo>) mParam
									.GetData();
							mBestHairTypes = mResults;
							// The header layout and its text view id are used for the pinned
							// section rows. The item rows come from getItemView.
							mAdapter = new FastScrollAdapter(getContext(),
									R.layout.besthairsectionheader,
									R.id.txvHeader);
							lvBestType.setAdapter(mAdapter);
							// 通知数据已经改变
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				});
	}

	@OnClick(R.id.imbBack)
	protected void OnClick(View view) {
		finish();
	}

	class FastScrollAdapter extends SimpleSectionAdapter<FashionHairTypeInfo> implements SectionIndexer {

		public FastScrollAdapter(Context context, int resource,
				int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}
	
		/**
		 * Inflates a row and injects its Holder only when there is no view to reuse. It then
		 * rebinds the image and title for listPosition; if the picture fails to load,
		 * default_headpic is shown.
		 */
		@Override
		public View getItemView(int sectionPosition, int listPosition, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(this.getContext()).inflate(
						R.layout.besthairtypelistitem2, null);
				ViewUtils.inject(holder, convertView);				
				//点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                FashionHairTypeInfo pHairPic = (FashionHairTypeInfo) v.getTag(v.getId());
								Intent retIntent = new Intent();
								Bundle mBundle = new Bundle();
								retIntent.putExtras(mBundle);
								mBundle.putString("OIKKINDTITLE", pHairPic.getKindtitle());
								mBundle.putInt("OIKKIND", pHairPic.getKind());
								// The bundle is attached again after it is filled, so the caller
								// gets the kind title and kind with RESULT_OK.
								retIntent.putExtras(mBundle);
								setResult(RESULT_OK, retIntent);								
								finish();
                        }
                });				
                // The holder goes in the plain tag, and the bound item goes in the tag keyed by
                // the view id, so the two do not overwrite each other.
                convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 动态数据字段显示
			FashionHairTypeInfo tempHairPic = getItemData(listPosition);
			// 给布局中加上数据标签
			convertView.setTag(convertView.getId(), tempHairPic);
			
			//显示图片
			BitmapUtils.display(holder.imvTypeImage, tempHairPic.getImage(), R.drawable.default_headpic);
			holder.txvTypeName.setText(tempHairPic.getTitle());
			return convertView;
		}
		
		class Holder {
			@ViewInject(R.id.imvTypeImage)
			public SelectableRoundedImageView imvTypeImage;
			@ViewInject(R.id.txvTypeName)
			public TextView txvTypeName;			
		}
			
		/*填充显示分类的标签名称,对应于分类标签显示的名称*/
		@Override
		protected ArrayList<String> prepareSections() {
			// The order of these titles fixes the section order, and each title must match a name
			// checked in GetDataBySectionName.
			return new ArrayList<String>() {
				{
					add("学院大片");
					add("产品公司");
					add("时尚先锋");
				}
			};
		}

		@Override
		protected ArrayList<FashionHairTypeInfo> GetDataBySectionName(String sectionName) {
			ArrayList<FashionHairTypeInfo> hairTypes = new ArrayList<FashionHairTypeInfo>(); 
			int nIndex ;
			if (sectionName.compareToIgnoreCase("学院大片")==0) {
				nIndex = 0;
			} else if (sectionName.compareToIgnoreCase("产品公司")==0) {
				nIndex = 1;
			} else {
				nIndex = 2;
			}
			   
			for (FashionHairTypeInfo type : mBestHairTypes) {
				if (type.getKtype() == nIndex) {
					hairTypes.add(type);
				}
			}
			return hairTypes;
		}

	}
}
