/*
 * Scans a code in one of two ways. Once the preview surface exists, the camera is opened, and each
 * preview frame is decoded with ZXing until one succeeds. The album button picks an image and
 * hands its path to BarCodePickActivity, then reads the "decoded" extra from the result. Both ways
 * end in onDecoded. The camera is released when the activity pauses and when the surface is
 * destroyed.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brareza.Zxing.Demo.camera.CameraHelper;
import com.obretro.R;
import com.obretro.utility.BoboImageUtility;
import com.obretro.utility.UiUtility;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 二维码扫描: the camera's preview frames are read for a code; a picture from the album is cut to
 * the code and read by BarCodePickActivity. A code holding a web address opens in
 * BoboWebActivity; any other text is shown.
 */
public class CodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * These two request codes let onActivityResult tell the album pick from the returned scan
	 * result.
	 */
	private static final int REQUEST_ALBUM = 10040;
	private static final int REQUEST_PICK = 10041;

	@ViewInject(R.id.svScanPreview)
	SurfaceView svScanPreview;

	private Camera camera;
	/**
	 * Set after the first successful decode, so later frames are skipped; nothing in this class
	 * sets it back to false.
	 */
	private boolean bDecoded = false;
	/**
	 * One reader is reused for every frame and is reset after each attempt in the finally block.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codescan);
		// The camera is opened only in surfaceCreated, once this callback is registered and the
		// surface exists.
		svScanPreview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// The first size in CameraHelper's list is used; if the list is null or empty, the
			// camera keeps its default preview size.
			List<Camera.Size> sizes = new CameraHelper(camera).getSupportedPreviewSizes();
			if (sizes != null && sizes.size() > 0) {
				Camera.Parameters params = camera.getParameters();
				params.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
				camera.setParameters(params);
			}
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing on failure leaves camera null, so onPause and surfaceDestroyed do nothing
			// afterwards.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (bDecoded) {
			return;
		}
		// The size is read on each frame so that the luminance source matches the dimensions of
		// the frame buffer.
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			// When a frame holds no code, decodeWithState throws, and the empty catch below moves
			// on to the next frame.
			String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			bDecoded = true;
			onDecoded(text);
		} catch (Exception e) {
			// No code in this frame: the next one is read.
		} finally {
			reader.reset();
		}
	}

	@OnClick({ R.id.btnScanBack, R.id.btnScanAlbum })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnScanBack:
			finish();
			break;
		case R.id.btnScanAlbum:
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result is ignored.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			Bundle mBundle = new Bundle();
			// The chosen image's path is passed under the "url" key.
			mBundle.putString("url", BoboImageUtility.getSelectImageFromGallery(this, data));
			UiUtility.GoActivityForResult(this, BarCodePickActivity.class, mBundle, REQUEST_PICK);
		} else if (requestCode == REQUEST_PICK) {
			onDecoded(data.getStringExtra("decoded"));
		}
	}

	private void onDecoded(String text) {
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Bundle mBundle = new Bundle();
			mBundle.putString("URL", text);
			UiUtility.GoActivity(this, BoboWebActivity.class, mBundle);
			finish();
		} else {
			UiUtility.showAlertDialog(this, text, getResources().getString(R.string.base_CodeScan), false, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the camera while the activity is not in front; it is opened again only in
		// surfaceCreated.
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame for a
			// released camera. Nulling the field makes a second call do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
