package com.fenrobex.user.twy.common.pub;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fenrobex.user.twy.module.pub.util.FilePathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtil {

	/** Longest side a picture is decoded at by loadBitmapFromFile, to stay clear of memory limits. */
	private static final int MAX_DECODE_SIDE = 2048;

	/** The picture, decoded at the largest power-of-two reduction that still covers width x height; null if unreadable. */
	public static Bitmap getSmallCompressBitmap(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only pass allocates no pixels. An unreadable file leaves outWidth and
		// outHeight at -1, so the loop never runs and the second decode gives null.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// E.g. 4000x3000 for 1000x750: 2 gives 2000x1500 and 4 gives 1000x750, which still covers
		// it, while 8 falls short, so sample is 4. A width or height of 0 or less keeps full size.
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The picture in the file (reduced if huge), or null when there is none or it is unreadable. */
	public static Bitmap loadBitmapFromFile(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// E.g. 5000x3000: 5000 / 1 and 5000 / 2 both exceed 2048, 5000 / 4 = 1250 does not, so
		// sample is 4 and about 1250x750 is decoded.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The bitmap scaled down so its longest side is at most maxSide (unchanged if already smaller).
	 * Throws IllegalArgumentException for null, which callers catch to report an unreadable picture.
	 */
	public static Bitmap resizeImage(Bitmap bmp, int maxSide) {
		if (bmp == null) {
			throw new IllegalArgumentException("no picture");
		}
		int w = bmp.getWidth(), h = bmp.getHeight();
		// E.g. 4000x3000 with maxSide 1000 gives scale 0.25 and 1000x750. Math.max(1, ...) stops a
		// very thin side rounding to 0, which createScaledBitmap rejects.
		float scale = (float) maxSide / Math.max(w, h);
		if (scale >= 1f) {
			// The same bitmap comes back rather than a copy, so recycling the result also recycles
			// the input.
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
	}

	/** JPEG bytes of the bitmap. */
	public static byte[] Bitmap2Bytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * A readable file path for a picked picture: the file itself for a file Uri or a media row
	 * with a readable path, otherwise a copy in the image cache. null when it cannot be read.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						String path = c.getString(0);
						// A path that is missing or unreadable falls through to copying the
						// stream.
						if (path != null && new File(path).canRead()) {
							return path;
						}
					}
				} finally {
					c.close();
				}
			}
		} catch (Exception e) {
			// no path column: copy below
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Every pick writes the same file, so a returned copy's path holds only until the next
			// pick.
			File copy = new File(FilePathUtil.getImageCachePath(), "picked.jpg");
			FileUtil.copy(in, new FileOutputStream(copy));
			return copy.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/** Clears the view and frees its bitmap; null is fine. */
	public static void recycleImageView(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable d = view.getDrawable();
		// The drawable is detached before its bitmap is recycled, so the view never draws a
		// recycled bitmap.
		view.setImageDrawable(null);
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
}
