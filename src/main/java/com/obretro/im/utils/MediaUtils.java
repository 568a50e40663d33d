package com.obretro.im.utils;

import android.app.Activity;
import android.net.Uri;

import com.obretro.utility.BoboUtility;

/** The file behind a picked item's Uri. */
public class MediaUtils {

    /** A file:// Uri's path, or the media library's file of a content:// one; null when unknown. */
    public static String getFilePath(Activity activity, Uri uri) {
        String path = BoboUtility.getAbsolutePathFromNoStandardUri(uri);
        return path != null ? path : BoboUtility.getAbsoluteImagePath(activity, uri);
    }
}
