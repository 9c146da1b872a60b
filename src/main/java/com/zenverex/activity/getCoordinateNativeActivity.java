/*
 * Logs touches and keys for a native-code screen. For each touch it writes the raw position, its
 * share of the screen size, and the pointer count and id. Each key code seen by dispatchKeyEvent,
 * onKeyDown and onKeyUp is logged before default handling.
 */
package com.zenverex.activity;

import android.annotation.TargetApi;
import android.app.NativeActivity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenverex.gamepad2.Logger2;

/**
 * The annotation only stops lint from flagging newer calls; NativeActivity itself needs API level
 * 9.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class getCoordinateNativeActivity extends NativeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {        
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 		
		float screenWidth=dm.widthPixels; 
		float screenHeight=dm.heightPixels; 
		float x=event.getRawX();
		float y=event.getRawY();
		String a = "";
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			a = "down:";
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			a = "up:";
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {    	
			a = "move:";
		}else if (event.getAction() == MotionEvent.ACTION_CANCEL) {    	
			a = "cancel:";
		}else if (event.getAction() == MotionEvent.ACTION_MASK) {    	
			a = "mask:";
		}else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {    	
			a = "outside:";
		}else if (event.getAction() == MotionEvent.ACTION_SCROLL) {    	
			a = "scroll:";
		}else{
			// Unmatched actions are labelled with their number. For example, a second finger going
			// down, 0x0105, logs as "261:".
			a = event.getAction()+":";
		}
		// Bits 8–15 hold the pointer index, so 261 gives 1. For a plain move the bits are zero,
		// and pointer 0's id is logged below.
		int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		Logger2.verbose(a+"x/mx=?", x+"/"+screenWidth+"="+x/screenWidth);
		Logger2.verbose(a+"y/my=?", y+"/"+screenHeight+"="+y/screenHeight);
		Logger2.verbose(a+" "+actionIndex, event.getPointerCount()+" "+event.getPointerId(actionIndex));
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger2.verbose("dispatchKeyEvent", event.getKeyCode()+"");
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger2.verbose("onKeyDown", keyCode+"");
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger2.verbose("onKeyUp", keyCode+"");
		return super.onKeyUp(keyCode, event);
	}


}
