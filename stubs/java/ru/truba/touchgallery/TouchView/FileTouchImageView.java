/*
 * Stands in for FileTouchImageView of the touch gallery library (ru.truba.touchgallery, the
 * project's fork), which no registry serves. Written from the project's calls: setUrl(path) shows
 * the image file at that path, scaled down to at most 2048 pixels a side, zoomable as TouchImageView.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

public class FileTouchImageView extends TouchImageView {

    public FileTouchImageView(Context context) {
        super(context);
    }

    public FileTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
