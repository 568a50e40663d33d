/*
 * Shows the image named by the "url" extra in a zoomable view so the user can frame a 2D code. On
 * pick, the view is drawn as currently zoomed and panned into a bitmap, which is then decoded. A
 * decoded string is returned under "decoded" with RESULT_OK. A failed decode shows a dialog that
 * closes the screen.
 */
package com.obretro.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.obretro.R;
import com.obretro.utility.BarCodeUtility;
import com.obretro.utility.UiUtility;

import ru.truba.touchgallery.TouchView.FileTouchImageView;

/**
 * 二维码截图裁剪Activity
 * 
 */
public class BarCodePickActivity extends BaseActivity{

	String url;
	FileTouchImageView imv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodepick);
		imv = (FileTouchImageView)findViewById(R.id.ImvBarCode);

		Bundle params = this.getIntent().getExtras();
		url = params.getString("url");
		imv.setUrl(url);
	}

	public void ToolButtonOnClick(View view)
	{
		switch(view.getId())
		{
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnPick:
			// The bitmap matches the view's measured size, so only the region the user framed is
			// decoded.
			Bitmap b = Bitmap.createBitmap(imv.getMeasuredWidth(), imv.getMeasuredHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(b);  
			imv.draw(canvas);
			String result = BarCodeUtility.Decode2DCode(b);
			// The bitmap is released straight after decoding, since only the result string is
			// needed.
			if(b != null) b.recycle();
			
			if(result!=null)
			{
				Intent newInts = new Intent();
				Bundle mBd = new Bundle();
				mBd.putString("decoded", result);
				newInts.putExtras(mBd);
				setResult(RESULT_OK, newInts);
				finish();
			}
			else
			{
				// Closing here sets no result, so the caller receives Android's default
				// RESULT_CANCELED.
				UiUtility.showAlertDialog(BarCodePickActivity.this, getResources().getString(R.string.code_fail), getResources().getString(R.string.com_show), false, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
					
				});
				
			}
			break;
		}
	}
}
