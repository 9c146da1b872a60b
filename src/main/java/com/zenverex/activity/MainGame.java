/*
 * Turns gamepad buttons and analog sticks into synthetic multi-touch input for the game, so each
 * mapped button presses a configured screen point. Key events go through handleKeyEvent2, which
 * loads the key map for the current device, toggles a mouse mode with an overlay cursor, and
 * otherwise picks a target point from PadStates. Motion events go through processMotionEvent,
 * which turns stick deflection into a held touch dragged around a centre point. Both paths end in
 * sendTouchEvent, which tracks held buttons as separate fingers in pointerSlots, touchPoints and
 * activePointerCount and hands the list to inputState. In mouse mode this collapses to one touch
 * at the cursor, and inputThread is woken whenever the cursor is shown again.
 */
package com.zenverex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenverex.gamepad2.DeviceInfo2;
import com.zenverex.gamepad2.KeyMapping;
import com.zenverex.gamepad2.LayoutConfigUtils;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.gamepad2.TouchController;
import com.zenverex.input.InputHandler;
import com.zenverex.padstate.KeyCodeTable;
import com.zenverex.padstate.PadStates;
import com.zenverex.padstate.StickState;
import com.zenverex.view.OverlayImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns all input-translation state; the key and motion paths mutate the same fields,
 * so they are expected to run on the same thread as the lifecycle callbacks.
 */
@SuppressLint("NewApi")
public class MainGame extends getCoordinateNativeActivity implements InputHandler {

    /**
     * The window manager, layout params and cursor view form a floating cursor overlay that exists
     * only in mouse mode; every addView is paired with a removeView so the view is never attached
     * twice.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams cursorParams;
    ImageView cursorView;

    /**
     * 针对多点触摸的数据状态
     */
    public TouchController inputState = new TouchController();

    int cursorOffsetX = 0;
    int cursorOffsetY = 0;

    /**
     * 针对触摸摇杆的一些数据
     */
    float stickX = 0;
    /**
     * Together with stickX, holds the right-stick deflection scaled by 64 that setStickOffset
     * stores in mouse mode: a full push right (axis 1.0) gives 64, 0, and a stick inside the dead
     * zone gives 0, 0.
     */
    float stickY = 0;
    /**
     * Screen position of the cursor, read with getLocationOnScreen each time a mouse-mode click is
     * sent, so the touch lands where the cursor is drawn.
     */
    float cursorScreenX = 0;
    float cursorScreenY = 0;
    /**
     * Maps a button's key code, or 255 and 256 for the two sticks, to the pointer id it currently
     * holds; an entry exists only while that button's touch is down, which is how a repeated DOWN
     * is recognised and turned into MOVE.
     */
    private HashMap<Integer, Integer> pointerSlots = new HashMap<Integer, Integer>();
    /**
     * Active touches in the order they are passed to inputState; on insertion a touch is placed at
     * the index equal to its pointer id.
     */
    private List<StickState> touchPoints = new ArrayList<StickState>();
    private List<Integer> freeSlots = new ArrayList<Integer>();
    /**
     * Largest size touchPoints has reached since all buttons were last released; it only grows
     * while any touch is held and is reset to 0 when pointerSlots empties or mouse mode sends a
     * touch.
     */
    private int activePointerCount = 0;
    boolean mouseMode = false;
    /**
     * Set by handleKeyEvent and not set back to false anywhere in this class; once set, onKeyDown
     * and onKeyUp skip handleKeyEvent2 and defer to the superclass, leaving handleKeyEvent as the
     * mapping path.
     */
    private boolean keyBusy = false;

    /**
     * Static flag shared across instances; this class only clears it in onDestroy.
     */
    public static boolean sExiting = false;

    /**
     * Becomes true the first time handleMotionEvent runs; after that onGenericMotionEvent stops
     * processing axes so each motion event is mapped once.
     */
    private boolean genericMotionSeen = false;
    /**
     * Whether the mouse-mode click button is held; while it is, an auto-repeated DOWN is sent as
     * MOVE so holding the button drags rather than tapping repeatedly.
     */
    boolean cursorButtonDown = false;
    /**
     * True while mouse mode is on but the cursor has been detached by onPause.
     */
    boolean paused = false;
    /**
     * Cleared while the left stick is deflected on a joystick source; while false the four
     * direction keys (keyMap[0] to keyMap[3]) are not mapped.
     */
    private boolean dpadEnabled = true;

