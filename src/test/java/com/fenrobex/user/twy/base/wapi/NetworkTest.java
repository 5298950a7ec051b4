/*
 * Checks the request path from a bean to its callback against a fresh ApiServer per test: a known
 * act id comes back parsed as the response class, an unknown one reaches onFailureCallBack with
 * the server's text, and both carry the act id in the tag. It also checks the loading-dialog calls
 * and how WAPI.urlFormatRemote joins paths to the server address.
 */
package com.fenrobex.user.twy.base.wapi;

import static com.fenrobex.user.twy.ApiTestSupport.send;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import com.fenrobex.user.twy.ApiTestSupport.Recorder;
import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;
import com.rh.android.network_common.Management.BaseManagment;

import apiserver.ApiServer;

/** Requests through FenroBexRequestHttp and BaseManagment against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// startServer binds a free port and points WAPI.SERVER_PROPERTY at it, so each test gets
		// its own server.
		server = startServer();
	}

	@After
	public void tearDown() {
		// stopServer also clears that property and sets BaseManagment's loading dialog back to
		// null, so a recorder set as the dialog in one test does not reach the next.
		stopServer(server);
	}

	@Test
	public void answeredRequestComesBackParsed() throws Exception {
		Recorder recorder = new Recorder();
		// With the recorder as the loading dialog, the test can count one show before the call and
		// one dismiss after it.
		BaseManagment.setLoadinDialog(recorder);
		SendVerifyRequestBean bean = new SendVerifyRequestBean();
		bean.setMobile("13800138000");
		bean.setType("0");
		send(bean, SendVerifyResponseBean.class, Robolectric.buildActivity(Activity.class).setup().get(), recorder);
		assertNull(recorder.failure);
		assertTrue(recorder.response instanceof SendVerifyResponseBean);
		assertEquals("验证码已发送", ((SendVerifyResponseBean) recorder.response).getErrMsg());
		// The check only needs the tag to end with the act id that send set, so it allows a
		// prefix.
		assertTrue(recorder.tag.endsWith("10104"));
		assertEquals(1, recorder.shown);
		assertEquals(1, recorder.dismissed);
	}

	@Test
	public void unknownActIdReachesFailureWithServerMessage() throws Exception {
		BaesRequest bean = new BaesRequest();
		// The server does not know this act id, and its refusal message reaches the failure
		// callback unchanged.
		bean.setActId(99999);
		Recorder recorder = send(bean, BaseRespone.class, RuntimeEnvironment.getApplication(), new Recorder());
		assertNull(recorder.response);
		assertEquals("未知的接口：99999", recorder.failure);
		assertTrue(recorder.tag.endsWith("99999"));
	}

	@Test
	public void urlFormatRemote() {
		String server = "http://127.0.0.1:" + this.server.getPort();
		// A null path gives an empty string and an absolute URL is kept as given; a relative path,
		// with or without a leading slash, gets the server address and exactly one slash, so
		// "img/a.png" becomes server + "/img/a.png".
		assertEquals("", WAPI.urlFormatRemote(null));
		assertEquals("https://x.example/a.png", WAPI.urlFormatRemote("https://x.example/a.png"));
		assertEquals(server + "/img/a.png", WAPI.urlFormatRemote("/img/a.png"));
		assertEquals(server + "/img/a.png", WAPI.urlFormatRemote("img/a.png"));
	}
}
