/*
 * setPageSize rebuilds one ImageView per page with 4 dp side margins. selectPage then sets every
 * dot's image, using the focused image only at the selected index.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.R;

/** A row of page dots in the given container; the selected page's dot is highlighted. */
public class PageControl {

	private final Context context;
	private final LinearLayout container;
	private int selected;

	public PageControl(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void setPageSize(int size) {
		container.removeAllViews();
		int gap = (int) (context.getResources().getDisplayMetrics().density * 4);
		for (int i = 0; i < size; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(gap, 0, gap, 0);
			container.addView(dot, lp);
		}
		// Keeps the previous selection but clamps it to the last page: with page 5 selected, size
		// 3 selects 2, and size 0 stores 0.
		selectPage(Math.min(selected, Math.max(size - 1, 0)));
	}

	/**
	 * An index with no matching child leaves every dot normal but is still stored.
	 */
	public void selectPage(int page) {
		selected = page;
		for (int i = 0; i < container.getChildCount(); i++) {
			((ImageView) container.getChildAt(i)).setImageResource(i == page ? R.drawable.view_dot_focused : R.drawable.view_dot_normal);
		}
	}
}
