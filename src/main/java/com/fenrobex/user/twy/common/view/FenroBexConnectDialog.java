/*
 * Shows a touch-blocking loading overlay inside an activity for the network layer's loading-dialog
 * interface, through one lazily created shared instance. The first show in an activity inflates
 * the overlay, starts its frame animation and adds it to the window's decor view. Later shows find
 * it by R.id.dialog_view and make it visible again, and dismiss only hides it, so each activity
 * reuses its overlay.
 */
package com.fenrobex.user.twy.common.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.rh.android.network_common.Interface.ILoadinDialog;

public class FenroBexConnectDialog implements ILoadinDialog {

	/**
	 * Volatile so the double-checked creation in getInstanceDialog publishes a fully built
	 * instance to other threads.
	 */
	private volatile static FenroBexConnectDialog dialog;
	/**
	 * The last activity passed to showDialog; isShow checks only this one.
	 */
	private Activity mActivity;
	private FenroBexConnectDialog(){}
	public static FenroBexConnectDialog getInstanceDialog() {
		if (dialog == null) {
			synchronized (FenroBexConnectDialog.class) {
				if (dialog == null) {
					dialog = new FenroBexConnectDialog();
				}
			}
		}
		return dialog;
	}

	@Override
	public boolean isShow() {
		if (mActivity != null) {
			View viewLoading = mActivity.findViewById(R.id.dialog_view);
			return viewLoading != null && viewLoading.getVisibility() == View.VISIBLE;
		}
		return false;
	}
	@Override
	public void showDialog(Activity activity) {
		if (activity != null) {
			mActivity = activity;
			showDialog(activity, null);
		}
	}
	/**
	 * One animation is shared across activities because the instance is shared, so dismiss stops
	 * whichever one was stored last.
	 */
	private AnimationDrawable ad;
	@Override
	public void showDialog(Activity activity, String string) {
		if (activity == null) {
			return;
		}
		mActivity = activity;
		final View viewLoading = activity.findViewById(R.id.dialog_view);
		if (viewLoading == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View tempView = inflater.inflate(R.layout.loading_dialog, null);
			// The tip text is set only when the overlay is first inflated; a later show on the
			// same activity keeps the earlier text.
			if (string != null) {

				TextView tv = (TextView) tempView.findViewById(R.id.tipTextView);
				tv.setText(string);
			}
			
			// Consuming every touch keeps the content underneath from reacting while loading.
			tempView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			ImageView spaceshipImage = (ImageView) tempView.findViewById(R.id.img);
			
			ad = (AnimationDrawable)spaceshipImage.getBackground();
			ad.start();
			// peekDecorView returns null until the window's decor exists, so this expects the
			// activity's content to be set up already.
			ViewGroup rootFrameLayout = (ViewGroup) activity.getWindow().peekDecorView();
			rootFrameLayout.addView(tempView);
			rootFrameLayout.invalidate();
		} else {
			viewLoading.setVisibility(View.VISIBLE);
			if(ad != null){
				ad.start();
			}else{
				ImageView spaceshipImage = (ImageView) viewLoading.findViewById(R.id.img);
				ad = (AnimationDrawable)spaceshipImage.getBackground();
				ad.start();
			}
		}
		
	}


	@Override
	public void dismissDialog(Activity activity) {
		if (activity != null) {
			View viewLoading = activity.findViewById(R.id.dialog_view);
			if (viewLoading != null) {
				// Hidden rather than removed, so the next showDialog reuses it.
				viewLoading.setVisibility(View.GONE);
				if(ad != null){
					ad.stop();
				}
			}
		}
	}

}
