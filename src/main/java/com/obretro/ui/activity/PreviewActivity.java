/*
 * Previews the shared bitmap TakePictureBaseActivity.ReturnImage and lets the user rotate it, open
 * the mask editor, cancel or confirm. The static field is both the input and the output, and
 * rotation replaces it in place. Confirming returns RESULT_OK only when an image exists. The mask
 * button is hidden unless the "showMask" extra is true.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obretro.R;
import com.obretro.utility.BoboImageUtility;
import com.obretro.utility.UiUtility;

public class PreviewActivity extends BaseActivity {
	ImageView imvImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selimageprev);
		boolean bMask = getIntent().getExtras().getBoolean("showMask");
		if (!bMask)
			findViewById(R.id.btnprewleft).setVisibility(View.GONE);
		imvImage = (ImageView) findViewById(R.id.imvImage);
		imvImage.setImageBitmap(TakePictureBaseActivity.ReturnImage);
	}

	/**
	 * 旋转图片
	 * 
	 * @param Degress
	 */
	void processRote(int Degress) {
		Matrix matrix = new Matrix();
		matrix.postRotate(Degress);
		// A filtered rotated copy is built first; the old bitmap is recycled only after that, and
		// the field is replaced before display so the view never draws a recycled bitmap.
		Bitmap RotateBitmap = Bitmap.createBitmap(TakePictureBaseActivity.ReturnImage, 0, 0,
				TakePictureBaseActivity.ReturnImage.getWidth(), TakePictureBaseActivity.ReturnImage.getHeight(), matrix,
				true);
		BoboImageUtility.RecycleBitmap(TakePictureBaseActivity.ReturnImage);
		TakePictureBaseActivity.ReturnImage = RotateBitmap;
		imvImage.setImageBitmap(TakePictureBaseActivity.ReturnImage);
	}

	/**
	 * 工具栏按钮事件
	 * 
	 * @param v
	 */
	public void ToolButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.btnprewcancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnprewright:
			// Each press rotates the image a further 90 degrees counter-clockwise.
			processRote(-90);
			break;
		case R.id.btnprewleft:
			UiUtility.GoActivityForResult(getContext(),
					ImageMaskActivity.class, null, 10077);
			break;
		case R.id.btnprewok:
			if (TakePictureBaseActivity.ReturnImage != null)
				setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 10077) {
			imvImage.setImageBitmap(TakePictureBaseActivity.ReturnImage);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
