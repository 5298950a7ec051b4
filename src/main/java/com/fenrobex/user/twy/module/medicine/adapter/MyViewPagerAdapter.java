/*
 * Hands a ViewPager ready-made GridView pages, one per list entry. Pages are attached on demand
 * and detached on destroy.
 */
package com.fenrobex.user.twy.module.medicine.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/** Pages of reminder grids; every notify rebuilds the pages, since grids come and go. */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<GridView> pages = new ArrayList<GridView>();

	public MyViewPagerAdapter(Context context) {
	}

	public void setArray(List<GridView> pages) {
		// A null list becomes an empty one, so getCount and instantiateItem never dereference
		// null.
		this.pages = pages == null ? new ArrayList<GridView>() : pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView page = pages.get(position);
		// A view may have only one parent. A grid still attached to another container must be
		// detached first, or addView throws.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no existing page keeps its place, so each one is
		// destroyed and instantiated again.
		return POSITION_NONE;
	}
}
