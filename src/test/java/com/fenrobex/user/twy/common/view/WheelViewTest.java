/*
 * Drives a WheelView over the numbers 0 to 59 and logs every change and scroll event into one
 * list. It sets the current item from code first, then sends a drag made of raw touch events after
 * a layout pass. The final string checks both the values and the order in which change and scroll
 * events arrive.
 */
package com.fenrobex.user.twy.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fenrobex.user.twy.common.view.wheelview.NumericWheelAdapter;
import com.fenrobex.user.twy.common.view.wheelview.OnWheelChangedListener;
import com.fenrobex.user.twy.common.view.wheelview.OnWheelScrollListener;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** DialogUtil's pickers rely on every change of the current item being reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	@Test
	public void reportsChangesFromCodeAndFromDragging() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity);
		// Items run from 0 to 59, each labelled with two digits.
		wheel.setViewAdapter(new NumericWheelAdapter(activity, 0, 59, "%02d"));
		final List<String> events = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("end");
			}
		});
		// The first change is reported from the starting item 0.
		wheel.setCurrentItem(5);
		// 60 is past the last item (59), so it is ignored, with no event logged.
		wheel.setCurrentItem(60);
		assertEquals(5, wheel.getCurrentItem());

		FrameLayout root = new FrameLayout(activity);
		// Width is fixed at 300 px; height is wrap_content, so the wheel picks its own.
		root.addView(wheel, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		// Idling lets layout finish, so getHeight is no longer 0.
		shadowOf(Looper.getMainLooper()).idle();
		// The test treats the wheel as five rows high.
		float item = wheel.getHeight() / 5f;

		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// Moving up by 2.2 rows drags the wheel toward later items.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, 300 - item * 2.2f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100, 300 - item * 2.2f, 0));
		// 2.2 rows make two whole steps, 5 to 7, and each step is reported on its own (5>6, then
		// 6>7) after "start". No "end" has been logged at this point.
		assertEquals(7, wheel.getCurrentItem());
		assertEquals("[0>5, start, 5>6, 6>7]", events.toString());
	}
}
