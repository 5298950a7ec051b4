/*
 * Binds delivery addresses to list rows. getView inflates item_address only when there is no view
 * to recycle and caches its four child views in a Holder tag. It then fills them from the
 * MyDeliverBean at the position: the inner DeliverBean supplies the name, phone and address, and
 * the wrapper's two flags decide whether the check box shows and whether it is ticked.
 */
package com.fenrobex.user.twy.module.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.MyDeliverBean;

/**
 * Delivery addresses: receiver, phone, region and street; in edit mode (bShowCheckbox) a check
 * shows bSelected. Rows leave clicks to the list.
 */
public class AddressListAdapter extends BaseAdapter<MyDeliverBean> {

	public AddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// looked up once; a reused row gets its Holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address, parent, false);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.addresslist_item_tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.addresslist_item_tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.addresslist_item_tv_address);
			holder.cb = (CheckBox) convertView.findViewById(R.id.addresslist_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyDeliverBean item = dataList.get(position);
		DeliverBean deliver = item.deliverBean;
		// A null deliverBean blanks all three texts instead of throwing.
		holder.tv_name.setText(deliver == null ? "" : deliver.getName());
		holder.tv_phone.setText(deliver == null ? "" : deliver.getMobile());
		holder.tv_address.setText(deliver == null ? ""
				: StringUtil.StrTrim(deliver.getAddress()) + StringUtil.StrTrim(deliver.getStreet()));
		holder.cb.setVisibility(item.bShowCheckbox ? View.VISIBLE : View.GONE);
		// The checked state is set even when the box is hidden, so a recycled row never keeps the
		// tick of an earlier item.
		holder.cb.setChecked(item.bSelected);
		return convertView;
	}

	private static class Holder {
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		private CheckBox cb;
	}
}
