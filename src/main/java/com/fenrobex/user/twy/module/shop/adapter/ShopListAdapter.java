/*
 * Binds a shop page list whose rows are lightweight items carrying a row type and an index into
 * one of three side lists: brands, products and services. The caller supplies all four lists
 * through setData. getView reads each row's type, inflates or reuses the matching layout with a
 * per-type view holder, and then fills it from the side list, starting at the row's data index.
 * Brand and product rows show up to three consecutive entries from that index. Taps build a Bundle
 * and start either the product list or the product detail screen from the Activity passed to the
 * constructor.
 */
package com.fenrobex.user.twy.module.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.shop.activity.ProductDetailActivity;
import com.fenrobex.user.twy.module.shop.activity.ProductListActivity;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBrandBean;
import com.fenrobex.user.twy.module.shop.bean.ShopListItemBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;

import java.util.List;

public class ShopListAdapter extends BaseAdapter<ShopListItemBean> {
	/**
	 * Brand entries shown by brand rows. It stays null until setData or setBrandList runs, so
	 * brand rows must not be bound before it is set.
	 */
	private List<ProductBrandBean> brandList = null;
	/**
	 * Shared by both product row layouts. Each product row reads its own data index plus the next
	 * one or two entries.
	 */
	private List<ProductBean> recordList = null;
	/**
	 * Service entries, read one per service row at that row's data index.
	 */
	private List<ProductBean> hserviceList = null;
	/**
	 * Kept as an Activity, not just a Context, because skip calls startActivity and finish on it.
	 * The constructor cast throws ClassCastException for any non-Activity context.
	 */
	private Activity context=null;
	public ShopListAdapter(Context context) {
		super(context);
		this.context = (Activity) context;
	}

	/**
	 * The side lists are assigned before the row list is passed to the base class, so any refresh
	 * triggered from there already sees lists that match the new rows.
	 */
	public void setData(List<ShopListItemBean> dataList, List<ProductBrandBean> brandList,
			List<ProductBean> recordList,List<ProductBean> hserviceList) {
		setBrandList(brandList);
		setRecordList(recordList);
		setHserviceList(hserviceList);
		
		super.setData(dataList);
	}

	public void setBrandList(List<ProductBrandBean> brandList) {
		this.brandList = brandList;
	}

	public void setRecordList(List<ProductBean> recordList) {
		this.recordList = recordList;
	}

