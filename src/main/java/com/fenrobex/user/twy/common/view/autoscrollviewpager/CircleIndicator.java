package com.fenrobex.user.twy.common.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.common.view.PageControl;

/** Page dots for a (possibly endless) ViewPager: the dot of position % itemsCount is lit. */
public class CircleIndicator {

	private final Context context;
	private ViewPager viewPager;
	private LinearLayout dotGroup;
	private int itemsCount;

	public CircleIndicator(Context context) {
		this.context = context;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setPageDotGroup(LinearLayout dotGroup) {
		this.dotGroup = dotGroup;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	/** Builds the dots and follows page changes; call after the three setters. */
	public void init() {
		// With no items there are no dots and no listener; this also keeps the modulo below off
		// zero.
		if (itemsCount <= 0) {
			return;
		}
		final PageControl dots = new PageControl(context, dotGroup);
		dots.setPageSize(itemsCount);
		// The modulo maps endless positions onto the dots: with 3 items, position 7 lights dot 1.
		dots.selectPage(viewPager.getCurrentItem() % itemsCount);
		// Replaces any page change listener already set on this pager.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				dots.selectPage(position % itemsCount);
			}
		});
	}
}
