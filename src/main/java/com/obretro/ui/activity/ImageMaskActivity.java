/*
 * Lets the user paint a mosaic over a photo and saves the result back to the shared
 * TakePictureBaseActivity.ReturnImage. After the first layout, LoadTask scales that image to fit
 * the view and passes it to DrawPhotoView.LoadImage. LoadImage builds a working copy (mBitmap) and
 * a block-averaged copy (mMaskedBitmap), and makes both the mosaic and the source into stroke
 * shaders. Finger strokes are drawn as a live preview path and are committed onto mBitmap when the
 * finger lifts. Pen mode paints mosaic pixels, and clear mode paints original pixels back. OK
 * scales mBitmap back to the original size and replaces ReturnImage.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.obretro.R;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.BoboImageUtility;
import com.obretro.utility.DensityUtil;

public class ImageMaskActivity extends BaseActivity {
	public class DrawPhotoView extends View {
		Paint MousePaint;
		RectF mouseRec;
		public Bitmap mBitmap;
		public Bitmap mMaskedBitmap;
		public Bitmap srcBitmap;
		public Canvas mCanvas;
		public Path mPath;
		public Paint mBitmapPaint;
		public Paint mPaint;
		private float mX, mY;
		/**
		 * Minimum movement in x or y, in pixels, before a touch move adds a path segment.
		 */
		private static final float TOUCH_TOLERANCE = 10;
		private boolean useDraw = false;
		/**
		 * Brush width and side of the white cursor square. The initial 30 is replaced by 20dp in
		 * LoadImage.
		 */
		private int SIZE = 30;
		/**
		 * Side, in pixels, of each mosaic block in CreateMaskBitmap.
		 */
		private int CUBE = 19;
		private int mWidth = 0;
		private int mHight = 0;
		Shader MaskShader;
		Shader NormalShader;
		int thisWidth = 0;
		int thisHeight = 0;

		private Context context;

		public DrawPhotoView(Context c) {
			super(c);
			context = c;
		}

		public void LoadImage(Bitmap bitmap) {
			// Only the first non-null bitmap is taken; later calls do nothing once srcBitmap is
			// set.
			if (bitmap != null && srcBitmap == null) {
				thisWidth = bitmap.getWidth();
				thisHeight = bitmap.getHeight();
				srcBitmap = bitmap;
				mBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
						srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				mBitmapPaint = new Paint(Paint.DITHER_FLAG);
				mCanvas = new Canvas(mBitmap);
				mCanvas.drawBitmap(srcBitmap, 0, 0, mBitmapPaint);
				mWidth = mBitmap.getWidth();
				mHight = mBitmap.getHeight();
				// mWidth and mHight must be set before this call, because CreateMaskBitmap sizes
				// its arrays from them.
				mMaskedBitmap = CreateMaskBitmap();
				// Both shaders are the same size as the bitmap drawn at (0,0), so the pixels under
				// a stroke line up with the image beneath it.
				MaskShader = new BitmapShader(mMaskedBitmap,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				NormalShader = new BitmapShader(srcBitmap,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				SIZE = DensityUtil.dip2px(context, 20);
				mPath = new Path();
				mPaint = new Paint();
				mPaint.setAlpha(0xFF);
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setStrokeWidth(SIZE);
				mPaint.setShader(MaskShader);
				// The cursor starts just above and left of the view, out of sight, until the first
				// touch.
				mouseRec = new RectF(-SIZE, -SIZE, 0, 0);
				MousePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				MousePaint.setAntiAlias(true);
				MousePaint.setColor(Color.WHITE);
				MousePaint.setStyle(Paint.Style.FILL);
				// postInvalidate is used because LoadImage runs on LoadTask's background thread.
				postInvalidate();
			}
		}

		public void UsePenMode() {
			mPaint.setShader(MaskShader);
		}

		public void UseClearMode() {
			mPaint.setShader(NormalShader);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// mouseRec and MousePaint are only set by LoadImage, so nothing is drawn before an
			// image is loaded.
			if (mouseRec == null && MousePaint == null)
				return;
			if (mBitmap != null && mBitmapPaint != null) {
				canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			}

			if (mPath != null && mPaint != null) {
				// Draws the stroke in progress as a preview; touch_up paints it onto mBitmap.
				canvas.drawPath(mPath, mPaint);
			}
			canvas.drawArc(mouseRec, 0, 360, true, MousePaint);
		}

		public void setCanDraw(boolean canUse) {
			useDraw = canUse;
		}

		public boolean getCanDraw() {
			return useDraw;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MoveMouse(x, y);
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				MoveMouse(x, y);
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// On lift, the cursor is moved off-screen to hide it.
				MoveMouse(-SIZE, -SIZE);
				touch_up();
				invalidate();
				break;
			}
			return true;
		}

		void MoveMouse(float x, float y) {
			mouseRec.left = x;
			mouseRec.top = y;
			mouseRec.right = mouseRec.left + SIZE;
			mouseRec.bottom = mouseRec.top + SIZE;
		}

		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Uses the previous point as the control point and the midpoint as the end point,
				// which smooths the curve. For example, a move from (0,0) to (12,4) passes the
				// 10px threshold and adds quadTo(0,0,6,2).
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		private void touch_up() {
			// commit the stroke onto the working bitmap
			mPath.lineTo(mX, mY);
			// Writing onto mCanvas changes mBitmap itself, and mBitmap is what OK saves.
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
		}

		// builds a pixelated (mosaic) copy of mBitmap using CUBE-sized blocks
		private Bitmap CreateMaskBitmap() {
			// Indexed [x][y]: the first dimension is the width. So below, "h" holds the width and
			// "w" the height, and the block loops follow that order throughout.
			int[][] orgColor = new int[mWidth][mHight];
			for (int i = 0; i < mHight; i++) {
				for (int j = 0; j < mWidth; j++) {
					int color = mBitmap.getPixel(j, i);
					orgColor[j][i] = color;
				}
			}
			int[][] newColor = null;
			int[][] src = orgColor;
			int h = src.length;
			int w = src[0].length;
			int widthLineCount = w / CUBE;
			// Rounds up so a partial block covers the edge. For example, 100 pixels with CUBE 19
			// gives 5 full blocks and one 5-pixel block, 6 in all.
			if (w % CUBE > 0)
				widthLineCount++;
			int heightLineCount = h / CUBE;
			if (h % CUBE > 0)
				heightLineCount++;

			for (int th = 0; th < heightLineCount; th++) {
				for (int tw = 0; tw < widthLineCount; tw++) {
					int newR = 0;
					int newG = 0;
					int newB = 0;
					int Pixels = 0;
					for (int i = 0; i < CUBE && CUBE * th + i < h; i++) {
						for (int j = 0; j < CUBE && CUBE * tw + j < w; j++) {
							Pixels++;
							newR += Color.red(src[CUBE * th + i][CUBE * tw + j]);
							newG += Color
									.green(src[CUBE * th + i][CUBE * tw + j]);
							newB += Color
									.blue(src[CUBE * th + i][CUBE * tw + j]);
						}
					}
					// Pixels is the real count of pixels in the block, which is smaller for edge
					// blocks, so the average stays correct there.
					newR = newR / Pixels;
					newG = newG / Pixels;
					newB = newB / Pixels;
					// Color.rgb makes the block fully opaque, so alpha in the source is not kept.
					int color = Color.rgb(newR, newG, newB);
					for (int i = 0; i < CUBE; i++) {
						for (int j = 0; j < CUBE && CUBE * th + i < h
								&& CUBE * tw + j < w; j++) {
							src[CUBE * th + i][CUBE * tw + j] = color;
						}
					}
				}
			}
			newColor = src;
			Bitmap masked = Bitmap.createBitmap(mWidth, mHight,
					Bitmap.Config.ARGB_8888);
			for (int i = 0; i < mWidth; i++) {
				for (int j = 0; j < mHight; j++) {
					int newC = newColor[i][j];
					masked.setPixel(i, j, newC);
				}
			}
			newColor = null;
			orgColor = null;
			return masked;
		}
	}

	DrawPhotoView touchView;
	LinearLayout imageContent;
	ViewTreeObserver.OnGlobalLayoutListener LayoutListener;

	private class LoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			ProgressDialog.ShowProgressDialog(getContext(),
					getResources().getString(R.string.com_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			// touchView has its laid-out size here, because this task starts only after the first
			// global layout.
			prevBitmap = BoboImageUtility.zoomImageFitScreen(
					TakePictureBaseActivity.ReturnImage, touchView.getWidth(),
					touchView.getHeight());
			touchView.LoadImage(prevBitmap);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Shrinks the view to the scaled bitmap's size; the parent's gravity centers it, so
			// touches map to bitmap pixels.
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					prevBitmap.getWidth(), prevBitmap.getHeight());
			touchView.setLayoutParams(params);
			ProgressDialog.CloseProgressDialog();
		}

	}

	Bitmap prevBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagemask);

		imageContent = (LinearLayout) findViewById(R.id.draw_photo_view_parent);
		touchView = new DrawPhotoView(this);
		touchView.destroyDrawingCache();
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		touchView.setLayoutParams(params);
		imageContent.addView(touchView);
		imageContent.setGravity(Gravity.CENTER);
		ViewTreeObserver vto = touchView.getViewTreeObserver();
		LayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the layout change made in onPostExecute
				// does not start a second load.
				touchView.getViewTreeObserver().removeGlobalOnLayoutListener(
						LayoutListener);
				new LoadTask().execute();
			}
		};
		vto.addOnGlobalLayoutListener(LayoutListener);
	}

	public void ToolButtonOnClick(View view) {
		switch (view.getId()) {

		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnOk: {
			// Scales the edited bitmap back to the size of ReturnImage, then recycles the old
			// image before replacing it.
			Bitmap OriginalBitmap = BoboImageUtility
					.ScaleImage(touchView.mBitmap,
							TakePictureBaseActivity.ReturnImage.getWidth(),
							TakePictureBaseActivity.ReturnImage.getHeight());
			BoboImageUtility
					.RecycleBitmap(TakePictureBaseActivity.ReturnImage);
			TakePictureBaseActivity.ReturnImage = OriginalBitmap;
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		case R.id.btnPen:
			touchView.UsePenMode();
			break;
		case R.id.btnClear:
			touchView.UseClearMode();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases every bitmap the screen created when the activity is destroyed.
		BoboImageUtility.RecycleBitmap(touchView.mBitmap);
		BoboImageUtility.RecycleBitmap(touchView.srcBitmap);
		BoboImageUtility.RecycleBitmap(touchView.mMaskedBitmap);
		BoboImageUtility.RecycleBitmap(prevBitmap);
	}
}
