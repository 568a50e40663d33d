/*
 * Stands in for the CropImage activity of the android-cropimage library (com.android.camera), which
 * no registry serves: what CropImageIntentBuilder's intent starts. It takes the middle part of the
 * image in the aspectX:aspectY ratio, scales it to outputX x outputY and returns it as the "data"
 * bitmap when "return-data" is set, and writes it to the "output" Uri when one is given (a file's
 * path is then also returned as the "data" text, unless the bitmap is asked for: what the
 * project's BitmapUtil.startCrop reads).
 */
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            int w = source.getWidth(), h = source.getHeight();
            int ax = intent.getIntExtra("aspectX", 0), ay = intent.getIntExtra("aspectY", 0);
            if (ax > 0 && ay > 0) {
                if (w * ay > h * ax) {
                    w = h * ax / ay;
                } else {
                    h = w * ay / ax;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            int ox = intent.getIntExtra("outputX", 0), oy = intent.getIntExtra("outputY", 0);
            if (ox > 0 && oy > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, ox, oy, true);
            }
            Intent result = new Intent();
            Uri output = intent.getParcelableExtra("output");
            if (output != null) {
                // a file Uri is written directly
                try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                        : getContentResolver().openOutputStream(output)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.setData(output);
            }
            if (intent.getBooleanExtra("return-data", false)) {
                result.putExtra("data", cropped);
            } else if (output != null && "file".equals(output.getScheme())) {
                result.putExtra("data", output.getPath());
            }
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
