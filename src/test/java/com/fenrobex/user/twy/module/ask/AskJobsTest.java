/*
 * Runs the ask-doctor screens in Robolectric against an ApiServer started before each test, as a
 * patient who logs in with a full profile. Each test seeds data through ok(...) API calls, opens
 * screens from the intents the previous screen started, taps views, and checks lists, toasts and
 * follow-on intents, then reads the server back to confirm what was stored. The helpers read
 * adapter items instead of row views, and where a screen loads asynchronously the test waits with
 * assertSoon or pumpUntil. The IM kit shadow keeps the last chat account in a static field that
 * setUp clears.
 */
package com.fenrobex.user.twy.module.ask;

import static com.fenrobex.user.twy.ApiTestSupport.assertSoon;
import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.pump;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.settle;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.common.bean.DoctorBean;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.module.ask.activity.AskDetailsActivity;
import com.fenrobex.user.twy.module.ask.activity.DoctorDetailActivity;
import com.fenrobex.user.twy.module.ask.activity.DoctorListActivity;
import com.fenrobex.user.twy.module.ask.activity.MyAskDoctorActivity;
import com.fenrobex.user.twy.module.ask.activity.MyAskQuestionActivity;
import com.fenrobex.user.twy.module.ask.activity.MyDoctorActivity;
import com.fenrobex.user.twy.module.ask.activity.QuickAskListActivity;
import com.fenrobex.user.twy.module.ask.bean.QuesionBean;
import com.fenrobex.user.twy.module.ask.request.AddDoctorRequestBean;
import com.fenrobex.user.twy.module.ask.request.AddQuestionRequestBean;
import com.fenrobex.user.twy.module.ask.request.DoctorListRequestBean;
import com.fenrobex.user.twy.module.ask.response.DoctorListResponeBean;
import com.fenrobex.user.twy.module.ask.response.PatientPublicQuestionListResponseBean;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.netease.nim.uikit.NimUIKit;

import apiserver.ApiServer;

