package com.zenverex.view;

import static org.junit.Assert.assertEquals;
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

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.service.KeyboardEditService;
import com.zenverex.view.KeyboardView2.KeyType;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeyboardEditorTest {
	Application app;
	ServiceController<KeyboardEditService> editor;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		EventInjectUtil.initialize(app);
		EventInjectUtil.setButtonHeight(KeyType.A, 100);
		EventInjectUtil.setButtonWidth(KeyType.A, 200);
		EventInjectUtil.setButtonX(KeyType.A, 40);
		EventInjectUtil.saveButtonParams(app);
		EventInjectUtil.saveDeviceInfo(app);
		editor = Robolectric.buildService(KeyboardEditService.class).create();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	void send(String action, String extra, Object value) {
		Intent intent = new Intent(action);
		if (value instanceof Integer) {
			intent.putExtra(extra, (int) (Integer) value);
		} else if (value != null) {
			intent.putExtra(extra, (boolean) (Boolean) value);
		}
		editor.withIntent(intent).startCommand(0, 0);
		idle();
	}

	KeyboardView2 open() {
		send("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW", null, null);
		return window(KeyboardView2.class);
	}

	static <T extends View> T window(Class<T> type) {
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
		e.offsetLocation(-v.getLeft(), -v.getTop());
		v.dispatchTouchEvent(e);
	}

	@Test
	public void editorShowsSavedKeysAddsAndBindsThePlaceholderMovesAndSaves() {
		KeyboardView2 kv = open();
		View a = kv.keyViews[KeyType.A.ordinal()];
		assertNotNull(a);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) a.getLayoutParams();
		assertEquals(80, lp.width);
		assertEquals(60, lp.leftMargin);

		// long-press "?" in the menu bar, drop it, then a pad key binds it
		kv.onLongClick(kv.qButton);
		kv.onDrag(kv, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(300).setY(300).build());
		idle();
		View q = kv.keyViews[KeyType.Q.ordinal()];
		assertNotNull(q);
		send(KeyboardEditService.ACTION_HID_KEYUP_DATA, "keycode", KeyEvent.KEYCODE_BUTTON_THUMBL);
		assertNull(kv.keyViews[KeyType.Q.ordinal()]);
		assertEquals(q, kv.keyViews[KeyType.L3.ordinal()]);
		assertEquals(KeyType.L3, q.getTag());
		int x = EventInjectUtil.getButtonWidth(KeyType.L3);

		// drag it 100 px to the left: the new centre is stored
		float cx = q.getLeft() + 10, cy = q.getTop() + 10;
		touch(q, MotionEvent.ACTION_DOWN, cx, cy);
		touch(q, MotionEvent.ACTION_MOVE, cx - 100, cy);
		touch(q, MotionEvent.ACTION_MOVE, cx - 100, cy);
		idle();
		touch(q, MotionEvent.ACTION_UP, cx - 100, cy);
		assertEquals(x - 100, EventInjectUtil.getButtonWidth(KeyType.L3));
		assertTrue(EventInjectUtil.isParamsDirty());

		kv.saveButton.performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		EventInjectUtil.loadButtonParams(app);
		assertEquals(x - 100, EventInjectUtil.getButtonWidth(KeyType.L3));

		// back with nothing unsaved closes the editor
		kv.backButton.performClick();
		idle();
		assertNull(window(KeyboardView2.class));
	}
}
