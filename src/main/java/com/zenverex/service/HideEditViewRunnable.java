package com.zenverex.service;

import android.view.View;

class HideEditViewRunnable implements Runnable {
	final KeyboardEditService.EditViewPollTask pollTask;

	HideEditViewRunnable(KeyboardEditService.EditViewPollTask pollTask) {
		this.pollTask = pollTask;
	}

	@Override
	public void run() {
		pollTask.service.editView.setVisibility(View.GONE);
	}
}
