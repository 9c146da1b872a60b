/*
 * Runs one TCP send of a fixed command on EventInjectUtil's executor thread.
 */
package com.zenverex.gamepad2;

class SocketSendTask implements Runnable {
	private final String command;

	SocketSendTask(String command) {
		this.command = command;
	}

	@Override
	public void run() {
		EventInjectUtil.sendToTcpSocket(command);
	}
}
