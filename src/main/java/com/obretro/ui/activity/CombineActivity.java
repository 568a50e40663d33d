/*
 * Lets the user pick up to three gallery images into three slots and merges the chosen ones into
 * one bitmap, which it leaves in TakePictureBaseActivity.ReturnImage before finishing with
 * RESULT_OK. Tapping a slot records its number in curSelectIndex and starts the gallery picker.
 * onActivityResult loads and scales the picked image on a worker thread and posts it to a Handler,
 * which fills the slot named by curSelectIndex, shows its delete icon and reveals the next panel.
 * Delete icons reset a slot to the add image, and the window sits at the bottom centre with no
 * title.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obretro.R;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.utility.BoboImageUtility;

import java.util.ArrayList;

public class CombineActivity extends Activity implements View.OnClickListener {
	public static final int SELECTED_OK = 1, SELECTED_CANCEL = 0;
	View Panel1,Panel2,Panel3;
	// 按钮
	Button btnBack; ImageButtonPlus btnCombine;
	ImageButtonPlus imvPic1,imvPic2,imvPic3;
	ImageButtonPlus imvDelete1,imvDelete2,imvDelete3;
	/**
	 * Slot bitmaps by index 0 to 2; null marks an empty slot and is skipped when combining.
	 */
	Bitmap[] CombineBitmap = new Bitmap[3];
	// 有无版权
	boolean bCopyright = false;

	/**
	 * Holds 1 to 3 for the slot the next picked image goes to; while it is 0 the handler places a
	 * loaded image nowhere.
	 */
	int curSelectIndex = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.combineimage);

		// 初始化图片
		this.imvPic1 = (ImageButtonPlus) findViewById(R.id.imvPic1);
		imvPic1.setOnClickListener(this);
		this.imvPic2 = (ImageButtonPlus) findViewById(R.id.imvPic2);
		imvPic2.setOnClickListener(this);
		this.imvPic3 = (ImageButtonPlus) findViewById(R.id.imvPic3);
		imvPic3.setOnClickListener(this);

		// 初始化删除图标
		this.imvDelete1 = (ImageButtonPlus) findViewById(R.id.imvDelete1);
		imvDelete1.setOnClickListener(this);
		this.imvDelete2 = (ImageButtonPlus) findViewById(R.id.imvDelete2);
		imvDelete2.setOnClickListener(this);
		this.imvDelete3 = (ImageButtonPlus) findViewById(R.id.imvDelete3);
		imvDelete3.setOnClickListener(this);

		// 按钮响应
		this.btnBack = (Button) findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(this);
		this.btnCombine = (ImageButtonPlus) findViewById(R.id.btnCombine);
		btnCombine.setOnClickListener(this);

		Panel1 = findViewById(R.id.panel1);
		Panel2 = findViewById(R.id.panel2);
		Panel3 = findViewById(R.id.panel3);
		
		// Anchors this window to the bottom centre of the screen.
		getWindow().getAttributes().gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// A cancelled or failed pick leaves all slots untouched.
		if (resultCode != Activity.RESULT_OK){
			return;
		}
		// 定义handler
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (msg.obj != null) {
						// Filling slot 1 or 2 reveals the next panel, so slots open one at a time;
						// slot 3 has no next panel.
						if (curSelectIndex == 1) {
							imvPic1.setImageBitmap((Bitmap) msg.obj);
							Panel2.setVisibility(View.VISIBLE);
							CombineBitmap[0] = (Bitmap) msg.obj;
							imvDelete1.setVisibility(View.VISIBLE);
						} else if (curSelectIndex == 2) {
							imvPic2.setImageBitmap((Bitmap) msg.obj);
							Panel3.setVisibility(View.VISIBLE);
							CombineBitmap[1] = (Bitmap) msg.obj;
							imvDelete2.setVisibility(View.VISIBLE);
						} else if (curSelectIndex == 3) {
							imvPic3.setImageBitmap((Bitmap) msg.obj);
							CombineBitmap[2] = (Bitmap) msg.obj;
							imvDelete3.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(CombineActivity.this, getResources().getString(R.string.combine_open_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// 创建线程
		new Thread() {
			@Override
			public void run() {
				// 选择回调
				Bitmap mSoftBitmapCache = null;
				// Only request code PICKED_PICTURE loads a bitmap. Any other code posts null and ends in the
				// failure toast.
				if (requestCode == BoboImageUtility.PICKED_PICTURE) {
					String selectUrl = BoboImageUtility.getSelectImageFromGallery(CombineActivity.this, data);

					// bCopyright only goes from false to true: once one check returns true, later
					// picks are not checked.
					if (!bCopyright)
						bCopyright = BoboImageUtility.CheckImageCopyright(selectUrl);
					mSoftBitmapCache = BoboImageUtility.ImageScale(selectUrl);
				}
				// 创建新的消息
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mSoftBitmapCache; // 位图
				// 发送消息
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 按钮点击响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imvPic1:
			curSelectIndex = 1;
			BoboImageUtility.doPickPhotoFromGallery(CombineActivity.this);
			break;
		case R.id.imvDelete1:
			// Deleting resets the slot image and hides its icon, but later panels stay visible and
			// curSelectIndex keeps its value.
			imvPic1.setImageResource(R.drawable.combine_item_add);
			imvDelete1.setVisibility(View.INVISIBLE);
			CombineBitmap[0] = null;
			break;
		case R.id.imvPic2:
			curSelectIndex = 2;
			BoboImageUtility.doPickPhotoFromGallery(CombineActivity.this);
			break;
		case R.id.imvDelete2:
			imvPic2.setImageResource(R.drawable.combine_item_add);
			imvDelete2.setVisibility(View.INVISIBLE);
			CombineBitmap[1] = null;
			break;
		case R.id.imvPic3:
			curSelectIndex = 3;
			BoboImageUtility.doPickPhotoFromGallery(CombineActivity.this);
			break;
		case R.id.imvDelete3:
			imvPic3.setImageResource(R.drawable.combine_item_add);
			imvDelete3.setVisibility(View.INVISIBLE);
			CombineBitmap[2] = null;
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnCombine:
			ArrayList<Bitmap> Combine = new ArrayList<Bitmap>();
			// Collects the non-null slots in order, e.g. with slots 1 and 3 filled the list holds
			// two bitmaps, slot 1 first.
			for (int i = 0; i < CombineBitmap.length; i++) {
				Bitmap bmp = CombineBitmap[i];
				if (bmp != null)
					Combine.add(bmp);
			}
			if (Combine.size() < 1) {
				Toast.makeText(CombineActivity.this, getResources().getString(R.string.combine_not_choose), Toast.LENGTH_SHORT).show();
				return;
			}
			// The merged image travels back through the static ReturnImage field, not the result
			// Intent; a null merge keeps the activity open and shows a failure toast.
			TakePictureBaseActivity.ReturnImage = BoboImageUtility.CombineBitmap(Combine);
			if (TakePictureBaseActivity.ReturnImage != null) {
				// 返回
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(CombineActivity.this, getResources().getString(R.string.combine_puzzle_fail), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