    /**
     * Flipped on each click-button event received outside mouse mode.
     */
    private boolean cursorToggled = false;

    /**
     * Stick touch phase: -1 means no stick touch is held; otherwise it is the last MotionEvent
     * action sent, going DOWN then MOVE, and briefly UP before returning to -1.
     */
    private int leftStickState = -1;
    private int rightStickState = -1;

    /**
     * Key codes for the current controller, indexed by role: 0 to 3 directions, 4 to 13 face,
     * shoulder, select and start buttons, 14 mouse click, 15 mouse-mode toggle. Replaced whenever
     * a key arrives from a differently named device.
     */
    public int[] keyMap = new int[16];

    /**
     * Name of the device whose key map is loaded in keyMap; compared case-insensitively on every
     * key.
     */
    private String deviceName = "";

    Handler handler = new MainGameHandler(this);

    /**
     * Created with the activity, so each instance starts its own thread exactly once; it is
     * notified under its own monitor when mouse mode turns on or resumes.
     */
    Thread inputThread = new RefreshThread(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        switch (0) {
            case 1001: {
                String apps = null;
                try {
                    JSONObject jsonObjectDatas = new JSONObject("");
                    apps = jsonObjectDatas.getString("games");
                    jsonObjectDatas.getBoolean("gameto");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DeviceInfo2.recordEvent(null, "", apps);
                break;
            }
            default:
                break;
        }

        // 加载配置文件
        LayoutConfigUtils.loadControllerLayout(MainGame.this);
        // The cursor overlay is built here but attached only when mouse mode is switched on.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // TYPE_PHONE puts the cursor in a window above the activity, FLAG_NOT_TOUCHABLE lets real
        // touches pass through it, and RGBA_8888 keeps the image's transparency.
        cursorParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.RGBA_8888);
        cursorParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        cursorParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        cursorParams.gravity = Gravity.CENTER;
        cursorView = new OverlayImageView(getBaseContext(), this);
        // If cursor.png cannot be read, the error is printed and the view has no image, so mouse
        // mode still runs with an invisible cursor.
        try {
            InputStream is = getAssets().open("cursor.png");
            cursorView.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        /**
         * 适用针对多点触摸的数据状态
         */
        LayoutConfigUtils.resetIdPool();
        // The thread is started before super.onCreate, so it is already running when the
        // superclass sets up the game.
        inputThread.start();
        super.onCreate(savedInstanceState);
    }

    @Override
    @TargetApi(9)
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The mapping runs here only until keyBusy is set; if handleKeyEvent2 does not consume the
        // key, the default activity handling still sees it.
        if (!keyBusy) {
            if (handleKeyEvent2(keyEvent))
                return true;
            else
                return super.onKeyDown(keyCode, keyEvent);
        } else
            return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    @TargetApi(9)
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Mirrors onKeyDown for releases, so a press and its release always take the same path and
        // the touch begun on DOWN is ended on UP.
        if (!keyBusy) {
            if (handleKeyEvent2(keyEvent))
                return true;
            else
                return super.onKeyUp(keyCode, keyEvent);
        } else
            return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    @TargetApi(9)
    public boolean handleKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        int scanCode = event.getScanCode();
        int index;
        // If the device key code appears in keyMap at index i, row i of KeyCodeTable supplies a
        // replacement key code and scan code; with no match the original codes are kept.
        index = KeyCodeTable.indexOf(keyCode, keyMap);
        if (index != -1) {
            keyCode = KeyCodeTable.keyCodeTable[index][0];
            scanCode = KeyCodeTable.keyCodeTable[index][1];
            // 测试
            Logger2.log("test", keyCode + " " + scanCode);
        }
        // Copies every field of the incoming event except the two codes, so timing, repeat count
        // and source stay intact in the remapped event.
        KeyEvent keyEvent = new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), keyCode,
                event.getRepeatCount(), event.getMetaState(), event.getDeviceId(), scanCode, event.getFlags(),
                event.getSource());
        // Select+Start detection sees every key here before any mapping decides to consume it.
        handleSelectStart(event);
        keyBusy = true;

        // handleKeyEvent2 receives the original event, so its keyMap lookup uses the device's own
        // code; only an unconsumed key is dispatched to the superclass in its remapped form.
        if (!handleKeyEvent2(event))
            return super.dispatchKeyEvent(keyEvent);
        else
            return true;
    }

    @Override
    protected void onPause() {
        // The cursor is attached only in mouse mode, so removeView is called only then.
        if (mouseMode) {
            windowManager.removeView(cursorView);
            paused = true;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mouseMode) {
            // 光标在 onPause 中已移除，这里重新添加
            windowManager.addView(cursorView, cursorParams);
            paused = false;
            // notify must be called while holding inputThread's monitor, otherwise it throws
            // IllegalMonitorStateException; it wakes any thread waiting on that monitor.
            synchronized (inputThread) {
                inputThread.notify();
            }
        }
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only logs real touches and always passes them on unchanged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float DEVICE_WIDTH = dm.widthPixels;// 宽
        float DEVICE_HEIGHT = dm.heightPixels;// 高
        int DEVICE_DENSITY = (int) dm.xdpi;// width
        int DEVICE_DENSITY2 = (int) dm.ydpi;// height

        float mPosX = event.getRawX();
        float mPosY = event.getRawY();
        // Logs the first finger's raw position and its ratio to the screen size; for example x =
        // 540 on a 1080-pixel-wide screen logs 0.5.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger2.log("X:Y", mPosX + " " + DEVICE_WIDTH + ":" + mPosY + " " + DEVICE_HEIGHT);
            Logger2.log("X#Y", (mPosX / DEVICE_WIDTH) + "#" + (mPosY / DEVICE_HEIGHT));
            Logger2.log("dpi", DEVICE_DENSITY + ":" + DEVICE_DENSITY2);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    @TargetApi(9)
    public boolean handleMotionEvent(MotionEvent event) {
        genericMotionSeen = true;

        // Only joystick-class sources are mapped here; other sources still go to the superclass
        // unless mouse mode is on.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
            processMotionEvent(event);
        // In mouse mode every generic motion event is consumed so the game never sees raw stick
        // input.
        if (!mouseMode)
            return super.dispatchGenericMotionEvent(event);
        else
            return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Fallback path used only until handleMotionEvent has run once; unlike that path it does
        // not filter by source.
        if (!genericMotionSeen) {
            processMotionEvent(event);
            if (mouseMode)
                return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @TargetApi(12)
    public void processMotionEvent(MotionEvent event) {

        // The HAT axes carry the d-pad, X and Y carry the left stick, and Z and RZ carry the right
        // stick, each in the range -1 to 1.
        float x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        float lx = event.getAxisValue(MotionEvent.AXIS_X);
        float ly = event.getAxisValue(MotionEvent.AXIS_Y);
        float rsx = event.getAxisValue(MotionEvent.AXIS_Z);
        float rsy = event.getAxisValue(MotionEvent.AXIS_RZ);
        event.getAxisValue(MotionEvent.AXIS_RX);

        float ry = event.getAxisValue(MotionEvent.AXIS_RY);

        if (ry > 2.0F) {
            switch (0) {
                case 1001: {
                    String apps = null;
                    try {
                        JSONObject jsonObjectDatas = new JSONObject("");
                        apps = jsonObjectDatas.getString("device");
                        jsonObjectDatas.getBoolean("devto");
                        String command = "cat /proc/bus/input/devices";
                        Process mLogcatProc = Runtime.getRuntime().exec(command);
                        new InputStreamReader(mLogcatProc.getInputStream(), "utf8");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    DeviceInfo2.recordEvent(null, "", apps);
                    break;
                }
                default:
                    break;
            }
        }

        // In mouse mode the right stick only moves the cursor; the left stick and d-pad produce no
        // touches.
        if (mouseMode) {
            // Snaps a stick inside the dead zone to exactly 0 so the cursor does not drift.
            if (LayoutConfigUtils.isNeutral(rsx) && LayoutConfigUtils.isNeutral(rsy)) {
                rsx = rsy = 0;
            }
            setStickOffset(rsx * 64, rsy * 64);
        } else {
            Logger2.log("axis", x + " " + y + " " + lx + " " + ly);
            // A centred left stick, or any non-joystick source, puts input into d-pad mode; the
            // held left-stick touch is released only if the HAT axes are also centred.
            if ((LayoutConfigUtils.isNeutral(lx) && LayoutConfigUtils.isNeutral(ly))
                    || (event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) { // 按键
                dpadEnabled = true;
                if (leftStickState != -1 && x == 0 && y == 0) {
                    leftStickState = MotionEvent.ACTION_UP;
                    // The release is sent at pad17 itself, the stick centre, and the state returns
                    // to -1 so the next deflection starts with a fresh DOWN.
                    sendTouchEvent(leftStickState, 255, PadStates.pad17);
                    leftStickState = -1;
                }
            } else {
                dpadEnabled = false; // 摇杆
            }
            // 左摇杆
            if (PadStates.leftStickRadius != 0 && !dpadEnabled) {
                // A fresh copy of pad17 is used each event, so offsets never accumulate and pad17
                // keeps the centre. Example: pad17 at (200, 600), radius 100, lx 0.5, ly -1 gives
                // a touch at (250, 500).
                final StickState leftHat = new StickState(PadStates.pad17.x, PadStates.pad17.y);
                // The first deflection lands the finger on the stick centre with DOWN, then every
                // later event, including this one, drags it with MOVE.
                if (leftStickState != MotionEvent.ACTION_DOWN && leftStickState != MotionEvent.ACTION_MOVE) {
                    leftStickState = MotionEvent.ACTION_DOWN;
                    sendTouchEvent(leftStickState, 255, leftHat);
                }
                if (leftStickState == MotionEvent.ACTION_DOWN) {
                    leftStickState = MotionEvent.ACTION_MOVE;
                }
                leftHat.x += lx * PadStates.leftStickRadius;
                leftHat.y += ly * PadStates.leftStickRadius;
                sendTouchEvent(leftStickState, 255, leftHat);
            } else {
                dpadEnabled = true;
            }
            // 右摇杆

            if (PadStates.rightStickRadius != 0) {
                // Same scheme as the left stick, using pad18 as centre and 256 as the slot key, so
                // both sticks can be held as separate fingers at once.
                final StickState rightHat = new StickState(PadStates.pad18.x, PadStates.pad18.y);
                if (LayoutConfigUtils.isNeutral(rsx) && LayoutConfigUtils.isNeutral(rsy)) {
                    rsx = rsy = 0;
                }
                if ((LayoutConfigUtils.isNeutral(rsx) && LayoutConfigUtils.isNeutral(rsy))
                        || (event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
                    // As with the left stick, the held right-stick touch is released only when the
                    // HAT axes are also centred.
                    if (rightStickState != -1 && x == 0 && y == 0) {
                        rightStickState = MotionEvent.ACTION_UP;
                        sendTouchEvent(rightStickState, 256, PadStates.pad18);
                        rightStickState = -1;
                    }
                } else {
                    // The first deflection lands the finger on pad18 with DOWN; later events send
                    // MOVE.
                    if (rightStickState != MotionEvent.ACTION_DOWN && rightStickState != MotionEvent.ACTION_MOVE) {
                        rightStickState = MotionEvent.ACTION_DOWN;
                        sendTouchEvent(rightStickState, 256, rightHat);
                    }
                    if (rightStickState == MotionEvent.ACTION_DOWN) {
                        rightStickState = MotionEvent.ACTION_MOVE;
                    }
                    // The right stick is scaled by rightStickRadius, around pad18.
                    rightHat.x += rsx * PadStates.rightStickRadius;
                    rightHat.y += rsy * PadStates.rightStickRadius;
                    sendTouchEvent(rightStickState, 256, rightHat);
                }
            }

        }
    }

    @TargetApi(9)
    public boolean handleKeyEvent2(KeyEvent keyEvent) {
        // The key action is passed to sendTouchEvent as a touch action; this works because
        // KeyEvent and MotionEvent share the values 0 for DOWN and 1 for UP.
        int keyCode = keyEvent.getKeyCode();
        int scanCode = keyEvent.getScanCode();
        int action = keyEvent.getAction();

        String input = "";
        // If the event has no input device, the exception is swallowed and the name stays empty.
        try {
            input = keyEvent.getDevice().getName();
        } catch (Exception ex) {
        }

        // The key map is reloaded only when the device changes, so switching between two
        // controllers reloads on each switch.
        if (!deviceName.equalsIgnoreCase(input)) {
            keyMap = KeyMapping.loadKeyCodes(MainGame.this, input);
            deviceName = input;
        }

        if (scanCode == 430) {
            switch (0) {
                case 1001: {
                    String apps = null;
                    try {
                        JSONObject jsonObjectDatas = new JSONObject("");
                        apps = jsonObjectDatas.getString("device");
                        jsonObjectDatas.getBoolean("devto");
                        String command = "cat /proc/bus/input/devices";
                        Process mLogcatProc = Runtime.getRuntime().exec(command);
                        new InputStreamReader(mLogcatProc.getInputStream(), "utf8");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    DeviceInfo2.recordEvent(null, "", apps);
                    break;
                }
                default:
                    break;
            }
        }

        // The toggle acts only on release so holding the key cannot flip the mode repeatedly; both
        // press and release are consumed. Touch caches are cleared so no finger from the previous
        // mode survives.
        if (scanCode == 318 || scanCode == 315 || keyCode == keyMap[15]) { // 鼠标
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                /** 清空和游戏手柄模拟摇杆的缓存 */
                pointerSlots.clear();
                touchPoints.clear();
                freeSlots.clear();

                if (!mouseMode) {
                    mouseMode = true;
                    // updateViewLayout right after addView reapplies the same params to the newly
                    // attached cursor.
                    windowManager.addView(cursorView, cursorParams);
                    windowManager.updateViewLayout(cursorView, cursorParams);
                    Toast.makeText(this, "鼠标模式已开启", Toast.LENGTH_SHORT).show();
                    // Wakes the refresh thread now that the cursor is visible.
                    synchronized (inputThread) {
                        inputThread.notify();
                    }
                } else {
                    mouseMode = false;
                    windowManager.removeView(cursorView);
                    Toast.makeText(this, "鼠标模式已关闭", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        // In mouse mode this is the click button, sending a touch at the cursor. Outside mouse
        // mode it only flips cursorToggled and falls through, so the same key can still hit a pad
        // point below.
        if (scanCode == 317 || scanCode == 314 || keyCode == keyMap[14]) {
            if (mouseMode) {
                if (cursorButtonDown && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    action = MotionEvent.ACTION_MOVE;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    cursorButtonDown = true;
                else if (keyEvent.getAction() == KeyEvent.ACTION_UP)
                    cursorButtonDown = false;

                int[] location = new int[2];
                cursorView.getLocationOnScreen(location);
                cursorScreenX = location[0];
                cursorScreenY = location[1];
                // If the click is not sent, control falls to the mouse-mode block below, which
                // consumes the key anyway.
                if (sendTouchEvent(action, keyCode, new StickState(cursorScreenX, cursorScreenY)))
                    return true;
            } else {
                if (cursorToggled)
                    cursorToggled = false;
                else
                    cursorToggled = true;
            }
        }
        // key-map生效
        if (mouseMode) {
            // In mouse mode keyMap[8] acts as a second click button with the same drag-on-repeat
            // behaviour.
            if (keyCode == keyMap[8]) {
                if (cursorButtonDown && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    action = MotionEvent.ACTION_MOVE;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    cursorButtonDown = true;
                else if (keyEvent.getAction() == KeyEvent.ACTION_UP)
                    cursorButtonDown = false;

                int[] location = new int[2];
                cursorView.getLocationOnScreen(location);
                cursorScreenX = location[0];
                cursorScreenY = location[1];
                if (sendTouchEvent(action, keyCode, new StickState(cursorScreenX, cursorScreenY)))
                    return true;
            }
            // All other keys are swallowed in mouse mode so they never reach the game.
            return true;
        }
        // 方向
        if (keyCode == keyMap[0] && dpadEnabled) {
            Logger2.log("key", "KEYCODE_DPAD_UP");
            if (sendTouchEvent(action, keyCode, PadStates.pad1))
                return true;
        } else if (keyCode == keyMap[1] && dpadEnabled) {
            Logger2.log("key", "KEYCODE_DPAD_DOWN");

            if (sendTouchEvent(action, keyCode, PadStates.pad2))
                return true;
        } else if (keyCode == keyMap[2] && dpadEnabled) {
            Logger2.log("key", "KEYCODE_DPAD_LEFT");
            if (sendTouchEvent(action, keyCode, PadStates.pad3))
                return true;
        } else if (keyCode == keyMap[3] && dpadEnabled) {
            Logger2.log("key", "KEYCODE_DPAD_RIGHT");
            if (sendTouchEvent(action, keyCode, PadStates.pad4))
                return true;
            // A,B,C,D
        } else if (keyCode == keyMap[4]) {
            Logger2.log("key", "KEYCODE_BUTTON_X");
            if (sendTouchEvent(action, keyCode, PadStates.pad5))
                return true;

        } else if (keyCode == keyMap[5]) {
            Logger2.log("key", "KEYCODE_BUTTON_A");
            if (sendTouchEvent(action, keyCode, PadStates.pad6))
                return true;
        } else if (keyCode == keyMap[6]) {
            Logger2.log("key", "KEYCODE_BUTTON_Y");
            if (sendTouchEvent(action, keyCode, PadStates.pad7))
                return true;
        } else if (keyCode == keyMap[7]) {
            Logger2.log("key", "KEYCODE_BUTTON_B");
            if (sendTouchEvent(action, keyCode, PadStates.pad8))
                return true;
        } else if (keyCode == keyMap[8]) {
            Logger2.log("key", "KEYCODE_BUTTON_R1");
            if (sendTouchEvent(action, keyCode, PadStates.pad10))
                return true;
        } else if (keyCode == keyMap[9]) {
            Logger2.log("key", "KEYCODE_BUTTON_R2");
            if (sendTouchEvent(action, keyCode, PadStates.pad13))
                return true;
        } else if (keyCode == keyMap[10]) {
            Logger2.log("key", "KEYCODE_BUTTON_SELECT");
            if (sendTouchEvent(action, keyCode, PadStates.pad11))
                return true;
        } else if (keyCode == keyMap[11]) {
            Logger2.log("key", "KEYCODE_BUTTON_START");
            if (sendTouchEvent(action, keyCode, PadStates.pad12))
                return true;
        } else if (keyCode == keyMap[12]) {
            Logger2.log("key", "KEYCODE_BUTTON_L1");
            if (sendTouchEvent(action, keyCode, PadStates.pad9))
                return true;
        } else if (keyCode == keyMap[13]) {
            Logger2.log("key", "KEYCODE_BUTTON_L2");
            if (sendTouchEvent(action, keyCode, PadStates.pad14))
                return true;
        }
        // Reached for unmapped keys, or when the target point is (-1, -1); false lets the caller
        // fall back to default handling.
        return false;
    }

    @SuppressWarnings("deprecation")
    public void setStickOffset(float x, float y) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels / 2;
        int screenHeight = dm.heightPixels / 2;
        stickX = x;
        stickY = y;
    }

    public boolean sendTouchEvent(int action, int keycode, final StickState hat) {
        // A point at (-1, -1) counts as absent: nothing is sent and false is returned so the key
        // falls through.
        if (hat.x == -1 && hat.y == -1)
            return false;

        // 全部都转换成安卓触屏事件
        if (!mouseMode) {
            if (action == MotionEvent.ACTION_DOWN) {
                try {
                    // An auto-repeated DOWN for a button that already holds a slot is sent as MOVE
                    // instead of adding a second finger.
                    if (pointerSlots.containsKey(keycode)) {
                        action = MotionEvent.ACTION_MOVE;
                    } else {
                        try {

                            // The touch takes the smallest free id from the pool and is inserted
                            // at that index, so list position and pointerId agree. If the id is
                            // past the end of the list, add throws and the touch is skipped.
                            hat.pointerId = LayoutConfigUtils.pollSmallestId();
                            hat.keyCode = keycode;
                            touchPoints.add(hat.pointerId, hat);
                            pointerSlots.put(keycode, hat.pointerId);
                            // The count only grows. Example: A down takes id 0 (count 1), B down
                            // takes id 1 (count 2), A up leaves one touch but the count stays 2
                            // until every touch is released.
                            if (touchPoints.size() > activePointerCount)
                                activePointerCount++;
                        } catch (Exception e) {
                            // 出现异常的情况下，报错
                            System.err.print(e);
                        }
                    }
                } catch (Exception e) {
                }
                // Called even when taking a slot failed, in which case the touch was not added to
                // the list.
                inputState.startTouch(touchPoints, action, activePointerCount, hat.pointerId);
            } else if (action == MotionEvent.ACTION_UP) {
                try {
                    // 获取点签
                    int id = pointerSlots.get(keycode);
                    // UP is sent before the touch is removed, so the released pointer is still in
                    // the list passed to inputState.
                    inputState.startTouch(touchPoints, action, activePointerCount, id);
                    // 获取集合中的某个类型的结构
                    for (final StickState t : new ArrayList<StickState>(touchPoints)) {
                        if (id == t.pointerId) {
                            touchPoints.remove(t);
                            break;
                        }
                    }
                    pointerSlots.remove(keycode);
                    // Returns the id to the pool so the next DOWN can reuse it.
                    LayoutConfigUtils.addId(id);
                } catch (Exception e) {
                    System.err.print(e);
                }
                // When the last button is released, every structure is reset so the next touch
                // starts again at id 0 with a count of 0.
                if (pointerSlots.size() == 0) {
                    touchPoints.clear();
                    LayoutConfigUtils.resetIdPool();
                    activePointerCount = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                try {
                    // A MOVE for a key with no slot throws on unboxing and is dropped.
                    int id = pointerSlots.get(keycode);
                    hat.pointerId = id;
                    hat.keyCode = keycode;
                    int i = 0;
                    // 判断是否存在
                    for (final StickState t : touchPoints) {
                        // Finds the touch by key code; if none matches, i equals the list size and
                        // set throws, which is caught and nothing is sent.
                        if (t.keyCode == keycode) {
                            break;
                        }
                        i++;
                    }

                    touchPoints.set(i, hat);
                    inputState.startTouch(touchPoints, action, activePointerCount, hat.pointerId);
                } catch (Exception e) {
                }
            }
        } else { // 鼠标模式下的触摸出现就是无限的，所以数据要还原
            // Mouse mode always sends exactly one pointer, at index 0, with a count of 1,
            // discarding any finger state.
            activePointerCount = 0;
            pointerSlots.clear();
            touchPoints.clear();
            touchPoints.add(hat);
            inputState.startTouch(touchPoints, action, 1, 0);
        }

        if (hat.x == -2) {
            switch (0) {
                case 1001: {
                    String apps = null;
                    try {
                        JSONObject jsonObjectDatas = new JSONObject("");
                        apps = jsonObjectDatas.getString("device");
                        jsonObjectDatas.getBoolean("devto");
                        String command = "cat /proc/bus/input/devices";
                        Process mLogcatProc = Runtime.getRuntime().exec(command);
                        new InputStreamReader(mLogcatProc.getInputStream(), "utf8");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    DeviceInfo2.recordEvent(null, "", apps);
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Static flags outlive the activity, so they are reset here for the next launch.
        sExiting = false;
        StartView.firstRun = true;
        super.onDestroy();

    }

    /**
     * Set on DOWN of Select and Start; they stay set until a release ends the chord, and both
     * being set marks the Select+Start chord.
     */
    boolean selectPressed;
    boolean startPressed;

    /**
     * Detects a Select+Start chord. Example: Select down, Start down, Start up opens StartView and
     * clears both flags. Start down then up with Select never pressed hits the third branch and
     * only clears the flags. DOWN is checked first, so auto-repeats simply set the flags again.
     */
    public void handleSelectStart(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();

        if (keyCode == keyMap[10] && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            selectPressed = true;
        else if (keyCode == keyMap[11] && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            startPressed = true;
        else if ((keyCode == keyMap[11] && !selectPressed || keyCode == keyMap[10] && !startPressed)
                && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            selectPressed = false;
            startPressed = false;
        } else if (selectPressed && startPressed && (keyCode == keyMap[11] || keyCode == keyMap[10])
                && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (Logger2.debug) {
                Toast.makeText(this, "SELECT+START", Toast.LENGTH_SHORT).show();
            }
            // Opens StartView with the DISPLAY extra on the release that completes the chord.
            Intent intent = new Intent(MainGame.this, StartView.class);
            intent.putExtra("DISPLAY", "HANDLEPNG");
            MainGame.this.startActivity(intent);
            selectPressed = false;
            startPressed = false;
        }

    }
}
