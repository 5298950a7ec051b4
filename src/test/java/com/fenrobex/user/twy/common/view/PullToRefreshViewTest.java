/*
 * Wraps a ListView backed by a mutable row list in a PullToRefreshView, records each
 * onScrollBottomRefresh call, and advances the main looper 500 ms after each change. The first
 * test walks the automatic load cycle: a load on an empty list, no repeat while it runs, none
 * while the end is off screen, another once the end is shown, a stop after an empty page, and no
 * extra request when loading is switched back on after a user scroll. The second test checks that
 * nothing loads when it is switched off.
 */
package com.fenrobex.user.twy.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The list screens make their first request only through the automatic load-more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshViewTest {

	/**
	 * JUnit makes a new instance for each test, so these lists start empty every time.
	 */
	private final List<Integer> bottomCalls = new ArrayList<Integer>();
	private final List<String> rows = new ArrayList<String>();
	private ListView list;
	private ArrayAdapter<String> adapter;

	/**
	 * Besides returning the view, this stores the list and adapter in fields so tests can change
	 * rows and scroll.
	 */
	private PullToRefreshView show(boolean autoRefresh) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshView view = new PullToRefreshView(activity);
		list = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.setOnScrollBottomListener(new PullToRefreshView.OnScrollBottomListener() {
			public void onScrollBottomRefresh(int firstVisibleItem) {
				bottomCalls.add(firstVisibleItem);
			}
		});
		// Set before setContentView, so the flag already applies at the first layout.
		view.setCanAutoRefresh(autoRefresh);
		activity.setContentView(view);
		settle();
		return view;
	}

	private static void settle() {
		// idleFor advances the looper clock by 500 ms, so delayed posts within that window run
		// too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void emptyListLoadsOnceThenLoadsMoreWhenTheEndShows() {
		PullToRefreshView view = show(true);
		assertEquals(1, bottomCalls.size());
		// isFoot is true while a footer load is in progress.
		assertTrue(view.isFoot());

		list.requestLayout();
		settle();
		assertEquals("no second request while one runs", 1, bottomCalls.size());

		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		// The page is finished first, then the adapter is told about the 40 rows before the view
		// is re-enabled and settled.
		view.onFooterRefreshComplete();
		adapter.notifyDataSetChanged();
		view.setCanRefresh();
		settle();
		assertFalse(view.isFoot());
		assertEquals("the end of a full page is not on screen", 1, bottomCalls.size());

		// Selecting the last row brings the end of the list onto the screen.
		list.setSelection(39);
		settle();
		assertEquals(2, bottomCalls.size());
		assertTrue(view.isFoot());

		view.onFooterRefreshComplete();
		view.setCanAutoRefresh(false);
		view.setDoneRefresh(null);
		list.requestLayout();
		settle();
		assertEquals("an empty page ends automatic loading", 2, bottomCalls.size());

		// a user scroll over the finished list, then a new search that sends its own page 1
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.requestLayout();
		settle();
		// Automatic loading is switched back on, and the list is laid out again while it is
		// enabled.
		view.setCanAutoRefresh(true);
		list.requestLayout();
		settle();
		assertEquals("no second page 1 beside the search's own", 2, bottomCalls.size());
	}

	@Test
	public void noAutomaticLoadWhenSwitchedOff() {
		PullToRefreshView view = show(false);
		// With automatic loading off, the first layout makes no request.
		assertEquals(0, bottomCalls.size());
		assertFalse(view.isFoot());
	}
}
