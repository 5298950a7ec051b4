package com.fenrobex.user.twy.module.sugarmore.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Date header rows and value rows get their own view type and row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BPRecordListAdapterTest {

	@Test
	public void headerAndValueRowsHaveTheirViewTypes() {
		Application app = RuntimeEnvironment.getApplication();
		BloodBean header = new BloodBean();
		header.setLayoutType(RecordLayoutType.TYPE_CATEGORY);
		header.setDate("2024-05-01");
		BloodBean value = new BloodBean();
		value.setHigh(120);
		value.setLow(80);
		value.setTime("2024-05-01 08:30:00");
		BPRecordListAdapter adapter = new BPRecordListAdapter(app);
		adapter.setData(Arrays.asList(header, value));
		FrameLayout parent = new FrameLayout(app);

		assertEquals(2, adapter.getViewTypeCount());
		assertEquals(RecordLayoutType.TYPE_CATEGORY.ordinal(), adapter.getItemViewType(0));
		assertEquals(RecordLayoutType.TYPE_VALUE.ordinal(), adapter.getItemViewType(1));
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));
		TextView date = (TextView) adapter.getView(0, null, parent).findViewById(R.id.recordlist_date_item_tv_date);
		assertEquals("2024-05-01", date.getText().toString());
		TextView middle = (TextView) adapter.getView(1, null, parent).findViewById(R.id.record_item_tv_middle);
		assertEquals("120/80", middle.getText().toString());
		TextView left = (TextView) adapter.getView(1, null, parent).findViewById(R.id.record_item_tv_left);
		assertEquals("08:30", left.getText().toString());
	}
}
