package com.fenrobex.user.twy.module.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenrobex.user.twy.module.login.bean.BannerBean;

import java.util.List;

public class ShopPageAdapter extends PagerAdapter {
	/**
	 * This holds two copies of the banner images, indexed [set][bannerIndex]. The set is chosen by
	 * (position / size) % 2.
	 */
	private ImageView mImageViews[][] = null;
	List<BannerBean> _bannerList;
	Context context;
	public ShopPageAdapter(Context context,ImageView mImageViews[][],List<BannerBean> bannerList)
	{
		this.mImageViews = mImageViews;
		this._bannerList=bannerList;
		this.context=context;
	}

	@Override
	public int getCount() {
		// A near-infinite count makes the banner loop; a single banner is shown as one page. Callers
		// are expected to start near the middle so swiping left also works.
		return _bannerList.size() == 1 ? 1 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Alternates between two image sets so neighbouring pages never share a view
		if(_bannerList.size()==1)
		{
			((ViewPager) container).removeView(mImageViews[(position / _bannerList.size())%2][0]);
		}else{
			((ViewPager) container).removeView(mImageViews[(position / _bannerList.size())%2][position % _bannerList.size()]);
		}
		
	}
	@Override
	public Object instantiateItem(View container, int position) {
		// With one banner, the set alternates at every position, so adjacent pages use the two
		// copies of image 0.
		if(_bannerList.size()==1)
		{
			((ViewPager)container).addView(mImageViews[(position / _bannerList.size())%2][0]);	
			return mImageViews[(position / _bannerList.size())%2][0];
		}else{
			((ViewPager)container).addView(mImageViews[(position / _bannerList.size())%2][position % _bannerList.size()],0);	
			return mImageViews[(position / _bannerList.size())%2][position % _bannerList.size()];
		}
		
	}

}
