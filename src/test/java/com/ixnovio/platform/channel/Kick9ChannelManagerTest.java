/*
 * Drives the Kick9ChannelManager singleton through login, session check, logout, exit and destroy.
 * It runs against the UC SDK stub and a local session-check server, with the test class as both
 * listener and exit callback. Each callback appends its name to calls and keeps its params, so the
 * assertions compare the order of callbacks and the last payload. Before each test the manager is
 * initialised on a fresh activity and given this listener. setNextCode on the SDK stub forces the
 * next answer of a single call.
 */
package com.ixnovio.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.server.SessionCheckServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Kick9ChannelManagerTest implements Kick9ChannelManager.KNPlatformChannelListener,
		Kick9ChannelManager.KNPlatformChannelExitCallback {
	private final Kick9ChannelManager manager = Kick9ChannelManager.getInstance();
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();
	/**
	 * Callback names in order of arrival, compared through toString, e.g. "[success, logout]".
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Params of the most recent callback; exit expects it to be null.
	 */
	private HashMap<String, Object> lastParams;
	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server binds a fixed port, so only one can run at a time. The manager's signatures
		// pass only with this key.
		SessionCheckServer.start("k9appkey");
	}

	@AfterClass
	public static void stopServer() {
		SessionCheckServer.stop();
	}

	@Before
	public void initAsTheGame() {
		// A fresh activity per test; applicationInit runs the SDK init again on the shared SDK.
		activity = Robolectric.setupActivity(Activity.class);
		manager.applicationInit(activity);
		manager.setListener(this);
	}

	// The manager and the SDK are singletons: leave nobody logged in for the next test.
	@After
	public void logOut() {
		manager.logout(Robolectric.setupActivity(Activity.class), null);
	}

	@Test
	public void loginChecksTheSessionAndReportsTheAccount() throws Exception {
		// The role name comes from this preferences file and reaches the SDK as extend data after
		// login.
		activity.getSharedPreferences("com.ixnovio.platform", Context.MODE_PRIVATE).edit()
				.putString("gameRoleName", "hero").commit();
		loginAndWait();

		String account = SessionCheckServer.accountOf(sdk.getSid());
		assertEquals("[success]", calls.toString());
		assertEquals(account, lastParams.get("puid"));
		assertEquals("player" + account, lastParams.get("nickname"));
		assertTrue(sdk.isFloatButtonShown());
		JSONObject role = (JSONObject) sdk.getExtendData();
		assertEquals("hero", role.getString("roleName"));
		assertEquals("25423", role.getString("roleId"));

		String sid = sdk.getSid();
		// A second login while a session exists keeps the sid and reports no new callback.
		manager.login(activity, null);
		assertEquals(sid, sdk.getSid());
		assertEquals(1, calls.size());
	}

	@Test
	public void loginErrorsAndInitFailure() {
		// The -10 answers only the next login, and the manager passes it on as code and message.
		sdk.setNextCode("login", -10);
		manager.login(activity, null);
		assertEquals("[failed]", calls.toString());
		assertEquals(-10, lastParams.get("code"));
		assertEquals("login failed", lastParams.get("message"));

		// A -600 answer makes the manager finish the activity instead of calling the listener, as
		// the later count of one shows.
		sdk.setNextCode("login", -600);
		manager.login(activity, null);
		assertTrue(activity.isFinishing());

		// After a failed init the manager shows a toast. A later login neither gets a sid from the
		// SDK nor calls the listener.
		sdk.setNextCode("initSDK", -100);
		manager.applicationInit(activity);
		assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
		manager.login(activity, null);
		assertNull(sdk.getSid());
		assertEquals(1, calls.size());
	}

	// No answer, or an answer without account data, is a failed login, not a success.
	@Test
	public void failedSessionCheckIsReportedAsFailedLogin() throws Exception {
		// With nothing listening, the session check gets no answer and must count as a failed
		// login.
		SessionCheckServer.stop();
		try {
			loginAndWait();
			assertEquals("[failed]", calls.toString());
			calls.clear();
			// Under another key the sign does not match and the answer has no data. The server is
			// stopped before the finally starts a new one, because the port holds only one.
			SessionCheckServer.start("otherkey");
			loginAndWait();
			SessionCheckServer.stop();
			assertEquals("[failed]", calls.toString());
		} finally {
			SessionCheckServer.start("k9appkey");
		}
	}

	@Test
	public void logoutFinishesTheActivityAndTellsTheGame() throws Exception {
		loginAndWait();
		Activity leaving = Robolectric.setupActivity(Activity.class);
		// Logout acts on the activity it is given, not the one from init: that activity is
		// finished and handed to onLogout.
		manager.logout(leaving, null);
		assertEquals("[success, logout]", calls.toString());
		assertSame(leaving, lastParams.get("activity"));
		assertTrue(leaving.isFinishing());
		assertFalse(sdk.isFloatButtonShown());
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());

		// A second logout without a session only shows a toast.
		manager.logout(leaving, null);
		assertEquals("注销时没有登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitWithoutSdkScreenLetsTheGameExit() throws Exception {
		loginAndWait();
		// The stub answers exit with -702, no SDK screen, so the manager calls onExit with null
		// params and the float button is no longer shown.
		manager.exit(activity, null, this);
		assertEquals("[success, exit]", calls.toString());
		assertNull(lastParams);
		assertFalse(sdk.isFloatButtonShown());
	}

	@Test
	public void destroyRemovesTheFloatButton() throws Exception {
		loginAndWait();
		manager.applicationDestroy(activity);
		assertFalse(sdk.isFloatButtonShown());
	}

	// The session check runs on a background thread; its answer is posted to the main looper.
	private void loginAndWait() throws InterruptedException {
		manager.login(activity, null);
		// Polls for at most 200 × 25 ms = 5 s and stops at the first callback.
		for (int i = 0; i < 200 && calls.isEmpty(); i++) {
			Thread.sleep(25);
			// Runs the tasks posted so far to the main looper, where the check's callback is
			// delivered.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Override
	public void onLoginSuccess(HashMap<String, Object> params) {
		record("success", params);
	}

	@Override
	public void onLoginFailed(HashMap<String, Object> params) {
		record("failed", params);
	}

	@Override
	public void onLogout(HashMap<String, Object> params) {
		record("logout", params);
	}

	@Override
	public void onExit(HashMap<String, Object> params) {
		record("exit", params);
	}

	@Override
	public void onComfirmDialogNeeded(HashMap<String, Object> params) {
		record("confirm", params);
	}

	/**
	 * Each callback, confirm included, passes through here, so calls keeps their order.
	 */
	private void record(String call, HashMap<String, Object> params) {
		calls.add(call);
		lastParams = params;
	}
}
