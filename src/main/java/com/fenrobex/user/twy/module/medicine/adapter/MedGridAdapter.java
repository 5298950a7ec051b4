/*
 * Draws one grid page of medicine reminders and turns taps, long presses, delete taps and focus
 * loss into Bundle reports to a single listener. The grid, which registers this adapter as its
 * item-click, long-click and focus listener, feeds those events in. selectedPosition is the only
 * state shared between binding and those handlers. A handler first changes it, or the reminder's
 * taken flag, and then redraws, so getView shows the delete cover or the taken colour. Reports are
 * dropped silently while no listener is set.
 */
package com.fenrobex.user.twy.module.medicine.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.medicine.util.MedicineUtil;

/**
 * One page of medicine reminders (time, medicines, taken today or not). Tapping a reminder not
 * taken yet marks it taken and reports {type 6, data}; a long press selects it (shows its delete
 * cover) and reports {type 5, position, width, height}; deleting reports {type 2, data}; clearing a
 * selection by a tap or focus loss reports {type 3}.
 */
public class MedGridAdapter extends BaseAdapter<MedicalRemindBean> implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnFocusChangeListener {

	private int height;
	/**
	 * Index of the one cell showing its delete cover, or -1. Deletion, a plain tap and focus loss
	 * each reset it to -1.
	 */
	private int selectedPosition = -1;
	private OnClickCallBackListener callBack;

	/** page: index of the pager page the grid sits on. */
	public MedGridAdapter(Context context, int page) {
		super(context);
	}

	/** Height of a cell in px (0 = as laid out). */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setOnClickCallBackListener(OnClickCallBackListener callBack) {
		this.callBack = callBack;
	}

	/** The selected position (long press), -1 for none; setting it redraws the page. */
	public void setSelected(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public int get_selectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled cell keeps its Holder as the view tag, so findViewById runs only once per
		// inflated cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_med_grid, parent, false);
			holder = new Holder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.med_grid_tv_time);
			holder.tv_names = (TextView) convertView.findViewById(R.id.med_grid_tv_names);
			holder.tv_state = (TextView) convertView.findViewById(R.id.med_grid_tv_state);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.med_grid_tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With height 0 or less, the params from inflation stay. A recycled cell keeps whatever
		// height it was last given.
		if (height > 0) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		final MedicalRemindBean bean = dataList.get(position);
		holder.tv_time.setText(bean.getTime());
		StringBuilder names = new StringBuilder();
		if (bean.getDataList() != null) {
			for (MedicalRecordBean record : bean.getDataList()) {
				// The separator is added only before the second and later records. For example,
				// records A with dose "2片" and B with dose "1粒" give "A 2片\nB 1粒".
				names.append(names.length() == 0 ? "" : "\n").append(record.getName()).append(' ')
						.append(MedicineRecordAdapter.dose(record));
			}
		}
		holder.tv_names.setText(names);
		holder.tv_state.setText(bean.isEated() ? R.string.medicine_grid_eated : R.string.medicine_grid_take);
		holder.tv_state.setTextColor(ResLoader.Color(context,
				bean.isEated() ? R.color.color_text_gray_light : R.color.color_medical_title));
		// Visibility is set on every bind because cells are recycled. Otherwise a reused view
		// could keep a stale delete cover.
		holder.tv_delete.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row and its postponed copies go from the local table. Only on success is the
				// selection dropped and type 2 reported. No redraw happens here, so the report is
				// the only signal.
				if (MedicalDBUtil.getIntance().deleteMedicalRemind(bean.getId())) {
					selectedPosition = -1;
					report(2, bean);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While a cell is selected, any tap only clears the selection. The tapped reminder is not
		// marked taken.
		if (selectedPosition != -1) {
			setSelected(-1);
			report(3, null);
			return;
		}
		MedicalRemindBean bean = getItem(position);
		if (bean != null && !bean.isEated()) {
			// The taken state is saved under today's date before the bean is flipped, so it
			// survives a reload for the rest of the day.
			MedicineUtil.setEated(bean.getId());
			bean.setEated(true);
			notifyDataSetChanged();
			report(6, bean);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so the grid does not also deliver it as an item
		// click.
		setSelected(position);
		if (callBack != null) {
			Bundle data = new Bundle();
			data.putInt("type", 5);
			data.putInt("position", position);
			data.putInt("width", view.getWidth());
			data.putInt("height", view.getHeight());
			callBack.onClickCallBack(data);
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && selectedPosition != -1) {
			setSelected(-1);
			report(3, null);
		}
	}

	/**
	 * Sends {type} plus the reminder serialized under "data" when one is given. Without a listener
	 * nothing happens.
	 */
	private void report(int type, MedicalRemindBean bean) {
		if (callBack != null) {
			Bundle data = new Bundle();
			data.putInt("type", type);
			if (bean != null) {
				data.putSerializable("data", bean);
			}
			callBack.onClickCallBack(data);
		}
	}

	private static class Holder {
		private TextView tv_time;
		private TextView tv_names;
		private TextView tv_state;
		private TextView tv_delete;
	}
}
