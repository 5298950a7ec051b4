// Stand-in for the unavailable com.rh.android.network_common HTTP library.
package com.rh.android.network_common.xutils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Image loading, handed to universal-image-loader (initialised with defaults if the app has not done so). */
public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		return loader;
	}
}
