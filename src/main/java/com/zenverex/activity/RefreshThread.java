/*
 * Sends message 1001 to the game's handler about every 33 ms, roughly 30 times a second. While
 * mouse mode is off or the game is paused, it blocks in wait() on itself until notified.
 */
package com.zenverex.activity;

import android.os.Message;

class RefreshThread extends Thread{
		final MainGame game;
		RefreshThread(MainGame g){
			this.game = g;
		}
		@Override
		public void run() {
			while(true){
				if(!game.mouseMode||game.paused){
					synchronized (RefreshThread.this){
						try {
							RefreshThread.this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Message msg=new Message();
				msg.what=1001;
		    	game.handler.sendMessage(msg);
		    	try {
					RefreshThread.this.sleep(33);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}			
		}
}
