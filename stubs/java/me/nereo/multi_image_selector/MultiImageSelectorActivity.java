/*
 * Stands in for MultiImageSelectorActivity of the multi image selector (me.nereo.multi_image_selector,
 * the project's fork), which no registry serves. Written from the project's calls: it lists the
 * images on the device (MediaStore) in a grid; a tap on one that is at least as large as the
 * "select_info" SelectInfo asks returns RESULT_OK with a SelectResult under "select_result" (no
 * SelectResult when the file cannot be decoded). The callers ask for one image without videos
 * ("max_select_count" 1, "select_count_mode" 1, "show_video" and "send_video" false), which is
 * what this does.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.SelectInfo;
import me.nereo.multi_image_selector.bean.SelectResult;

public class MultiImageSelectorActivity extends Activity {

    private static final int SMALL_SIDE = 200;

    private final List<String> images = new ArrayList<>();
    private SelectInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = (SelectInfo) getIntent().getSerializableExtra("select_info");
        if (info == null) {
            info = new SelectInfo(0, 0, 0, 0);
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return images.size();
            }

            public Object getItem(int position) {
                return images.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(decode(images.get(position), cell));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(images.get(position));
            }
        });
        setContentView(grid);
    }

    private void select(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth > 0 && (bounds.outWidth < info.minWidth || bounds.outHeight < info.minHeight)) {
            Toast.makeText(this, "图片尺寸太小，请选择不小于" + info.minWidth + "x" + info.minHeight + "的图片",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        Bitmap small = decode(path, SMALL_SIDE);
        if (small != null) {
            String image = path;
            if (info.outputWidth > 1 && info.outputHeight > 1) {
                image = save(crop(decode(path, 2 * Math.max(info.outputWidth, info.outputHeight)),
                        info.outputWidth, info.outputHeight), "image");
            }
            data.putExtra("select_result", new SelectResult(image, save(small, "small"), path));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** Decodes the file, sampled down while both sides stay at least maxSide (null if not an image). */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The middle part of the bitmap in the width:height ratio, scaled to width x height. */
    private static Bitmap crop(Bitmap source, int width, int height) {
        int w = source.getWidth(), h = source.getHeight();
        if (w * height > h * width) {
            w = h * width / height;
        } else {
            h = w * height / width;
        }
        Bitmap middle = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        return Bitmap.createScaledBitmap(middle, width, height, true);
    }

    private String save(Bitmap bitmap, String name) {
        File file = new File(getCacheDir(), "select_" + name + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
