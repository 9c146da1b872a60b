/*
 * Repeating background check. Each run scans Bluetooth devices and then chooses the overlay state
 * from whether the app is in the foreground and whether injection is ready.
 */
package com.zenverex.service;

import com.zenverex.gamepad2.CommonUtils;
import com.zenverex.gamepad2.EventInjectUtil;

class InjectCheckTask implements Runnable {
	final InjectService service;

	InjectCheckTask(InjectService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// 扫描设备并更新注入状态
		CommonUtils.scanBluetoothDevices(service);
		// The boolean result of CommonUtils.setEnabled decides this branch. If it is false, or
		// EventInjectUtil is not ready, the overlay is detached and the enabled-injection branches
		// are skipped.
		if (!CommonUtils.setEnabled(CommonUtils.isAppInForeground(service)) || !EventInjectUtil.getReady()) {
			// 注入关闭时重置覆盖层
			service.resetOverlay();
		} else if (EventInjectUtil.isEnabled()) {
			// 注入标记为开时将其关闭
			EventInjectUtil.setEnabled(false);
		} else {
			service.showOverlay();
		}

		// Re-posts itself on each run, so the single post made in InjectService.onCreate keeps
		// this check repeating every 2000 ms.
		service.handler.postDelayed(this, 2000);
	}
}
