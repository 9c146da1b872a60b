/*
 * Covers CommonUtils' asset and file copies and the gamepad scan, which reads the input-device
 * listing named by the zenverex.input.devices system property and publishes its result in
 * EventInjectUtil's ready flag and deviceInfo. Also covers LayoutConfigUtils' aspect-based
 * controller layout, its id pool and its manifest meta-data lookups. Each layout value in
 * PadStates is a fraction of the screen's width or height.
 */
package com.zenverex.gamepad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.zenverex.padstate.PadStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/** CommonUtils, LayoutConfigUtils and the gamepad scan. */
@RunWith(RobolectricTestRunner.class)
public class PadHelpersTest {
	/**
	 * Two entries in the Linux input-devices listing format: a keyboard the scan must pass over
	 * and a pad it must find.
	 */
	static final String KEYBOARD = "I: Bus=0011 Vendor=0001 Product=0001 Version=ab41\nN: Name=\"AT Translated Set 2 keyboard\"\n"
			+ "H: Handlers=sysrq kbd event0 leds\nB: EV=120013\n\n";
	static final String PAD = "I: Bus=0003 Vendor=045e Product=028e Version=0114\nN: Name=\"Gamesir-G3 pad\"\n"
			+ "P: Phys=usb-0000:00:14.0-2/input0\nH: Handlers=event5 js0\nB: KEY=7cdb000000000000 0 0 0 0\nB: ABS=3003f\n";

	@Test
	public void copiesAssetsAndFiles() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File to = new File(ctx.getFilesDir(), "copy.xml");
		assertTrue(CommonUtils.copyAssetFile(ctx, "default.xml", to.getPath()));
		assertTrue(to.length() > 100);
		// The copied file must not be writable by other users.
		assertFalse(java.nio.file.Files.getPosixFilePermissions(to.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE));
		// A missing asset, or below a missing source file, makes the copy return false rather than
		// throw.
		assertFalse(CommonUtils.copyAssetFile(ctx, "missing.xml", to.getPath()));
		File copy = new File(ctx.getFilesDir(), "copy2.xml");
		assertTrue(CommonUtils.copyFile(to.getPath(), copy.getPath()));
		assertFalse(CommonUtils.copyFile(new File(ctx.getFilesDir(), "none").getPath(), copy.getPath()));
		// Robolectric's application counts as in the foreground here.
		assertTrue(CommonUtils.isAppInForeground(ctx));
	}

	@Test
	public void padScanSetsReadyFromTheInputDevices() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File devices = new File(ctx.getFilesDir(), "devices");
		FileWriter w = new FileWriter(devices);
		w.write(KEYBOARD + PAD);
		w.close();
		// Points the scan at this file in place of the system's own listing.
		System.setProperty("zenverex.input.devices", devices.getPath());
		CommonUtils.scanBluetoothDevices(ctx); // Bluetooth is off
		assertTrue(EventInjectUtil.getReady());
		assertEquals("Gamesir-G3 pad", EventInjectUtil.deviceInfo);

		w = new FileWriter(devices);
		w.write(KEYBOARD);
		w.close();
		CommonUtils.scanBluetoothDevices(ctx);
		// Without a pad the scan clears both the ready flag and the device name, so a pad found
		// earlier does not linger.
		assertFalse(EventInjectUtil.getReady());
		assertNull(EventInjectUtil.deviceInfo);

		// the pad listed first, before another device; with Bluetooth on and no input-device profile
		w = new FileWriter(devices);
		w.write(PAD + "\n" + KEYBOARD);
		w.close();
		// With Bluetooth on but no input-device profile, the pad still comes from the listing,
		// here ahead of another device.
		org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		CommonUtils.scanBluetoothDevices(ctx);
		System.clearProperty("zenverex.input.devices");
		assertEquals("Gamesir-G3 pad", EventInjectUtil.deviceInfo);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void layoutComesFromTheAssetForTheScreensAspect() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// 640x360 is 16:9, which selects the Coordinate-169 layout asset.
		assertEquals("Coordinate-169", LayoutConfigUtils.getLayoutFileName(a));
		LayoutConfigUtils.loadControllerLayout(a);
		// 0.8762 × 640 ≈ 560.8 and 0.84 × 360 = 302.4; the stick radius, 0.0788 × 640 ≈ 50.4, also
		// follows the width.
		assertEquals(0.8762f * 640, PadStates.pad6.x, 0.01); // A
		assertEquals(0.84f * 360, PadStates.pad6.y, 0.01);
		assertEquals(0.0788f * 640, PadStates.leftStickRadius, 0.01);
	}

	@Test
	@Config(qualifiers = "w480dp-h360dp-land")
	public void otherAspectsHaveTheirOwnLayout() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutConfigUtils.loadControllerLayout(a);
		// 480x360 is 4:3 and reads its own layout, so A lands at 0.835 × 480 = 400.8.
		assertEquals(0.835f * 480, PadStates.pad6.x, 0.01);
	}

	@Test
	public void idPoolAndMetaData() {
		LayoutConfigUtils.resetIdPool();
		// The pool hands out the smallest free id first; returning 0 makes it the next one out
		// again, ahead of 2.
		assertEquals(0, LayoutConfigUtils.pollSmallestId());
		assertEquals(1, LayoutConfigUtils.pollSmallestId());
		LayoutConfigUtils.addId(0);
		assertEquals(0, LayoutConfigUtils.pollSmallestId());
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("com.zenverex.activity.MainGame", LayoutConfigUtils.getMetaDataString(ctx, "mainrun"));
		assertEquals(2000, LayoutConfigUtils.getMetaDataInt(ctx, "runwaittime"));
		// A key the manifest does not have reads as -1.
		assertEquals(-1, LayoutConfigUtils.getMetaDataInt(ctx, "none"));
	}
}
