/*
 * Logs every touch so screen coordinates can be worked out. For each event it writes the raw x and
 * y, the screen size and their ratios, and the pointer count and id, under a tag naming the
 * action. The back key also shows a toast; all keys then get default handling.
 */
package com.zenverex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.zenverex.gamepad2.Logger2;

import demo.putaolab.ptsdk.R;

public class getCoordinateActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_test);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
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
		// Takes the pointer index from bits 8–15 of the action. For example, 0x0105 (a second
		// finger going down) gives index 1.
		int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// These tests compare the whole action value, so a pointer action with index bits set,
		// such as 0x0105, never matches them and falls to the last branch.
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
			// The index is shown counting from one. For example, 0x0106 has low bit 0 and logs
			// "pointer_2_up:".
			a = "pointer_"+(actionIndex+1);
			// pointer down actions are odd, pointer up actions even
			if ((event.getAction() & 1) == 1) {    	
				a = a+"_down:";
			}else if ((event.getAction() & 1) == 0) {    	
				a = a+"_up:";
			}
		}
		// The ratio gives the touch as a share of the screen. For example, x of 540 on a
		// 1080-pixel-wide screen logs 0.5.
		Logger2.verbose(a+"x/mx=?", x+"/"+screenWidth+"="+x/screenWidth);
		Logger2.verbose(a+"y/my=?", y+"/"+screenHeight+"="+y/screenHeight);
		Logger2.verbose(a+" "+actionIndex, event.getPointerCount()+" "+event.getPointerId(actionIndex));
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			Toast.makeText(getCoordinateActivity.this, "按了返回键", Toast.LENGTH_SHORT).show();
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

}
