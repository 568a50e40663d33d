/*
 * Lets the user pick a product from the local database and hands the choice back to the calling
 * activity. onCreate reads every HotHairAndMasterKind row whose PHTYPE equals 3 through xUtils
 * DbUtils into ProductArrayList. ListSimpleAdpter shows each product as an image and a name.
 * Tapping a row returns its PHKIND as PRODUCTID and its PHNAME as PRODUCTNAME with RESULT_OK, then
 * closes the screen.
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

public class HairProductActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hairproduct);
		lvHairProductList = (ListView) findViewById(R.id.lvHairProduct);
		lvHairProductList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header, so the click position indexes ProductArrayList directly.
				HotHairAndMasterKind product=ProductArrayList.get(position);
				Intent newIntent = new Intent();  
				newIntent.putExtra("PRODUCTID",product.PHKIND);    
				newIntent.putExtra("PRODUCTNAME",product.PHNAME);   
				HairProductActivity.this.setResult(RESULT_OK, newIntent);   
				HairProductActivity.this.finish(); 
			}
			
		});
		// If the query throws, the error is only printed and ProductArrayList stays null, which
		// the adapter treats as an empty list.
		try {
			ProductArrayList=DbUtils.create(this).findAll(Selector.from(HotHairAndMasterKind.class).where("PHTYPE", "=", 3));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter=new ListSimpleAdpter(this);
		lvHairProductList.setAdapter(adapter);
	}

	ListView lvHairProductList;

	List<HotHairAndMasterKind> ProductArrayList;

	ListSimpleAdpter adapter;
	/**
	 * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED and
	 * no product.
	 */
	@OnClick(R.id.btnBack)
	protected void OnbtnBackButtonClick(View view){
		finish();
	}
	
	public class ListSimpleAdpter extends BaseAdapter {

		private Context context;

		public ListSimpleAdpter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return ProductArrayList == null ? 0 : ProductArrayList.size();
		}

		/**
		 * Returns the position itself rather than the product; code that needs the product reads
		 * ProductArrayList.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.productlistitem, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Recycled rows reuse their Holder from the view tag, so the image and name are
			// overwritten for every position.
			HotHairAndMasterKind product=ProductArrayList.get(position);
			BitmapUtils.display(holder.imageView, product.PHIMAGE,
					R.drawable.default_headpic);
			holder.content.setText(product.PHNAME);
			return convertView;
		}

		class Holder {

			@ViewInject(R.id.imvProductIcon)
			SelectableRoundedImageView imageView;

			@ViewInject(R.id.piccontent)
			TextView content;

		}
	}

}
