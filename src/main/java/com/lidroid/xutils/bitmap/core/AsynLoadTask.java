/*
 * Serves as a placeholder Drawable that remembers which bitmap load task a view is waiting on. It
 * holds the task only weakly, so the drawable alone does not keep a task alive.
 */
package com.lidroid.xutils.bitmap.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;

/**
 *等待位图加载任务时使用的临时Drawable
 */
public abstract class AsynLoadTask<T extends View> extends Drawable {
    private final WeakReference<BitmapUtils.BitmapLoadTask<T>> bitmapLoadTaskReference;

    //加载异步任务
    public AsynLoadTask(BitmapUtils.BitmapLoadTask<T> bitmapWorkerTask) {
//        使用 WeakReference来保持任务引用
        bitmapLoadTaskReference = new WeakReference<>(bitmapWorkerTask);
    }

    /**
     * Returns null once the task has been garbage collected.
     */
    public BitmapUtils.BitmapLoadTask<T> getBitmapWorkerTask() {
        return bitmapLoadTaskReference.get();
    }
}
