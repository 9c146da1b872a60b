package com.zenverex.service;

import android.view.View;

class ShowEditViewRunnable implements Runnable {
	final KeyboardEditService.EditViewPollTask pollTask;

	ShowEditViewRunnable(KeyboardEditService.EditViewPollTask pollTask) {
		this.pollTask = pollTask;
	}

	@Override
	public void run() {
		pollTask.service.editView.setVisibility(View.VISIBLE);
	}
}
