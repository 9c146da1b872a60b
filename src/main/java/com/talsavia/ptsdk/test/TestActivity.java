/*
 * A test screen whose buttons open other test activities and call into the SDK by name through
 * PTLoader, which resolves fields and methods from class-name strings and then reads or invokes
 * them, usually with a null target for static members. Incoming touch, generic motion and key
 * events go to the log. Touch and key events are also echoed in full into mTextViewInfo, while
 * generic motion only shows a marker there. The print helpers are public and static and take the
 * TextView as a parameter, so they hold none of this activity's state. Every logged key also
 * passes through mapKey, which looks the key up in the SDK's input device manager.
 */
package com.talsavia.ptsdk.test;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.talsavia.ptsdk.activity.MainCore;
import com.talsavia.ptsdk.i.PTLoader;

import demo.putaolab.ptsdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TestActivity extends GrapeBaseActivity {
	private static final String TAG = "TestActivity";
	private TextView mTextViewInfo;
	private TextView mTextViewKeyStat;
	/**
	 * Four counters that printDpadStat reads as up, down, left and right at indexes 0 to 3.
	 */
	private int mKeyStat[] = new int[4];

	private TextView mTextPuTaoPackageName;

	private ImageView mImageViewTest;
	private Button mButton;
	private Button mBtnToNativeActivity;
	private Button mBtnToOriginalActivity;
	private Button mBtnShotScreen;
	private Button mBtnMouseOff;
	private Button mBtnMouseON;
	private Button mBtnReportPay;
	private Button mBtnMenu;
	private Button mBtnWzry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		// Only the constructor runs here; the new instance is not kept in any field.
		new MainCore();
				
		mTextViewInfo = findViewById(R.id.tv_info);
		mTextViewKeyStat = findViewById(R.id.tv_keystat);

		mTextPuTaoPackageName = findViewById(R.id.textPackageNames);
		mImageViewTest = findViewById(R.id.iv_test0);
		// The listener returns true for every action, so the image consumes the whole gesture and
		// those touches never reach this activity's onTouchEvent. The toast appears once per
		// gesture, on ACTION_DOWN.
		mImageViewTest.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Toast.makeText(TestActivity.this, "Image is clicked", Toast.LENGTH_SHORT).show();
					break;
				}
				
				return true;
			}
		});
		mButton = findViewById(R.id.btn_test0);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TestActivity.this, TestActivity2.class);
				TestActivity.this.startActivity(i);
			}
		});
		
		mBtnToNativeActivity = findViewById(R.id.btn_toNative);
		mBtnToNativeActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TestActivity.this, TestNativeActivity.class);
				TestActivity.this.startActivity(i);
			}
		});
		
		mBtnToOriginalActivity = findViewById(R.id.btn_toOriginal);
		mBtnToOriginalActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TestActivity.this, TestOriginalActivity.class);
				TestActivity.this.startActivity(i);
			}
		});
		
		mBtnShotScreen = findViewById(R.id.btn_ShotScreen);
		mBtnShotScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads GPCODE_KEY_THUMBL with a null target, as a static field, and unboxes it to
				// int for the log line.
				Field ff = PTLoader.getField("com.talsavia.ptsdk.core.common.GrapeCode", "GPCODE_KEY_THUMBL");
				int grapeCodeKeyThumbl = (Integer) PTLoader.callField(null, ff);
				Log.e("grapeCodeKeyThumbl", "-" + grapeCodeKeyThumbl);
				
				// mCurActivity is also read statically, so the toast shows that activity's files
				// directory, which need not be this activity's.
				Field f = PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mCurActivity");
				Activity act = (Activity)PTLoader.callField(null, f);
				String p = act.getFilesDir().getAbsolutePath();
				Toast.makeText(TestActivity.this, p, Toast.LENGTH_LONG).show();
			}
		});
		
		mBtnMouseOff = findViewById(R.id.btn_mouse_off);
		mBtnMouseOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mBtnMouseON = findViewById(R.id.btn_mouse_on);
		mBtnMouseON.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		mBtnReportPay = findViewById(R.id.btn_report_pay);
		mBtnReportPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends fixed test values: result 1, amount 2, price 3.
				countlyReportPay(1, 2, 3);
			}
		});
		
		mBtnMenu = findViewById(R.id.btn_menu);
		mBtnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an ACTION_UP menu event is built, with no matching down. Sending it through
				// dispatchKeyEvent gives it the normal key path, which ends in onKeyUp below if no
				// view consumes it.
				TestActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			}
		});
		
		mBtnWzry = findViewById(R.id.btn_wzry);
		mBtnWzry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// InitFile runs with this activity as context before getPath is asked for the path
				// that is then logged.
				PTLoader.runIndependenceMethodPContext(TestActivity.this, "com.talsavia.ptsdk.ext.WzryExt", "InitFile");
				
				String path = PTLoader.runIndependenceMethod(TestActivity.this, "com.talsavia.ptsdk.ext.WzryExt", "getPath");
				
				Log.e(TAG, "Wzry-" + path);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Logs each touch that no view consumed, then leaves the result to the base class.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		printMotionEventLog(TAG, event, mTextViewInfo);
		return super.onTouchEvent(event);
	}
	
	/**
	 * Only the marker text reaches the screen; the axis values go to the verbose log.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		printGenericMotionEventLog(TAG, event, mTextViewInfo);
		return super.onGenericMotionEvent(event);
	}
	
	
	/**
	 * Returning true marks every key down as handled, so the base class's onKeyDown never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	printKeyEventLog(TAG, event, mTextViewInfo);
    	return true;
    }
	
    /**
     * The same holds on key up, so the base class's onKeyUp is skipped, including Activity's
     * default back-key handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	printKeyEventLog(TAG, event, mTextViewInfo);
    	return true;
    }
    
    /**
     * Replaces the key-stat text with one line per direction. Counters {2, 0, 1, 0} give "Dpad Up:
     * 2", "Dpad Down: 0", "Dpad Left: 1" and "Dpad Right: 0", each ending in a newline.
     */
    private void printDpadStat(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("Dpad Up: " + mKeyStat[0] + "\n");
    	sb.append("Dpad Down: " + mKeyStat[1] + "\n");
    	sb.append("Dpad Left: " + mKeyStat[2] + "\n");
    	sb.append("Dpad Right: " + mKeyStat[3] + "\n");
    	mTextViewKeyStat.setText(sb.toString());
    }
    
    private void print7() {
		
	}
	
    public static boolean isTrue() {
		return true;
	}
    
    /**
     * Builds a header with device id and source, one line per pointer, and a footer with the
     * action index and masked action. With v null it only logs.
     */
    public static void printMotionEventLog(String tag, MotionEvent event, TextView v) {
		int count = event.getPointerCount();
		
		StringBuffer info = new StringBuffer();
		info.append("Receive Motion: DeviceId=" + event.getDeviceId() 
				+ "src=" +  event.getSource() + " ---------------\n");
		// Pointer indexes run from 0 to count-1 within this event, while the id printed beside
		// each stays fixed for a finger across the gesture. Two fingers down give two lines, index
		// 0 and index 1.
		for(int i=0; i<count; i++) {
			int id = event.getPointerId(i);
			info.append("Index=" + i + ", id=" + id + ", x="
				+ event.getX(i) + ", y=" + event.getY(i)
				+ ", pressure=" + event.getPressure(i)
				+ "\n");
			
		}

		// getActionMasked strips the pointer index bits from the action, and getActionIndex names
		// the pointer that a POINTER_DOWN or POINTER_UP refers to, so the two are logged
		// separately.
		info.append("Ext: index=" + event.getActionIndex() + ", action=" + event.getActionMasked() + "\n-------------------------------\n");
		Log.i(tag, info.toString());
		if(v != null) {
			v.setText(info);
		}
	}
	
    public static void printGenericMotionEventLog(String tag, MotionEvent ev, TextView v) {
		// 以下代码只适用于 只有一个MOTION EVENT的设备
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		// Pointer 0 supplies the tool type. The axis reads below also use pointer 0, since
		// getAxisValue without an index reads the first pointer.
		ev.getPointerProperties(0, p);                                 // 获得当前发生运动的设备的信息

		// getAction is logged raw, so it can still carry pointer index bits.
		Log.v(tag, "devid:" + ev.getDeviceId() + ", src:" + ev.getSource() + ", ToolType:" + p.toolType + ", Action:" + ev.getAction());
		Log.v(tag, "Pointer Count:" + ev.getPointerCount());                          // 事件上会有多少个浮动指针(pointer)数据
		Log.v(tag, "[" + ev.getDeviceId() + "][X]:" + ev.getAxisValue(MotionEvent.AXIS_X) + "|" + ev.getAction());                               // 获得X位置数据
		Log.v(tag, "[" + ev.getDeviceId() + "][Y]:" + ev.getAxisValue(MotionEvent.AXIS_Y) + "|" + ev.getAction());                               // 获得Y位置数据
		Log.v(tag, "[" + ev.getDeviceId() + "][Z]:" + ev.getAxisValue(MotionEvent.AXIS_Z) + "|" + ev.getAction());                             // 获得Z位置数据
		Log.v(tag, "[" + ev.getDeviceId() + "][RZ]:" + ev.getAxisValue(MotionEvent.AXIS_RZ) + "|" + ev.getAction());                             // 获得旋转位置数据
		Log.v(tag, "[" + ev.getDeviceId() + "][HATX]:" + ev.getAxisValue(MotionEvent.AXIS_HAT_X) + "|" + ev.getAction());                          // 获得HAT-水平位置数据
		Log.v(tag, "[" + ev.getDeviceId() + "][HATY]:" + ev.getAxisValue(MotionEvent.AXIS_HAT_Y) + "|" + ev.getAction());                          // 获得HAT-垂直位置数据
		Log.v(tag, "[" + ev.getDeviceId() + "][LTRIGGER]:" + ev.getAxisValue(MotionEvent.AXIS_LTRIGGER) + "|" + ev.getAction());                   // 获得LTRIGGER位置数据
		Log.v(tag, "[" + ev.getDeviceId() + "][RTRIGGER]:" + ev.getAxisValue(MotionEvent.AXIS_RTRIGGER) + "|" + ev.getAction());                   // 获得RTRIGGER位置数据
		
		if(v != null) {
			v.setText("---GenericMotionEvent---");
		}
	}
	
    /**
     * Logs the SDK's mapped key code under a fixed tag first. It then logs the raw device, source,
     * key code, scan code and action, and writes that same text to v when v is not null.
     */
    public static void printKeyEventLog(String tag, KeyEvent event, TextView v){
    	Log.e("@@@@#####", "" + mapKey(event));
  		StringBuffer info = new StringBuffer();
  		info.append("Receive Key: DeviceID=" + event.getDeviceId() +
  				", source=" + event.getSource() +
  				", KeyCode=" + event.getKeyCode() + 
  				", ScanCode=" + event.getScanCode() + 
  				", Action=" + event.getAction());
  		Log.i(tag, info.toString());
  		if(v != null) {
  			v.setText(info.toString());
  		}
  	}
    
	/**
	 * Both methods are resolved again on every call. getInstance is called with a null target as a
	 * static method, then mapKeySmartly is invoked on the returned object with the event, and its
	 * boxed Integer result is unboxed to int.
	 */
	private static int mapKey(KeyEvent event) {
        Method methodMapKeySmartly = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "mapKeySmartly", PTLoader.getClass("android.view.KeyEvent"));
        Method methodGetInstance = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "getInstance", null);

        Object objInstance = PTLoader.callMethod(null, methodGetInstance, (Object[])null);
        return (Integer) PTLoader.callMethod(objInstance, methodMapKeySmartly, event);
    }
    
    /**
     * Appends path to the static mGameDataPath by plain concatenation with no separator added. So
     * "data" and "/save" give "data/save", while "data" and "save" give "datasave".
     */
    @SuppressWarnings("unused")
    private static String getDataPaths(String path) {
    	Field fieldGameDataPath = PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mGameDataPath");

        Object objInstance = PTLoader.callField(null, fieldGameDataPath);
        
        return (String)objInstance + path;
    }
    
	/**
	 * reportPay is found by its exact signature of three int parameters and called statically with
	 * a null target. The ints are boxed as the varargs arguments.
	 */
	private static void countlyReportPay(int result, int amount, int price) {
    	Method methodReportPay = PTLoader.getMethod("com.talsavia.ptsdk.analyser.StatisticsAnalysis", 
    			"reportPay", int.class, int.class ,int.class);
    	PTLoader.callMethod(null, methodReportPay, result, amount, price);
    }
}
