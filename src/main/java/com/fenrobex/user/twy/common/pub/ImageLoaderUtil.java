package com.fenrobex.user.twy.common.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures from the server through Universal Image Loader, cached in memory and on disk. A
 * server-relative address is made absolute; the default picture shows while loading, for an
 * empty address and on failure (0 = none).
 */
public class ImageLoaderUtil {

	/**
	 * LIFO loads the most recently requested pictures first. Only one size per uri is kept in
	 * memory. The disk cache has no size limit and never evicts.
	 */
	public static void initImageLoader(Context context, File cacheDir) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** The loader, set up on first use if no screen has done it yet. */
	public static ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Falls back to the application context and the image cache folder, so any caller can
			// display pictures before a screen has called initImageLoader.
			initImageLoader(MyApplication.getInstance().getApplicationContext(), FilePathUtil.getImageCachePath());
		}
		return loader;
	}

	private static String address(String url) {
		// Only text containing "://" counts as absolute. Null and empty pass through unchanged so
		// that showImageForEmptyUri applies.
		return url == null || url.length() == 0 || url.contains("://") ? url : WAPI.urlFormatRemote(url);
	}

	private static DisplayImageOptions.Builder options(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	public static void display(String url, ImageView view, int defaultRes) {
		displayListener(url, view, defaultRes, null);
	}

	public static void displayListener(String url, ImageView view, int defaultRes, ImageLoadingListener listener) {
		getImageLoader().displayImage(address(url), view, options(defaultRes).build(), listener);
	}

	public static void displayRoundedCorner(String url, ImageView view, int radiusPx, int defaultRes) {
		displayRoundedCorner(url, view, radiusPx, defaultRes, null);
	}

	public static void displayRoundedCorner(String url, ImageView view, int radiusPx, int defaultRes, ImageLoadingListener listener) {
		DisplayImageOptions opts = options(defaultRes).displayer(new RoundedBitmapDisplayer(radiusPx)).build();
		getImageLoader().displayImage(address(url), view, opts, listener);
	}

	/** Forgets the picture in both caches, so the next display loads it again. */
	public static void removeCache(String url) {
		// Caches are keyed by the full address, so this must be formed exactly as display forms it
		// or nothing is removed.
		String uri = address(url);
		if (uri == null || uri.length() == 0) {
			return;
		}
		ImageLoader loader = getImageLoader();
		MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
	}

	/**
	 * Downloads the picture and saves it as a JPEG at savePath (for the next launch's splash
	 * advert); the view is not changed. The file appears complete or not at all.
	 */
	public static void loadingBitMap(ImageView view, String url, final String savePath) {
		getImageLoader().loadImage(address(url), options(0).build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, final Bitmap bitmap) {
				// JPEG compression runs on its own thread, off the thread that delivers the
				// callback.
				new Thread() {
					@Override
					public void run() {
						File target = new File(savePath);
						// The splash reads savePath, so the picture is written beside it and
						// renamed only when complete.
						File part = new File(savePath + ".part");
						try {
							FileOutputStream out = new FileOutputStream(part);
							try {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
							} finally {
								out.close();
							}
							// A failed rename leaves no ".part" file behind.
							if (!part.renameTo(target)) {
								part.delete();
							}
						} catch (Exception e) {
							part.delete();
						}
					}
				}.start();
			}
		});
	}
}
