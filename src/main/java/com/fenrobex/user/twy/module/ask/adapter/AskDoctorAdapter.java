/*
 * getValueView builds or reuses the row for one question. A holder kept in the view's tag saves
 * looking up the three text views again when a recycled row comes back.
 */
package com.fenrobex.user.twy.module.ask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.module.ask.bean.QuesionBean;

/** Questions by day: the question, the doctor's answer (or that it is awaited), the time. */
public class AskDoctorAdapter extends RecordAdapter<QuesionBean> {

	public AskDoctorAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getValueView(QuesionBean bean, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflating with the parent and false takes the list's layout params without attaching the
		// row, which the list does itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question, parent, false);
			holder = new Holder();
			holder.tv_question = (TextView) convertView.findViewById(R.id.ask_item_tv_question);
			holder.tv_answer = (TextView) convertView.findViewById(R.id.ask_item_tv_answer);
			holder.tv_time = (TextView) convertView.findViewById(R.id.ask_item_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_question.setText(bean.getQuestion());
		// Both branches set the text, so a recycled row never keeps the previous question's
		// answer; a null or empty answer counts as none.
		if (TextUtils.isEmpty(bean.getAnswer())) {
			holder.tv_answer.setText(R.string.askdoctor_item_noanswer);
		} else {
			holder.tv_answer.setText(context.getString(R.string.askdoctor_item_answer) + bean.getAnswer());
		}
		holder.tv_time.setText(clock(bean.getTime()));
		return convertView;
	}

	private static class Holder {
		private TextView tv_question;
		private TextView tv_answer;
		private TextView tv_time;
	}
}
