// Stand-in for the unavailable com.rh.android.network_common HTTP library.
package com.rh.android.network_common.xutils.bitmap;

import com.rh.android.network_common.xutils.BitmapUtils;

/** Pauses image loading while a list scrolls and/or flings. */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		super(bitmapUtils.getImageLoader(), pauseOnScroll, pauseOnFling);
	}
}
