/*
 * Robolectric tests that drive the shell end to end: logging in from the launch screen, starting
 * the main screen, feeding page messages through the "sh" bridge, and checking what lands in
 * APPConfig, APPData, the WebView's last URL and the ZYSDK log lines. APPConfig and APPData are
 * process-wide singletons, so each test reads and writes the same objects the activities use. Work
 * posted to the main thread is settled by idling the main looper. The base-version tests also
 * poll, because GameTool fetches on its own thread and posts back through msgHandler.
 */
package com.sh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sh.activity.launch.TestLaunchActivity;
import com.sh.activity.main.MainActivity;
import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sun.net.httpserver.HttpServer;
import com.zhangyou.sdk.ZYSDK;
import com.zhangyou.sdk.api.ZYCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

	/**
	 * Role fields as they sit in a page message, spliced inside braces by the role and pay tests;
	 * sid shows up in the SDK log as zoneId and serverName as zoneName.
	 */
	private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"Ann\",\"level\":3,\"sid\":7,\"serverName\":\"S7\"";
	private final APPConfig config = APPConfig.getInstance();

	/**
	 * Builds and starts a launch screen, fills in the three fields and clicks login, then idles
	 * the main looper so work queued by the click has run before the caller asserts.
	 */
	private static TestLaunchActivity login(String name, String platform, String qudao) {
		TestLaunchActivity launch = Robolectric.buildActivity(TestLaunchActivity.class).setup().get();
		((TextView) launch.findViewById(R.id.txt_username)).setText(name);
		((TextView) launch.findViewById(R.id.txt_platform)).setText(platform);
		((TextView) launch.findViewById(R.id.txt_qudao)).setText(qudao);
		launch.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return launch;
	}

	/**
	 * Starts the main screen directly, with no launch intent, through create, start and resume.
	 */
	private static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * URL last passed to loadUrl on the main screen's WebView, as the shadow records it;
	 * enterGame's URL ends up here.
	 */
	private static String lastUrl(MainActivity main) {
		return shadowOf(main.getWebView()).getLastLoadedUrl();
	}

	/**
	 * Calls postMessage on the object the activity registered under "sh", by reflection because it
	 * is only known as Object here, then idles the looper so work queued by the message has run.
	 */
	private static void send(MainActivity main, String type, String msg) throws Exception {
		Object bridge = shadowOf(main.getWebView()).getJavascriptInterface("sh");
		bridge.getClass().getMethod("postMessage", String.class, String.class).invoke(bridge, type, msg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True when any line logged so far under tag contains text.
	 */
	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so
	 * messages posted from another thread are handled; on timeout it returns quietly and the
	 * following assert fails.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void launchLoginStoresPlatformAndChannelAndEntersGame() {
		// Empty qudao: the test expects the channel to take the platform's value, 501.
		TestLaunchActivity launch = login("alice", "501", "");
		assertEquals(501, config.getBaseConfig().getInt("platform"));
		assertEquals(501, config.getBaseConfig().getInt("qudao"));
		assertEquals("alice", APPData.getInstance().getUsername());
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.isFinishing());
		// Built from the launch screen's intent, the main screen must carry both values in its
		// URL.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(lastUrl(main).contains("platform=501&qudao=501"));

		// With both fields empty, 500 is expected for each.
		login("bob", "", "");
		assertEquals(500, config.getBaseConfig().getInt("platform"));
		assertEquals(500, config.getBaseConfig().getInt("qudao"));
	}

	@Test
	public void launchWithoutNameShowsTipAndStartsNothing() {
		// Empty username: a tip toast, no next activity, and the launch screen stays open.
		TestLaunchActivity launch = login("", "501", "");
		assertEquals("没有输入账号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launch).getNextStartedActivity());
		assertFalse(launch.isFinishing());
	}

	@Test
	public void firstInitCopiesGameFilesAndLaterInitKeepsThem() {
		Application app = RuntimeEnvironment.getApplication();
		// First init must copy each listed game file into both the game dir and the base-version
		// dir, and set version 1.0.0.
		config.init(app);
		for (String name : new String[] {"cfgdata/config2.json", "cfgdata/map.dat", "js/main.min.js", "resourceVersion.json",
				"resource/default.res.json", "resource/default.thm.json", "resource/defaultmobile.res.json"}) {
			assertTrue(name, new File(config.getGameDir() + name).exists());
			assertTrue(name, new File(config.getBaseVersionDir() + "/" + name).exists());
		}
		assertEquals("1.0.0", config.getBaseConfig().getString("version"));

		// A file changed in the game dir must survive a second init, so init must not overwrite
		// game files already there.
		FileTool.writeFile("changed", config.getGameDir() + "js/main.min.js");
		config.init(app);
		assertEquals("changed", FileTool.readFile(config.getGameDir() + "js/main.min.js"));

		// Updates alone must leave the saved config file at 1.0.0; it changes when cacheData runs
		// next.
		config.updateVersion("2.0.0");
		config.updateBaseVersion("1.5.0");
		assertEquals("1.0.0", JSONConfig.parse(FileTool.readFile(config.getGameParentDir() + "/config")).getString("version"));
		config.cacheData();
		// After cacheData saved version 2.0.0 and baseVersion 1.5.0, reload must take the saved
		// values back over the unsaved 3.0.0, while cfgNum, which the file lacks, is kept from
		// memory, matching how JSONConfig.reload keeps keys only the current config holds.
		config.updateVersion("3.0.0");
		config.getBaseConfig().add("cfgNum", 3);
		config.reload();
		assertEquals(3, config.getBaseConfig().getInt("cfgNum"));
		assertEquals("2.0.0", config.getBaseConfig().getString("version"));
		assertEquals("1.5.0", config.getBaseConfig().getString("baseVersion"));
	}

	@Test
	public void mainActivityLogsInAndEntersGameWithMargins() {
		MainActivity main = startMain();
		// The main screen started alone must still get a username other than "ceshi" and load the
		// game page with platform and qudao 500.
		String username = APPData.getInstance().getUsername();
		assertNotEquals("ceshi", username);
		assertTrue(lastUrl(main).startsWith("http://com.sh.fugu/game/index.html?username=" + username + "&platform=500&qudao=500"));
		// Each margin key is expected at 0, the value getCutoutInfo writes when the insets hold no
		// cutout.
		for (String key : new String[] {"screenleftMargin", "screenTopMargin", "screenrightMargin", "screenBottomMargin"}) {
			assertTrue(key, config.getBaseConfig().toString().contains("\"" + key + "\":0"));
		}
	}

	@Test
	public void pageMessagesReachRoleReportsAndPayment() throws Exception {
		MainActivity main = startMain();
		// Together these three message types must produce one SDK role report of each kind, each
		// with the role's id, name, level and zone.
		send(main, "1004", "{" + ROLE + "}");
		send(main, "1001", "{" + ROLE + "}");
		send(main, "1005", "{" + ROLE + "}");
		for (String type : new String[] {"CREATE_ROLE", "ENTER_GAME", "ROLE_LEVEL_UP"}) {
			assertTrue(type, logged("ZYSDK", "reportRole " + type + " roleId=r1 roleName=Ann level=3 zoneId=7 zoneName=S7"));
		}

		// A pay message: the expected order takes rechargeCfg's rmb as price, name as priceName
		// and desc as ext, joins roleId and orderId as r1_A7, and carries a notifyUrl on port
		// 8123.
		send(main, "1007", "{" + ROLE + ",\"orderId\":\"A7\",\"rechargeCfg\":{\"id\":1,\"name\":\"60 gems\",\"rmb\":6,\"desc\":\"gems\"}}");
		assertTrue(logged("ZYSDK", "pay price=6 priceName=60 gems ext=gems orderId=r1_A7 zoneId=7 zoneName=S7 roleId=r1 roleName=Ann level=3 notifyUrl=http://127.0.0.1:8123/notify"));
		// Without rechargeCfg the order still goes out with price 0 and empty name and ext, and
		// the stub's unpaid answer must not close the screen.
		send(main, "1007", "{" + ROLE + ",\"orderId\":\"A8\"}");
		assertTrue(logged("ZYSDK", "pay price=0 priceName= ext= orderId=r1_A8"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void reloginEntersGameUnderNewOpenId() throws Exception {
		MainActivity main = startMain();
		String first = APPData.getInstance().getUsername();
		WebView view = main.getWebView();
		// Message 1003 must sign in again, giving a new username, and reload the game in the same
		// WebView.
		send(main, "1003", "{}");
		String second = APPData.getInstance().getUsername();
		assertNotEquals(first, second);
		assertNotEquals("ceshi", second);
		assertTrue(lastUrl(main).contains("username=" + second + "&"));
		assertSame(view, main.getWebView());

		// Fires the SDK's stored callback with a failed 546, the login answer, to check that a
		// cancelled login keeps the WebView and the current URL.
		Field callback = ZYSDK.class.getDeclaredField("callback");
		callback.setAccessible(true);
		((ZYCallback) callback.get(null)).onResult(546, false, "cancelled");
		assertSame(view, main.getWebView());
		assertTrue(lastUrl(main).contains("username=" + second + "&"));
	}

	@Test
	public void backKeyAndBackPressedExitThroughSdk() {
		MainActivity main = startMain();
		// The main screen must forward onResume to the SDK lifecycle.
		assertTrue(logged("ZYSDK", "lifecycle onResume"));
		// Back, by key or by onBackPressed, must go through the SDK exit, which in the stub
		// finishes the activity; onKeyDown must return true to consume the key.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(main.isFinishing());
		MainActivity other = startMain();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void gameRequestsPreferGameDirOverAssets() throws Exception {
		MainActivity main = startMain();
		// The intercept must serve the changed game-dir copy; index.html is not among the copied
		// files, so it comes from the assets, with its query string cut off before the lookup.
		FileTool.writeFile("changed", config.getGameDir() + "js/main.min.js");
		assertEquals("changed", body(main, "http://com.sh.fugu/game/js/main.min.js"));
		assertTrue(body(main, "http://com.sh.fugu/game/index.html?username=x").contains("js/main.min.js"));
	}

	/**
	 * Calls the WebView client's shouldInterceptRequest directly, as a page load would, and reads
	 * the whole response; the \A delimiter makes Scanner return everything up to the end of input.
	 */
	private static String body(MainActivity main, String url) {
		WebView view = main.getWebView();
		WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, url);
		return new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void baseVersionFromServerIsStoredAndSaved() throws Exception {
		// Port 0 lets the system pick a free port, which the zipServer URL below reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.json", exchange -> {
			byte[] body = "{\"baseVersion\":\"1.0.2\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// zipServer must end in a slash, since GameTool appends version.json directly.
			pointZipServerAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			startMain();
			// The fetch runs on GameTool's thread, so the test polls until msgHandler has stored
			// the version; the saved config file must then carry it too, through cacheData.
			waitFor(() -> "1.0.2".equals(config.getBaseConfig().getString("baseVersion")));
			assertEquals("1.0.2", config.getBaseConfig().getString("baseVersion"));
			assertEquals("1.0.2", JSONConfig.parse(FileTool.readFile(config.getGameParentDir() + "/config")).getString("baseVersion"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void baseVersionFailureIsLoggedAndEntersGame() throws Exception {
		// Port 1 on localhost is expected to refuse the connection, so msgHandler logs the failure
		// under tag sh, baseVersion stays 1.0.0 and the game page still loads.
		pointZipServerAt("http://127.0.0.1:1/");
		MainActivity main = startMain();
		waitFor(() -> logged("sh", "base version request failed"));
		assertTrue(logged("sh", "base version request failed"));
		assertEquals("1.0.0", config.getBaseConfig().getString("baseVersion"));
		assertNotNull(lastUrl(main));
	}

	/** Saves zipServer in the config file that the activity's start loads. */
	private void pointZipServerAt(String url) {
		// Runs init first so the base config and game files are in place before zipServer is added
		// and saved.
		config.init(RuntimeEnvironment.getApplication());
		config.getBaseConfig().add("zipServer", url);
		config.cacheData();
	}
}
