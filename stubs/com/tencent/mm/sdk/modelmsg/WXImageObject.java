// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat is never installed, so nothing is sent or returned.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;
	private final byte[] imageData;
	private String imagePath;

	/** Copies the image out at once, so the caller may recycle the bitmap afterwards. */
	public WXImageObject(Bitmap bitmap) {
		imageData = WXMediaMessage.toBytes(bitmap);
	}

	public void setImagePath(String path) {
		imagePath = path;
	}
}
