/*
 * Shows a swipeable full-screen gallery of images passed in the launching Intent, with an
 * "n/total" counter and a save button. The extras supply the image list, the start index and
 * whether the images are local files. Remote images use a URL pager adapter and can be saved;
 * local images use a file pager, and the save button is hidden. The current index is kept in
 * CurSeleltImage, which the page listener updates and the save action reads.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.utility.BoboUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryImages;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class BoboGalleryActivity extends BaseActivity {	

	@ViewInject(R.id.viewer)
	GalleryViewPager mViewPager;
	
	@ViewInject(R.id.btnSave)
	ImageButtonPlus btnSave;	
	
	ArrayList<GalleryImages> ImageList=null;

	
	/**
	 * Index of the page on screen; the save button uses it to pick the image.
	 */
	int CurSeleltImage = 0;
	
	int lastDragPos= 0;
	
	/**
	 * Set from the "local" extra. It selects the pager adapter and whether saving is offered.
	 */
	boolean bLocal=false;//是否是本地图片
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bobogallery);
		ViewUtils.inject(this);
		//接受数据
		Bundle bundle=this.getIntent().getExtras();
		// The extras must be present: getExtras() is used without a null check.
		CurSeleltImage = bundle.getInt("CurImage");
		bLocal=bundle.getBoolean("local");
		lastDragPos  = CurSeleltImage;
		//读取图片信息
		ImageList=(ArrayList<GalleryImages>) bundle.getSerializable("imglist");
		//初始化内容
		if (!bLocal)
		{
			// Remote images are loaded through the shared BitmapUtils instance.
			mViewPager.setAdapter(new UrlPagerAdapter(this, BitmapUtils
					.getInstance(), ImageList));			
		}
		else
		{
			btnSave.setVisibility(View.INVISIBLE);
			mViewPager.setAdapter(new FilePagerAdapter(this, ImageList));
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				//设置图片编号
				setTitleImageNum(arg0);
				//更新选择状态
				CurSeleltImage = arg0;
			}
		});
		//预加载相邻页面数
		mViewPager.setOffscreenPageLimit(1);
		//设置图片编号
		setTitleImageNum(CurSeleltImage);
		//到达选定的索引
		mViewPager.setCurrentItem(CurSeleltImage);
	}
	
	//设置图片编号信息
	private void setTitleImageNum(int nIndex) {
		// Converts the zero-based index to one-based, so index 2 of five images shows "3/5".
		String ImageLookInfo = String.valueOf(nIndex+1)+"/"+String.valueOf(ImageList.size());
		TextView ImageInfo = (TextView)findViewById(R.id.ImageInfo);
		ImageInfo.setText(ImageLookInfo);
	}
	
	/**
	 * 返回按钮
	 * @param view
	 */
	@OnClick(R.id.imbBack)
	protected void OnbtnBackButtonClick(View view)
	{
		finish();
	}
	
	/**
	 * 保存图片
	 * @param view
	 */
	@OnClick(R.id.btnSave)
	protected void OnbtnSaveClick(final View view)
	{
		// Disabled until SaveImage runs the callback, so repeated taps cannot start a second save
		// of the same image.
		view.setClickable(false);
		//获取当前索引下的图片
		GalleryImages gImage = ImageList.get(CurSeleltImage);
		//保存
		BoboUtility.SaveImage(getContext(), gImage.id, "" +gImage.kind, gImage.HighQualityPicture, new Runnable() {			
			@Override
			public void run() {
				view.setClickable(true);
			}
		});
	}
}
