/*
 * Posted by InjectService one second after the SELECT+START combo fires; it calls hideOverlay,
 * which refreshes the overlay view.
 */
package com.zenverex.service;

class DelayedReleaseRunnable implements Runnable {
	final InjectService service;

	DelayedReleaseRunnable(InjectService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.hideOverlay();
	}
}
