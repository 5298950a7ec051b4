/*
 * Tests the diet screens against a local API server with the foods dictionary saved to disk. A
 * meal row on the diet screen opens the add/edit screen for a result. Foods are picked in a wheel
 * dialog, and their energy adds up in a running kcal total. Saving posts the meal, and the test
 * hands the add/edit screen's result back to the diet screen so it reloads the day's total. Other
 * tests cover photo picking, editing a stored meal, keeping state when the screen is recreated,
 * checks that run without the dictionary, and deleting a meal from the history list. The stored
 * meals are always checked through the server with meals().
 */
package com.fenrobex.user.twy.module.diet;

import static com.fenrobex.user.twy.ApiTestSupport.deleteRow;
import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.picture;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.settle;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.module.diet.activity.AddDietRecordActivity;
import com.fenrobex.user.twy.module.diet.activity.DietActivity;
import com.fenrobex.user.twy.module.diet.activity.DietRecordListActivity;
import com.fenrobex.user.twy.module.diet.bean.DietBean;
import com.fenrobex.user.twy.module.diet.bean.FoodBean;
import com.fenrobex.user.twy.module.diet.request.DietRecordListRequestBean;
import com.fenrobex.user.twy.module.diet.request.DoDietRecordRequestBean;
import com.fenrobex.user.twy.module.diet.response.DietRecordListResponseBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;

import apiserver.ApiServer;

