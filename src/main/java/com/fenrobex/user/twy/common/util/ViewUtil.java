/*
 * Converts density-independent pixels to device pixels by multiplying by the display density and
 * rounding; dip2px only forwards to dp2px with its arguments swapped.
 */
package com.fenrobex.user.twy.common.util;

import android.content.Context;

public class ViewUtil {

	public static int dip2px(Context context, int dp) {
		return dp2px(dp, context);
	}

	/** Density-independent pixels to pixels, rounded. */
	public static int dp2px(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
