/*
 * Shows a translucent dark layer over the screen with one picture tag per KeyboardView2.KeyType,
 * placed at positions taken from EventInjectUtil. Each constructor builds and adds the overlay,
 * then loads button parameters and screen scale through EventInjectUtil. setupScreen then records
 * orientation, status bar height and display sides and registers a LayoutListener on the view
 * tree. layoutKeys turns each key's stored values into margins and adds an ImageView to the
 * overlay, caching it in keyViews so that later calls skip it. Status bar height and screen sides
 * are static, so every instance shares them.
 */
package com.zenverex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.gamepad2.ResourceUtil;

import java.lang.reflect.Field;

/**
 * Transparent overlay for the keyboard. Displays picture tags for the action
 * keys.
 */
@SuppressLint("NewApi")
public class KeyboardTagView extends FrameLayout {
	@SuppressWarnings("unused")
	private static String TAG = "KeyboardTagView";
	private Context context;
	private FrameLayout overlay;

	/**
	 * Static and fetched only while still 0 or less, so one successful lookup serves every later
	 * instance.
	 */
	private static int statusBarHeight = 0;
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Display sides in pixels, -1 until setupScreen runs; layoutKeys measures vertical positions
	 * from shorterSide.
	 */
	static int longerSide = -1;
	static int shorterSide = -1;
	/**
	 * Indexed by KeyType ordinal, so the enum must stay under 25 constants; a filled slot stops
	 * layoutKeys adding that key again.
	 */
	ImageView keyViews[] = new ImageView[25];
	/**
	 * When false, layoutKeys shifts each tag up by the status bar height.
	 */
	protected boolean fullScreen = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new ImageHandler(this);

	boolean ready = true;
	
    /**
     * Order matters: overlay first, then button and scale data, then setupScreen, which sets the
     * screen sides and registers the layout listener.
     */
    public KeyboardTagView(final Context context) {
        super(context);
        this.context = context;
        createOverlay();
        addOverlay();
        ready = true;

        EventInjectUtil.loadButtonParams(getContext());
        EventInjectUtil.updateScreenScale(getContext(), false);
        setupScreen();
    }
    
    public KeyboardTagView(final Context context, final AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	createOverlay();
    	addOverlay();
    	ready = true;
    	
    	EventInjectUtil.loadButtonParams(getContext());
    	EventInjectUtil.updateScreenScale(getContext(), false);
    	setupScreen();
    }
    
    private void createOverlay() {
    	overlay = new FrameLayout(context);
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
    			FrameLayout.LayoutParams.MATCH_PARENT,
    			FrameLayout.LayoutParams.MATCH_PARENT
    			);
    	overlay.setLayoutParams(lp);
    	
    	overlay.setBackgroundColor(0xdd000000);
    }
    
    private void addOverlay() {
    	// setAlpha(55) out of 255 thins the dark base colour to a faint tint.
    	overlay.getBackground().setAlpha(55);
    	addView(overlay);
    }
    
    /**
     * Maps a key to a drawable resource name looked up through ResourceUtil; a null key or any
     * unlisted type returns null, and the tag then shows no image.
     */
    private Drawable drawableFor(KeyboardView2.KeyType key) {
    	if (key == null) {
    		return null;
    	}
    	String name = "";
    	switch (key) {
    	case A: 
    		name += "item_1";
    		break;
    	case B: 
    		name += "item_2";
    		break;
    	case X: 
    		name += "item_3";
    		break;
    	case Y: 
    		name += "item_4";
    		break;
    	case L1: 
    		name += "item_5";
    		break;
    	case R1: 
    		name += "item_6";
    		break;
    	case L2: 
    		name += "item_7";
    		break;
    	case R2: 
    		name += "item_8";
    		break;
    	case L3:
    		name += "item_27";
    		break;
    	case R3:
    		name += "item_28";
    		break;
    	case L: 
    		name += "item_9";
    		break;
    	case R:
    		name += "item_10";
    		break;
    	case Q: 
    		name += "btn_q";
    		break;
    	case UP:
    		name += "item_11";
    		break;
    	case DOWN: 
    		name += "item_12";
    		break;
    	case LEFT: 
    		name += "item_13";
    		break;
    	case RIGHT: 
    		name += "item_14";
    		break;
    	default: 
    		return null;
    	}
    	
    	return ResourceUtil.getDrawable(context, name);
    }
    
    
    public int getStatusBarHeight(Context context) {
		int result = 0;
		
		// Reads the internal dimen class by reflection to get the status bar resource id; any
		// failure prints the trace and leaves 0, which setupScreen retries on the next
		// construction.
		try{
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object ob = c.newInstance();
			
			Field field = c.getField("status_bar_height");
			
			int res_col = Integer.parseInt(field.get(ob).toString());
			result = context.getResources().getDimensionPixelSize(res_col);
		} catch(Exception e){
			e.printStackTrace();
		}

    	return result;
    }
    
    private void setupScreen() {
        int screenWidth, screenHeight;

        orientation = context.getResources().getConfiguration().orientation;

        if (statusBarHeight <= 0) {
			statusBarHeight = getStatusBarHeight(context);
		}
        
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		if(Build.VERSION.SDK_INT <=12){
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
		}else{
			Point point = new Point(); 
			wm.getDefaultDisplay().getSize(point);
			screenWidth = point.x;
			screenHeight = point.y;	
		}

		// Taking max and min keeps the values the same in either orientation.
		longerSide = Math.max(screenWidth, screenHeight);
		shorterSide = Math.min(screenWidth, screenHeight);
		
		this.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

	final void layoutKeys() {
		for(KeyboardView2.KeyType key: KeyboardView2.KeyType.values()) {			
			// Worked example: shorterSide 1080, button top 300, status bar 60, not full screen:
			// top = 780 + 60 = 840, and the margin below becomes 1080 - 840 = 240, the button top
			// minus the status bar; in full screen it stays 300.
			int top = shorterSide - EventInjectUtil.getButtonTop(key);
			if (!fullScreen) {
				top += statusBarHeight;
			}
			// The left margin is taken from getButtonWidth as it stands.
			int left = EventInjectUtil.getButtonWidth(key);
			Logger2.debug("loadUi","dvc~~~"+top+":"+left+" "+key.ordinal()+" "+key.getName());
			ImageView key_image = keyViews[key.ordinal()];
			// Negative stored values skip the key; an existing image is neither moved nor resized
			// on later calls.
			if (EventInjectUtil.getButtonWidth(key) >= 0 && EventInjectUtil.getButtonTop(key) >= 0 && key_image == null) {
				key_image = new ImageView(getContext());

				Drawable d = drawableFor(key);
				if (d != null) {
					key_image.setImageDrawable(d);
				}
				
				// The key is kept as the tag so each image can be traced back to its KeyType.
				key_image.setTag(key);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT
						);
				params.leftMargin = left;
				params.topMargin = shorterSide - top;
				int x = EventInjectUtil.getButtonX(key);
				// A positive x gives a 2x square centred on the stored point, e.g. x 50 at left
				// 400 makes a 100 px tag starting at margin 350.
				if (x > 0) {
					params.width = x * 2;
					params.height = x * 2;
					
					params.leftMargin -= x;
					params.topMargin -= x;
				}
				overlay.addView(key_image, params);
				keyViews[key.ordinal()] = key_image;
			}
		}
	}
    
}
