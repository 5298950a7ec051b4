/*
 * Shows a pager of image URLs passed by intent. initData reads the list, installs the inner
 * PagerAdapter and moves to the requested page only when that index is valid. Each page is a new
 * ImageView that loads its URL after WAPI.urlFormatRemote and finishes the activity when tapped.
 * The index label is written once after setup and again on each page change.
 */
package com.fenrobex.user.twy.module.pub.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen pictures to swipe through: extras "data" (ArrayList of image URLs) and "current"
 * (index to open on). A tap closes it.
 */
public class PhotoViewActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView tv_index;
	private ArrayList<String> urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.photo_viewpager);
		tv_index = (TextView) findViewById(R.id.photo_tv_index);
	}

	@Override
	public void initData() {
		urls = getIntent().getStringArrayListExtra("data");
		// A missing extra becomes an empty list, so getCount and showIndex never meet null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		viewPager.setAdapter(new PhotoAdapter());
		int current = getIntent().getIntExtra("current", 0);
		// An out-of-range index is ignored and the pager stays on its first page, e.g. current 5
		// with 3 URLs opens the first picture.
		if (current >= 0 && current < urls.size()) {
			viewPager.setCurrentItem(current);
		}
		// Reads the pager's actual position instead of the extra, so the label is right even when
		// the requested index was rejected.
		showIndex(viewPager.getCurrentItem());
	}

	@Override
	public void setListener() {
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	private void showIndex(int position) {
		// Positions are 0-based, so page 0 of 3 reads "1/3"; with no URLs the label is left blank.
		tv_index.setText(urls.isEmpty() ? "" : String.format(Locale.CHINESE, "%d/%d", position + 1, urls.size()));
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its ImageView itself, returned by instantiateItem, so the match
			// is by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoViewActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderUtil.display(WAPI.urlFormatRemote(urls.get(position)), image, R.drawable.default_image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view so the container does not keep views of pages the pager has
			// dropped.
			container.removeView((View) object);
		}
	}
}