/** The ask-doctor jobs, each run from the screen that opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AskJobsTest.ShadowNimUIKit.class)
public class AskJobsTest {

	/** Records the chat the app opens through the IM kit stand-in. */
	@Implements(value = NimUIKit.class, isInAndroidSdk = false)
	public static class ShadowNimUIKit {
		/**
		 * Static, so it survives across tests; setUp resets it to null so a test that expects no
		 * chat sees null.
		 */
		static String session;

		@Implementation
		protected static void startP2PSession(Context context, String account) {
			// Replaces the real session start, so a tap that would open a chat only records the
			// account it was given.
			session = account;
		}
	}

	private ApiServer server;
	/**
	 * Kept so tests can change a profile field, save it again through DataModule, and reuse the
	 * patient id in direct API requests.
	 */
	private PatientBean patient;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		// The profile filled in below counts as complete; tests that clear the height or the
		// illness reach the fill-in-your-info prompt from that.
		patient = login("13800138041", "小问");
		patient.setBirthday("1960-05-01");
		patient.setHeight(170);
		patient.setWeight(65f);
		patient.setIllness("2型糖尿病");
		DataModule.getInstance().saveLoginedUserInfo(patient);
		saveDicts("districts", "hospitals", "levels");
		// Cleared here because the field is static and would otherwise carry the previous test's
		// account.
		ShadowNimUIKit.session = null;
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void askTabListsPublicQuestionsAndSearchesThem() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View tab = askTab(main);
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// The tab starts with five public questions; askTab has already waited for the list to
		// fill.
		assertEquals(5, questions(list).size());
		assertTrue(questions(list).contains("打胰岛素后血糖还是偏高怎么办？"));

		// A keyword of a single space is rejected with a toast, and after settling the list still
		// holds all five questions.
		search(tab, " ");
		assertEquals(main.getString(R.string.basic_keyword_notnull), ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(5, questions(list).size());

		search(tab, "胰岛素");
		assertSoon(List.of("打胰岛素后血糖还是偏高怎么办？"), () -> questions(list));
		// Clicks position 1, past the header row that questions() leaves out, which is the only
		// matching question.
		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(AskDetailsActivity.class.getName(), details.getComponent().getClassName());
		Activity shown = open(AskDetailsActivity.class, details);
		assertEquals("请记录一周的血糖和注射剂量，复诊时由医生调整剂量，不要自行加量。", text(shown, R.id.askdetail_tv_answer));
		// The adopt marker shows for this question, which comes with an answer.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.askdetail_tv_adopt).getVisibility());
	}

	@Test
	public void myQuestionsListsAndSearchesOwnQuestions() throws Exception {
		// Two questions are posted straight to the server, so the my-questions screen has
		// something to load.
		ok(new AddQuestionRequestBean(patient.getId(), "糖尿病人能喝牛奶吗？", null, null), CommonResponseBean.class);
		ok(new AddQuestionRequestBean(patient.getId(), "运动后血糖低怎么办？", null, null), CommonResponseBean.class);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		askTab(main).findViewById(R.id.btn_right).performClick();
		Activity mine = open(MyAskDoctorActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) mine.findViewById(R.id.listView);
		// The list shows them newest first: the second one posted comes first.
		assertSoon(List.of("运动后血糖低怎么办？", "糖尿病人能喝牛奶吗？"), () -> questions(list));

		search(mine.findViewById(R.id.layout_search), "牛奶");
		assertSoon(List.of("糖尿病人能喝牛奶吗？"), () -> questions(list));
		list.performItemClick(null, 1, 0);
		Activity details = open(AskDetailsActivity.class, shadowOf(mine).getNextStartedActivity());
		assertEquals("糖尿病人能喝牛奶吗？", text(details, R.id.askdetail_tv_question));
		// The question has no answer yet, so the details screen shows the no-answer text and the
		// my-questions title instead of the public one.
		assertEquals(mine.getString(R.string.askdoctor_item_noanswer), text(details, R.id.askdetail_tv_answer));
		assertEquals(mine.getString(R.string.askdoctor_myqueslist), text(details, R.id.title_center_txt));
	}

	@Test
	public void askingAQuestionPostsItAndReloadsMyQuestions() throws Exception {
		// A new patient has no questions, so the screen ends with the empty-list footer.
		Activity mine = open(MyAskDoctorActivity.class, null);
		assertSoon("暂无记录", () -> footer(mine));
		mine.findViewById(R.id.btn_right).performClick();
		// Kept because receiveResult below has to match the request this screen started for a
		// result.
		Intent ask = shadowOf(mine).getNextStartedActivityForResult().intent;
		Activity form = open(MyAskQuestionActivity.class, ask);
		((EditText) form.findViewById(R.id.ask_question_content)).setText("空腹血糖6.5算高吗？");
		// 11 is the length of the typed question, counted character by character.
		assertEquals("11", text(form, R.id.askquestion_tv_now));
		form.findViewById(R.id.btn_right).performClick();
		// Posting is asynchronous; the form finishes only after the server replies.
		pumpUntil(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Hands the form's OK back to the list screen, which then loads its list again.
		shadowOf(mine).receiveResult(ask, Activity.RESULT_OK, null);
		assertSoon(List.of("空腹血糖6.5算高吗？"), () -> questions((ListView) mine.findViewById(R.id.listView)));
		// Read back from the server; the first record is the question just posted.
		List<QuesionBean> stored = ok(new CommonListRequestBean(21201, 0, 0, 1), PatientPublicQuestionListResponseBean.class)
				.getRecordList();
		assertEquals("空腹血糖6.5算高吗？", stored.get(0).getQuestion());
	}

	@Test
	public void askingNeedsContentAndBasicInfo() throws Exception {
		Activity form = open(MyAskQuestionActivity.class, null);
		((EditText) form.findViewById(R.id.ask_question_content)).setText("   ");
		form.findViewById(R.id.btn_right).performClick();
		assertEquals(form.getString(R.string.askdoctor_input_askcontent_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// A height of 0 makes the basic info incomplete, so submitting opens a prompt instead of
		// posting.
		patient.setHeight(0);
		DataModule.getInstance().saveLoginedUserInfo(patient);
		// Opened again so the form picks up the profile saved above.
		form = open(MyAskQuestionActivity.class, null);
		((EditText) form.findViewById(R.id.ask_question_content)).setText("能吃红薯吗？");
		form.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
		Intent info = shadowOf(form).getNextStartedActivity();
		assertEquals(MyInfoActivity.class.getName(), info.getComponent().getClassName());
		// Type 0 sends the patient to the basic-info part of MyInfoActivity; compare type 1 in
		// addingADoctorNeedsCompleteInfo.
		assertEquals(0, info.getBundleExtra("data").getInt("type"));
		// Nothing was posted, so the server's list for this patient is empty.
		assertTrue(ok(new CommonListRequestBean(21203, patient.getId(), 0, 1), PatientPublicQuestionListResponseBean.class)
				.getRecordList().isEmpty());
	}

	@Test
	public void quickAskOpensTheChatWithOwnDoctorsAndTheProfileOfOthers() throws Exception {
		// Makes doctor 2 one of the patient's doctors before the quick-ask list loads.
		ok(new AddDoctorRequestBean(patient.getId(), 2, 1), CommonResponseBean.class);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		askTab(main).findViewById(R.id.fragment_ask_tv_quickask).performClick();
		Activity quick = open(QuickAskListActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) quick.findViewById(R.id.listView);
		assertSoon(List.of("王建华", "李秀兰", "陈志明", "刘芳"), () -> doctors(list));
		list.performItemClick(null, 1, 0); // 李秀兰, the patient's doctor
		assertEquals("doctor_2", ShadowNimUIKit.session);
		// A chat opens in place of a new screen, so no activity was started.
		assertNull(shadowOf(quick).getNextStartedActivity());
		// Doctor 1 is not one of the patient's doctors, so the tap opens that doctor's profile,
		// with the id passed in the "data" bundle.
		list.performItemClick(null, 0, 0);
		Intent profile = shadowOf(quick).getNextStartedActivity();
		assertEquals(DoctorDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getBundleExtra("data").getInt("doctorId"));
	}

	@Test
	public void myDoctorsListsTheAddedDoctorsAndLeadsToAllDoctors() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		askTab(main).findViewById(R.id.fragment_ask_tv_doctor).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Before any doctor is added, the screen loads empty and shows the no-doctor footer.
		Activity empty = open(MyDoctorActivity.class, intent);
		assertSoon(empty.getString(R.string.askdoctor_nodoctor), () -> footer(empty));

		ok(new AddDoctorRequestBean(patient.getId(), 3, 1), CommonResponseBean.class);
		// Opened again from the same intent because the first instance already loaded its empty
		// list.
		Activity mine = open(MyDoctorActivity.class, intent);
		ListView list = (ListView) mine.findViewById(R.id.listView);
		assertSoon(List.of("陈志明"), () -> doctors(list));
		list.performItemClick(null, 0, 0);
		assertEquals(3, shadowOf(mine).getNextStartedActivity().getBundleExtra("data").getInt("doctorId"));
		// The right button leads to the full doctor list and closes this screen.
		mine.findViewById(R.id.btn_right).performClick();
		assertEquals(DoctorListActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mine.isFinishing());
	}

	@Test
	public void findDoctorsByPlaceHospitalLevelAndKeyword() throws Exception {
		// With no filter set, all four doctors are listed.
		Activity finder = open(DoctorListActivity.class, null);
		ListView list = (ListView) finder.findViewById(R.id.listView);
		assertSoon(List.of("王建华", "李秀兰", "陈志明", "刘芳"), () -> doctors(list));

		finder.findViewById(R.id.btn_area).performClick();
		View picker = latestPopup().getContentView();
		((WheelView) picker.findViewById(R.id.wheel_province)).setCurrentItem(1); // 北京市 after 不限
		picker.findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals("北京市", text(finder, R.id.btn_area));
		// Picking the province filters the list to the two Beijing doctors.
		assertSoon(List.of("王建华", "李秀兰"), () -> doctors(list));

		finder.findViewById(R.id.btn_hospital).performClick();
		ListView hospitals = (ListView) latestPopup().getContentView().findViewById(R.id.single_lv);
		assertEquals(3, hospitals.getAdapter().getCount()); // 不限 and the two in Beijing
		// Position 2 is the second Beijing hospital; position 0 is the no-limit entry.
		hospitals.performItemClick(null, 2, 0);
		assertEquals("中日友好医院", text(finder, R.id.btn_hospital));
		assertSoon(List.of("李秀兰"), () -> doctors(list));

		finder.findViewById(R.id.btn_department).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.single_lv)).performItemClick(null, 1, 0); // 主任医师
		assertEquals("主任医师", text(finder, R.id.btn_department));
		assertSoon("暂无记录", () -> footer(finder));
		assertEquals(List.of(), doctors(list));

		// An empty keyword is rejected with the same toast as on the ask tab.
		search(finder.findViewById(R.id.doctors_layout_search), "");
		assertEquals(finder.getString(R.string.basic_keyword_notnull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doctorProfileAddsTheDoctorThenOpensTheChat() throws Exception {
		Activity finder = open(DoctorListActivity.class, null);
		ListView list = (ListView) finder.findViewById(R.id.listView);
		// Waits for the first page so that position 0 exists before clicking it.
		pumpUntil(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(finder).getNextStartedActivity();
		Activity profile = open(DoctorDetailActivity.class, intent);
		assertSoon("王建华", () -> text(profile, R.id.doctor_tv_name));
		assertEquals("北京协和医院", text(profile, R.id.doctor_tv_hospital));
		// The ask button stays hidden until the doctor is one of the patient's doctors; only the
		// add button is shown.
		assertEquals(View.GONE, profile.findViewById(R.id.doctor_ask).getVisibility());
		profile.findViewById(R.id.doctor_ask_for).performClick();
		assertSoon("已添加王建华为我的医生", ShadowToast::getTextOfLatestToast);
		// The server now lists exactly doctor 1 for this patient.
		assertEquals(List.of(1), ids(ok(new DoctorListRequestBean(patient.getId(), 0, 1), DoctorListResponeBean.class)));

		profile.findViewById(R.id.doctor_ask_for).performClick();
		// A second tap adds nothing and tells the patient the doctor is already theirs.
		assertSoon("王建华已是您的医生", ShadowToast::getTextOfLatestToast);

		// A fresh profile screen shows the ask button in place of the add button, and asking opens
		// a chat with the account "doctor_1".
		Activity again = open(DoctorDetailActivity.class, intent);
		assertSoon(View.VISIBLE, () -> again.findViewById(R.id.doctor_ask).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.doctor_ask_for).getVisibility());
		again.findViewById(R.id.doctor_ask).performClick();
		assertEquals("doctor_1", ShadowNimUIKit.session);
	}

	@Test
	public void addingADoctorNeedsCompleteInfo() throws Exception {
		// With the illness cleared, the basic fields are still set but the details are not.
		patient.setIllness(null);
		DataModule.getInstance().saveLoginedUserInfo(patient);
		// Opens the profile directly with a hand-made bundle, without going through the doctor
		// list.
		Activity profile = open(DoctorDetailActivity.class, new Intent().putExtra("data", doctorId(4)));
		profile.findViewById(R.id.doctor_ask_for).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
		// Started for a result, unlike the question form's prompt, which uses a plain start.
		Intent info = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MyInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(1, info.getBundleExtra("data").getInt("type")); // basic info is there, the details are not
		// The prompt blocked the add, so the patient has no doctors.
		assertTrue(ok(new DoctorListRequestBean(patient.getId(), 0, 1), DoctorListResponeBean.class).getRecordList().isEmpty());
	}

	/**
	 * Builds the "data" extra that the profile screen reads its doctor id from.
	 */
	private static Bundle doctorId(int id) {
		Bundle b = new Bundle();
		b.putInt("doctorId", id);
		return b;
	}

	/** Opens the ask tab and waits for the public questions. */
	private static View askTab(MainTabActivity main) throws InterruptedException {
		main.findViewById(R.id.main_tab_ask).performClick();
		// Gives the tab switch time to attach the fragment; findFragmentByTag would return null
		// before that.
		pump(50);
		View tab = main.getSupportFragmentManager().findFragmentByTag("ask").getView();
		// Returns only once the first public questions are listed, so callers can count rows
		// straight away.
		pumpUntil(() -> !questions((ListView) tab.findViewById(R.id.listView)).isEmpty());
		return tab;
	}

	/** Types the keyword into the search box inside the view and taps search. */
	private static void search(View parent, String keyword) {
		((EditText) parent.findViewById(R.id.search_edittext)).setText(keyword);
		parent.findViewById(R.id.search_imgbtn).performClick();
	}

	private static Activity open(Class<? extends Activity> cls, Intent intent) {
		// Copies the intent so that setClass does not change the caller's intent, which some tests
		// reuse later (receiveResult, reopening a screen); null becomes an empty intent.
		Intent i = intent == null ? new Intent() : new Intent(intent);
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		// Runs the activity through create, start and resume, as a real launch would.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The end-of-list text under the activity's list. */
	private static String footer(Activity a) {
		ViewGroup refresh = (ViewGroup) a.findViewById(R.id.refresh_layout);
		// The footer is taken to be the refresh layout's last child, which holds the text shown
		// when the list ends or is empty.
		return ((TextView) refresh.getChildAt(refresh.getChildCount() - 1).findViewById(R.id.pull_to_refresh_text)).getText()
				.toString();
	}

	/** The question rows shown (date headers left out). */
	private static List<String> questions(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is read as a QuesionBean; header rows carry no question text, so
			// they are skipped.
			QuesionBean q = (QuesionBean) list.getAdapter().getItem(i);
			if (q.getQuestion() != null) {
				out.add(q.getQuestion());
			}
		}
		return out;
	}

	/**
	 * Returns the doctor names in adapter order, which lets a test compare order and filtering
	 * with a single List.of.
	 */
	private static List<String> doctors(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((DoctorBean) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	/**
	 * Returns the doctor ids from a server response, for checking what the server stored.
	 */
	private static List<Integer> ids(DoctorListResponeBean response) {
		List<Integer> out = new ArrayList<Integer>();
		for (DoctorBean d : response.getRecordList()) {
			out.add(d.getId());
		}
		return out;
	}
}
