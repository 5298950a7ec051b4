/*
 * Binds each AssessmentBean in the adapter's dataList to a list row inflated from
 * layout_healthevaluationlist_item. Looked-up views are kept in a ViewHolder stored as the row's
 * tag, so recycled rows skip the findViewById calls. When a row is first inflated, an ImageView
 * and a result TextView are created in code and centred inside the row's image frame. Every call
 * rebinds the name, description, last-evaluation text and image, and the image loader's completion
 * callback may shrink the image view. The row is then passed through BaseAdapter.getView.
 */
package com.fenrobex.user.twy.module.health.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.health.bean.AssessmentBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

public class HealthEvaluationListAdapter extends BaseAdapter<AssessmentBean>{

	public HealthEvaluationListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_healthevaluationlist_item, parent, false);
			holder = new ViewHolder();
			holder.img_layout = (FrameLayout) convertView
					.findViewById(R.id.healthevaluation_item_img_layout);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.healthevaluation_item_tv_name);
			holder.tv_describe = (TextView) convertView
					.findViewById(R.id.healthevaluation_item_tv_describe);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.healthevaluation_item_lastevaluation_tv_time);
			
			holder.img = new ImageView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			holder.img_layout.addView(holder.img, params);
			
			// only the first item shows the result value over its image; tv_result is made for
			// every item view, since a recycled view may be bound to any row
			holder.tv_result = new TextView(context);
			holder.tv_result.setGravity(Gravity.CENTER);
			// Added after the image, so the FrameLayout draws the result text on top of it; both
			// children share the same centred params object.
			holder.img_layout.addView(holder.tv_result, params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AssessmentBean bean = dataList.get(position);
		// Every item view carries tv_result; it is shown only for the first row.
		holder.tv_result.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// A null value skips setText, so the view keeps whatever text an earlier binding gave it.
		if(position == 0){
			if(bean.getValue() != null){
				String value = String.valueOf(PublicUtil.formatValue(bean.getValue()));
				// Drops a zero decimal for display, e.g. "12.0" becomes "12" while "12.5" is kept
				// as is.
				if(null != value && value.endsWith(".0")){
					value = value.replace(".0", "");
				}
				holder.tv_result.setText(value);
			}
		}
		// Only onLoadingComplete does any work; the start, failure and cancel callbacks are empty.
		ImageLoaderUtil.displayListener(bean.getImg(), holder.img, R.drawable.default_img_circle, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// shrink the image on screens smaller than the 1080x1866 reference
				if (view != null && loadedImage != null
						&& AppUtil.getRatio(context, 1080, 1866) < 1f) {
					// Changes the view's existing layout params to two thirds of the bitmap using
					// integer division: a 300x240 bitmap gives a 200x160 view, and a width of 100
					// gives 66.
					LayoutParams params = view.getLayoutParams();
					params.width = loadedImage.getWidth() * 2 / 3;
					params.height = loadedImage.getHeight() * 2 / 3;
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		holder.tv_name.setText(bean.getName());
		holder.tv_describe.setText(bean.getDescription());
		
		// Falls back to the no-data string when lastTime is null or empty. Otherwise the date from
		// TimeUtil.formatDate2 is put into the format_lastevaluation_time pattern using the
		// default locale.
		String lastEvaluation = ResLoader.String(context, R.string.health_evaluation_nodata);
		if(!TextUtils.isEmpty(bean.getLastTime())){
			lastEvaluation = String.format(Locale.getDefault()
					, ResLoader.String(context, R.string.format_lastevaluation_time)
					, TimeUtil.getInstance().formatDate2(bean.getLastTime()));
		}
		holder.tv_time.setText(lastEvaluation);
		
		// The list displays the view returned by BaseAdapter.getView, not convertView directly.
		return super.getView(position, convertView, parent);
	}
	
	private class ViewHolder{
		private FrameLayout img_layout;
		private ImageView img;
		private TextView tv_name;
		private TextView tv_describe;
		private TextView tv_time;
		private TextView tv_result;
	}
	
}
