/*
 * Builds one doctor row per position from dataList and reuses recycled rows through a holder in
 * the view tag. The photo is loaded with rounded corners and a placeholder image chosen by sex.
 */
package com.fenrobex.user.twy.module.ask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.bean.DoctorBean;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;

/** Doctors: photo (by sex placeholder), name, level, hospital. */
public class DoctorsAdapter extends BaseAdapter<DoctorBean> {

	public DoctorsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_doctor, parent, false);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.doctor_item_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.doctor_item_tv_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.doctor_item_tv_level);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.doctor_item_tv_hospital);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DoctorBean bean = dataList.get(position);
		// Every field is set on each call, so a recycled row shows none of the previous doctor's
		// data.
		holder.tv_name.setText(bean.getName());
		holder.tv_level.setText(bean.getLevel());
		holder.tv_hospital.setText(bean.getHospital());
		// Only sex "1" picks the woman placeholder; any other value, null included, picks the man
		// placeholder, and calling equals on the literal keeps null from throwing.
		int head = "1".equals(bean.getSex()) ? R.drawable.default_head_woman_doctor : R.drawable.default_head_man_doctor;
		ImageLoaderUtil.displayRoundedCorner(bean.getImage(), holder.img, 150, head);
		return convertView;
	}

	private static class Holder {
		private ImageView img;
		private TextView tv_name;
		private TextView tv_level;
		private TextView tv_hospital;
	}
}