/** The diet screen, adding and editing a meal (foods of the dictionary, energy, photos) and the meal history. */
@RunWith(RobolectricTestRunner.class)
public class DietJobsTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		login("13800138012", "小明");
		// Food picking reads this dictionary; some tests delete it afterwards to check the screens
		// that cope without it.
		saveDicts("foods");
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void mealAddedFromTheDietScreen() throws Exception {
		DietActivity diet = Robolectric.buildActivity(DietActivity.class).setup().get();
		// Child 1 of the meals layout is the lunch row; the add screen it opens is titled lunch,
		// and the stored meal has type 2.
		View lunch = ((LinearLayout) diet.findViewById(R.id.diet_layout_meals)).getChildAt(1);
		settle(); // the empty day's answer changes nothing on screen, so wait for the request itself
		assertEquals("0", text(diet, R.id.diet_tv_total));
		assertEquals("点击添加", text(lunch, R.id.record_item_tv_middle));
		lunch.performClick();
		IntentForResult add = shadowOf(diet).getNextStartedActivityForResult();
		AddDietRecordActivity meal = Robolectric.buildActivity(AddDietRecordActivity.class, add.intent).setup().get();
		assertEquals("午餐", text(meal, R.id.title_center_txt));

		pickFood(meal, 0, 0, 2); // 150 g of rice, 116 kcal a 100 g
		// 150 g of rice at 116 kcal per 100 g gives 150 × 116 / 100 = 174 kcal.
		assertEquals("174kcal", text(meal, R.id.tv_value));
		meal.findViewById(R.id.btn_right).performClick();
		// Saving is asynchronous, and the screen finishes only after the server has accepted the
		// meal.
		pumpUntil(meal::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Robolectric does not hand a finished screen's result back to the screen that started it,
		// so the test forwards the result code and intent itself.
		shadowOf(diet).receiveResult(add.intent, shadowOf(meal).getResultCode(), shadowOf(meal).getResultIntent());
		// The diet screen is expected to reload the day from the server when it gets the result;
		// the total shows the bare number, without a unit.
		pumpUntil(() -> "174".equals(text(diet, R.id.diet_tv_total)));
		assertEquals("174千卡", text(lunch, R.id.record_item_tv_middle));
		DietBean stored = meals().get(0);
		assertEquals(2, (int) stored.getType());
		assertEquals(174, (int) stored.getHeat());
		assertEquals("米饭", stored.getGuShuList().get(0).getName());
		// Rice is stored in the GuShu list with its amount in grams.
		assertEquals(150, (int) stored.getGuShuList().get(0).getCount());
	}

	@Test
	public void mealEditedWithAPhotoAndOtherFoods() throws Exception {
		storeLunch("");
		DietActivity diet = Robolectric.buildActivity(DietActivity.class).setup().get();
		// The stored lunch of 100 g of rice makes the day's total 116.
		pumpUntil(() -> "116".equals(text(diet, R.id.diet_tv_total)));
		((LinearLayout) diet.findViewById(R.id.diet_layout_meals)).getChildAt(1).performClick();
		IntentForResult edit = shadowOf(diet).getNextStartedActivityForResult();
		AddDietRecordActivity meal = Robolectric.buildActivity(AddDietRecordActivity.class, edit.intent).setup().get();
		LinearLayout rows = (LinearLayout) meal.findViewById(R.id.diet_add_record_layout);
		// An edited meal's foods arrive from the server, so the test waits for the row of the
		// stored rice.
		pumpUntil(() -> rows.getChildCount() == 1);
		assertEquals("116kcal", text(meal, R.id.tv_value));
		assertEquals("一碗米饭", text(meal, R.id.et_remark));

		meal.findViewById(R.id.diet_add_record_img_add).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_list)).performItemClick(0); // gallery
		IntentForResult pick = shadowOf(meal).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image comes back as a data URI in a RESULT_OK result, just as the gallery
		// returns one.
		shadowOf(meal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("meal.jpg")));
		// The photo is shown only after it has been processed asynchronously.
		pumpUntil(() -> meal.findViewById(R.id.disease_img1).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, meal.findViewById(R.id.disease_lv).getVisibility());

		pickFood(meal, 2, 0, 0); // 50 g of apple, 52 kcal a 100 g
		// The apple adds 50 × 52 / 100 = 26 kcal to the rice's 116, for 142.
		assertEquals("142kcal", text(meal, R.id.tv_value));
		rows.getChildAt(0).findViewById(R.id.record_item_img_del).performClick(); // the rice
		// Removing the rice takes away its 116 kcal: 142 − 116 = 26.
		assertEquals("26kcal", text(meal, R.id.tv_value));
		meal.findViewById(R.id.btn_right).performClick();
		pumpUntil(meal::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		shadowOf(diet).receiveResult(edit.intent, shadowOf(meal).getResultCode(), shadowOf(meal).getResultIntent());
		pumpUntil(() -> "26".equals(text(diet, R.id.diet_tv_total)));
		List<DietBean> stored = meals();
		assertEquals(1, stored.size());
		assertEquals(26, (int) stored.get(0).getHeat());
		// The deleted rice must be gone from the stored meal, not only from the screen.
		assertTrue(stored.get(0).getGuShuList().isEmpty());
		assertEquals("苹果", stored.get(0).getShuiGuoList().get(0).getName());
		// The uploaded photo is expected to be replaced by a URL on the local server's files path,
		// with a numeric name and a .jpg extension.
		assertTrue(stored.get(0).getFile(), stored.get(0).getFile().matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+\\.jpg"));
	}

	/** A meal being edited keeps its foods and photos once, and shows them, when the screen is recreated (rotated). */
	@Test
	public void editedMealSurvivesRecreation() throws Exception {
		// The stored photo URL is never fetched; it only has to come back unchanged after the
		// edit.
		storeLunch("http://127.0.0.1/files/1.jpg");
		ActivityController<AddDietRecordActivity> controller = Robolectric.buildActivity(AddDietRecordActivity.class,
				editIntent(meals().get(0).getId())).setup();
		pumpUntil(() -> ((LinearLayout) controller.get().findViewById(R.id.diet_add_record_layout)).getChildCount() == 1);
		// The recreation happens after the foods have loaded, so the new screen instance must
		// restore them from saved state instead of adding them twice.
		controller.recreate();
		AddDietRecordActivity meal = controller.get();
		meal.findViewById(R.id.btn_right).performClick();
		pumpUntil(meal::isFinishing);
		// One row after recreation shows that the rice was restored once, not loaded a second
		// time.
		assertEquals(1, ((LinearLayout) meal.findViewById(R.id.diet_add_record_layout)).getChildCount());
		assertEquals(View.VISIBLE, meal.findViewById(R.id.disease_lv).getVisibility());
		// With one stored photo, only the first image slot is used.
		assertEquals(View.GONE, meal.findViewById(R.id.disease_img2).getVisibility());
		assertEquals("http://127.0.0.1/files/1.jpg", meals().get(0).getFile());
	}

	@Test
	public void aMealNeedsFoodsOrWithoutTheTableARemarkOrPhoto() throws Exception {
		// Meal type 1 opens the screen for breakfast with no id, so it adds a new meal.
		Bundle breakfast = new Bundle();
		breakfast.putInt("type", 1);
		AddDietRecordActivity meal = Robolectric.buildActivity(AddDietRecordActivity.class,
				new Intent().putExtra("data", breakfast)).setup().get();
		meal.findViewById(R.id.btn_right).performClick();
		// While the dictionary is present, a meal with no foods is refused and the screen stays
		// open.
		assertEquals("请先选择食物", ShadowToast.getTextOfLatestToast());
		assertFalse(meal.isFinishing());

		// Deleting the dictionary file makes adding foods impossible, so the screen switches to
		// its other checks.
		DataModule.dictFile("foods").delete();
		meal = Robolectric.buildActivity(AddDietRecordActivity.class, new Intent().putExtra("data", breakfast)).setup().get();
		meal.findViewById(R.id.diet_add_record_btn).performClick();
		assertEquals("数据异常，暂时无法添加", ShadowToast.getTextOfLatestToast());
		meal.findViewById(R.id.btn_right).performClick();
		// Without the dictionary, the empty-meal toast is a different one, and a remark alone is
		// then enough to save.
		assertEquals("您还没有添加任何食物", ShadowToast.getTextOfLatestToast());
		((EditText) meal.findViewById(R.id.et_remark)).setText("一碗粥");
		meal.findViewById(R.id.btn_right).performClick();
		pumpUntil(meal::isFinishing);

		// it opens again for editing, remark and all
		AddDietRecordActivity again = Robolectric.buildActivity(AddDietRecordActivity.class,
				editIntent(meals().get(0).getId())).setup().get();
		// The remark is loaded from the server, so the test polls until it appears.
		pumpUntil(() -> "一碗粥".equals(text(again, R.id.et_remark)));
	}

	/** A food added to a new meal and deleted after the screen is recreated (rotated) takes its energy with it. */
	@Test
	public void newMealFoodDeletedAfterRecreation() throws Exception {
		Bundle lunch = new Bundle();
		lunch.putInt("type", 2);
		ActivityController<AddDietRecordActivity> controller = Robolectric.buildActivity(AddDietRecordActivity.class,
				new Intent().putExtra("data", lunch)).setup();
		// Rice at 174 kcal plus apple at 26 kcal gives a running total of 200 kcal before the
		// recreation.
		pickFood(controller.get(), 0, 0, 2); // 150 g of rice, 174 kcal
		pickFood(controller.get(), 2, 0, 0); // 50 g of apple, 26 kcal
		controller.recreate();
		AddDietRecordActivity meal = controller.get();
		((LinearLayout) meal.findViewById(R.id.diet_add_record_layout)).getChildAt(0)
				.findViewById(R.id.record_item_img_del).performClick(); // the rice
		// After the rice is deleted only the apple's 26 kcal is left, which shows that the
		// recreated screen still knows each food's energy.
		assertEquals("26kcal", text(meal, R.id.tv_value));
	}

	@Test
	public void aMealWithFoodsOpensForEditingWithoutTheTable() throws Exception {
		storeLunch("");
		// The dictionary is removed after the meal is stored, so the stored foods must be shown
		// without it.
		DataModule.dictFile("foods").delete();
		AddDietRecordActivity meal = Robolectric.buildActivity(AddDietRecordActivity.class,
				editIntent(meals().get(0).getId())).setup().get();
		LinearLayout rows = (LinearLayout) meal.findViewById(R.id.diet_add_record_layout);
		pumpUntil(() -> rows.getChildCount() == 1);
		// Foods loaded without the dictionary use the row layout that has no delete button.
		assertEquals("米饭", text(rows.getChildAt(0), R.id.record_item_nodelete_tv_middle));
	}

	@Test
	public void aMealDeletedElsewhereIsReported() throws Exception {
		// Id 9999 is taken to be absent from a server that holds no meals in this test.
		Robolectric.buildActivity(AddDietRecordActivity.class, editIntent(9999)).setup();
		pumpUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void historyOpensAndDeletesMeals() throws Exception {
		storeLunch("");
		DietActivity diet = Robolectric.buildActivity(DietActivity.class).setup().get();
		diet.findViewById(R.id.btn_right).performClick();
		DietRecordListActivity list = Robolectric.buildActivity(DietRecordListActivity.class,
				shadowOf(diet).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		pumpUntil(() -> rows.getCount() == 2); // the day and its meal
		pumpUntil(() -> "最近1天，共记录1次饮食".equals(text(list, R.id.recordlist_title)));

		// Item 1 is the meal; item 0 is its day header.
		shadowOf(rows).performItemClick(1);
		Bundle opened = shadowOf(list).getNextStartedActivityForResult().intent.getBundleExtra("data");
		assertEquals(meals().get(0).getId(), opened.getInt("id"));
		// The history opens the meal with both its id and its meal type, as editIntent() builds
		// them.
		assertEquals(2, opened.getInt("type"));

		// Deleting the last meal also removes its day header, so the list becomes empty.
		deleteRow(rows, 1);
		pumpUntil(() -> rows.getCount() == 0);
		pumpUntil(() -> "最近0天，共记录0次饮食".equals(text(list, R.id.recordlist_title)));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(meals().isEmpty());
	}

	/** Picks a food in the food dialog by the indices of its type, food and amount (50 g steps) wheels. */
	private static void pickFood(AddDietRecordActivity meal, int type, int food, int amount) {
		meal.findViewById(R.id.diet_add_record_btn).performClick();
		// The food dialog is a popup window; latestPopup() returns the one just shown.
		View dialog = latestPopup().getContentView();
		((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(type);
		((WheelView) dialog.findViewById(R.id.wheel_mouth)).setCurrentItem(food);
		((WheelView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(amount);
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
	}

	/** Stores today's lunch of 100 g of rice with the photo URL (or none). */
	private static void storeLunch(String file) throws Exception {
		FoodBean rice = new FoodBean();
		rice.setId(1);
		rice.setName("米饭");
		// 100 g of rice at 116 kcal per 100 g matches the heat set below.
		rice.setCount(100);
		rice.setUnit("g");
		rice.setType(1);
		DietBean lunch = new DietBean();
		lunch.setType(2);
		lunch.setName("午餐");
		lunch.setHeat(116);
		lunch.setGuShuList(Arrays.asList(rice));
		lunch.setFile(file);
		lunch.setRemark("一碗米饭");
		// The meal is posted straight to the server, so the screens must load it as an existing
		// record.
		ok(new DoDietRecordRequestBean(lunch), CommonResponseBean.class);
	}

	private static Intent editIntent(int id) {
		Bundle data = new Bundle();
		data.putInt("id", id);
		// Type 2 opens the screen as lunch, matching the meal that storeLunch() stores.
		data.putInt("type", 2);
		return new Intent().putExtra("data", data);
	}

	/** The patient's meals in the store, newest first. */
	private static List<DietBean> meals() throws Exception {
		// Only the record list is returned; the meal values checked in the tests come from this
		// list.
		return ok(new DietRecordListRequestBean(0, null), DietRecordListResponseBean.class).getRecordList();
	}

}
