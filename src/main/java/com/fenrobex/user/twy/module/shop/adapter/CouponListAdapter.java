/*
 * Lists coupons through MultiChoiceAdapter, which receives each coupon's id as its key, a display
 * text of name, amount, expiry and status, and a ViewHolder for each row. chooseMode is fixed at
 * construction and decides which rows are enabled and whether getView shows the check box.
 * isEnabled is the single rule used for both decisions.
 */
package com.fenrobex.user.twy.module.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.MultiChoiceAdapter;
import com.fenrobex.user.twy.base.adapter.MultiChoiceHolder;
import com.fenrobex.user.twy.common.constant.CouponStatus;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.shop.bean.VoucherBean;

import java.util.Locale;

/**
 * Coupons: name, amount, expiry and status. In choose mode usable coupons carry a check (chosen
 * ones pre-checked) and the others cannot be tapped; otherwise there are no checks.
 */
public class CouponListAdapter extends MultiChoiceAdapter<VoucherBean> {

	/** Row tag; the list click handler toggles cb. */
	public static class ViewHolder extends MultiChoiceHolder {
	}

	private final boolean chooseMode;
	private final String[] status;

	public CouponListAdapter(Context context, boolean chooseMode) {
		super(context);
		this.chooseMode = chooseMode;
		status = ResLoader.StringArray(context, R.array.coupon_status);
	}

	@Override
	protected int keyOf(VoucherBean item) {
		return item.getId();
	}

	@Override
	protected CharSequence textOf(VoucherBean item) {
		// The status text is looked up by index in R.array.coupon_status; a status outside the
		// array, such as 5 when there are three entries, gives an empty string.
		String state = item.getStatus() >= 0 && item.getStatus() < status.length ? status[item.getStatus()] : "";
		// Locale.CHINA fixes the number formatting whatever the device locale is; a null end time
		// is shown as empty.
		return item.getName() + "\n"
				+ String.format(Locale.CHINA, ResLoader.String(context, R.string.format_coupon), item.getValue())
				+ "  " + String.format(Locale.CHINA, ResLoader.String(context, R.string.format_coupon_endtime),
						item.getEndTime() == null ? "" : item.getEndTime())
				+ "  " + state;
	}

	@Override
	protected MultiChoiceHolder newHolder() {
		return new ViewHolder();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// In choose mode some rows may be disabled, so the list has to ask isEnabled for each row.
		return !chooseMode;
	}

	@Override
	public boolean isEnabled(int position) {
		return !chooseMode || dataList.get(position).getStatus() == CouponStatus.COUPON_NORMAL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((MultiChoiceHolder) view.getTag()).cb.setVisibility(chooseMode && isEnabled(position) ? View.VISIBLE : View.GONE);
		return view;
	}
}
