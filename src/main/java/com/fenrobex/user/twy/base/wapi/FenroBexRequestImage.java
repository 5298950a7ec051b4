package com.fenrobex.user.twy.base.wapi;

import android.widget.ImageView;

/**
 * One image to load into an ImageView: its URL, whether it is drawn as a circle, and the resources shown while
 * loading and on error (0 = none).
 */
public class FenroBexRequestImage {

	private String url;
	private ImageView imageView;
	/**
	 * true draws the image as a circle.
	 */
	private boolean circular;
	private int errorImageID;
	private int defaultImageID;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public boolean isCircular() {
		return circular;
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public int getErrorImageID() {
		return errorImageID;
	}

	public void setErrorImageID(int errorImageID) {
		this.errorImageID = errorImageID;
	}

	public int getDefaultImageID() {
		return defaultImageID;
	}

	public void setDefaultImageID(int defaultImageID) {
		this.defaultImageID = defaultImageID;
	}
}
