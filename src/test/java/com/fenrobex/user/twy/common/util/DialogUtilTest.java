/*
 * Opens the height picker through DialogUtil.showYearHWDialog in a bare activity and captures the
 * Bundle handed to the callback. It then works the popup's views directly: it reads the wheel's
 * starting item, moves it five steps and presses the confirm button. Finally it checks the
 * returned type and value, that the popup closed, and that the window's dimming was undone.
 */
package com.fenrobex.user.twy.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.enums.ChooseType;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The height picker hands the chosen height to MyInfoActivity under "type" / "value". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilTest {

	@Test
	public void heightPickerReturnsChosenValue() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Bundle[] result = new Bundle[1];
		DialogUtil.showYearHWDialog(activity, 0, "取消", "确定", new OnClickCallBackListener() {
			@Override
			public void onClickCallBack(Bundle data) {
				result[0] = data;
			}
		}, 170, "%d cm", ChooseType.TYPE_HEIGHT);

		// The popup is taken from the application's shadow as the most recently shown PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = popup.getContentView();
		WheelView wheel = (WheelView) view.findViewById(R.id.wheel_year);
		// The wheel starts at 50 cm, so 170 is item 120; moving it five items lands on 125, which
		// reports 175.
		assertEquals(170 - 50, wheel.getCurrentItem());
		// A height needs only one wheel, so the day wheel is hidden.
		assertEquals(View.GONE, view.findViewById(R.id.wheel_day).getVisibility());
		wheel.setCurrentItem(wheel.getCurrentItem() + 5);
		view.findViewById(R.id.dialog_btn_ensure).performClick();

		assertEquals(ChooseType.TYPE_HEIGHT, ChooseType.valueOf(result[0].getInt("type")));
		assertEquals(175, result[0].getInt("value"));
		assertFalse(popup.isShowing());
		// An alpha back at 1 shows the background dimming was restored on dismiss.
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
	}
}
