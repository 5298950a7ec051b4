/*
 * Tests the knowledge tab, the article list and the article page against a fresh ApiServer, with a
 * newly registered patient signed in before each test. Each test opens a screen the way the app
 * would, either through a tab click or with a "data" bundle built by category() or intent(). It
 * drives the screen with clicks and runs the main looper until the server's answers show. Started
 * activities are read back from the Robolectric shadow, and collection state is checked on the
 * server through collected().
 */
package com.fenrobex.user.twy.module.knowledge;

import static com.fenrobex.user.twy.ApiTestSupport.assertSoon;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.pump;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.settle;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.module.knowledge.activity.KnowledegListActivity;
import com.fenrobex.user.twy.module.knowledge.activity.KnowledgeDetailActivity;
import com.fenrobex.user.twy.module.knowledge.bean.ContentBean;
import com.fenrobex.user.twy.module.knowledge.request.AddCollectionRequestBean;
import com.fenrobex.user.twy.module.knowledge.request.KnowledgeCollectCheckRequestBean;
import com.fenrobex.user.twy.module.knowledge.response.KnowledgeCollectCheckResponsebean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;

import apiserver.ApiServer;

/** The knowledge jobs, each run from the screen that opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

	private ApiServer server;
	/**
	 * The signed-in patient; its id owns the collections added before a test.
	 */
	private PatientBean patient;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		patient = login("13800138031", "小知");
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void knowledgeTabShowsBannersCategoriesAndArticles() throws Exception {
		// The banners are read from a saved dictionary, not from the server, so it is written
		// first with the server address filled in.
		saveDicts("banners");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_tab_knowledge).performClick();
		// The tab click adds the knowledge fragment through a transaction, which must run before
		// the fragment can be found by its tag.
		pump(50);
		View tab = main.getSupportFragmentManager().findFragmentByTag("knowledge").getView();
		ListView list = (ListView) tab.findViewById(R.id.knowledgelib_content);
		// Header views are part of the list's count, so they are subtracted to leave the six
		// articles.
		assertSoon(6, () -> list.getCount() - list.getHeaderViewsCount());
		assertEquals("饮食", ((TextView) tab.findViewById(R.id.knowledgelib_tv_diet)).getText().toString());
		assertEquals(2, ((ViewGroup) tab.findViewById(R.id.viewGroup)).getChildCount()); // the two knowledge banners

		ViewPager banners = (ViewPager) tab.findViewById(R.id.viewPager);
		// Every page in the pager is clicked, and the check below accepts the detail page of
		// article 1 or 5.
		for (int i = 0; i < banners.getChildCount(); i++) {
			banners.getChildAt(i).performClick();
		}
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(KnowledgeDetailActivity.class.getName(), banner.getComponent().getClassName());
		assertTrue(banner.getBundleExtra("data").getString("content").matches(".*/knowledge/[15]\\.html"));

		// The diet row opens the article list with the category name and the catagory number 1 in
		// its bundle.
		tab.findViewById(R.id.knowledgelib_layout_diet).performClick();
		Bundle category = shadowOf(main).getNextStartedActivity().getBundleExtra("data");
		assertEquals("饮食", category.getString("name"));
		assertEquals(1, category.getInt("catagory"));

		// Positions count the header views, so the first article is at getHeaderViewsCount(); its
		// URL, title and id are what the page receives.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Bundle article = shadowOf(main).getNextStartedActivity().getBundleExtra("data");
		ContentBean first = (ContentBean) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals(first.getUrl(), article.getString("content"));
		assertEquals(first.getTitle(), article.getString("title"));
		assertTrue(article.getInt("id") > 0);

		EditText box = (EditText) tab.findViewById(R.id.search_edittext);
		// A keyword of only spaces is rejected with a toast. A real keyword opens the article list
		// with catagory 0, and the box is then cleared.
		box.setText("  ");
		tab.findViewById(R.id.search_imgbtn).performClick();
		assertEquals(main.getString(R.string.basic_keyword_notnull), ShadowToast.getTextOfLatestToast());
		box.setText("血糖");
		tab.findViewById(R.id.search_imgbtn).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(KnowledegListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("血糖", search.getBundleExtra("data").getString("keyword"));
		assertEquals(0, search.getBundleExtra("data").getInt("catagory"));
		assertEquals("", box.getText().toString());
	}

	@Test
	public void articleListOfACategoryShowsEachArticleOnce() throws Exception {
		Activity list;
		synchronized (server) { // the server answers only after the first layout, as over a real network
			list = Robolectric.buildActivity(KnowledegListActivity.class, category(3, "血糖监测")).setup().get();
			pump(300);
		}
		// After the lock is released, settle waits for the delayed answers and for their handling
		// to finish before the rows are read.
		settle();
		assertEquals("血糖监测", ((TextView) list.findViewById(R.id.title_center_txt)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The list must show each of the category's two articles exactly once.
		assertEquals(List.of("自我监测血糖的正确方法", "一天中什么时候测血糖"), titles(rows));
		// Row 1 is article 6, and its page URL ends with that id.
		rows.performItemClick(null, 1, 0);
		Bundle article = shadowOf(list).getNextStartedActivity().getBundleExtra("data");
		assertEquals(6, article.getInt("id"));
		assertTrue(article.getString("content").endsWith("/knowledge/6.html"));
	}

	@Test
	public void articleListSearchesByKeyword() throws Exception {
		// A bundle with a keyword and catagory 0 makes the list search as soon as it opens.
		Bundle data = new Bundle();
		data.putString("keyword", "睡眠");
		data.putInt("catagory", 0);
		Activity list = Robolectric.buildActivity(KnowledegListActivity.class, intent(KnowledegListActivity.class, data))
				.setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertSoon(List.of("糖友如何保证良好睡眠"), () -> titles(rows));

		EditText box = (EditText) list.findViewById(R.id.search_edittext);
		// A second search replaces the rows, and a blank keyword only shows the toast.
		box.setText("二甲双胍");
		list.findViewById(R.id.search_imgbtn).performClick();
		assertSoon(List.of("二甲双胍的正确服用方法"), () -> titles(rows));
		box.setText(" ");
		list.findViewById(R.id.search_imgbtn).performClick();
		assertEquals(list.getString(R.string.basic_keyword_notnull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articlePageCollectsUncollectsAndShares() throws Exception {
		// Article 5 is collected before the page opens. Row 0 of category 3 is that article, which
		// the checks through collected(5) rely on.
		ok(new AddCollectionRequestBean(5, patient.getId()), CommonResponseBean.class);
		Activity list = Robolectric.buildActivity(KnowledegListActivity.class, category(3, "血糖监测")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		pumpUntil(() -> rows.getAdapter().getCount() > 0);
		rows.performItemClick(null, 0, 0);
		Activity page = Robolectric.buildActivity(KnowledgeDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		View collect = page.findViewById(R.id.collect);
		// collected beforehand, so the page's own check is seen to have answered (tag 1) before the taps
		assertSoon(1, collect::getTag);
		// Each tap flips the tag between 1 and 0 and shows a toast for the change; collected()
		// confirms the state on the server after each flip.
		collect.performClick();
		assertSoon(page.getString(R.string.knowledge_cancel_collection_success), ShadowToast::getTextOfLatestToast);
		assertEquals(0, collect.getTag());
		assertEquals(0, collected(5));
		collect.performClick();
		assertSoon(page.getString(R.string.knowledge_add_collection_success), ShadowToast::getTextOfLatestToast);
		assertEquals(1, collect.getTag());
		assertEquals(1, collected(5));

		// Here the wx option only shows the wx_install_first toast, while the tencent option ends
		// with the share_cancel toast and a closed dialog.
		page.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_wx).performClick();
		assertEquals(page.getString(R.string.wx_install_first), ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_tencent).performClick();
		assertEquals(page.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void articleOpenedFromCollectionsReportsTheUncollect() throws Exception {
		ok(new AddCollectionRequestBean(2, patient.getId()), CommonResponseBean.class);
		Bundle data = new Bundle();
		data.putString("content", System.getProperty(WAPI.SERVER_PROPERTY) + "/knowledge/2.html");
		data.putInt("id", 2);
		// With the collect flag the page starts with tag 1 at once, without waiting for a check
		// from the server.
		data.putBoolean("collect", true);
		Activity page = Robolectric.buildActivity(KnowledgeDetailActivity.class, intent(KnowledgeDetailActivity.class, data))
				.setup().get();
		assertEquals(1, page.findViewById(R.id.collect).getTag());
		page.findViewById(R.id.collect).performClick();
		pumpUntil(() -> Integer.valueOf(0).equals(page.findViewById(R.id.collect).getTag()));
		assertEquals(0, collected(2));
		// After an uncollect, the back button finishes the page with RESULT_OK.
		page.findViewById(R.id.btn_left).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void articlePageSavesThePressedImageAndDialsPhoneLinks() throws Exception {
		Bundle data = new Bundle();
		data.putString("content", System.getProperty(WAPI.SERVER_PROPERTY) + "/knowledge/2.html");
		data.putInt("id", 2);
		Activity page = Robolectric.buildActivity(KnowledgeDetailActivity.class, intent(KnowledgeDetailActivity.class, data))
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		// A hit-test result of image type tells the page's long-press handler which image was
		// pressed.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
				System.getProperty(WAPI.SERVER_PROPERTY) + "/images/pressed.png"));
		shadowOf(web).getOnLongClickListener().onLongClick(web); // Robolectric's WebView does not pass performLongClick on
		// The floating dialog's item saves the image into FilePathUtil.getPicPath() under the last
		// part of its URL, and the toast names that folder.
		ShadowDialog.getLatestDialog().findViewById(R.id.floating_tv_content).performClick();
		assertSoon(String.format(page.getString(R.string.knowledge_picSave), FilePathUtil.getPicPath()),
				ShadowToast::getTextOfLatestToast);
		assertTrue(new File(FilePathUtil.getPicPath(), "pressed.png").length() > 0);

		// Returning true means the page handled the tel: link itself by starting ACTION_DIAL with
		// the same URI.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}

	/**
	 * Returns isExist from the server's collection check: 1 if the article is collected, 0 if not.
	 */
	private int collected(int id) throws InterruptedException {
		return ok(new KnowledgeCollectCheckRequestBean(id), KnowledgeCollectCheckResponsebean.class).getIsExist();
	}

	/** What the knowledge tab passes for a category. */
	private static Intent category(int id, String name) {
		Bundle data = new Bundle();
		data.putString("name", name);
		data.putInt("catagory", id);
		return intent(KnowledegListActivity.class, data);
	}

	private static Intent intent(Class<? extends Activity> cls, Bundle data) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", data);
	}

	/**
	 * Reads the titles from the adapter's items rather than from the child views, so no layout
	 * pass is needed.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((ContentBean) list.getAdapter().getItem(i)).getTitle());
		}
		return out;
	}
}
