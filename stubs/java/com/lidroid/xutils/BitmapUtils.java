// Stands in for xUtils 2's com.lidroid.xutils.BitmapUtils. The project calls none of its loading
// methods (its images go through com.obretro.core.helper.BitmapUtils); only the in-tree placeholder
// drawable com.lidroid.xutils.bitmap.core.AsynLoadTask names its load-task type, holding it weakly.
package com.lidroid.xutils;

import android.view.View;

public class BitmapUtils {

    /** The task that loads one bitmap into a view of type T. */
    public static class BitmapLoadTask<T extends View> {
    }
}
