/*
 * Test surface that keeps its own record of the fingers now down and redraws it on each touch
 * event it receives.
 */
package com.zenverex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pointer test surface of both key editors: draws a cross and a circle at every finger that is down,
 * injected or real, with the count of pointers in the corner.
 */
public class PointerLocationView extends View {
	/**
	 * Maps each pointer id to its last {x, y}; it is rebuilt on every event and read by onDraw.
	 */
	final SparseArray<float[]> pointers = new SparseArray<float[]>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointerLocationView(Context context) {
		super(context);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3f);
		// Scaled by density, so the text is 24 px at density 1 and 48 px at density 2; onDraw uses
		// the same size for the label's baseline so its top is not cut off.
		paint.setTextSize(24f * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Cleared first, so a pointer that left in an earlier event cannot linger in the drawing.
		pointers.clear();
		for (int i = 0; i < event.getPointerCount(); i++) {
			// Up and cancel drop every pointer, while a pointer-up drops only the one at the
			// action index, so the event that lifts a finger already draws without it.
			boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex());
			if (!lifted) {
				pointers.put(event.getPointerId(i), new float[] { event.getX(i), event.getY(i) });
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText("P: " + pointers.size(), 20, paint.getTextSize() + 10, paint);
		for (int i = 0; i < pointers.size(); i++) {
			float[] p = pointers.valueAt(i);
			canvas.drawLine(0, p[1], getWidth(), p[1], paint);
			canvas.drawLine(p[0], 0, p[0], getHeight(), paint);
			canvas.drawCircle(p[0], p[1], 30f, paint);
		}
	}
}
