package com.fenrobex.user.twy.common.util;

import android.app.Activity;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.view.PromptDialog;

/** Long-press menus of list rows, built on DialogUtil's list dialog. */
public class DropListDialog {

	public interface ListDialogCallback {
		void onItemClick(int index);
	}

	/** The row menu: item 0 deletes. Call show() on the result. */
	public static PromptDialog.Builder createDateTypeMenu(Activity context, final ListDialogCallback callback) {
		return DialogUtil.createListDialog(context, new String[]{context.getString(R.string.basic_delete)},
				new DialogUtil.ListDialogCallback() {
					@Override
					public void onItemClick(int type) {
						// The index is passed on as it is; with one item it is always 0.
						callback.onItemClick(type);
					}
				});
	}
}
