package com.normerex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Test-mode overlay: draws a cross and a ring at every pointer of the touch it receives, so
 * the touches the pad produces can be seen.
 */
public class PointerLocationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] points = new float[0];

    public PointerLocationView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int n = event.getPointerCount();
        // A lifted pointer is no longer drawn; ACTION_UP and ACTION_CANCEL lift them all.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        boolean allUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        points = new float[allUp ? 0 : 2 * (lifted >= 0 ? n - 1 : n)];
        for (int i = 0, j = 0; j < points.length; i++) {
            if (i != lifted) {
                points[j++] = event.getX(i);
                points[j++] = event.getY(i);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < points.length; i += 2) {
            canvas.drawLine(0, points[i + 1], getWidth(), points[i + 1], paint);
            canvas.drawLine(points[i], 0, points[i], getHeight(), paint);
            canvas.drawCircle(points[i], points[i + 1], 30, paint);
        }
    }
}
