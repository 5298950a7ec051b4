// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat is never installed, so nothing is sent or returned.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public String title;
	public String description;
	private final IMediaObject mediaObject;
	private byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Keeps the thumbnail as bytes, so the caller may recycle the bitmap afterwards. */
	public void setThumbImage(Bitmap thumb) {
		thumbData = toBytes(thumb);
	}

	static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

	public interface IMediaObject {
	}
}
