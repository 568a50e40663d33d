/*
 * Sets Glide's disk cache to an LRU cache of DISK_CACHE_SIZE bytes in the directory BoboUtility
 * resolves for "cache"; no components are registered.
 */
package com.obretro.utility.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.obretro.utility.BoboUtility;

import java.io.File;

public class AppGlideModule implements GlideModule {
    /**
     * 100 MiB, that is 104,857,600 bytes.
     */
    private static final int DISK_CACHE_SIZE=100*1024*1024;
    public static final int SMALL_CACHE_SIZE=10*1024*1024;

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        final File cacheDir=new File(BoboUtility.GetApplicationRootPath("cache"));
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Called when Glide builds its disk cache, after the directory path was resolved
                // in applyOptions.
                return DiskLruCacheWrapper.get(cacheDir, DISK_CACHE_SIZE);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
