/*
 * Floats an image view in its own system window so gamepad key and motion events delivered to that
 * window are passed to an InputHandler. attach, refresh and detach add and remove the window
 * through WindowManager. The attached flag keeps the view from being added twice or removed when
 * absent.
 */
package com.zenverex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.input.InputHandler;

/**
 * Overlay ImageView that forwards key and motion events to an InputHandler
 */
@SuppressLint("NewApi")
public class OverlayImageView extends ImageView{
	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private boolean attached = false;
	private InputHandler inputHandler;

	public OverlayImageView(Context context, InputHandler inputHandler){
		super(context);
		this.context = context;
		this.inputHandler = inputHandler;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_TOUCHABLE lets touches pass through to windows behind, while the window stays
		// key-focusable so dispatchKeyEvent receives key input; the type is a toast window above
		// API 18 and a phone window otherwise.
		layoutParams = new WindowManager.LayoutParams(
				EventInjectUtil.isApiAbove18()?
				WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.RGBA_8888);
		layoutParams.memoryType = WindowManager.LayoutParams.MEMORY_TYPE_HARDWARE;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.LEFT|Gravity.TOP;

	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		Logger2.log("onGenericMotionEvent", event.toString());
		if(inputHandler != null) {
			inputHandler.handleMotionEvent(event);
		}
		// The handler sees every event, but it counts as consumed only past a 0.06 dead zone on X
		// or Y: X=0.05, Y=-0.1 returns true, while X=0.03, Y=0.02 returns false.
		return Math.abs(event.getAxisValue(MotionEvent.AXIS_X)) > 0.06f ||
				Math.abs(event.getAxisValue(MotionEvent.AXIS_Y)) > 0.06f;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger2.log("dispatchKeyEvent", event.toString());
		if(inputHandler != null) {
			inputHandler.handleKeyEvent(event);
		}
		// Every key is consumed, including ones the handler ignores, so this view passes none on.
		return true;
	}

	public void attach() {
		if(!attached) {
			windowManager.addView(this, layoutParams);
			attached = true;
		}
	}

	public void refresh() {
		if(attached) {
			// Removing and re-adding the view applies any changed layoutParams; when not attached,
			// nothing happens.
			detach();
			windowManager.addView(this, layoutParams);
			attached = true;
		}
	}

	public void detach() {
		if(attached) {
			windowManager.removeView(this);
			attached = false;
		}
	}
}
