/*
 * Builder collects settings, and create() inflates the prompt_dialog layout, fills in the title,
 * message or list and the two buttons, and sizes the window to five sixths of the screen width.
 * The title is hidden when null or empty, the message in list style or when empty, and the button
 * row when neither button has text. Each click handler only dismisses the dialog when no listener
 * is given, so a listener that is given has to dismiss it itself.
 */
package com.fenrobex.user.twy.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;

import java.util.List;

/**
 * Prompt dialog built by {@link Builder}: view style 2 shows a message, 4 a list of choices; both
 * end with one or two buttons. Button 1 reports {@link DialogInterface#BUTTON_POSITIVE}, button 2
 * {@link DialogInterface#BUTTON_NEGATIVE}, a list row its index.
 */
public class PromptDialog extends Dialog {

	public static final int STYLE_MESSAGE = 2, STYLE_LIST = 4;

	public PromptDialog(Context context) {
		super(context, R.style.PromptDialogStyle);
	}

	public interface OnClickListener {
		void onClick(Dialog dialog, int which);
	}

	public static class Builder {
		private final Context context;
		private String title, message, button1Text, button2Text;
		private OnClickListener button1Listener, button2Listener, itemListener;
		/**
		 * Defaults: message style, centred list rows, cancelable.
		 */
		private int viewStyle = STYLE_MESSAGE, listGravity = Gravity.CENTER;
		private List<String> dataList;
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setViewStyle(int viewStyle) {
			this.viewStyle = viewStyle;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setButton1(String text, OnClickListener listener) {
			button1Text = text;
			button1Listener = listener;
			return this;
		}

		public Builder setButton2(String text, OnClickListener listener) {
			button2Text = text;
			button2Listener = listener;
			return this;
		}

		/** Gravity of the list rows, e.g. Gravity.LEFT (3). */
		public Builder setListTextGravity(int gravity) {
			listGravity = gravity;
			return this;
		}

		public Builder setDataList(List<String> dataList) {
			this.dataList = dataList;
			return this;
		}

		public Builder setOnItemClickListener(OnClickListener listener) {
			itemListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public PromptDialog create() {
			final PromptDialog dialog = new PromptDialog(context);
			View root = View.inflate(context, R.layout.prompt_dialog, null);
			TextView tvTitle = (TextView) root.findViewById(R.id.prompt_title);
			tvTitle.setText(title);
			tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
			TextView tvMessage = (TextView) root.findViewById(R.id.prompt_message);
			ListView list = (ListView) root.findViewById(R.id.prompt_list);
			// The list is filled only for STYLE_LIST with a non-null list; otherwise it keeps the
			// visibility set in the layout.
			if (viewStyle == STYLE_LIST && dataList != null) {
				list.setVisibility(View.VISIBLE);
				list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dataList) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView tv = (TextView) super.getView(position, convertView, parent);
						// simple_list_item_1 rows are TextViews; vertical centring is added to the
						// chosen gravity on every getView, recycled rows included.
						tv.setGravity(listGravity | Gravity.CENTER_VERTICAL);
						return tv;
					}
				});
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (itemListener != null) {
							// The row index is passed as which; with no listener a tap only
							// dismisses.
							itemListener.onClick(dialog, position);
						} else {
							dialog.dismiss();
						}
					}
				});
			}
			// In list style the message never shows, even if set.
			boolean showMessage = viewStyle != STYLE_LIST && message != null && message.length() > 0;
			tvMessage.setText(message);
			tvMessage.setVisibility(showMessage ? View.VISIBLE : View.GONE);
			bindButton(dialog, (TextView) root.findViewById(R.id.prompt_button1), button1Text, button1Listener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) root.findViewById(R.id.prompt_button2), button2Text, button2Listener, DialogInterface.BUTTON_NEGATIVE);
			// A button is hidden only when its text is null; an empty string still shows it.
			root.findViewById(R.id.prompt_buttons).setVisibility(button1Text == null && button2Text == null ? View.GONE : View.VISIBLE);
			dialog.setContentView(root);
			dialog.setCancelable(cancelable);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Example: a screen 1080 px wide gives a dialog 900 px wide.
			lp.width = context.getResources().getDisplayMetrics().widthPixels * 5 / 6;
			dialog.getWindow().setAttributes(lp);
			return dialog;
		}

		private void bindButton(final PromptDialog dialog, TextView button, String text, final OnClickListener listener, final int which) {
			button.setVisibility(text == null ? View.GONE : View.VISIBLE);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}

		/**
		 * Shorthand for create() followed by show().
		 */
		public PromptDialog show() {
			PromptDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
