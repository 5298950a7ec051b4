/*
 * Builds square, focusable image views meant to sit inside a LinearLayout.
 */
package com.fenrobex.user.twy.module.sugarmore.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.R;

/**
 * 血糖档案页面 中用到的工具类
 */
public class SugarMoreUtil {
	
	public static ImageView generateImageView(Context context) {
		ImageView img = new ImageView(context);
		// The WRAP_CONTENT sizes are overwritten next: both sides become the pic_size_64
		// dimension, truncated to whole pixels by the int cast.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.width = (int) context.getResources().getDimension(R.dimen.pic_size_64);
		lp.height = lp.width;
		// The 2 margin is raw pixels, not scaled for density, and weight 1 lets the view take a
		// share of any leftover row space.
		lp.leftMargin = 2;
		lp.weight = 1;
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setFocusable(true);
		img.setFocusableInTouchMode(true);
		return img;
	}

}
