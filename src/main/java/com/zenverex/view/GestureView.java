/*
 * A FrameLayout that takes every touch event before its children can see it and uses each one
 * twice: to build a text trace of the gesture and to draw the paths of the fingers. recordEvent
 * appends to the static traceLog, in order: a screen-size header once, the time since the previous
 * event, and one Action line per pointer. saveSession stores that log against the KeyType given to
 * startSession, and finishSession resets the device and sends it. recordPointers adds each
 * pointer's positions to a PointerTrail indexed by pointer id, and onDraw paints them; both hold
 * the trails lock. traceLog and tracing are static, so every instance shares them and reset or
 * clear wipes them for all.
 */
package com.zenverex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.gamepad2.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;

public class GestureView extends FrameLayout {
	/**
	 * Static, so shared by every instance; grows by string concatenation on each recorded event
	 * until reset or clear empties it.
	 */
	static String traceLog = "";
	/**
	 * Set once any event is recorded; reset, clear and saveSession set it back to false.
	 */
	public static boolean tracing = false;
	long currentTime = 0;
	/**
	 * Milliseconds of the previous recorded event; 0 means none yet, so the next log entry carries
	 * no time line.
	 */
	long lastTime = 0;

	private ViewConfiguration viewConfig = null;
	private KeyboardView2.KeyType session;
	private final Paint textPaint = new Paint();
	private final Paint whitePaint = new Paint();
	private final Paint redPaint = new Paint();
	private final Paint pointPaint = new Paint();
	private final Paint bluePaint = new Paint();
	private int textHeight;
	private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

	/**
	 * Indexed by pointer id, not pointer index; recordPointers and onDraw both lock this list.
	 */
	private final ArrayList<PointerTrail> trails = new ArrayList<PointerTrail>();

	private int pointerCountNow;
	private int maxPointers;
	private boolean hasPointers;

	private boolean verbose = false;

	private int firstPointerId = 0;

	/**
	 * Static, so the radius loaded by the latest init applies to every instance.
	 */
	private static float circleRadius;
	
	private Context context;

