/*
 * Builds a real ListView in an activity with Hba1cListAdapter holding one header bean and one
 * value bean, switches the adapter into delete mode and records every position passed to its
 * delete listener. The list is measured and laid out by hand so getChildAt returns row views, then
 * the list's long-click listener is called directly. The confirmation dialog it opens is found and
 * confirmed through ShadowAlertDialog.
 */
package com.fenrobex.user.twy.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.module.sugarmore.adapter.Hba1cListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.ProteinBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A confirmed long press on a value row reaches OnDeleteListener.deleteData; a header row is ignored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseAdapterDeleteTest {

	@Test
	public void longPressConfirmedReachesDeleteListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProteinBean header = new ProteinBean();
		// TYPE_CATEGORY makes this row a header, which carries only a date and no value.
		header.setLayoutType(RecordLayoutType.TYPE_CATEGORY);
		header.setDate("2024-05-01");
		ProteinBean value = new ProteinBean();
		value.setValue(6.5f);
		value.setTime("2024-05-01 08:30:00");

		ListView listView = new ListView(activity);
		Hba1cListAdapter adapter = new Hba1cListAdapter(activity);
		adapter.setData(Arrays.asList(header, value));
		listView.setAdapter(adapter);
		final List<Integer> deleted = new ArrayList<Integer>();
		adapter.setDelete(true);
		// The listener only records positions, so the final check can see exactly which rows were
		// passed and in what order.
		adapter.setDeleteListener(new BaseAdapter.OnDeleteListener() {
			@Override
			public void deleteData(int position) {
				deleted.add(position);
			}
		});
		activity.setContentView(listView);
		// A fixed 480x800 size with a real layout pass gives both rows child views at indexes 0
		// and 1.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);

		// the list's long press is what ListView runs on a held row
		AdapterView.OnItemLongClickListener longPress = listView.getOnItemLongClickListener();
		// The header returns false (not consumed) and opens no dialog.
		assertFalse(longPress.onItemLongClick(listView, listView.getChildAt(0), 0, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The value row consumes the press and opens a confirmation dialog.
		assertTrue(longPress.onItemLongClick(listView, listView.getChildAt(1), 1, 1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs anything the positive button posted to the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// deleteData gets the list position 1, which counts the header row.
		assertEquals(Arrays.asList(1), deleted);
	}
}
