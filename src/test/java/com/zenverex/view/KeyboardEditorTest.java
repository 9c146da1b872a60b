/*
 * Drives KeyboardEditService and its windows: the KeyboardView2 editor opened by the
 * OPEN_CLOSE_KEYBOARD_EDITVIEW command, its per-key BtnDialogView, the gesture recorder, the
 * pointer test, the KeyboardTagView hints and the not-installed notice. Every test starts with key
 * A saved at x 100, y 200 and radius 40 and a fresh ConfigServer. Commands go through send, which
 * delivers an intent to the service controller and then advances the paused main looper by 600 ms.
 * Edits are checked through the EventInjectUtil getters and the key views' layout params, where a
 * key's left margin is its x minus its radius and its width is twice the radius. Windows are found
 * through Robolectric's window manager, which lists the views currently added.
 */
package com.zenverex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;

import com.zenverex.configserver.ConfigServer;
import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.service.KeyboardEditService;
import com.zenverex.view.KeyboardView2.KeyType;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeyboardEditorTest {
	Application app;
	/**
	 * Controller for the service under test; intents are delivered and the service is destroyed
	 * through it.
	 */
	ServiceController<KeyboardEditService> editor;

	ConfigServer server;

	@Before
	public void setUp() throws Exception {
		server = ConfigServer.start();
		app = RuntimeEnvironment.getApplication();
		EventInjectUtil.initialize(app);
		// setButtonHeight stores x, setButtonWidth y and setButtonX the radius, giving A at
		// 100,200 with radius 40, saved so the editor opens on a stored layout.
		EventInjectUtil.setButtonHeight(KeyType.A, 100);
		EventInjectUtil.setButtonWidth(KeyType.A, 200);
		EventInjectUtil.setButtonX(KeyType.A, 40);
		EventInjectUtil.saveButtonParams(app);
		EventInjectUtil.saveDeviceInfo(app);
		// this app is in the foreground, so the editor's 500 ms check never hides it
		com.zenverex.gamepad2.CommonUtils.setEnabled(true);
		editor = Robolectric.buildService(KeyboardEditService.class).create();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void idle() {
		// 600 ms is longer than the editor's 500 ms check, so each call lets that check run once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	void send(String action, String extra, Object value) {
		Intent intent = new Intent(action);
		// An Integer becomes an int extra, a Boolean a boolean extra, and null adds no extra at
		// all.
		if (value instanceof Integer) {
			intent.putExtra(extra, (int) (Integer) value);
		} else if (value != null) {
			intent.putExtra(extra, (boolean) (Boolean) value);
		}
		// Runs the service's start command with this intent, as a startService call would.
		editor.withIntent(intent).startCommand(0, 0);
		idle();
	}

	KeyboardView2 open() {
		send("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW", null, null);
		// AlertDialogs are left showing so tests can read prompts such as the first-use dialog.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (!(d instanceof AlertDialog)) {
				d.dismiss(); // the not-installed notice, shown once
			}
		}
		idle();
		return window(KeyboardView2.class);
	}

	static <T extends View> T window(Class<T> type) {
		// Returns the first added window view of the given class, or null when none is attached.
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Application.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		// Callers give x and y in the parent's coordinates; shifting by the view's left and top
		// makes them local to the view, as the parent's own dispatch would.
		e.offsetLocation(-v.getLeft(), -v.getTop());
		v.dispatchTouchEvent(e);
	}

	@Test
	public void editorShowsSavedKeysAddsAndBindsThePlaceholderMovesAndSaves() {
		KeyboardView2 kv = open();
		View a = kv.keyViews[KeyType.A.ordinal()];
		assertNotNull(a);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) a.getLayoutParams();
		// Width 80 is twice the radius 40, and the left margin 60 is x 100 minus the radius.
		assertEquals(80, lp.width);
		assertEquals(60, lp.leftMargin);
		// laid out again with every saved key shown: the saved layout stays, no defaults come in
		int ax = EventInjectUtil.getButtonWidth(KeyType.A);
		kv.loadKeyViews();
		assertEquals(ax, EventInjectUtil.getButtonWidth(KeyType.A));

		// long-press "?" in the menu bar, drop it, then a pad key binds it
		kv.onLongClick(kv.qButton);
		// The long-press starts dragging the "?" placeholder; dropping it at 300,300 adds it as
		// key Q.
		kv.onDrag(kv, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(300).setY(300).build());
		idle();
		View q = kv.keyViews[KeyType.Q.ordinal()];
		assertNotNull(q);
		// A pad key-up while the placeholder waits binds it: the same view moves from Q's slot to
		// L3's and takes L3 as its tag.
		send(KeyboardEditService.ACTION_HID_KEYUP_DATA, "keycode", KeyEvent.KEYCODE_BUTTON_THUMBL);
		assertNull(kv.keyViews[KeyType.Q.ordinal()]);
		assertEquals(q, kv.keyViews[KeyType.L3.ordinal()]);
		assertEquals(KeyType.L3, q.getTag());
		int x = EventInjectUtil.getButtonWidth(KeyType.L3);

		// drag it 100 px to the left: the new centre is stored
		float cx = q.getLeft() + 10, cy = q.getTop() + 10;
		// Presses 10 px inside the key, then moves 100 px left twice at the same spot.
		touch(q, MotionEvent.ACTION_DOWN, cx, cy);
		touch(q, MotionEvent.ACTION_MOVE, cx - 100, cy);
		touch(q, MotionEvent.ACTION_MOVE, cx - 100, cy);
		// The idle runs the work posted during the moves before the up stores the new centre.
		idle();
		touch(q, MotionEvent.ACTION_UP, cx - 100, cy);
		// The stored x falls by exactly the 100 px moved.
		assertEquals(x - 100, EventInjectUtil.getButtonWidth(KeyType.L3));
		assertTrue(EventInjectUtil.isParamsDirty());

		kv.saveButton.performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Reloading from prefs shows the save reached storage, not only the in-memory params.
		EventInjectUtil.loadButtonParams(app);
		assertEquals(x - 100, EventInjectUtil.getButtonWidth(KeyType.L3));

		// back with nothing unsaved closes the editor
		kv.backButton.performClick();
		idle();
		assertNull(window(KeyboardView2.class));
	}

	@Test
	public void keySettingsDialogStoresModeAndValuesAndRedrawsFromStorage() {
		KeyboardView2 kv = open();
		// Clicking a key opens its settings dialog, whose rows write straight to EventInjectUtil.
		kv.onKeyClick(kv.keyViews[KeyType.A.ordinal()]);
		BtnDialogView d = kv.btnDialog;
		assertTrue(kv.dialog.isShowing());
		d.findViewById(13).performClick(); // slide (roulette) row
		// The mode is stored under getButtonKeyCode: the slide row gives 1.
		assertEquals(1, EventInjectUtil.getButtonKeyCode(KeyType.A));
		assertEquals(10, EventInjectUtil.getButtonDelay(KeyType.A)); // the step is left alone
		d.findViewById(17).performClick(); // full screen (right stick)
		// The full-screen row gives mode 2.
		assertEquals(2, EventInjectUtil.getButtonKeyCode(KeyType.A));
		d.findViewById(162).performClick(); // rock key -
		// The rock value is kept in tenths under getButtonRight, so 19 shows as 1.9; it is
		// formatted in the default locale, hence String.format instead of a fixed text.
		assertEquals(19, EventInjectUtil.getButtonRight(KeyType.A));
		assertEquals(String.format("%.1f", 1.9f), ((TextView) d.findViewById(163)).getText().toString());
		d.findViewById(152).performClick(); // hits on, and off again
		// Turning hits on gives mode 4.
		assertEquals(4, EventInjectUtil.getButtonKeyCode(KeyType.A));
		d.findViewById(159).performClick(); // hits +
		// The hits count lives under getButtonBottom; one + leaves it at 6, shown as a whole
		// number.
		assertEquals(6, EventInjectUtil.getButtonBottom(KeyType.A));
		assertEquals("6", ((TextView) d.findViewById(158)).getText().toString());
		d.findViewById(152).performClick();
		// Turning hits off sets mode 0, not back to the full-screen 2 chosen earlier.
		assertEquals(0, EventInjectUtil.getButtonKeyCode(KeyType.A));
		d.findViewById(127).performClick(); // close
		assertFalse(kv.dialog.isShowing());

		// a stick: no hits box nor rock key row; its step row counts
		EventInjectUtil.setButtonKeyCode(KeyType.L, 1);
		kv.onKeyClick(kv.keyViews[KeyType.L.ordinal()]);
		d = kv.btnDialog;
		// For a stick the dialog hides view 154.
		assertEquals(View.GONE, d.findViewById(154).getVisibility());
		assertEquals("10", ((TextView) d.findViewById(121)).getText().toString());
		d.findViewById(122).performClick(); // step +
		// Step + raises the delay from 10 to 11 and the label follows, while the stick's mode 1 is
		// left as it was.
		assertEquals(11, EventInjectUtil.getButtonDelay(KeyType.L));
		assertEquals("11", ((TextView) d.findViewById(121)).getText().toString());
		assertEquals(1, EventInjectUtil.getButtonKeyCode(KeyType.L));
	}

	@Test
	public void gestureIsRecordedSavedAsTheKeyScriptAndReplayedOnTest() throws Exception {
		KeyboardView2 kv = open();
		kv.onKeyClick(kv.keyViews[KeyType.B.ordinal()]);
		kv.btnDialog.findViewById(116).performClick(); // edit gesture
		assertTrue(kv.isGestureMode());
		// Starting gesture editing switches B to mode 3.
		assertEquals(3, EventInjectUtil.getButtonKeyCode(KeyType.B));
		touch(kv.gestureView, MotionEvent.ACTION_DOWN, 50, 60);
		touch(kv.gestureView, MotionEvent.ACTION_MOVE, 80, 90);
		touch(kv.gestureView, MotionEvent.ACTION_CANCEL, 80, 90); // recorded as a lift
		kv.saveButton.performClick();
		// The saved script becomes B's label: a Screen line, then one Action line per touch with
		// coordinates written as floats.
		String script = EventInjectUtil.getButtonLabel(KeyType.B);
		assertTrue(script, script.startsWith("Screen:") && script.contains("Action:0,50.0") && script.contains("Action:1,80.0"));

		// replay: the recorded touches come back to the gesture surface, which does not record them again
		kv.testButton.performClick();
		// Reflection reaches the gesture view's private trails and the first trail's xs list,
		// taken now and read after replay has finished.
		java.lang.reflect.Field trails = GestureView.class.getDeclaredField("trails");
		trails.setAccessible(true);
		Object first = ((java.util.List<?>) trails.get(kv.gestureView)).get(0);
		java.lang.reflect.Field xs = first.getClass().getDeclaredField("xs");
		xs.setAccessible(true);
		java.util.List<?> drawn = (java.util.List<?>) xs.get(first);
		// Replay runs on VirtualTouch's Player thread; joining it ensures every touch has been
		// sent before the looper is idled.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("VirtualTouch$Player")) {
				t.join();
			}
		}
		idle();
		// The first trail still holds just the three recorded points: down, move and lift.
		assertEquals(3, drawn.size());
		// After replay, GestureView's static traceLog equals the saved script.
		assertEquals(script, GestureView.traceLog);
		kv.backButton.performClick();
		// Back leaves gesture mode.
		assertFalse(kv.isGestureMode());
	}

	@Test
	public void pointerTestTurnsMappingOnAndShowsTheInjectedTouch() {
		new com.zenverex.gamepad2.TouchController();
		KeyboardView2 kv = open();
		// Opening the editor turns mapping off, although initialize had turned it on.
		assertFalse(com.zenverex.inputmap.KeyMapRegistry.isEnabled());
		kv.testButton.performClick();
		assertTrue(kv.isPointerTest());
		// The pointer test turns mapping back on, so pad keys produce touches the pointer view can
		// show.
		assertTrue(com.zenverex.inputmap.KeyMapRegistry.isEnabled());
		com.zenverex.gamepad.GamepadMapper.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		idle();
		PointerLocationView pointers = (PointerLocationView) kv.pointerView;
		assertEquals(1, pointers.pointers.size());
		// The one pointer sits at A's x of 100, within 1 px.
		assertEquals(100f, pointers.pointers.valueAt(0)[0], 1f);
		com.zenverex.gamepad.GamepadMapper.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		idle();
		// The key-up lifts it and the view drops the pointer.
		assertEquals(0, pointers.pointers.size());
		// pad BACK leaves the test and mapping goes off again
		send(KeyboardEditService.ACTION_HID_KEYUP_DATA, "keycode", KeyEvent.KEYCODE_BACK);
		// The service handles BACK as a key-up command from the pad.
		assertFalse(kv.isPointerTest());
		assertFalse(com.zenverex.inputmap.KeyMapRegistry.isEnabled());
	}

	@Test
	public void deleteOnTheMenuButtonPinchResizeAndTheSavePromptOnBack() {
		KeyboardView2 kv = open();
		View a = kv.keyViews[KeyType.A.ordinal()];
		// pinch: two fingers spread by 20 px each way
		long t = SystemClock.uptimeMillis();
		// The first finger goes down at 10,10 on key A.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The second finger's pointer index 1 is put into the action by shifting 8 bits,
		// ACTION_POINTER_INDEX_SHIFT; the fingers are at 10,10 and 70,70.
		a.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 70));
		assertEquals("btn_menu", menuIcon(kv)); // the drag gave way to the pinch
		// The fingers move to 0,0 and 80,80, so their gap on each axis grows from 60 to 80.
		a.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 80));
		idle();
		a.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << 8), 0, 80));
		// getButtonX holds the radius, stored as half the resized view's width, which is now wider
		// than the original 80.
		assertEquals(a.getWidth() / 2, EventInjectUtil.getButtonX(KeyType.A));
		assertTrue(a.getWidth() > 80);

		// drop a key on the menu button: deleted
		View menu = kv.menuButton;
		// Centre of the menu button, in the same parent coordinates that touch expects.
		float mx = menu.getLeft() + menu.getWidth() / 2f, my = menu.getTop() + menu.getHeight() / 2f;
		float ax = a.getLeft() + 5, ay = a.getTop() + 5;
		touch(a, MotionEvent.ACTION_DOWN, ax, ay);
		// While a key is pressed, the menu button turns into a delete target.
		assertEquals("btn_delete", menuIcon(kv));
		touch(a, MotionEvent.ACTION_MOVE, mx, my);
		touch(a, MotionEvent.ACTION_MOVE, mx, my);
		idle();
		touch(a, MotionEvent.ACTION_UP, mx, my);
		// Dropping the key on it removes the view and sets the stored x to -1.
		assertNull(kv.keyViews[KeyType.A.ordinal()]);
		assertEquals(-1, EventInjectUtil.getButtonWidth(KeyType.A));

		// back with the deletion unsaved asks first; "yes" saves and closes
		kv.backButton.performClick();
		// The prompt appears only because the deletion is unsaved; its positive button saves and
		// then closes.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("按键设置已修改，是否保存？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(window(KeyboardView2.class));
		EventInjectUtil.loadButtonParams(app);
		// Reloading from prefs shows the deletion was saved.
		assertEquals(-1, EventInjectUtil.getButtonWidth(KeyType.A));
	}

	static MotionEvent twoFingers(int action, float a, float b) {
		// Two pointers with ids 0 and 1, each placed on the diagonal where x equals y.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		p[1].id = 1;
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		c[0].x = c[0].y = a;
		c[1].x = c[1].y = b;
		long t = SystemClock.uptimeMillis();
		// pointerCount 2, no meta or button state, precision 1 on both axes, and device id, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	String menuIcon(KeyboardView2 kv) {
		Drawable d = kv.menuButton.getDrawable();
		// Names the resource the drawable was created from, so btn_menu and btn_delete can be told
		// apart.
		return app.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
	}

	@Test
	public void restoreDefaultTakesTheServerTemplateClearEmptiesAndTheEmptyLayoutShowsTheFirstUseDialog() {
		java.util.Map<String, Object> t = new java.util.HashMap<String, Object>();
		t.put("mScreenWidth", EventInjectUtil.screenWidth); // as made for this screen
		t.put("mScreenHeight", EventInjectUtil.screenHeight);
		// Y at 150,250 with radius 30; the template has no A.
		t.put(KeyType.Y.getSpKeyRowX(), 150);
		t.put(KeyType.Y.getSpKeyRowY(), 250);
		t.put(KeyType.Y.getSpKeyR(), 30);
		server.addTemplate(app.getPackageName(), t);
		KeyboardView2 kv = open();
		// Restoring defaults replaces the saved layout with the server's template, so A disappears
		// and Y's left margin is 150 - 30 = 120.
		kv.prefButton.performClick();
		idle();
		assertNull(kv.keyViews[KeyType.A.ordinal()]);
		assertEquals(120, ((FrameLayout.LayoutParams) kv.keyViews[KeyType.Y.ordinal()].getLayoutParams()).leftMargin);

		// eight quick taps on the empty overlay reveal the export button
		for (int i = 0; i < 8; i++) {
			kv.findViewById(129).performClick();
		}
		assertEquals(View.VISIBLE, kv.recordButton.getVisibility());
		kv.recordButton.performClick();
		// The export copies the key layout files and reports it in a toast.
		assertEquals("拷贝按键配置方案到sdcard/shared_prefs成功", ShadowToast.getTextOfLatestToast());

		// Clearing removes every key view, which is then saved as an empty layout.
		kv.clearButton.performClick();
		for (KeyType k : KeyType.values()) {
			assertNull(kv.keyViews[k.ordinal()]);
		}
		kv.saveButton.performClick();
		kv.backButton.performClick();
		idle();
		// Reopening on an empty saved layout brings up the first-use dialog.
		kv = open();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("首次使用：可直接使用默认方案，或自定义按键位置", shadowOf(first).getMessage().toString());
		// Its neutral button leaves the editor in full-screen mode.
		first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue((kv.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi") // config.xml's 1280x720 screen
	public void theBundledLayoutLeavesTheEditButtonsClear() {
		EventInjectUtil.screenWidth = -1; // measured once per process: this screen, not an earlier test's
		EventInjectUtil.initScreenSize(app);
		KeyboardView2 kv = open();
		kv.prefButton.performClick(); // no server template: config.xml
		idle();
		// None of the four edit buttons may share any pixel with a key's hit rectangle from the
		// bundled layout.
		for (View b : new View[] { kv.backButton, kv.saveButton, kv.testButton, kv.clearButton }) {
			android.graphics.Rect button = new android.graphics.Rect();
			b.getHitRect(button);
			for (View k : kv.keyViews) {
				if (k != null) {
					android.graphics.Rect key = new android.graphics.Rect();
					k.getHitRect(key);
					assertFalse(k.getTag() + " covers " + ((TextView) b).getText(), android.graphics.Rect.intersects(key, button));
				}
			}
		}
	}

	@Test
	public void startHeldShowsTheKeyHintsUnlessEditing() throws Exception {
		// Holding START shows the hint window, laid out from the same saved values as the editor:
		// left 60, width 80.
		send(KeyboardEditService.ACTION_START_KEY_STATE, "state", true);
		KeyboardTagView tags = window(KeyboardTagView.class);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tags.keyViews[KeyType.A.ordinal()].getLayoutParams();
		assertEquals(60, lp.leftMargin);
		assertEquals(80, lp.width);
		// Releasing START removes the hints.
		send(KeyboardEditService.ACTION_START_KEY_STATE, "state", false);
		assertNull(window(KeyboardTagView.class));
		open();
		// While the editor is open, holding START shows no hints.
		send(KeyboardEditService.ACTION_START_KEY_STATE, "state", true);
		assertNull(window(KeyboardTagView.class));
		// the game leaves the front, and the editor is closed before the 500 ms check's hide runs
		com.zenverex.gamepad2.CommonUtils.setEnabled(false);
		Thread.sleep(600);
		editor.get().hideEditView();
		idle();
		// the service ends while the hints show: they go with it
		com.zenverex.gamepad2.CommonUtils.setEnabled(true);
		send(KeyboardEditService.ACTION_START_KEY_STATE, "state", true);
		editor.destroy();
		assertNull(window(KeyboardTagView.class));
	}

	@Test
	public void sendDataImportsTheLayoutOfAnotherPackageAndStateSwitchesInjection() throws Exception {
		android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
		other.packageName = "com.other.game";
		other.applicationInfo = new android.content.pm.ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// A temporary folder acts as the other package's data dir, so its preferences can be
		// written from here.
		other.applicationInfo.dataDir = java.nio.file.Files.createTempDirectory("other").toString();
		shadowOf(app.getPackageManager()).installPackage(other);
		android.content.Context ctx = app.createPackageContext(other.packageName, 0);
		// Y at 77,88 in the other package's copy of the layout prefs.
		ctx.getSharedPreferences(EventInjectUtil.getPrefsName(), 0).edit()
				.putInt(KeyType.Y.getSpKeyRowX(), 77).putInt(KeyType.Y.getSpKeyRowY(), 88).commit();
		// SENDDATA with a package name imports that package's layout into this app's prefs.
		app.sendBroadcast(new Intent("com.zenverex.eventmonitor.action.SENDDATA").putExtra("pkg", other.packageName));
		idle();
		EventInjectUtil.loadButtonParams(app);
		assertEquals(77, EventInjectUtil.getButtonWidth(KeyType.Y));
		// The import also updates the live registry binding for KEYCODE_BUTTON_Y.
		assertEquals(77f, com.zenverex.inputmap.KeyMapRegistry.findBinding(KeyEvent.KEYCODE_BUTTON_Y).x, 0f);

		// injectionstate false turns mapping off.
		app.sendBroadcast(new Intent("com.zenverex.eventmonitor.action.STATE").putExtra("injectionstate", false));
		idle();
		assertFalse(com.zenverex.inputmap.KeyMapRegistry.isEnabled());
		// The HID-connected broadcast is answered with a toast.
		app.sendBroadcast(new Intent("HIDDEVICE_IS_CONNECTED"));
		idle();
		assertEquals("手柄HID连接已连接", ShadowToast.getTextOfLatestToast());
	}

	/** Apps that target SDK 22, as this one does, may download to any public folder. */
	@Implements(android.app.DownloadManager.Request.class)
	public static class ShadowLegacyRequest extends org.robolectric.shadows.ShadowDownloadManager.ShadowRequest {
		@RealObject
		android.app.DownloadManager.Request request;

		@Implementation
		@Override
		protected android.app.DownloadManager.Request setDestinationInExternalPublicDir(String dir, String name) {
			// Resolves the public folder through Environment and returns the real request, so
			// builder calls can still chain.
			setDestinationFromBase(android.os.Environment.getExternalStoragePublicDirectory(dir), name);
			return request;
		}
	}

	@Test
	@Config(shadows = ShadowLegacyRequest.class)
	public void notInstalledNoticeDownloadsTheUpdateAndOffersToInstallIt() throws Exception {
		// The server reports version 2 with a local download link.
		server.setLatest("A028", 2, "http://127.0.0.1/gsw.apk", "");
		java.lang.reflect.Field once = GameNotInstalledView.class.getDeclaredField("canShow");
		once.setAccessible(true);
		// The notice is shown once per process, so canShow is set back to true to let it appear
		// here.
		once.set(null, true);
		send("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW", null, null);
		android.app.Dialog notice = ShadowDialog.getLatestDialog();
		// Clicks the download button, then walks up its parents to the notice view that keeps the
		// download id.
		View v = notice.findViewById(GameNotInstalledView.DOWNLOAD_ID);
		v.performClick();
		while (!(v instanceof GameNotInstalledView)) {
			v = (View) v.getParent();
		}
		GameNotInstalledView view = (GameNotInstalledView) v;
		// its button keeps an exact width with padding, and has a size in a scrolling parent
		v = view.downloadButton;
		v.setPadding(10, 10, 10, 10);
		// An exact 200 px width must hold despite the padding, and with an unspecified height the
		// button must be at least its 20 px of vertical padding tall.
		v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(200, v.getMeasuredWidth());
		assertTrue(v.getMeasuredHeight() >= 20);
		// Up to 200 rounds of 50 ms, about 10 s, until the notice closes after the update check.
		for (int i = 0; i < 200 && notice.isShowing(); i++) { // the update check goes over HTTP
			Thread.sleep(50);
			idle();
		}
		assertEquals("开始下载星河乐园~", ShadowToast.getTextOfLatestToast());
		android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
		org.robolectric.shadows.ShadowDownloadManager sdm = Shadow.extract(dm);
		// Exactly one download was queued, for the link the server reported.
		assertEquals(1, sdm.getRequestCount());
		android.app.DownloadManager.Request request = sdm.getRequest(view.downloadId);
		assertEquals("http://127.0.0.1/gsw.apk", shadowOf(request).getUri().toString());

		shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
		// Robolectric's DownloadManager writes no file, so one is created under external storage
		// before completion is announced.
		java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Acme/APK/gsw.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		// The completion broadcast carries the id the notice kept in downloadId.
		app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, view.downloadId));
		idle();
		assertEquals("星河乐园下载好了！", ShadowToast.getTextOfLatestToast());
		// The install is started as an activity with the APK MIME type.
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
	}
}