	public GestureView(Context context) {
		super(context);

		this.context = context;
		
		reset();
	}

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		reset();
	}

	/**
	 * Besides clearing the shared log, this reruns init, which reloads the paints and radius and
	 * clears the trails.
	 */
	private void reset() {
		setFocusable(true);
		traceLog = "";
		currentTime = 0;
		lastTime = 0;
		tracing = false;
		init();
	}

	/**
	 * One finger's recorded path: xs and ys hold its samples in arrival order, and radius is its
	 * contact size times a third of the view width.
	 */
	private static class PointerTrail {
		private final ArrayList<Float> xs = new ArrayList<Float>();
		private final ArrayList<Float> ys = new ArrayList<Float>();
		private boolean down;
		private int radius;
		private int lastX;
		private int lastY;
		private VelocityTracker velocity;
		@SuppressWarnings("unused")
		private float pressure;
		private float size;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Events with device id 1000 are drawn but not added to the trace.
		if (event.getDeviceId() != 1000) {
			recordEvent(event);
		}
		recordPointers(event);
		return  true;
	}

	private void recordEvent(MotionEvent event) {
		// An empty log means this is the first event, so the screen size header goes in first.
		if (traceLog.length() == 0) {
			traceLog += String.format("Screen:%d,%d\n", EventInjectUtil.getScreenWidth(), EventInjectUtil.getScreenHeight());
		}
		traceLog += buildTimeLog(event);
		traceLog += buildActionLog(event);
		tracing = true;
	}
	
	private String buildTimeLog(MotionEvent event) {
		String time = ""; 
		currentTime = new Date(System.currentTimeMillis()).getTime();
		// The first event only records its time and returns an empty string; later ones log the
		// gap, e.g. events at 1000 and 1016 ms give time:16.
		if (lastTime != 0) {
			time = "time:" + (currentTime - lastTime) + "\n";		
			lastTime = Long.valueOf(currentTime);
		} else {
			lastTime = new Date(System.currentTimeMillis()).getTime();
		}
		
		return time;
	}
	
	private String buildActionLog(MotionEvent event) {
		String traceActionLog = "";
		// Get a snapshot of the entire motion event state.
		for (int i = 0; i < event.getPointerCount(); i++) {
			int pId = event.getPointerId(i);
			float fx = event.getX(i);
			float fy = event.getY(i);
			// Full action with the pointer-index bits included; every pointer in the event gets
			// the same code.
			int pact = event.getAction(); 
			if (pact == MotionEvent.ACTION_CANCEL) { // a cancelled gesture ends as a lift
				pact = MotionEvent.ACTION_UP;
			}
			if (pact > 2) { // pointer actions: odd codes become 0, even codes become 1
				// E.g. second finger down is 0x105, odd, and logs as 0 like ACTION_DOWN; second
				// finger up is 0x106, even, and logs as 1 like ACTION_UP. MOVE stays 2.
				if ((event.getAction() & 1) == 1) {
					pact = 0; 
				}
				else if ((event.getAction() & 1) == 0) {
					pact = 1; 
				}
			}

			// One line per pointer: code, x and y printed with %f, then the pointer id.
			traceActionLog += String.format("Action:%d,%f,%f,%d\n", pact, fx, fy, pId);
		}
		return traceActionLog;
	}

	/**
	 * Clears the shared log and sets the key that saveSession and clear label.
	 */
	public void startSession(KeyboardView2.KeyType session) {
		reset();
		this.session = session;
	}
	
	/**
	 * Stores the whole accumulated log under the session key.
	 */
	public void saveSession() {
		EventInjectUtil.setButtonLabel(session, traceLog);
		GestureView.tracing = false;
	}

	public void finishSession() {
		flush(); // reset to initial status
		clearTrails();
		// Blocks the calling thread 100 ms between the device reset and sending the log.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		// traceLog is kept, so an event recorded after this appends to it with no time line.
		lastTime = 0;
		EventInjectUtil.sendTextToDevice(traceLog);
	}

	public void flush() {
		EventInjectUtil.resetDevice();
	}

	public void clear() {
		traceLog = "";
		currentTime = 0;
		lastTime = 0;
		tracing = false;
		// Pushes the now empty log as the session's label.
		EventInjectUtil.setButtonLabel(session, traceLog);
		flush();
		clearTrails();
	}

	public void clearTrails() {
		for (int i = 0, count = trails.size(); i < count; i++) {
			PointerTrail trail = trails.get(i);
			trail.xs.clear();
			trail.ys.clear();
			trail.velocity = VelocityTracker.obtain();
			trail.down = false;
		}
		// maxPointers is a high-water mark kept until the next clear.
		maxPointers = 0;
		invalidate();
	}

	@SuppressWarnings("unused")
	private void init() {
		circleRadius = ResourceUtil.getDimension(context, "pointer_gesture_view_circle_radius");
		viewConfig = ViewConfiguration.get(context);

		setFocusable(true);
		setWillNotDraw(false); // a FrameLayout without a background would skip onDraw

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
		textPaint.setARGB(255, 0, 0, 0);

		whitePaint.setAntiAlias(false);
		whitePaint.setARGB(128, 255, 255, 255);

		redPaint.setAntiAlias(false);
		redPaint.setARGB(192, 255, 0, 0);

		pointPaint.setAntiAlias(true);
		pointPaint.setARGB(255, 255, 255, 255);

		bluePaint.setAntiAlias(false);
		bluePaint.setARGB(255, 0, 0, 192);

		// Trails are indexed by pointer id. Ten are made up front, once (reset runs init again), and
		// recordPointers adds more for higher ids.
		int dim = 10;
		for (int i = trails.size(); i < dim; i++) {
			PointerTrail trail = new PointerTrail();
			trail.velocity = VelocityTracker.obtain();
			trails.add(trail);
		}

		clearTrails();
	}

	public void recordPointers(MotionEvent event) {
		synchronized (trails) {
			final int action = event.getAction();
			int numTrails = trails.size();

			firstPointerId = event.getPointerId(0);

			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				// The pointer index sits in the high action bits. The loop then grows the list to
				// cover the id, e.g. id 12 with 10 trails adds trails for ids 10 to 12.
				int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				int id = event.getPointerId(actionIndex);
				while (numTrails <= id) {
					PointerTrail trail = new PointerTrail();
					trail.velocity = VelocityTracker.obtain();
					trails.add(trail);
					numTrails++;
				}

				PointerTrail trail = trails.get(id);
				trail.velocity = VelocityTracker.obtain();
				trail.down = true;
				if (verbose)
					Logger2.log("GestureView", "Pointer " + (id + 1) + ": DOWN");
			}

			final int pointerCount = event.getPointerCount();
			// Compared with the whole action, so hasPointers is false only on the last finger's UP
			// or on CANCEL, not on ACTION_POINTER_UP.
			hasPointers = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			pointerCountNow = hasPointers ? pointerCount : 0;
			if (maxPointers < pointerCountNow) {
				maxPointers = pointerCountNow;
			}

			for (int i = 0; i < pointerCount; i++) {
				final int pointerId = event.getPointerId(i);
				PointerTrail trail = trails.get(pointerId);
				trail.velocity.addMovement(event);
				// Velocity units are pixels per millisecond.
				trail.velocity.computeCurrentVelocity(1);
				final int historySize = event.getHistorySize();
				// Batched historical samples go in before the current position, keeping each trail
				// in time order.
				for (int h = 0; h < historySize; h++) {
					if (verbose) {
						Logger2.log("GestureView", "Pointer " + (pointerId + 1) + ": " + "(" + event.getHistoricalX(i, h) + ", " + event.getHistoricalY(i, h) + ") Prs="
								+ event.getHistoricalPressure(i, h) + " Size=" + event.getHistoricalSize(i, h));
					}

					trail.xs.add(event.getHistoricalX(i, h));
					trail.ys.add(event.getHistoricalY(i, h));
				}
				if (verbose) {
					Logger2.log("GestureView", "Pointer " + (pointerId + 1) + ": " + "(" + event.getX(i) + ", " + event.getY(i) + ") Prs=" + event.getPressure(i) + " Size=" + event.getSize(i));
				}

				trail.xs.add(event.getX(i));
				trail.ys.add(event.getY(i));

				trail.lastX = (int) event.getX(i);
				trail.lastY = (int) event.getY(i);
				trail.pressure = event.getPressure(i);
				trail.size = event.getSize(i);
				// E.g. size 0.3 on a 1080 px wide view: 1080 / 3 = 360, times 0.3 gives radius
				// 108.
				trail.radius = (int) (trail.size * (getWidth() / 3));
			}

			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		textPaint.getFontMetricsInt(fontMetrics);
		// ascent is negative, so this is the font's line height plus 2 px.
		textHeight = -fontMetrics.ascent + fontMetrics.descent + 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		synchronized (trails) {
			final int width = getWidth();
			final int column3 = width / 7;
			final int row1 = -fontMetrics.ascent + 1;
			final int textHeight = this.textHeight;

			final int numTrails = trails.size();
			for (int i = 0; i < numTrails; i++) {
				PointerTrail trail = trails.get(i);
				// Every trail is painted opaque red, whatever colour pointPaint had before.
				pointPaint.setARGB(255, 255, 0, 0);
				for (int k = 0; k < trail.xs.size(); k++) {
					float px = trail.xs.get(k);
					float py = trail.ys.get(k);
					canvas.drawPoint(px, py, pointPaint);
					// Each sample gets a point plus a circle of circleRadius.
					canvas.drawCircle(px, py, circleRadius, pointPaint);
				}
			}
		}
		super.onDraw(canvas);
	}

}
