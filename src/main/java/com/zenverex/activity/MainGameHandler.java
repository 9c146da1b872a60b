/*
 * Moves the overlay cursor once for each message 1001. It adds the game's stick values to the
 * cursor offset, clamps that offset on each axis to half the screen size, and applies it to the
 * cursor's window layout. While the cursor button is held, it also records where the cursor now
 * sits on screen.
 */
package com.zenverex.activity;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

class MainGameHandler extends Handler{
		
		final MainGame game;		
		
		MainGameHandler(MainGame g){
			this.game = g;
		}
		@Override
		public void handleMessage(Message msg){		
			switch(msg.what){
			case 1001:	
				DisplayMetrics dm = new DisplayMetrics(); 
				game.getWindowManager().getDefaultDisplay().getMetrics(dm); 
				// The offset range is inclusive on both ends. For example, a 1920×1080 display
				// keeps x within -960..960 and y within -540..540.
				int screenWidth=dm.widthPixels/2; 
				int screenHeight=dm.heightPixels/2;				
				game.cursorOffsetX+=game.stickX;
				game.cursorOffsetY+=game.stickY;
				if(game.cursorOffsetX>screenWidth)
					game.cursorOffsetX = screenWidth;
				else if(game.cursorOffsetX<=-screenWidth)
					game.cursorOffsetX=-screenWidth;
				if(game.cursorOffsetY>screenHeight)
					game.cursorOffsetY = screenHeight;
				else if(game.cursorOffsetY<=-screenHeight)
					game.cursorOffsetY=-screenHeight;
				game.cursorParams.x = game.cursorOffsetX;
				game.cursorParams.y = game.cursorOffsetY;
				try{
				  game.windowManager.updateViewLayout(game.cursorView, game.cursorParams);
				}catch(Exception e){}
				if(game.cursorButtonDown){
				  	int[] location = new int[2]; 
				  	game.cursorView.getLocationOnScreen(location);
				  					  	
				  	game.cursorScreenX = location[0];
				  	game.cursorScreenY = location[1];
				}
				  break;
			
				default:
					break;
			}			
			super.handleMessage(msg);		
		}		
	}
