/*
 * Service that owns the full-screen key editing overlay (KeyboardView2) and a small tag overlay
 * shown while START is held. InjectService drives it through startService intents: the open/close
 * toggle, forwarded key-ups and START state. SENDDATA requests reload button parameters from
 * another package. The editView field is shared by the main thread, which creates and removes the
 * view, and a Timer thread. Every 500 ms that Timer thread checks CommonUtils and posts visibility
 * changes back through the handler. Listener objects in this package call back into
 * showSaveDialog, hideEditView and sendKeyCode.
 */
package com.zenverex.service;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenverex.gamepad2.CommonUtils;
import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.ResourceUtil;
import com.zenverex.receiver.StateReceiver;
import com.zenverex.view.GameNotInstalledView;
import com.zenverex.view.KeyboardTagView;
import com.zenverex.view.KeyboardView2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 虚拟按键键盘服务，主要功能为提供服务接口
 */
public class KeyboardEditService extends Service {
	public class KeyboardLocalBinder extends Binder {
		public KeyboardEditService getService() {
			return KeyboardEditService.this;
		}
	}
	/**
	 * InjectService sends these two actions; onStartCommand compares against them.
	 */
	public static String ACTION_HID_KEYUP_DATA = "com.zenverex.eventmonitor.action.HID_KEYUP_DATA";
	public static String ACTION_START_KEY_STATE = "com.zenverex.eventmonitor.action.START_KEY_STATE";

