/*
 * Supplies the pager with one image per banner and opens the banner's target on a click. With
 * infinite loop on, the pager is told there are Integer.MAX_VALUE pages, and each position is
 * mapped back onto the list by modulo.
 */
package com.fenrobex.user.twy.common.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.module.login.bean.BannerBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;

import java.util.List;

/** Banner pages: one image per BannerBean, opened through PublicUtil.doBannerClick; endless when looping. */
public class ImagePagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<BannerBean> bannerList;
	private boolean infiniteLoop;

	public ImagePagerAdapter(Context context, List<BannerBean> bannerList) {
		this.context = context;
		this.bannerList = bannerList;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Only the looping count needs the modulo in instantiateItem; otherwise positions already
		// match the list.
		return infiniteLoop ? Integer.MAX_VALUE : bannerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the ImageView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 banners, position 7 shows banner 1.
		final BannerBean banner = bannerList.get(position % bannerList.size());
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The remote address goes through WAPI.urlFormatRemote, and default_image is passed as the
		// placeholder for the load.
		ImageLoaderUtil.display(WAPI.urlFormatRemote(banner.getImage()), image, R.drawable.default_image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The type is passed as a number through StringUtil.StrTrimInt, together with the
				// other fields of the banner.
				PublicUtil.doBannerClick(context, banner.getHiddenTitleBar(), banner.getHyperlink(), banner.getName(),
						StringUtil.StrTrimInt(banner.getType()), banner.getImage());
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added for this position.
		container.removeView((View) object);
	}
}
