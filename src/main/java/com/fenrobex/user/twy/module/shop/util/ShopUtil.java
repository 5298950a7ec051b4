/*
 * Shared helpers for the shop screens: fixed codes for list row types, product item types,
 * categories and query modes, two bundle key names, and a process-wide cart-changed flag. It also
 * turns a pay status code into a display name and formats a price pair as a styled Spannable, with
 * a large red current price followed by a smaller gray struck-through original price. The flag is
 * static, so one screen's setCartChanged is seen by every later isCartChanged call until it is
 * reset.
 */
package com.fenrobex.user.twy.module.shop.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;

public class ShopUtil {

	/**
	 * Reads the static flag, which starts false and changes only through setCartChanged.
	 */
	public static boolean isCartChanged() {
		return isCartChanged;
	}

	public static void setCartChanged(boolean isCartChanged) {
		ShopUtil.isCartChanged = isCartChanged;
	}

	/** 列表分组行 */
	public static final int ROW_TYPE_DIVIDER = 0;
	/** 列表子项行 */
	public static final int ROW_TYPE_ITEM = 2;
	/** 获取分组行和子项行的总和 */
	public static final int ROW_TYPE_COUNT = 4;
	/** 列表分组总价行 */
	public static final int ROW_TYPE_SUMMARY = 3;
	/** 列表分组时间行 */
	public static final int ROW_TYPE_TIME = 1;
	/** 商品列表 */
	public static final int ITEM_TYPE_PRODUCT_FIRST = 0;
	/** 商品列表 */
	public static final int ITEM_TYPE_PRODUCT = 1;
	/** 提供服务 */
	public static final int ITEM_TYPE_SERVICE = 3;
	/** 订单分割线 */
	public static final int ITEM_TYPE_SEPARATOR = 4;
	/** 品牌信息 */
	public static final int ITEM_TYPE_BRAND = 2;
	/** 获取商品子项行的总和 */
	public static final int ITEM_TYPE_COUNT = 5;

	/** 全部 */
	public static final int CATEGORY_ALL = 0;
	/** 血糖仪 */
	public static final int CATEGORY_GLU = 1;
	public static final int CATEGORY_DIET = 2;
	/** 健康服务 */
	public static final int CATEGORY_HEALTHSERVICE = 3;
	/** 医疗器械 */
	public static final int CATEGORY_MEDICALKIT = 4;

	/** 列表默认 */
	public static final int TYPE_ALL = 1;
	/** 品牌查询 */
	public static final int TYPE_BRAND = 2;
	/** 搜索 */
	public static final int TYPE_SEARCH = 3;

	/**
	 * The two keys differ in case ("brandid" vs "categoryId"), so readers and writers must use
	 * these constants rather than retyping the strings.
	 */
	public static final String BRANDID = "brandid";
	public static final String CATEGORYID = "categoryId";

	/**
	 * Static, so the value lives as long as the process, not any one screen.
	 */
	private static boolean isCartChanged = false;

	/** 根据 payStatus 获取支付状态名称 */
	public static String getPayStatusName(int payStatus) {
		String[] statusList = { "未知", "未支付", "待确认", "已支付" };

		// Shifts the code by one so that -1 maps to index 0 ("未知"); for example 0 gives "未支付" and
		// 2 gives "已支付".
		payStatus += 1;

		// Any code outside -1..2 falls back to "未知", e.g. 5 becomes 6, which is past the end;
		// Integer.MAX_VALUE wraps to a negative after the shift and also lands here.
		if (payStatus < 0 || payStatus >= statusList.length) {
			payStatus = 0;
		}
		return statusList[payStatus];
	}

	@SuppressWarnings({ "deprecation", "unused" })
	/** 格式化价格：现价与划线原价 */
	public static Spannable format(Context context, float discount, float price) {
		// Both prices go through the same resource format string and are joined by two spaces,
		// giving "current  original".
		StringBuffer sb = new StringBuffer();
		final String format = ResLoader.String(context, R.string.format_price);
		String shopPrice = PublicUtil.formatString(format, discount);
		String marketPrice = PublicUtil.formatString(format, price);

		sb.append(shopPrice);
		sb.append("  ");
		sb.append(marketPrice);
		String source = sb.toString();

		Spannable WordtoSpan = new SpannableString(source);

		// The market-price start is found from the end of the string, so the spans stay right if
		// the separator changes; e.g. two 6-character prices make a 14-character string, with 0–6
		// large and red and 8–14 small, gray and struck through. The true flag makes the sizes dip
		// values.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(15, true), 0, shopPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(11, true), source.length() - marketPrice.length(), source.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F60703")), 0, shopPrice.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(ResLoader.Color(context, R.color.color_text_gray_light)),
				source.length() - marketPrice.length(), source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new StrikethroughSpan(), source.length() - marketPrice.length(), source.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return WordtoSpan;
	}
}
