/*
 * Previews a picked picture before it is sent in the chat. The path arrives as the "path" extra
 * and is decoded at reduced size. Send returns RESULT_OK with "path" and "isOri", taken from the
 * original checkbox. Back finishes without setting a result, so the caller sees the default
 * RESULT_CANCELED.
 */
package com.obretro.im.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obretro.R;
import com.obretro.ui.activity.BaseActivity;

/**
 * Shows the picture chosen for the chat ("path"); "send" answers it back with whether the
 * original is to be sent ("isOri"), "back" answers nothing.
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        path = getIntent().getStringExtra("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves both sides: a 4000x3000 picture decodes at 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize = 2;
        ((ImageView) findViewById(R.id.previewImage)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        findViewById(R.id.previewSend).setOnClickListener(this);
        findViewById(R.id.previewBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.previewSend) {
            Intent data = new Intent();
            data.putExtra("path", path);
            data.putExtra("isOri", ((CheckBox) findViewById(R.id.previewOriginal)).isChecked());
            setResult(RESULT_OK, data);
        }
        // Both buttons close the preview. Only send has set a result first.
        finish();
    }
}