	public void setHserviceList(List<ProductBean> hserviceList) {
		this.hserviceList = hserviceList;
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type, so every item type must fall in 0 to 4. A
		// larger value would index past the pools.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		ShopListItemBean itemInfo = dataList.get(position);
		return itemInfo.getItemType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// dataList is the row list held by the base class. The position indexes rows, while
		// itemInfo.getDataIndex() indexes the side list for this row's type.
		ShopListItemBean itemInfo = dataList.get(position);
		BrandViewHolder brandHolder = null;
		ServiceViewHolder serviceHolder = null;
		Product1ViewHolder product1Holder = null;
		Product2ViewHolder product2Holder = null;
		ProductBrandBean productBrand = null;
		ProductBrandBean productBrand1 = null;
		ProductBean productService = null;
		ProductBean productType1Bean = null;
		ProductBean productType2Bean = null;
		ProductBean productType1Bean1 = null;
		ProductBean productType2Bean1 = null;
		int type = getItemViewType(position);
		// 0: product1 row, 1: product2 row, 2: brand row, 3: service row, 4: blank spacer
		switch (type) {
		case 2:
			// With no view to reuse, the layout is inflated and its children are looked up once.
			// They are cached in a holder stored as the view's tag, so later binds skip
			// findViewById.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.layout_shoplist_item_brand, parent, false);

				brandHolder = new BrandViewHolder();
				brandHolder.tv_title = (TextView) convertView
						.findViewById(R.id.shoplist_item_brand_tv_title);
				brandHolder.brand_img_left = (ImageView) convertView
						.findViewById(R.id.shoplist_item_brand_img_left);
				brandHolder.brand_img_middle = (ImageView) convertView
						.findViewById(R.id.shoplist_item_brand_img_middle);
				brandHolder.brand_img_right = (ImageView) convertView
						.findViewById(R.id.shoplist_item_brand_img_right);
				convertView.setTag(brandHolder);
			} else {
				brandHolder = (BrandViewHolder) convertView.getTag();
			}

			MyUtil.showLog("getView 品牌馆 " + " " + itemInfo.getDataIndex() + " position " + position);

			// Only the row whose data index is 0 shows the section title. INVISIBLE rather than
			// GONE keeps the same height on every brand row.
			if (itemInfo.getDataIndex() == 0) {
				brandHolder.tv_title.setVisibility(View.VISIBLE);
			} else {
				brandHolder.tv_title.setVisibility(View.INVISIBLE);
			}
			// The left slot always shows brandList[dataIndex]. The middle and right slots show the
			// next two brands only if they exist. For example, with 4 brands and dataIndex 3, 3 +
			// 1 = 4 is not below 4, so both the middle and right images are hidden.
			productBrand=brandList.get(itemInfo.getDataIndex());
			PublicUtil.LoadImage(context, WAPI.urlFormatRemote(productBrand.getImage()), brandHolder.brand_img_left, false, R.drawable.shop_list_default_pic);
			if (itemInfo.getDataIndex() + 1 < brandList.size()) {
				productBrand1= brandList.get(itemInfo.getDataIndex() + 1);
				PublicUtil.LoadImage(context, WAPI.urlFormatRemote(productBrand1.getImage()), brandHolder.brand_img_middle, false, R.drawable.shop_list_default_pic);
				brandHolder.brand_img_middle.setVisibility(View.VISIBLE);
				// Listeners are re-set on every bind because a recycled row still carries the
				// listener of the brand it last showed. A brand tap opens the product list with
				// that brand's id.
				brandHolder.brand_img_middle.setOnClickListener(new MyClickListener(ProductListActivity.class,brandList.get(itemInfo.getDataIndex() + 1).getId().intValue()));
			} else {
				brandHolder.brand_img_middle.setVisibility(View.INVISIBLE);
			}
			
			if (itemInfo.getDataIndex() + 2 < brandList.size()) {
				productBrand1= brandList.get(itemInfo.getDataIndex() + 2);
				PublicUtil.LoadImage(context, WAPI.urlFormatRemote(productBrand1.getImage()), brandHolder.brand_img_right, false, R.drawable.shop_list_default_pic);
				brandHolder.brand_img_right.setVisibility(View.VISIBLE);
				brandHolder.brand_img_right.setOnClickListener(new MyClickListener(ProductListActivity.class,brandList.get(itemInfo.getDataIndex() + 2).getId().intValue()));
			} else {
				brandHolder.brand_img_right.setVisibility(View.INVISIBLE);
			}
			brandHolder.brand_img_left.setOnClickListener(new MyClickListener(ProductListActivity.class,brandList.get(itemInfo.getDataIndex()).getId().intValue()));
			break;
		case 3:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.layout_shoplist_item_service, parent, false);
				serviceHolder = new ServiceViewHolder();
				serviceHolder.service_img = (ImageView) convertView
						.findViewById(R.id.shoplist_item_service_img);
				serviceHolder.service_img_product = (ImageView) convertView
						.findViewById(R.id.shoplist_item_service_img_product);
				// Product images in service rows are scaled to fit inside the view rather than the
				// XML default.
				serviceHolder.service_img_product.setScaleType(ImageView.ScaleType.FIT_CENTER);
				serviceHolder.service_tv_name = (TextView) convertView
						.findViewById(R.id.shoplist_item_service_tv_name);
				serviceHolder.service_tv_info = (TextView) convertView
						.findViewById(R.id.shoplist_item_service_tv_info);
				serviceHolder.service_tv_price = (TextView) convertView
						.findViewById(R.id.shoplist_item_service_tv_price);
				convertView.setTag(serviceHolder);
			} else {
				serviceHolder = (ServiceViewHolder) convertView.getTag();
			}
			// Each service row shows exactly one entry. floatValue is called on its discount and
			// price, so both must be non-null.
			productService=hserviceList.get(itemInfo.getDataIndex());
			serviceHolder.service_tv_name.setText(productService.getName());
			serviceHolder.service_tv_info.setText(productService.getInfo());
			// Unlike product rows, which format only the discount, the service price text is built
			// from both discount and price by ShopUtil.format.
			serviceHolder.service_tv_price.setText(ShopUtil.format(context, productService.getDiscount().floatValue(), productService.getPrice().floatValue()));
			// Same rule as the brand title: only the first service row (data index 0) shows the
			// header image. INVISIBLE keeps the row height unchanged.
			if (itemInfo.getDataIndex() == 0) {
				serviceHolder.service_img.setVisibility(View.VISIBLE);
			} else {
				serviceHolder.service_img.setVisibility(View.INVISIBLE);
			}
			PublicUtil.LoadImage(context, WAPI.urlFormatRemote(productService.getImage()), serviceHolder.service_img_product, false, R.drawable.shop_list_default_pic);
			break;
		case 0:
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.layout_shoplist_item_product1, parent, false);
				product1Holder = new Product1ViewHolder();
				// The three cells reuse the same child ids, so each lookup is scoped to its own
				// RelativeLayout to get the right cell's views.
				product1Holder.product1_layout_big = (RelativeLayout) convertView
						.findViewById(R.id.shoplist_item_product1_layout_basicbig);
				product1Holder.product1_big_img = (ImageView) product1Holder.product1_layout_big
						.findViewById(R.id.shoplist_item_basicbig_img);
				product1Holder.product1_big_tv_name = (TextView) product1Holder.product1_layout_big
						.findViewById(R.id.shoplist_item_basicbig_tv_name);
				product1Holder.product1_big_tv_info = (TextView) product1Holder.product1_layout_big
						.findViewById(R.id.shoplist_item_basicbig_tv_info);
				product1Holder.product1_big_tv_price = (TextView) product1Holder.product1_layout_big
						.findViewById(R.id.shoplist_item_basicbig_tv_price);

				product1Holder.product1_layout_righttop = (RelativeLayout) convertView
						.findViewById(R.id.shoplist_item_product1_layout_righttop);
				product1Holder.product1_righttop_img = (ImageView) product1Holder.product1_layout_righttop
						.findViewById(R.id.shoplist_item_basic_img);
				product1Holder.product1_righttop_tv_name = (TextView) product1Holder.product1_layout_righttop
						.findViewById(R.id.shoplist_item_basic_tv_name);
				product1Holder.product1_righttop_tv_info = (TextView) product1Holder.product1_layout_righttop
						.findViewById(R.id.shoplist_item_basic_tv_info);
				product1Holder.product1_righttop_tv_price = (TextView) product1Holder.product1_layout_righttop
						.findViewById(R.id.shoplist_item_basic_tv_price);

				product1Holder.product1_layout_rightdown = (RelativeLayout) convertView
						.findViewById(R.id.shoplist_item_product1_layout_rightdown);
				product1Holder.product1_rightdown_img = (ImageView) product1Holder.product1_layout_rightdown
						.findViewById(R.id.shoplist_item_basic_img);
				product1Holder.product1_rightdown_tv_name = (TextView) product1Holder.product1_layout_rightdown
						.findViewById(R.id.shoplist_item_basic_tv_name);
				product1Holder.product1_rightdown_tv_info = (TextView) product1Holder.product1_layout_rightdown
						.findViewById(R.id.shoplist_item_basic_tv_info);
				product1Holder.product1_rightdown_tv_price = (TextView) product1Holder.product1_layout_rightdown
						.findViewById(R.id.shoplist_item_basic_tv_price);
				convertView.setTag(product1Holder);
			} else {
				product1Holder = (Product1ViewHolder) convertView.getTag();
			}
			 // This layout has one large cell and two small cells on the right, showing recordList
			 // entries dataIndex, dataIndex + 1 and dataIndex + 2. For example, with 5 records and
			 // dataIndex 3, the right-top cell shows record 4 and the right-down cell is hidden,
			 // since 3 + 2 = 5 is not below 5.
			 productType1Bean = recordList.get(itemInfo
					.getDataIndex());
			product1Holder.product1_big_tv_name
					.setText(productType1Bean.getName());
			product1Holder.product1_big_tv_info
					.setText(productType1Bean.getDescription());
			// The price shown is the discount value, inserted into the format_price string
			// resource.
			product1Holder.product1_big_tv_price.setText(PublicUtil
					.formatString(ResLoader.String(context,
							R.string.format_price), productType1Bean
							.getDiscount()));
			PublicUtil.LoadImage(
					context,
					WAPI.urlFormatRemote(productType1Bean
							.getImg()),
					product1Holder.product1_big_img, false, R.drawable.shop_list_default_pic);
			// A missing neighbour hides the whole cell layout, not just its text. INVISIBLE keeps
			// the big cell's width and position steady.
			if (itemInfo.getDataIndex() + 1 < recordList
					.size()) {
				 productType1Bean1 = recordList.get(itemInfo
						.getDataIndex() + 1);
				product1Holder.product1_righttop_tv_name
						.setText(productType1Bean1.getName());
				product1Holder.product1_righttop_tv_info
						.setText(productType1Bean1.getDescription());
				product1Holder.product1_righttop_tv_price
						.setText(PublicUtil.formatString(
								ResLoader.String(context,
										R.string.format_price),
								productType1Bean1.getDiscount()));
				PublicUtil.LoadImage(
						context,
						WAPI.urlFormatRemote(productType1Bean1
								.getImg()),
						product1Holder.product1_righttop_img,
						false, R.drawable.shop_list_default_pic);
				product1Holder.product1_layout_righttop
						.setVisibility(View.VISIBLE);
				product1Holder.product1_layout_righttop
						.setOnClickListener(new MyClickListener(ProductDetailActivity.class,recordList.get(itemInfo
								.getDataIndex() + 1)));
			} else {
				product1Holder.product1_layout_righttop
						.setVisibility(View.INVISIBLE);
			}
			if (itemInfo.getDataIndex() + 2 < recordList
					.size()) {
				 productType1Bean1 = recordList.get(itemInfo
						.getDataIndex() + 2);
				product1Holder.product1_rightdown_tv_name
						.setText(productType1Bean1.getName());
				product1Holder.product1_rightdown_tv_info
						.setText(productType1Bean1.getDescription());
				product1Holder.product1_rightdown_tv_price
						.setText(PublicUtil.formatString(
								ResLoader.String(context,
										R.string.format_price),
								productType1Bean1.getDiscount()));
				PublicUtil.LoadImage(
						context,
						WAPI.urlFormatRemote(productType1Bean1
								.getImg()),
						product1Holder.product1_rightdown_img,
						false, R.drawable.shop_list_default_pic);
				product1Holder.product1_layout_rightdown
						.setVisibility(View.VISIBLE);
				product1Holder.product1_layout_rightdown
						.setOnClickListener(new MyClickListener(ProductDetailActivity.class,recordList.get(itemInfo
								.getDataIndex() + 2)));
			} else {
				product1Holder.product1_layout_rightdown
						.setVisibility(View.INVISIBLE);
			}
			// The big cell always has data, so its listener is set without a bounds check. A
			// product tap opens the detail screen with that product.
			product1Holder.product1_layout_big
					.setOnClickListener(new MyClickListener(ProductDetailActivity.class,recordList.get(itemInfo
							.getDataIndex())));
			break;
		case 1:
			if (null == convertView) {
				// Inflated without a parent, unlike the other row types.
				convertView = inflater.inflate(R.layout.layout_shoplist_item_product2, null);
				product2Holder = new Product2ViewHolder();

				product2Holder.product2_layout_left = (RelativeLayout) convertView
						.findViewById(R.id.shoplist_item_product2_layout_left);
				product2Holder.product2_left_img = (ImageView) product2Holder.product2_layout_left
						.findViewById(R.id.shoplist_item_basic_img);
				product2Holder.produt2_left_tv_name = (TextView) product2Holder.product2_layout_left
						.findViewById(R.id.shoplist_item_basic_tv_name);
				product2Holder.produt2_left_tv_info = (TextView) product2Holder.product2_layout_left
						.findViewById(R.id.shoplist_item_basic_tv_info);
				product2Holder.produt2_left_tv_price = (TextView) product2Holder.product2_layout_left
						.findViewById(R.id.shoplist_item_basic_tv_price);

				product2Holder.product2_layout_right = (RelativeLayout) convertView
						.findViewById(R.id.shoplist_item_product2_layout_right);
				product2Holder.prodcut2_right_img = (ImageView) product2Holder.product2_layout_right
						.findViewById(R.id.shoplist_item_basic_img);
				product2Holder.prodcut2_right_tv_name = (TextView) product2Holder.product2_layout_right
						.findViewById(R.id.shoplist_item_basic_tv_name);
				product2Holder.product2_right_tv_info = (TextView) product2Holder.product2_layout_right
						.findViewById(R.id.shoplist_item_basic_tv_info);
				product2Holder.product2_right_tv_price = (TextView) product2Holder.product2_layout_right
						.findViewById(R.id.shoplist_item_basic_tv_price);

				convertView.setTag(product2Holder);
			} else {
				product2Holder = (Product2ViewHolder) convertView.getTag();
			}

			 // Two-cell product row: the left cell shows recordList[dataIndex] and the right cell
			 // shows dataIndex + 1 if that index exists.
			 productType2Bean = recordList.get(itemInfo
					.getDataIndex());
			product2Holder.produt2_left_tv_name
					.setText(productType2Bean.getName());
			product2Holder.produt2_left_tv_info
					.setText(productType2Bean.getDescription());
			product2Holder.produt2_left_tv_price.setText(PublicUtil
					.formatString(ResLoader.String(context,
							R.string.format_price), productType2Bean
							.getDiscount()));
			PublicUtil.LoadImage(
					context,
					WAPI.urlFormatRemote(productType2Bean
							.getImg()),
					product2Holder.product2_left_img, false, R.drawable.shop_list_default_pic);
			product2Holder.product2_layout_left
					.setOnClickListener(new MyClickListener(ProductDetailActivity.class,recordList.get(itemInfo
							.getDataIndex())));
			// For example, with 6 records and dataIndex 5, 5 + 1 = 6 is not below 6, so the right
			// cell is hidden and only the left product shows.
			if (itemInfo.getDataIndex() + 1 < recordList
					.size()) {
				 productType2Bean1 = recordList.get(itemInfo
						.getDataIndex() + 1);
				product2Holder.prodcut2_right_tv_name
						.setText(productType2Bean1.getName());
				product2Holder.product2_right_tv_info
						.setText(productType2Bean1.getDescription());
				product2Holder.product2_right_tv_price
						.setText(PublicUtil.formatString(
								ResLoader.String(context,
										R.string.format_price),
								productType2Bean1.getDiscount()));
				PublicUtil.LoadImage(
						context,
						WAPI.urlFormatRemote(productType2Bean1
								.getImg()),
						product2Holder.prodcut2_right_img,
						false, R.drawable.shop_list_default_pic);
				product2Holder.product2_layout_right
						.setVisibility(View.VISIBLE);
				product2Holder.product2_layout_right
						.setOnClickListener(new MyClickListener(ProductDetailActivity.class,recordList.get(itemInfo
								.getDataIndex() + 1)));
			} else {
				product2Holder.product2_layout_right
						.setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			// The spacer holds no data, so a recycled spacer is returned unchanged. It is a
			// LinearLayout wrapping a plain View that is full width and 15 pixels tall, given in
			// raw pixels rather than dp.
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(getContext());
				View v = new View(getContext());
				android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 15);
				ll.addView(v, llp);
				convertView = ll;
			}
			break;
		}
		return convertView;
	}

	/**
	 * Cached children of a brand row: the section title and the three brand image slots.
	 */
	private class BrandViewHolder {
		private TextView tv_title = null;
		private ImageView brand_img_left = null;
		private ImageView brand_img_middle = null;
		private ImageView brand_img_right = null;
	}

	/**
	 * Cached children of a service row: the first-row header image, the product image and its
	 * name, info and price text.
	 */
	private class ServiceViewHolder {
		private ImageView service_img = null;
		private ImageView service_img_product = null;
		private TextView service_tv_name = null;
		private TextView service_tv_info = null;
		private TextView service_tv_price = null;
	}

	/**
	 * Cached views of the three-cell product row. Each cell has its own layout, which is the click
	 * target and is hidden when empty, plus its image, name, info and price views.
	 */
	private class Product1ViewHolder {
		private RelativeLayout product1_layout_big = null;
		private ImageView product1_big_img = null;
		private TextView product1_big_tv_name = null;
		private TextView product1_big_tv_info = null;
		private TextView product1_big_tv_price = null;
		private RelativeLayout product1_layout_righttop = null;
		private ImageView product1_righttop_img = null;
		private TextView product1_righttop_tv_name = null;
		private TextView product1_righttop_tv_info = null;
		private TextView product1_righttop_tv_price = null;
		private RelativeLayout product1_layout_rightdown = null;
		private ImageView product1_rightdown_img = null;
		private TextView product1_rightdown_tv_name = null;
		private TextView product1_rightdown_tv_info = null;
		private TextView product1_rightdown_tv_price = null;
	}

	/**
	 * Cached views of the two-cell product row, with a layout, image and three texts per cell.
	 * Field names are spelled as they are referenced in getView.
	 */
	private class Product2ViewHolder {
		private RelativeLayout product2_layout_left = null;
		private ImageView product2_left_img = null;
		private TextView produt2_left_tv_name = null;
		private TextView produt2_left_tv_info = null;
		private TextView produt2_left_tv_price = null;
		private RelativeLayout product2_layout_right = null;
		private ImageView prodcut2_right_img = null;
		private TextView prodcut2_right_tv_name = null;
		private TextView product2_right_tv_info = null;
		private TextView product2_right_tv_price = null;
	}
	
	/**
	 * One listener class serves both tap kinds. The constructor chosen sets either a brand id or a
	 * product, and onClick picks the target screen's extras from whichever one is set.
	 */
	private class MyClickListener implements android.view.View.OnClickListener {
		private Class<?> classT;
		/**
		 * -1 marks that no brand was given. A real brand id of -1 would therefore make onClick do
		 * nothing.
		 */
		private int brandId = -1;
		private ProductBean productBean;

		public MyClickListener(Class<?> classT, int brandId) {
			this.classT = classT;
			this.brandId = brandId;
		}

		public MyClickListener(Class<?> classT, ProductBean productBean) {
			this.classT = classT;
			this.productBean = productBean;
		}

		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			// The product check comes first, so a listener built with a product always opens with
			// product extras. A brand listener adds brandid and type 2. A listener with neither
			// starts nothing.
			if (null != productBean) {
				data.putSerializable("data", productBean);
				// getId is unboxed to int here; the brand path instead calls intValue on the id
				// before building the listener.
				data.putInt("productId", productBean.getId());
				skip(classT, data, false);
			} else if (brandId != -1) {
				data.putInt("brandid", brandId);
				data.putInt("type", 2);
				skip(classT, data, false);
			}
		}
	}
	
	/**
	 * The extras Bundle is nested under the Intent key "data", so the started screen must read the
	 * bundle first and then its keys. For a product tap, the bean itself also sits under "data"
	 * inside that bundle. Every call here passes isFinish false, so the current Activity stays on
	 * the back stack.
	 */
	private void skip(Class<?> classT, Bundle data, boolean isFinish) {
		Intent in = new Intent();
		in.setClass(context, classT);
		if (data != null) {
			in.putExtra("data", data);
		}
		context.startActivity(in);
		if (isFinish) {
			context.finish();
		}
	}
}