	private WindowManager windowManager;
	private StateReceiver stateReceiver;
	private IntentFilter filter;
	private Timer timer;
	/**
	 * Created on the thread running onCreate, the main thread, so runnables posted by the timer
	 * task change views on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Overlay present only while START is held and no edit view is open; null otherwise.
	 */
	private KeyboardTagView tagView = null;
	/**
	 * When this package is installed, the open/close request is forwarded to its service instead
	 * of opening the local editor.
	 */
	private String targetPackage = "com.zenverex.virtualtouchutil";
	private final IBinder binder = new KeyboardLocalBinder();
	private GameNotInstalledView menuView;
	/**
	 * Shared with InjectService through InjectServiceConnection; it also handles HID key-up
	 * intents arriving here.
	 */
	public InjectService.KeyEventCallback keyListener = new KeyboardKeyListener(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		stateReceiver = new StateReceiver(this);
		filter = new IntentFilter();
		menuView = new GameNotInstalledView(this);

		//注册监听器，准备接收事件
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction("HIDDEVICE_IS_CONNECTED");
		filter.addAction("HIDDEVICE_IS_DISCONNECTED");
		filter.addAction("SPPDEVICE_IS_CONNECTED");
		filter.addAction("SPPDEVICE_IS_DISCONNECTED");
		filter.addAction("com.zenverex.eventmonitor.action.SENDDATA");
		filter.addAction("com.zenverex.eventmonitor.action.STATE");
		registerStateReceiver();
		EventInjectUtil.initScreenSize(this);
		// Polls from time zero every 500 ms on the Timer's own thread; the null check keeps a
		// second timer from starting.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new EditViewPollTask(), 0, 500);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(stateReceiver);
		hideEditView();
		if (tagView != null) windowManager.removeView(tagView);
		timer.cancel();
		menuView.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, such as on a system restart, returns 0, which is
		// START_STICKY_COMPATIBILITY.
		if (intent == null) {
			return 0;
		}
		String action = intent.getAction();
		if (action.equals("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW")) {
			//判断虚拟手柄是否安装
			if(CommonUtils.hasPackageInstalled(this,targetPackage)){
				targetPackage = "com.zenverex.virtualtouchutil";
				Intent intent2 = new Intent("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW"); //action
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent2.setComponent(new ComponentName(targetPackage, "com.zenverex.virtualtouchutil1.KeyboardEditService")); //service
				intent2.putExtra("formCloudApp",true);
				try{
					// If the label lookup fails, the trace is printed and the intent is still
					// sent, without the AppName and APPpackageName extras.
					intent2.putExtra("AppName",this.getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).applicationInfo.loadLabel(this.getPackageManager()).toString()); //app label
					intent2.putExtra("APPpackageName",getApplication().getPackageName()); //packagename
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				startService(intent2);
			}else{
				// Any value other than VISIBLE opens the editor, including -1 for no view. When
				// the view exists but is GONE, showEditView does nothing because editView is
				// non-null, and only the menu dialog is shown.
				if (getEditViewVisibility() == View.VISIBLE) {
					// 显示退出菜单
					if (EventInjectUtil.isParamsDirty()) {
						showSaveDialog();
					} else {
						hideEditView();
					}
				} else {
					showEditView();
					menuView.showDialog();
				}
			}

		}

		if (action.equals(ACTION_HID_KEYUP_DATA)) {
			// A missing extra gives keycode 0. sendKeyCode has no case for 0, so that key-up is
			// ignored.
			keyListener.onKey(KeyEvent.ACTION_UP, intent.getIntExtra("keycode", 0));
		}

		if (action.equals(ACTION_START_KEY_STATE)) {
			if (intent.getBooleanExtra("state", false)) {
				//检查按键模式是否开启
				if(editView != null || tagView != null || !CommonUtils.getEnabled()) {
					return super.onStartCommand(intent, flags, startId);
				}
				tagView = new KeyboardTagView(this);
				WindowManager.LayoutParams lp = createOverlayParams();
				// Not touch-modal, so touches outside the tag view go to windows behind it. Not
				// focusable, so key events do not go to it.
				lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				windowManager.addView(tagView, lp);
			} else {
				if (tagView != null) {
					windowManager.removeView(tagView);
				}
				tagView = null;
			}
		}

		// 处理 SENDDATA 请求
		if (action.equals("com.zenverex.eventmonitor.action.SENDDATA")) {
			EventInjectUtil.updateScreenScale(this, false);
			try {
				// Parameters are read through a context of the package named in "pkg". If that
				// package cannot be found, the method returns before anything is saved or applied.
				EventInjectUtil.reloadButtonParams(this.createPackageContext(intent.getStringExtra("pkg"), Context.CONTEXT_IGNORE_SECURITY));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return super.onStartCommand(intent, flags, startId);
			}
			EventInjectUtil.saveButtonParams(this);
			EventInjectUtil.saveDeviceInfo(this);
			EventInjectUtil.applyButtonParams(this);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private WindowManager.LayoutParams createOverlayParams() {
		// Builds a full-screen translucent overlay at the centre. The window type is TYPE_TOAST
		// when isApiAbove18 is true, otherwise TYPE_PHONE. Callers add their own extra flags.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		if (EventInjectUtil.isApiAbove18()) {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.format = PixelFormat.TRANSLUCENT;
		params.x = 0;
		params.y = 0;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		return params;
	}


	/////////////////////////////////////////
	/*                                */
	/*           开 启 / 停 止 编 辑 框       */
	/*                                */
	/////////////////////////////////////////

	volatile KeyboardView2 editView;

	// 显示覆盖层
	public void showEditView() {
		// Does nothing when the editor is already open. Otherwise it removes the tag view first,
		// so only one of the two overlays is ever attached.
		if (editView == null) {
			if (tagView != null) {
				windowManager.removeView(tagView);
				tagView = null;
			}
			editView = new KeyboardView2(this);
			bindEditViewListeners();
			windowManager.addView(editView, createOverlayParams());
			EventInjectUtil.sendKeyboardViewState(true);
		}
	}

	// 隐藏覆盖层
	public void hideEditView() {
		// Runs fully even when no editor is open: button parameters are reapplied, injection is
		// turned on and the view is reported closed.
		if (editView != null) windowManager.removeView(editView);
		editView = null;
		EventInjectUtil.applyButtonParams(this);
		EventInjectUtil.enableInjection();
		EventInjectUtil.sendKeyboardViewState(false);
	}

	private void bindEditViewListeners() {
		editView.setBackListener(new EditViewToggleListener(this));
		editView.setTestModeListener(new EditViewStateListener(this));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showSaveDialog() {
		// 显示退出菜单
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(ResourceUtil.getString(this, "yes"), new SaveConfirmListener(this));
		builder.setNegativeButton(ResourceUtil.getString(this, "no"), new CancelDialogListener(this));
		AlertDialog dialog = builder.create();
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}else{
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
		dialog.setMessage(ResourceUtil.getString(this, "save_dialog_message"));
		dialog.show();
	}

	/**
	 * Maps D-pad and face, shoulder and thumb buttons to KeyboardView2 key types and passes them
	 * to relocateQ. Other keycodes are dropped. The caller must make sure editView is non-null.
	 */
	final void sendKeyCode(int keyCode) {
		KeyboardView2.KeyType type = null;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				type = KeyboardView2.KeyType.UP;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				type = KeyboardView2.KeyType.DOWN;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				type = KeyboardView2.KeyType.LEFT;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				type = KeyboardView2.KeyType.RIGHT;
				break;
			case KeyEvent.KEYCODE_BUTTON_A:
				type = KeyboardView2.KeyType.A;
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				type = KeyboardView2.KeyType.B;
				break;
			case KeyEvent.KEYCODE_BUTTON_X:
				type = KeyboardView2.KeyType.X;
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				type = KeyboardView2.KeyType.Y;
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				type = KeyboardView2.KeyType.L1;
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				type = KeyboardView2.KeyType.R1;
				break;
			case KeyEvent.KEYCODE_BUTTON_L2:
				type = KeyboardView2.KeyType.L2;
				break;
			case KeyEvent.KEYCODE_BUTTON_R2:
				type = KeyboardView2.KeyType.R2;
				break;
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
				type = KeyboardView2.KeyType.L3;
				break;
			case KeyEvent.KEYCODE_BUTTON_THUMBR:
				type = KeyboardView2.KeyType.R3;
				break;
		}
		if (type != null) {
			editView.relocateQ(type);
		}
	}

	/////////////////////////////////////////
	/*                                */
	/*               后台轮询任务               */
	/*                                */
	/////////////////////////////////////////
	private void registerStateReceiver() {
		registerReceiver(stateReceiver, filter);
	}

	/**
	 * Runs on the Timer thread and never touches views directly. It only posts
	 * Show/HideEditViewRunnable to the main handler, which re-check editView before acting.
	 */
	class EditViewPollTask extends TimerTask {
		final KeyboardEditService service = KeyboardEditService.this;

		public void run() {
			KeyboardView2 view = editView; // 主线程可能随时关闭编辑框
			if (view == null) {
				return;
			}
			// Keeps the editor's visibility in line with CommonUtils.getEnabled(): it is hidden
			// while disabled and shown again once enabled.
			if (CommonUtils.getEnabled() && view.getVisibility() == View.GONE) {
				handler.post(new ShowEditViewRunnable(this));
			} else if (!CommonUtils.getEnabled() && view.getVisibility() == View.VISIBLE) {
				handler.post(new HideEditViewRunnable(this));
			}
		}
	}

	public int getEditViewVisibility() {
		// -1 means no editor exists. That value cannot be confused with View.VISIBLE, INVISIBLE or
		// GONE, which are 0, 4 and 8.
		return editView == null ? -1 : editView.getVisibility();
	}
}
