/*
 * A touch-driven ImageView that the user can drag with one finger, resize with a two-finger pinch,
 * or tap, and that reports each gesture through three optional listener interfaces. onTouchEvent
 * routes each masked action to onDragStart, onZoomStart or onMove, and the shared mode field
 * decides what a later move, lift or cancel means. Dragging sets FrameLayout margins, clamped to
 * the display size read in the constructors. Pinching scales width and height by the change in
 * finger spread. Each lift or cancel returns mode to NONE, and drag-end, drag-cancel and zoom
 * callbacks fire only when mode matched.
 */
package com.zenverex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DragImageView extends ImageView {

	private OnKeyDragListener dragListener;
	private OnKeyZoomListener zoomListener;
	private OnKeyClickListener clickListener;

	/**
	 * Display size read once in the constructors; onMove uses it as the right and bottom bound.
	 */
	private int screenWidth; 
	private int screenHeight;
	private int lastRawY;
	private int lastRawX;
	/**
	 * Finger offset inside the view at touch-down. downY is raw y minus getTop, and ACTION_UP
	 * computes y the same way so the tap test compares like with like.
	 */
	private int downY;
	private int downX;
	private DragMode mode = DragMode.NONE;
	/**
	 * Finger distance at the last applied resize; onMove replaces it after each step, so every
	 * step scales by the ratio since the previous one.
	 */
	private float startSpread; 
	private float currentSpread;
	private float scale; 

	private enum DragMode {
		NONE, DRAG, ZOOM
	}

	public DragImageView(Context context) {
		super(context);
		initScreenSize();
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenSize();
	}

	public void setOnKeyZoomListener(OnKeyZoomListener zoomListener) {
		this.zoomListener = zoomListener;
	}

	public void setOnKeyDragListener(OnKeyDragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setOnKeyClickListener(OnKeyClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer-index bits so a second finger's down or up matches whichever
		// index it has.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: 
			onDragStart(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN: 
			onZoomStart(event);
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			onMove(event);
			break;
		case MotionEvent.ACTION_UP:
			if (mode == DragMode.DRAG && dragListener != null) {
				dragListener.onKeyDragEnd(this, event);
			}
			int x = (int) event.getX();
			int y = (int) (event.getRawY()) - this.getTop();
			// Tap test: both axes must be within 2 px of the down point. E.g. down at (50,80) and
			// up at (51,81) clicks; up at (52,80) does not. It runs whatever the mode was.
			if (Math.abs(Math.abs(downX) - Math.abs(x)) < 2 && Math.abs(Math.abs(downY) - Math.abs(y)) < 2) {
				if (clickListener != null) {
					clickListener.onKeyClick(this);
				}
			}
			mode = DragMode.NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == DragMode.ZOOM && zoomListener != null) {
				zoomListener.onKeyZoom(this);
			}
			// Lifting one of two fingers drops to NONE, so the remaining finger's moves are
			// ignored until a fresh ACTION_DOWN.
			mode = DragMode.NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mode == DragMode.DRAG && dragListener != null) {
				dragListener.onKeyDragCancel(this);
			}
			mode = DragMode.NONE;
			break;
		}
		// Consuming every event keeps the rest of the gesture's MOVE and UP events coming to this
		// view.
		return true;
	}

	void onDragStart(MotionEvent event) {
		mode = DragMode.DRAG;
		lastRawX = (int) event.getRawX();
		lastRawY = (int) event.getRawY();
		downX = (int)event.getX();
		downY = lastRawY - this.getTop();
		if (dragListener != null) {
			dragListener.onKeyDragStart(this);
		}

		// Raises the view above its siblings for the drag.
		bringToFront();
	}

	void onZoomStart(MotionEvent event) {
		// Only the second finger starts a zoom; a third finger leaves the mode as it is.
		if (event.getPointerCount() == 2) {
			// A pinch ends the drag without a drop.
			if (mode == DragMode.DRAG && dragListener != null) {
				dragListener.onKeyDragCancel(this);
			}
			mode = DragMode.ZOOM;
			startSpread = spacing(event);
		}
	}

	void onMove(MotionEvent event) {
		if (mode == DragMode.DRAG) {
			// Left/top is the finger's raw position minus the grab offset, e.g. raw x 300 grabbed
			// 40 px in gives left 260.
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			int left = lastRawX - downX;
			int right = lastRawX + getWidth() - downX;
			int top = lastRawY - downY;
			int bottom = lastRawY - downY + getHeight();

			// Each edge is clamped while the size is kept, e.g. left -20 becomes 0 and right
			// becomes getWidth(). The right and bottom checks come second, so they win when the
			// view is larger than the screen.
			if (left <= 0) {
				left = 0;
				right = getWidth();
			}
			if (right >= screenWidth) {
				right = screenWidth;
				left = screenWidth - getWidth();
			}
			if (top <= 0) {
				top = 0;
				bottom = getHeight();
			}
			if (bottom >= screenHeight) {
				bottom = screenHeight;
				top = screenHeight - getHeight();
			}

			ViewGroup.LayoutParams layoutParams = getLayoutParams();

			// Only FrameLayout params get the new margins; other params are set back unchanged, so
			// the view moves only inside a FrameLayout.
			if (layoutParams instanceof android.widget.FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) layoutParams).leftMargin = left;
				((FrameLayout.LayoutParams) layoutParams).topMargin = top;
			}

			setLayoutParams(layoutParams);

		}
		else if (mode == DragMode.ZOOM) {
			currentSpread = spacing(event);
			// Changes of 5 px or less are ignored as jitter. E.g. spread 100 to 110 gives scale
			// 1.1, a 200 px wide view becomes 220 and its left margin drops by 10.
			if (Math.abs(currentSpread - startSpread) > 5) { 
				scale = currentSpread / startSpread; 
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = (int) (getWidth() * scale);
				layoutParams.height = (int) (getHeight() * scale);

				// keep the view centred while it grows or shrinks
				if (layoutParams instanceof android.widget.FrameLayout.LayoutParams) {
					((FrameLayout.LayoutParams) layoutParams).leftMargin -= ((layoutParams.width - getWidth()) / 2);
					((FrameLayout.LayoutParams) layoutParams).topMargin -= ((layoutParams.height - getHeight()) / 2);
				}

				setLayoutParams(layoutParams);
				// Rebasing here makes the next step relative to this one rather than to the pinch
				// start.
				startSpread = currentSpread;
			}
		}
	}

	float spacing(MotionEvent event) {
		// Uses pointer indexes 0 and 1, so it needs at least two pointers; ZOOM mode is only
		// entered with exactly two.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public interface OnKeyZoomListener {

		void onKeyZoom(View v);
	}

	public interface OnKeyDragListener {

		void onKeyDragStart(View v);

		void onKeyDragEnd(View v, MotionEvent event);

		void onKeyDragCancel(View v);
	}
	
	public interface OnKeyClickListener{
		void onKeyClick(View v);
	}

	@SuppressLint("NewApi")
	private void initScreenSize() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// API 12 and below use the older Display getWidth/getHeight; later levels fill a Point
		// through getSize.
		if(Build.VERSION.SDK_INT <=12){
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();
		}else{
			Point point = new Point(); 
			windowManager.getDefaultDisplay().getSize(point);
			screenWidth = point.x;
			screenHeight = point.y;
		}
	}
}
