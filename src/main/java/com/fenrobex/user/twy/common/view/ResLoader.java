package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/** Resources by id, and pressed-state backgrounds built from plain drawables. */
public class ResLoader {

	/**
	 * getColor(int) is deprecated but still works on every API level; the suppression only
	 * silences the warning.
	 */
	@SuppressWarnings("deprecation")
	public static int Color(Context context, int id) {
		return context.getResources().getColor(id);
	}

	@SuppressWarnings("deprecation")
	public static Drawable Drawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}

	public static String String(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static String[] StringArray(Context context, int id) {
		return context.getResources().getStringArray(id);
	}

	/** normal, with pressed while pressed and disabled while disabled (0 = use normal). */
	public static Drawable generateClickBgDrawable(Context context, int normal, int pressed, int disabled) {
		StateListDrawable d = new StateListDrawable();
		// Disabled is added before pressed, so a disabled view keeps its disabled drawable even
		// while pressed.
		if (disabled != 0) {
			d.addState(new int[]{-android.R.attr.state_enabled}, Drawable(context, disabled));
		}
		if (pressed != 0) {
			d.addState(new int[]{android.R.attr.state_pressed}, Drawable(context, pressed));
		}
		// The catch-all state goes last: StateListDrawable uses the first matching set, so an
		// empty set added earlier would hide the others.
		d.addState(new int[]{}, Drawable(context, normal));
		return d;
	}

	/** Gives the view such a background; a null view is left alone. */
	public static void setBackgroundDrawable(View view, Context context, int normal, int pressed, int disabled) {
		if (view != null) {
			view.setBackground(generateClickBgDrawable(context, normal, pressed, disabled));
		}
	}
}
