/*
 * Checks how EventInjectUtil builds the key layout. initialize copies the bundled config or
 * applies the server's template for the package, fills KeyMapRegistry with bindings scaled to the
 * measured screen, and reports the resolution to the config server. Edits made through the
 * EventInjectUtil setters mark the params dirty until saveButtonParams writes them to the prefs
 * file named by getPrefsName. Every test starts from an unmeasured screen, an empty disabled
 * registry and a fresh ConfigServer that records the requests it receives.
 */
package com.zenverex.gamepad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.zenverex.configserver.ConfigServer;
import com.zenverex.inputmap.KeyBinding;
import com.zenverex.inputmap.KeyMapRegistry;
import com.zenverex.sdk.appstore.impl.InfoSource;
import com.zenverex.view.KeyboardView2.KeyType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Key-layout store on a 640x360 landscape screen; config.xml's reference screen is 1280x720. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class LayoutStoreTest {
	private Context ctx;
	private ConfigServer server;
	private String pkg;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		pkg = ctx.getPackageName();
		// -1 makes the next initialize measure the screen again instead of keeping a size left
		// over from another test.
		EventInjectUtil.screenWidth = -1;
		EventInjectUtil.screenHeight = -1;
		// Starting empty and disabled lets the asserts see exactly what initialize registers and
		// that it turns mapping on.
		KeyMapRegistry.bindings.clear();
		KeyMapRegistry.setEnabled(false);
		server = ConfigServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Maps the KeyType's code to a pad key code, then looks up the binding registered for that key
	 * code.
	 */
	private static KeyBinding binding(KeyType t) {
		return KeyMapRegistry.findBinding(KeyMapRegistry.keyCodeAt(t.getCode()));
	}

	@Test
	public void initializeWithoutServerTemplateUsesBundledConfigScaledToScreen() {
		EventInjectUtil.initialize(ctx);

		// initialize leaves a copy of the config at the package's config path.
		assertTrue(new File(InfoSource.getConfigFilePath(ctx, pkg)).exists());
		assertTrue(KeyMapRegistry.isEnabled());
		assertFalse(EventInjectUtil.isParamsDirty());
		KeyBinding a = binding(KeyType.A);
		// 96 is KeyEvent.KEYCODE_BUTTON_A. The x, y and radius below are config.xml's values
		// halved, since 640/1280 = 360/720 = 0.5.
		assertEquals(96, a.keyCode);
		assertEquals(565f, a.x, 0);
		assertEquals(300f, a.y, 0);
		assertEquals(30f, a.radius, 0);
		// a key the layout has no place for is not on screen
		assertEquals(-1f, binding(KeyType.UP).x, 0);
		// The screen size is sent to the server as width x height in its request.
		assertTrue(server.requests.toString().contains("resolution=640x360"));
	}

	@Test
	public void initializeUsesTheServersTemplateForThePackage() {
		Map<String, Object> t = new HashMap<String, Object>();
		// The template gives width and height the other way round from the 640x360 screen, yet B's
		// 100,50 come through unscaled below.
		t.put("mScreenWidth", 360);
		t.put("mScreenHeight", 640);
		t.put("sp_btn_b_row_x", 100);
		t.put("sp_btn_b_row_y", 50);
		t.put("sp_btn_b_m", 1);
		t.put("sp_btn_b_script", "Screen:640,360\nAction:0,1.0,2.0,0\n");
		server.addTemplate(pkg, t);

		EventInjectUtil.initialize(ctx);

		KeyBinding b = binding(KeyType.B);
		assertEquals(100f, b.x, 0);
		assertEquals(50f, b.y, 0);
		assertEquals(1, b.mode);
		assertTrue(b.script.startsWith("Screen:640,360"));
		// Only keys the template names get a place; A is left off screen with x -1.
		assertEquals(-1f, binding(KeyType.A).x, 0);

		// default.xml scales from its own 1280x720, the template from its 640x360, measured or not
		EventInjectUtil.loadParamsFromPrefs(ctx, "default");
		// getButtonWidth reads the key's x coordinate; 610 is default.xml's B x halved for the 640
		// px wide screen.
		assertEquals(610, EventInjectUtil.getButtonWidth(KeyType.B));
		EventInjectUtil.screenWidth = -1;
		EventInjectUtil.loadTemplateParams(ctx);
		// The template is applied at its own size whether or not the screen has been measured.
		assertEquals(100, EventInjectUtil.getButtonWidth(KeyType.B));
	}

	@Test
	public void editsSaveAndLoadWithTemplateAndNamedPrefs() {
		EventInjectUtil.initialize(ctx);

		EventInjectUtil.setButtonHeight(KeyType.A, 400); // screen x
		EventInjectUtil.setButtonKeyCode(KeyType.A, 2); // mode
		assertTrue(EventInjectUtil.isParamsDirty());
		assertEquals(2, EventInjectUtil.getButtonKeyCode(KeyType.A));
		EventInjectUtil.saveDeviceInfo(ctx);
		EventInjectUtil.saveButtonParams(ctx);
		assertFalse(EventInjectUtil.isParamsDirty());
		SharedPreferences sp = ctx.getSharedPreferences(EventInjectUtil.getPrefsName(), 0);
		// The 640 px landscape width is stored under the key mScreenHeight, and the version code
		// is stored as a string.
		assertEquals(640, sp.getInt("mScreenHeight", 0));
		assertEquals(String.valueOf(InfoSource.getVersionCode(ctx)), sp.getString("mVersionCode", null));
		assertEquals(pkg, sp.getString("mGamePackageName", null));

		// saved at this screen size, so it loads back unscaled
		EventInjectUtil.applyButtonParams(ctx);
		assertEquals(400f, binding(KeyType.A).x, 0);
		assertEquals(2, binding(KeyType.A).mode);

		// Resetting a key sets its x to -1 and its step, read by getButtonDelay, back to 10, and
		// counts as an unsaved change.
		EventInjectUtil.resetButtonParams(KeyType.A);
		assertEquals(-1, EventInjectUtil.getButtonWidth(KeyType.A));
		assertEquals(10, EventInjectUtil.getButtonDelay(KeyType.A));
		assertTrue(EventInjectUtil.isParamsDirty());

		// the template keeps config.xml's 1280x720 layout
		EventInjectUtil.loadTemplateParams(ctx);
		assertEquals(565, EventInjectUtil.getButtonWidth(KeyType.A));
		// Loading a layout into the editor state is also an unsaved change until saveButtonParams
		// runs.
		assertTrue(EventInjectUtil.isParamsDirty());

		EventInjectUtil.loadParamsFromPrefs(ctx, "default");
		assertEquals(610, EventInjectUtil.getButtonWidth(KeyType.B));
		// default.xml has no place for X, so it stays at -1.
		assertEquals(-1, EventInjectUtil.getButtonWidth(KeyType.X));

		EventInjectUtil.disableInjection();
		assertFalse(KeyMapRegistry.isEnabled());
		EventInjectUtil.enableInjection();
		assertTrue(KeyMapRegistry.isEnabled());
	}
}
