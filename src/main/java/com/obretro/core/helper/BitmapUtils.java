package com.obretro.core.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.obretro.utility.BoboUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

/**
 * 图片缓存工具:下载,缓存等功能.
 */
public class BitmapUtils {
	/**
	 * Only static members are used, so no instance is created.
	 */
	private BitmapUtils() {

	}

	/** 内存缓存中保存的图片的大小: 10M. */
	private static final int MEMORY_CACHE_SIZE = 1024 * 1024 * 10;
	/** 磁盘缓存中保存的图片的大小: 100M. */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;
	/** 最多可缓存的文件数量 */
	private static final int CACHE_FILE_COUNT = 500;

	/**
	 * 图片加载类: 建议在Application onCreate方法中调用初始化方法. 这个类也可以使用.getInstance() 直接获取使用.
	 * 
	 * @see #getInstance()
	 * @see #initialize(Context)
	 * @return 已经初始化过的
	 * */
	public static ImageLoader getInstance() {
		// Returns the Universal Image Loader singleton. Using it before initialize has run makes
		// the loader throw.
		return ImageLoader.getInstance();
	}

	/**
	 * 图片加载类初始化: 建议在Application onCreate方法中调用.
	 * 
	 * @param context
	 *            上下文.
	 * */
	public static void initialize(Context context) {
		// Disk cache files go under the app root's "cache" folder and are named by MD5 of the URI.
		// Three threads below normal priority serve requests in FIFO order.
		File cacheDir = new File(BoboUtility.GetApplicationRootPath("cache"));
		// 建立配置信息.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)

				.memoryCache(new LruMemoryCache(MEMORY_CACHE_SIZE))
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.memoryCacheSize(MEMORY_CACHE_SIZE).diskCacheSize(DISK_CACHE_SIZE)
				.diskCacheFileCount(CACHE_FILE_COUNT)

				.build();
		// 初始化类.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 显示图片并且设置显示图片的参数.
	 * 
	 * @param uri
	 *            地址.
	 * @param view
	 *            载入view.
	 * @param options
	 *            载入参数.
	 * @param listener
	 *            载入监听.
	 * @param progressListener
	 *            进度监听.
	 * */
	public static void display(String uri, ImageView view, DisplayImageOptions options,
			ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		ImageLoader.getInstance().displayImage(uri, view, options, listener, progressListener);
	}

	/**
	 * 显示图片并且设置显示图片的参数.
	 * 
	 * @param uri
	 *            地址.
	 * @param view
	 *            载入view.
	 * @param options
	 *            载入参数.
	 * @param listener
	 *            载入监听.
	 * */
	public static void display(String uri, ImageView view, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, view, options, listener);
	}

	/**
	 * 显示图片
	 * 
	 * @param view
	 *            图片显示控件.
	 * @param uri
	 *            图片的url地址
	 * @param resId
	 *            图片加载中和加载失败时显示的图片
	 * */
	public static void display(ImageView view, String uri, int resId) {
		// resId is shown both while loading and on failure. Loading waits 100 ms first. RGB_565
		// takes 2 bytes per pixel, so a 1000x1000 bitmap needs about 2 MB instead of 4 MB with
		// ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(resId).showImageOnFail(resId).delayBeforeLoading(100)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		display(uri, view, options, null, null);
	}

	/**
	 * 显示图片
	 * 
	 * @param view
	 *            图片显示控件.
	 * @param uri
	 *            图片的url地址
	 * */
	public static void display(ImageView view, String uri) {
		// Shows an opaque grey placeholder while loading, and no failure image is set.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(new ColorDrawable(0xFF888888))
				.delayBeforeLoading(100).bitmapConfig(Bitmap.Config.RGB_565).build();
		display(uri, view, options, null, null);
	}

	/**
	 * 下载图片.
	 * 
	 * @param uri
	 *            图片的地址.
	 * @param listener
	 *            下载的结果回调.
	 * */
	public static void loadImage(String uri, ImageLoadingListener listener) {
		// Keeps the result on disk only, so the listener gets a bitmap without filling the memory
		// cache.
		loadImage(uri, new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.build(), listener);
	}

	/**
	 * 下载图片.
	 * 
	 * @param uri
	 *            图片的地址.
	 * @param options
	 *            下载所用的参数.
	 * @param listener
	 *            下载的结果回调.
	 * */
	public static void loadImage(String uri, DisplayImageOptions options,
			ImageLoadingListener listener) {
		getInstance().loadImage(uri, options, listener);
	}

	/**
	 * 返回图片缓存占用的空间
	 * <p>
	 * 记得在子线程 运行
	 * </p>
	 * 
	 * @return 已用的图片缓存大小 单位为byte
	 */
	public static long getUsedCacheSpace() {
		// Measures the directory of the disk cache configured in initialize, so initialize must
		// have run first.
		return BoboUtility.getDirSize(getInstance()
				.getDiskCache().getDirectory());
	}

	/** 清空硬盘上的图片缓存文件. */
	public static void clearDiskCache() {
		getInstance().clearDiskCache();
	}
}
