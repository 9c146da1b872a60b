/*
 * Drives BaseInfoLoader, KeyMapping, InfoSource and HttpDownloadThread against a local
 * ConfigServer that lists one pad with sixteen key codes. Requests run off the main thread and
 * report through DEResponse callbacks, so Result records the outcome and waitFor idles the main
 * looper until a condition holds or about ten seconds pass. Server-side state such as templates
 * and the latest version is set in each test before the client asks for it.
 */
package com.zenverex.gamepad2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenverex.configserver.ConfigServer;
import com.zenverex.model.UpdateApk;
import com.zenverex.sdk.appstore.DEResponse;
import com.zenverex.sdk.appstore.impl.InfoSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The config-server client (base info, hand list, update check, templates) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
	private Context ctx;
	private ConfigServer server;

	/**
	 * Collects either callback; done is set on success and on error alike, so a failure ends the
	 * wait instead of running it out.
	 */
	static class Result<D> implements DEResponse<D, Exception> {
		D data;
		Exception error;
		boolean done;

		public void onSuccess(D d) {
			data = d;
			done = true;
		}

		public void onError(Exception e) {
			error = e;
			done = true;
		}
	}

	interface Condition {
		boolean met();
	}

	/**
	 * 500 rounds of looper idle plus a 20 ms sleep give up after roughly 10 s and then fail with
	 * "timed out".
	 */
	static void waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 500 && !c.met(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", c.met());
	}

	static <D> Result<D> await(final Result<D> r) throws InterruptedException {
		waitFor(new Condition() {
			public boolean met() {
				return r.done;
			}
		});
		return r;
	}

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server = ConfigServer.start();
		server.addPad("Gamesir-G3", "7", "21,22,19,20,96,97,99,100,102,103,104,105,108,109,106,107");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void baseInfoIsFetchedCachedAndOverridesTheKeyTableOfAListedPad() throws Exception {
		// Clearing the static copy forces a fetch; completion shows when the response lands in the
		// "baseinfo" preference.
		BaseInfoLoader.baseInfo = null;
		BaseInfoLoader.requestBaseInfo(ctx);
		waitFor(new Condition() {
			public boolean met() {
				return ctx.getSharedPreferences("SharedPreferences", 0).contains("baseinfo");
			}
		});
		String sent = server.requests.get(0);
		// The request names its action and carries client parameters that start with 1.0| and end
		// with |TV1.0.
		assertTrue(sent, sent.contains("action=getbaseinfo") && sent.contains("clientparams=1.0|") && sent.contains("|TV1.0"));

		// A pad the server lists gets the server's key codes, in the server's order.
		assertArrayEquals(new int[] { 21, 22, 19, 20, 96, 97, 99, 100, 102, 103, 104, 105, 108, 109, 106, 107 },
				KeyMapping.loadKeyCodes(ctx, "Gamesir-G3"));
		// For this name loadKeyCodes returns the shieldKeyCodes array itself, since assertEquals
		// on int arrays compares them by identity.
		assertEquals(KeyMapping.shieldKeyCodes, KeyMapping.loadKeyCodes(ctx, "SHIELD"));
		// A name the server does not list falls back to a table of buttonCount codes.
		assertEquals(KeyMapping.buttonCount, KeyMapping.loadKeyCodes(ctx, "Usb Joystick Usb Joystick").length);

		// the prefs copy serves when the static one is gone
		server.stop();
		BaseInfoLoader.baseInfo = null;
		// With the server stopped and the static copy cleared, getBaseInfo rebuilds from the
		// preference saved above.
		assertEquals("Gamesir-G3", BaseInfoLoader.getBaseInfo(ctx).getKeyassign().getEquips().get(0).getName());
	}

	@Test
	public void handListUpdateCheckAndTemplateDownload() throws Exception {
		InfoSource source = InfoSource.getInstance(ctx);
		Result<String> hands = new Result<String>();
		source.requestHandList(hands);
		assertTrue(await(hands).data.contains("Gamesir-G3"));

		Result<UpdateApk> none = new Result<UpdateApk>();
		source.checkUpdate("0", "A028", "androidgameworld", "zh", none);
		// As the asserts show, getUrl carries the update flag, "0" for none and "1" once a newer
		// version is set, while getVersion carries the download link.
		assertEquals("0", await(none).data.getUrl());
		server.setLatest("A028", 3, "http://apk.example/gsw.apk", "new");
		Result<UpdateApk> update = new Result<UpdateApk>();
		source.checkUpdate("0", "A028", "androidgameworld", "zh", update);
		assertEquals("1", await(update).data.getUrl());
		assertEquals("http://apk.example/gsw.apk", update.data.getVersion());

		Map<String, Object> t = new HashMap<String, Object>();
		t.put("mScreenWidth", 720);
		t.put("sp_btn_a_row_x", 300);
		server.addTemplate("com.some.game", t);
		// restoreFromTemplate writes into the shared_prefs folder beside the files dir, so that
		// folder is made first.
		new java.io.File(ctx.getFilesDir(), "../shared_prefs").mkdirs();
		assertTrue(source.downloadTemplate(ctx, "com.some.game"));
		assertTrue(InfoSource.restoreFromTemplate(ctx, "com.some.game"));
		assertEquals(300, ctx.getSharedPreferences("sp_key_com.some.game", 0).getInt("sp_btn_a_row_x", 0));
		// run is called directly on this thread; the destination's folder does not exist, so
		// nothing is saved and success stays false.
		HttpDownloadThread unsaved = new HttpDownloadThread(HttpDownloadThread.buildParamsUrl(720, 1280, "com.some.game", "m", "b", "1.0"),
				new java.io.File(ctx.getFilesDir(), "none/t.xml").getPath());
		unsaved.run();
		assertFalse(unsaved.success);

		// a game the server has no layout for
		assertFalse(source.downloadTemplate(ctx, "com.other.game"));
		assertFalse(InfoSource.restoreFromTemplate(ctx, "com.other.game"));
	}

	@Test
	public void serverErrorsReachTheCallbacks() throws Exception {
		// Keeps the address of a server that is then stopped, so every request fails to connect.
		String url = server.url();
		server.stop();
		System.setProperty("zenverex.server", url);
		try {
			InfoSource source = InfoSource.getInstance(ctx);
			Result<String> hands = new Result<String>();
			source.requestHandList(hands);
			assertNotNull(await(hands).error);
			Result<UpdateApk> update = new Result<UpdateApk>();
			source.checkUpdate("0", "A028", "androidgameworld", "zh", update);
			assertNotNull(await(update).error);
			assertFalse(source.downloadTemplate(ctx, "com.some.game"));
		} finally {
			// Cleared in finally so later tests talk to their running server again.
			System.clearProperty("zenverex.server");
		}
	}
}
