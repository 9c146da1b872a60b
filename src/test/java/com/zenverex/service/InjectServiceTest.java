/*
 * Runs InjectService with a KeyboardEditService bound to it and a plain activity in front, and
 * checks that pad keys caught by the overlay window become touches on that activity. The pad scan
 * reads the file named by zenverex.input.devices, so each test decides whether a pad is present.
 * The overlay is attached while a pad is found and removed once it is gone. The main looper is
 * paused, so posted work and timed checks run only when idle advances it.
 */
package com.zenverex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.TouchController;
import com.zenverex.view.KeyboardView2.KeyType;
import com.zenverex.view.OverlayImageView;

import com.zenverex.configserver.ConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InjectServiceTest {
	Application app;
	/**
	 * Every touch the game's content view receives, as action@rawX,rawY.
	 */
	final List<String> touches = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = ConfigServer.start();
		app = RuntimeEnvironment.getApplication();
		// A saved layout: A at (100,200), radius 40, mode 0.
		EventInjectUtil.initialize(app);
		EventInjectUtil.setButtonHeight(KeyType.A, 100);
		EventInjectUtil.setButtonWidth(KeyType.A, 200);
		EventInjectUtil.setButtonX(KeyType.A, 40);
		// Saved so the service finds this layout in prefs when it maps keys.
		EventInjectUtil.saveButtonParams(app);
		EventInjectUtil.saveDeviceInfo(app);
		new TouchController(); // follows this test's application
	}

	ConfigServer server;

	Activity game() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		View content = new View(game);
		// Returning add's result, which is true, consumes the down, so the matching up is
		// delivered too.
		content.setOnTouchListener((v, e) -> touches.add(e.getActionMasked() + "@" + (int) e.getRawX() + "," + (int) e.getRawY()));
		game.setContentView(content);
		return game;
	}

	OverlayImageView overlay() {
		WindowManager wm = (WindowManager) app.getSystemService(Activity.WINDOW_SERVICE);
		// Robolectric's window manager lists every view added as a window; the overlay is the
		// OverlayImageView among them, and null means it is detached.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof OverlayImageView) {
				return (OverlayImageView) v;
			}
		}
		return null;
	}

	void idle(int seconds) {
		// Advances the paused main looper's clock and runs everything due by then, including the
		// service's periodic checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	InjectService start(boolean pad) throws Exception {
		File devices = File.createTempFile("devices", "");
		devices.deleteOnExit();
		// One entry with a js0 handler when a pad is wanted, an empty listing otherwise.
		Files.write(devices.toPath(), (pad ? "I: Bus=0005 Vendor=045e\nN: Name=\"Pad\"\nH: Handlers=event5 js0\n\n" : "").getBytes());
		System.setProperty("zenverex.input.devices", devices.getPath());
		KeyboardEditService editor = Robolectric.buildService(KeyboardEditService.class).create().get();
		// Makes InjectService's bindService resolve to this editor instance, so
		// boundKeyboardService can be compared with it.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, KeyboardEditService.class), editor.onBind(null));
		InjectService service = Robolectric.buildService(InjectService.class).create().get();
		game();
		// Three seconds let the bind finish and the pad check run before the caller looks for the
		// overlay.
		idle(3);
		assertEquals(editor, InjectService.boundKeyboardService);
		return service;
	}

	@After
	public void tearDown() {
		System.clearProperty("zenverex.input.devices");
		server.stop();
	}

	@Test
	public void startAttachesTheOverlayWhileAPadIsFoundAndItsKeysBecomeTouches() throws Exception {
		start(true);
		OverlayImageView overlay = overlay();
		assertNotNull(overlay);
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		idle(0);
		// A's saved x 100 and y 200: the down and the up both land there, with nothing in between.
		assertEquals("[0@100,200, 1@100,200]", touches.toString());

		// mapping off: keys are still caught, no touch
		EventInjectUtil.disableInjection();
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		idle(0);
		// The key-down is still consumed by the overlay, but no third touch reaches the game.
		assertEquals(2, touches.size());

		// the pad is gone: the next check detaches the overlay
		System.setProperty("zenverex.input.devices", "/nonexistent");
		// Within two seconds the periodic check finds no listing, so no pad, and detaches the
		// overlay.
		idle(2);
		assertNull(overlay());
	}

	@Test
	public void selectStartOpensTheEditorKeyUpsAndStartReachItAndHomeDetaches() throws Exception {
		start(true);
		OverlayImageView overlay = overlay();
		// Drains the services started so far, so the reads below see only what SELECT and START
		// produce.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
		// START pressed while SELECT is still down toggles the editor.
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
		assertEquals("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW",
				shadowOf(app).getNextStartedService().getAction());
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
		// START's release sends two intents in order: the key-up with its keycode, then the key
		// state with state false.
		Intent keyUp = shadowOf(app).getNextStartedService();
		assertEquals(KeyboardEditService.ACTION_HID_KEYUP_DATA, keyUp.getAction());
		assertEquals(KeyEvent.KEYCODE_BUTTON_START, keyUp.getIntExtra("keycode", 0));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(KeyboardEditService.ACTION_START_KEY_STATE, start.getAction());
		assertFalse(start.getBooleanExtra("state", true));

		// A close-system-dialogs broadcast with reason homekey detaches the overlay.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle(0);
		assertNull(overlay());
	}
}
