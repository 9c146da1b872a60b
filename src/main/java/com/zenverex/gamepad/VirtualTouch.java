/*
 * Plays recorded gesture scripts back as touches. sendText parses a script into frames. A Player
 * thread sleeps out each frame's delay and feeds the frame to a shared TouchController. Only one
 * Player runs at a time, since sendText and reset are synchronized on the class. The Player's own
 * lock keeps cancel from lifting fingers while a frame is being played.
 */
package com.zenverex.gamepad;

import android.view.MotionEvent;

import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.gamepad2.TouchController;
import com.zenverex.padstate.StickState;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟触摸：回放 GestureView 录下的手势脚本，作为本应用前台 Activity 上的触摸。
 * 脚本格式："Screen:宽,高" 之后是若干 "Action:动作,x,y,触点id"（同一事件每个触点一行，
 * 动作 0 按下、1 抬起、2 移动），事件之间是 "time:毫秒"。
 */
public class VirtualTouch {
	private static final String TAG = "VirtualTouch";
	private static TouchController controller;
	private static Player player;

	public static synchronized void init() {
		if (controller == null) {
			controller = new TouchController();
		}
	}

	/** 在设备 device 上回放脚本，先停止正在回放的脚本 */
	public static synchronized void sendText(String script, int device) {
		// Stopping the old player first lifts its fingers, so two scripts never share pointer ids
		// on screen.
		reset(device);
		init();
		player = new Player(parse(script));
		player.start();
	}

	/** 停止回放，并抬起仍按着的触点 */
	public static synchronized void reset(int device) {
		if (player != null) {
			player.cancel();
			player = null;
		}
	}

	static class Frame {
		int action;
		long delay;
		List<StickState> points = new ArrayList<StickState>();
	}

	static List<Frame> parse(String script) {
		List<Frame> frames = new ArrayList<Frame>();
		// Until a Screen line arrives, coordinates are used as recorded.
		float scaleX = 1, scaleY = 1;
		long delay = 0;
		Frame frame = null;
		for (String line : script.split("\n")) {
			String[] kv = line.trim().split(":", 2);
			if (kv.length < 2)
				continue;
			String[] v = kv[1].split(",");
			try {
				if (kv[0].equals("Screen") && v.length >= 2) {
					int w = EventInjectUtil.getScreenWidth(), h = EventInjectUtil.getScreenHeight();
					if (w > 0 && h > 0) {
						// Example: a script recorded at 1280,720 and played on a 1920x1080 screen
						// gets scale 1.5, so Action x 100 lands at 150.
						scaleX = w / Float.parseFloat(v[0]);
						scaleY = h / Float.parseFloat(v[1]);
					}
				} else if (kv[0].equals("time")) {
					// Several time lines add up. Ending the frame makes the next Action line start
					// a new frame, even with the same action.
					delay += Long.parseLong(v[0].trim());
					frame = null;
				} else if (kv[0].equals("Action") && v.length >= 4) {
					int action = Integer.parseInt(v[0].trim());
					// Consecutive Action lines with one action code form one event, with one point
					// per pointer.
					if (frame == null || frame.action != action) {
						frame = new Frame();
						frame.action = action;
						frame.delay = delay;
						delay = 0;
						frames.add(frame);
					}
					StickState p = new StickState(Float.parseFloat(v[1]) * scaleX, Float.parseFloat(v[2]) * scaleY);
					p.pointerId = Integer.parseInt(v[3].trim());
					frame.points.add(p);
				}
			} catch (NumberFormatException e) {
				// A line with a bad number is logged and skipped; the rest of the script still
				// plays.
				Logger2.error(TAG, "bad line: " + line);
			}
		}
		return frames;
	}

	static class Player extends Thread {
		private final List<Frame> frames;
		private final List<StickState> down = new ArrayList<StickState>();
		private volatile boolean cancelled = false;

		Player(List<Frame> frames) {
			this.frames = frames;
			// A daemon thread, so an unfinished script does not keep the process alive.
			setDaemon(true);
		}

		void cancel() {
			cancelled = true;
			interrupt();
			synchronized (this) {
				// 抬起仍按着的触点
				while (!down.isEmpty()) {
					// lift removes the point from down, so the list shrinks on every pass and the
					// loop ends.
					lift(down.get(down.size() - 1).pointerId);
				}
			}
		}

		@Override
		public void run() {
			for (int i = 0; i < frames.size() && !cancelled; i++) {
				Frame f = frames.get(i);
				if (f.delay > 0) {
					try {
						Thread.sleep(f.delay);
					} catch (InterruptedException e) {
						return;
					}
				}
				synchronized (this) {
					// Re-checked under the lock, so no frame is played after cancel has lifted the
					// fingers.
					if (!cancelled)
						play(f, i + 1 < frames.size() ? frames.get(i + 1) : null);
				}
			}
		}

		private void play(Frame f, Frame next) {
			for (StickState p : f.points) {
				StickState d = find(p.pointerId);
				if (d != null) {
					d.x = p.x;
					d.y = p.y;
				} else if (f.action == MotionEvent.ACTION_DOWN) {
					down.add(p);
					// Each new point is sent on its own, so the second and later points go out as
					// POINTER_DOWN.
					controller.startTouch(down, MotionEvent.ACTION_DOWN, down.size(), p.pointerId);
				}
			}
			if (f.action == MotionEvent.ACTION_MOVE && !down.isEmpty()) {
				controller.startTouch(down, MotionEvent.ACTION_MOVE, down.size(), down.get(0).pointerId);
			} else if (f.action == MotionEvent.ACTION_UP) {
				// 抬起的触点是下一帧里不再出现的触点
				for (StickState p : f.points) {
					// && binds tighter than ||. Every point lifts at the end of the script or
					// before a single-point DOWN. Otherwise only points missing from the next
					// frame lift. Example: an UP listing pointers 0 and 1, followed by a MOVE
					// listing 0, lifts 1.
					if (next == null || next.action == MotionEvent.ACTION_DOWN && next.points.size() <= 1 || !contains(next, p.pointerId))
						lift(p.pointerId);
				}
			}
		}

		private void lift(int id) {
			StickState d = find(id);
			if (d != null) {
				// UP is sent while the point is still in down, so the event includes it.
				controller.startTouch(down, MotionEvent.ACTION_UP, down.size(), id);
				down.remove(d);
			}
		}

		private StickState find(int id) {
			for (StickState d : down) {
				if (d.pointerId == id)
					return d;
			}
			return null;
		}

		private static boolean contains(Frame f, int id) {
			for (StickState p : f.points) {
				if (p.pointerId == id)
					return true;
			}
			return false;
		}
	}
}
