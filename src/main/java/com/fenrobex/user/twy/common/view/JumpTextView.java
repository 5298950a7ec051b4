/*
 * Every setText call cancels any running count first. Digit strings, commas allowed, of at most
 * nine digits animate from 0 to their number; any other text is set as given. Animator frames go
 * through super.setText, so they do not restart the animation.
 */
package com.fenrobex.user.twy.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/** TextView that counts up from 0 to a whole number it is given, then shows the text as given. */
public class JumpTextView extends TextView {

	private ValueAnimator animator;

	public JumpTextView(Context context) {
		super(context);
	}

	public JumpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		String s = text == null ? "" : text.toString().trim();
		if (animator != null) {
			animator.cancel();
		}
		// Nine digits keeps parseInt within int range.
		if (!s.matches("\\d[\\d,]*") || s.replace(",", "").length() > 9) {
			super.setText(text, type);
			return;
		}
		final String last = s;
		final int target = Integer.parseInt(s.replace(",", ""));
		final DecimalFormat format = new DecimalFormat(s.contains(",") ? "#,###" : "0");
		animator = ValueAnimator.ofInt(0, target);
		// Duration is 300 ms plus 1 ms per unit, capped at 1.5 s: 250 takes 550 ms, 5000 takes
		// 1500 ms.
		animator.setDuration(Math.min(1500, 300 + target));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				// The last frame shows the string as given, so forms the format would change, such
				// as "007", still end as written.
				String shown = a.getAnimatedFraction() >= 1f ? last : format.format(a.getAnimatedValue());
				JumpTextView.super.setText(shown, BufferType.NORMAL);
			}
		});
		super.setText(format.format(0), type);
		animator.start();
	}
}
