/*
 * Main background service that receives raw gamepad key and motion events through InputHandler. On
 * creation it initialises EventInjectUtil, binds KeyboardEditService, attaches a home-key receiver
 * and starts the InjectCheckTask loop on its handler. That loop calls showOverlay, hideOverlay or
 * resetOverlay to drive the overlay view. Key events go through a SELECT+START combo check, and
 * every key-up and START change is forwarded to KeyboardEditService as a startService intent. When
 * KeyMapRegistry is enabled, events are then passed to GamepadMapper. No event is consumed except
 * a completed combo.
 */
package com.zenverex.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenverex.gamepad.GamepadMapper;
import com.zenverex.gamepad2.CommonUtils;
import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.LayoutConfigUtils;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.input.InputHandler;
import com.zenverex.inputmap.KeyMapRegistry;
import com.zenverex.receiver.HomeBroadcastReceiver;
import com.zenverex.view.OverlayImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件注入框定制主服务类
 */
public class InjectService extends Service implements InputHandler {
	/** 本地Binder实现 */
	public class InjectLocalBinder extends Binder {
	}
	
	public interface KeyEventCallback {
		public void onKey(int action, int keycode);
	}

	private final IBinder binder = new InjectLocalBinder();
	private OverlayImageView overlayView = null;
	private ServiceConnection serviceConnection = new InjectServiceConnection(this);
	/**
	 * Static so that InjectServiceConnection can set it on connect and clear it on disconnect; it
	 * is null until the bind completes.
	 */
	static KeyboardEditService boundKeyboardService;
	private KeyEventCallback keyListener;
	private HomeBroadcastReceiver homeReceiver;
	private IntentFilter homeFilter;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		EventInjectUtil.initialize(this);
		// BIND_AUTO_CREATE creates KeyboardEditService if needed, so its key listener reaches this
		// service through InjectServiceConnection.
		this.bindService(new Intent(this, KeyboardEditService.class),
				serviceConnection, BIND_AUTO_CREATE);
		overlayView = new OverlayImageView(this, this);
		
		// 注册广播以侦听HOME键
		homeReceiver = new HomeBroadcastReceiver(this);
		homeFilter = new IntentFilter();
		homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeReceiver, homeFilter);

		// 延时开始轮询
		int runwaittimevalue=LayoutConfigUtils.getMetaDataInt(this, "runwaittime");
		// A missing or non-positive "runwaittime" meta-data value falls back to 2000 ms before the
		// first check. A value of 500 would start the first check after half a second.
		if(runwaittimevalue<=0){
			runwaittimevalue=2000;
		}
		handler.postDelayed(checkRunnable, runwaittimevalue);
	}

	/////////////////////////////////////////
	/*                                     */
	/*        事 件 注 入 定 时 检 查             */
	/*                                     */
	/////////////////////////////////////////
	Handler handler = new Handler();
	/**
	 * The task re-posts itself on this handler every 2000 ms, so onCreate posts it only once.
	 */
	Runnable checkRunnable = new InjectCheckTask(this);

	/////////////////////////////////////////
	/*                                     */
	/*            覆 盖 层 控 制                */
	/*                                     */
	/////////////////////////////////////////
	ExecutorService executor = Executors.newFixedThreadPool(1);

	
	/**
	 * 显示覆盖层
	 */
	public void showOverlay() {
		overlayView.attach();
	}

	/**
	 * 隐藏覆盖层
	 */
	public void hideOverlay() {
		overlayView.refresh();
	}

	/**
	 * 重置覆盖层显示
	 */
	public void resetOverlay() {
		overlayView.detach();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(homeReceiver);
		unbindService(serviceConnection);
		overlayView.detach();
		// Ends the whole process, which also stops the repeating check loop.
		System.exit(0);
		super.onDestroy();
	}

	public void setKeyListener(KeyEventCallback l) {
		keyListener = l;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务重启生效
		return START_STICKY;
	}

	/////////////////////////////////////////
	/*                                     */
	/*             事 件 注 入 处 理             */
	/*                                     */
	/////////////////////////////////////////

	boolean selectPressed;
	boolean startPressed;
	/**
	 * Consumes the event and toggles the edit view when SELECT and START are both down. A down
	 * event sets that key's flag. Any non-down event, from any key, clears both flags, so the two
	 * buttons must be held together. Example: SELECT down returns false; START down then sets both
	 * flags, sends OPEN_CLOSE_KEYBOARD_EDITVIEW, clears the flags, schedules the overlay refresh
	 * after 1000 ms and returns true. If SELECT is released first, both flags clear and no toggle
	 * happens.
	 */
	public boolean handleSelectStartCombo(KeyEvent event) {
		int keycode = event.getKeyCode();
		// 处理组合键
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keycode == KeyEvent.KEYCODE_BUTTON_SELECT) {
				selectPressed = true;
				Logger2.log("select", "down");
			} else if (keycode == KeyEvent.KEYCODE_BUTTON_START) {
				startPressed = true;
				Logger2.log("start", "down");
			}
		} else {
			startPressed = false;
			selectPressed = false;
		}

		if (selectPressed && startPressed) {
			Intent intent = new Intent(this, KeyboardEditService.class);
			intent.setAction("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
			startService(intent);
			selectPressed = false;
			startPressed = false;
			handler.postDelayed(new DelayedReleaseRunnable(this), 1000);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// 功能键检查
		if (CommonUtils.getEnabled() && handleSelectStartCombo(event)) {
			return true;
		}

		// 处理原始事件，用在HID模式
		if (event.getAction() == KeyEvent.ACTION_UP) {
			Intent intent = new Intent(this, KeyboardEditService.class);
			intent.setAction(KeyboardEditService.ACTION_HID_KEYUP_DATA);
			intent.putExtra("keycode", event.getKeyCode());
			startService(intent);
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
			Intent intent = new Intent(this, KeyboardEditService.class);
			intent.setAction(KeyboardEditService.ACTION_START_KEY_STATE);
			// The state is true only for ACTION_DOWN; any other action reports START as released.
			// KeyboardEditService shows its tag view while START is held.
			intent.putExtra("state", event.getAction() == KeyEvent.ACTION_DOWN);
			Logger2.log("KEYCODE_BUTTON_START",
					event.getAction() + "");
			startService(intent);
		}

		if (KeyMapRegistry.isEnabled()) {
			GamepadMapper.handleKeyEvent(event);
		}
		// Returns false so the event still reaches the normal input path.
		return false;
	}

	@Override
	public boolean handleMotionEvent(MotionEvent event) {
		GamepadMapper.handleMotionEvent(event);
		return false;
	}
}
