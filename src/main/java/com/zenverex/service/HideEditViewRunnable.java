/*
 * Runs on the service's main-thread handler after EditViewPollTask sees CommonUtils disabled while
 * the edit view is visible, and sets that view to GONE.
 */
package com.zenverex.service;

import android.view.View;

class HideEditViewRunnable implements Runnable {
	final KeyboardEditService.EditViewPollTask pollTask;

	HideEditViewRunnable(KeyboardEditService.EditViewPollTask pollTask) {
		this.pollTask = pollTask;
	}

	@Override
	public void run() {
		// 编辑框可能在此之前已关闭
		if (pollTask.service.editView != null) pollTask.service.editView.setVisibility(View.GONE);
	}
}
