/*
 * Lists the image files found in the app's system image directory as a four-column grid and opens
 * a gallery screen at the tapped image. getFavImages fills mFavImages once during onCreate, and
 * FavAdapter reads that list for both its cell count and each cell's image.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obretro.R;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.adapter.MultiColoumAdapter;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryImages;
import com.obretro.utility.DensityUtil;

/**
 * @description:我的收藏
 */
public class MyFavActivity extends BaseActivity{
	
	@ViewInject(R.id.MyFavList)ListView MyFavList;
	FavAdapter mAdapter;
	ArrayList<String> mFavImages;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfav);
		initView();
	}
	
	private void getFavImages() {
		File SystemImageDir = new File(BoboUtility.GetSystemImageDir());
        // The directory is created if missing; a fresh directory has no files, so the grid starts
        // empty.
        if (!SystemImageDir.exists()) {
            SystemImageDir.mkdirs();
        }
		File[] files = SystemImageDir.listFiles();
		if(files == null)
			return;
		for(int i = 0 ; i <files.length ; i++){
			File file = files[i];
			// Only names ending in lowercase .png, .jpg or .bmp are taken; the check is
			// case-sensitive, so a ".JPG" file is skipped.
			if(file.getName().endsWith(".png")||file.getName().endsWith(".jpg")
					||file.getName().endsWith(".bmp")){
				if(mFavImages==null)
					mFavImages = new ArrayList<String>();
				mFavImages.add("file://"+file.getAbsolutePath());
			}	
		}
	}

	private void initView() {
		getFavImages();
		mAdapter = new FavAdapter(this);
		MyFavList.setAdapter(mAdapter);
	}

	@OnClick(R.id.btnBack)
	protected void OnbtnBackButtonClick(View v){
		this.finish();
	}
	
	public class FavAdapter extends MultiColoumAdapter{

		public FavAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public int getSpacingWidth() {
			// A 3dp gap between cells, converted to pixels for the current screen density.
			return DensityUtil.dip2px(MyFavActivity.this.getContext(), 3);
		}

		@Override
		public int getSpacingHeight() {
			return DensityUtil.dip2px(MyFavActivity.this.getContext(), 3);
		}

		@Override
		public int getColoum() {
			return 4;
		}

		@Override
		public int getDataCount() {
			return mFavImages==null?0:mFavImages.size();
		}

		@Override
		public float getWhRadius() {
			return 1;
		}

		@Override
		public View getSingleView(int position, View convertView, ViewGroup parent) {
			ImageView imvFav;
			if(convertView==null){
				imvFav = new ImageView(MyFavActivity.this.getContext());
				imvFav.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The listener is attached only when a new view is created; recycled views keep it
				// and read their position from the tag that is refreshed on every bind.
				imvFav.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						ArrayList<GalleryImages> PicList = new ArrayList<GalleryImages>();
						for(int i = 0 ; i < mFavImages.size() ; i ++){
							// strip the "file://" prefix
							String Url = mFavImages.get(i).substring(7);
							GalleryImages img = new GalleryImages(null,0, Url, null,0,0);
							PicList.add(img);
						}
						mBundle.putInt("CurImage",(Integer)v.getTag());
						mBundle.putBoolean("local",true);
						mBundle.putSerializable("imglist", PicList);
						UiUtility.GoActivity(MyFavActivity.this.getContext(), BoboGalleryActivity.class, mBundle);
					}
				});
			}else{
				imvFav = (ImageView) convertView;
			}
			String favData = mFavImages.get(position);
			// The tag must be set on every bind, because the shared click listener reads it to
			// pick the starting image.
			imvFav.setTag(position);
			BitmapUtils.display(imvFav, favData);
			return imvFav;
		}

		}
}
