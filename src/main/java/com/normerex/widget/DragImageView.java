/*
 * Lets the user drag this image view with one finger, resize it with two, or tap it. It does all
 * of this in onTouchEvent by rewriting its FrameLayout margins and size. A down event starts a
 * drag and records where the finger sits on the view; each move then places the view so that
 * offset is kept, clamped to the display size read once in the constructors. A second finger
 * switches to scaling, which grows or shrinks the view about its center as the finger spacing
 * changes. Up events report a finished drag or scale, and a release within 150 ms of the down also
 * reports a click, each through an optional listener.
 */
package com.normerex.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 可拖拽的 ImageView
 */
public class DragImageView extends ImageView {

	// 最后一次的触摸位置，用于移动计算
	private int lastRawX, lastRawY;
	/**
	 * Subtracted from the raw touch point on each drag move to get the new left and top; set only
	 * at ACTION_DOWN.
	 */
	private int touchOffsetX, touchOffsetY;
	/**
	 * Current gesture, one of TouchState IDLE, DRAGGING or SCALING; it picks which branch
	 * ACTION_MOVE runs.
	 */
	private int touchState = TouchState.IDLE;

	// 缩放比和缩放的双指距离
	private float lastSpan, currentSpan, scaleRatio;
	
	// 屏幕分辨率
	private int screenWidth, screenHeight;

	private ClickListener mClickListener;
	private DragFinishListener mDragListener;
	private ScaleListener mScaleListener;
	/**
	 * Wall-clock time of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a longer
	 * press.
	 */
	private long downTime;

	public DragImageView(Context context) {
		super(context);
		initScreenSize();
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenSize();
	}

	/**
	 * 计算两个触点间的距离
	 */
	private static float getFingerSpacing(MotionEvent e) {
		// Reads pointer index 1, so it is only called right after a second pointer lands or while
		// the state is SCALING.
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 获取屏幕的宽高像素
	 */
	@SuppressWarnings("deprecation")
	private void initScreenSize() {
		
		// 屏幕分辨率
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Display.getSize exists only from API 13, so older releases read width and height
		// directly; either branch yields the display size in pixels used as the drag bounds.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
		}
		else
		{
			// API 13 及以上
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Masking strips the pointer index bits so that events from secondary fingers match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts scaling; a third finger leaves the state and the
			// baseline spacing unchanged.
			if (e.getPointerCount() == 2) {
				touchState = TouchState.SCALING;
				lastSpan = getFingerSpacing(e);
				
				if(mScaleListener != null)
					mScaleListener.showMenuIcon();
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so the remaining finger does not drag until a
			// new ACTION_DOWN.
			if(touchState == TouchState.SCALING && mScaleListener != null)
				mScaleListener.onScaleUpdated(this);
			touchState = TouchState.IDLE;
			break;

		case MotionEvent.ACTION_MOVE:
			
			// 处理控件拖动
			if (touchState == TouchState.DRAGGING) {
				// 记录新的触摸位置
				lastRawX = (int) e.getRawX();
				lastRawY = (int) e.getRawY();
				// 获得拖拽后的上下左右的坐标
				int left = lastRawX - touchOffsetX, top = lastRawY - touchOffsetY;
				int right = lastRawX + getWidth() - touchOffsetX, bottom = lastRawY + getHeight() - touchOffsetY;

				// Example: screenWidth 1080, view width 200, raw X 1050 and touchOffsetX 50 give
				// left 1000 and right 1200, so the right check moves left to 880.
				if (left <= 0) {
					left = 0;
					right = getWidth();
				}
				if (right >= screenWidth) {
					left = screenWidth - getWidth();
				}
				if (top <= 0) {
					top = 0;
					bottom = getHeight();
				}
				if (bottom >= screenHeight) {
					top = screenHeight - getHeight();
				}

				// 设置拖拽的元素，修改其边距
				ViewGroup.LayoutParams lp = getLayoutParams();
				if (lp instanceof FrameLayout.LayoutParams) {
					((FrameLayout.LayoutParams) lp).leftMargin = left;
					((FrameLayout.LayoutParams) lp).topMargin = top;
				}
				setLayoutParams(lp);
			} 
			// 2个手指，执行位图缩放的效果
			else if (touchState == TouchState.SCALING) {
				currentSpan = getFingerSpacing(e);
				// The 5-pixel threshold ignores jitter; lastSpan is updated only when a step is
				// applied, so a slow pinch builds up until it passes the threshold.
				if (Math.abs(currentSpan - lastSpan) > 5) {
					// 如果距离变化大于5才执行效果
					scaleRatio = currentSpan / lastSpan;
					ViewGroup.LayoutParams layoutParams = getLayoutParams();
					// Example: spacing going from 200 to 260 gives ratio 1.3, so a 100x80 view
					// becomes 130x104 and the margins shrink by 15 and 12, which keeps the center
					// in place.
					layoutParams.width = (int) (getWidth() * scaleRatio);
					layoutParams.height = (int) (getHeight() * scaleRatio);
					if (layoutParams instanceof FrameLayout.LayoutParams) {
						((FrameLayout.LayoutParams) layoutParams).leftMargin -= ((layoutParams.width - getWidth()) / 2);
						((FrameLayout.LayoutParams) layoutParams).topMargin -= ((layoutParams.height - getHeight()) / 2);
					}
					setLayoutParams(layoutParams);
					lastSpan = currentSpan;
				}
			}
			break;
			
		case MotionEvent.ACTION_DOWN:
			touchState = TouchState.DRAGGING;
			lastRawX = (int) e.getRawX();
			lastRawY = (int) e.getRawY();
			touchOffsetX = (int) e.getX();
			// Raw Y minus the current top, so on each move top becomes the old top plus the
			// finger's vertical travel; the horizontal offset instead uses the touch X inside the
			// view.
			touchOffsetY = lastRawY - getTop();
			
			if(mDragListener != null)
				mDragListener.showDeleteIcon();
			
			// Moves this view to the end of its parent's child order so it draws over its siblings
			// while being dragged.
			bringToFront();
			downTime = System.currentTimeMillis();
			break;
		
		case MotionEvent.ACTION_UP:
			// The state is still DRAGGING after any single-finger press, so a quick tap reports
			// both a finished drag and a click.
			if (touchState == TouchState.DRAGGING && mDragListener != null)
				mDragListener.onDragFinished(this);
			
			// 计算点击时间间隔，150毫秒以内的释放事件认为是点击事件
			if(System.currentTimeMillis() - downTime < 150 && mClickListener != null)
				mClickListener.openBtnDialog(DragImageView.this);
			touchState = TouchState.IDLE;
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 监听点击事件
	 */
	public void setClickListener(ClickListener listener)
	{
		mClickListener = listener;
	}
	
	/**
	 * 监听拖拽事件
	 */
	public void setDragListener(DragFinishListener listener)
	{
		mDragListener = listener;
	}
	
	/**
	 * 监听缩放事件
	 */
	public void setScaleListener(ScaleListener listener)
	{
		mScaleListener = listener;
	}
}
