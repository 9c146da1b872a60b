/*
 * Tests for the binding editor, reached from a host by pad key 198. The helpers find the editor's
 * view tree and feed it drops, multi-finger gestures and dialog answers. They idle the looper
 * after each step so layout and posted work finish. Each test then checks both the placed views
 * and the stored bindings for one editor task: placing, assigning a key, dragging, pinching, test
 * mode, deleting, clearing, resetting, exporting, and leaving with or without unsaved changes.
 */
package com.normerex.widget;

import static com.normerex.Pad.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.normerex.app.KeyboardEditActivity;
import com.normerex.app.NewgameActivity;
import com.normerex.model.GamepadButton;
import com.normerex.util.PadKeyMapper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The binding editor, opened with pad key 198 from a host. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Set by open; every gesture helper sends its events through this activity's window.
     */
    private ActivityController<KeyboardEditActivity> editor;
    /**
     * The editor's root view, taken as the first child of the content frame.
     */
    private KeyboardView view;

    private void open() {
        Activity host = Robolectric.buildActivity(NewgameActivity.class).setup().get();
        // Key 198 makes the host start the editor, and that intent builds the editor, so it opens
        // as it would from a host.
        key(DOWN, 198);
        Intent intent = shadowOf(host).getNextStartedActivity();
        editor = Robolectric.buildActivity(KeyboardEditActivity.class, intent).setup();
        view = (KeyboardView) ((ViewGroup) editor.get().findViewById(android.R.id.content)).getChildAt(0);
        layout();
    }

    private static void layout() {
        // 50 ms of looper time lets layout and any short delayed work run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View placed(GamepadButton btn) {
        // Buttons sit two levels down: each child of the editor view is a group whose children
        // carry their GamepadButton as tag. Returns null when no child has that tag.
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup root = (ViewGroup) view.getChildAt(i);
            for (int j = 0; j < root.getChildCount(); j++) {
                // An identity compare is enough because the tags are enum constants.
                if (root.getChildAt(j).getTag() == btn) {
                    return root.getChildAt(j);
                }
            }
        }
        return null;
    }

    private static int centreX(View v) {
        // Left edge plus half the width; integer division rounds down for odd widths.
        return (int) v.getX() + v.getWidth() / 2;
    }

    private static int centreY(View v) {
        return (int) v.getY() + v.getHeight() / 2;
    }

    /** Long-presses a bar icon and drops it at (x, y), as the drag and drop framework would. */
    private void addByDrop(View barIcon, float x, float y) throws Exception {
        // Starts the drag that the drop below belongs to.
        barIcon.performLongClick();
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            // DragEvent.obtain is not public, so the first overload with more than three
            // parameters is found by reflection.
            if (m.getName().equals("obtain") && m.getParameterCount() > 3) {
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                float[] xy = {x, y};
                // Arguments are built by type: the first int is ACTION_DROP and other ints 0, the
                // first two floats are x and y and the rest 0, booleans are false, and objects
                // null.
                for (int i = 0, f = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? (Object) (i == 0 ? DragEvent.ACTION_DROP : 0)
                            : types[i] == float.class ? (Object) (f < 2 ? xy[f++] : 0f)
                            : types[i] == boolean.class ? (Object) false : null;
                }
                m.setAccessible(true);
                // Delivered straight to the editor view's drag handler rather than through the
                // framework.
                view.onDrag(view, (DragEvent) m.invoke(null, args));
                layout();
                // Only the first matching overload is used; if none matches, nothing is dropped.
                return;
            }
        }
    }

    /** A finger down at one point, moved to another and lifted, through the editor's window. */
    private void drag(int x0, int y0, int x1, int y1) {
        finger(MotionEvent.ACTION_DOWN, x0, y0);
        finger(MotionEvent.ACTION_MOVE, x1, y1);
        finger(MotionEvent.ACTION_MOVE, x1, y1);
        finger(MotionEvent.ACTION_UP, x1, y1);
    }

    /** One event of the gesture, with a pointer (ids 0, 1) at each x, y pair. */
    private void finger(int action, int... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so the first pair is id 0 and the second id 1.
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with precision 1, no edge flags and a touchscreen
        // source.
        editor.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        layout();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        layout();
    }

    @Test
    public void editorPlacesAssignsMovesTestsAndSavesBindings() throws Exception {
        bind(GamepadButton.A, 100, 200, 40, 0);
        open();
        // The stored centre x of 100 is where the view is drawn.
        assertEquals(100, centreX(placed(GamepadButton.A)));
        // The menu must take less than half of the editor's height.
        assertTrue(view.menuView.getHeight() < view.getHeight() / 2);

        // Drops the placeholder at 150,350; the next pad key pressed, 97, is assigned to it and
        // stored as B at that point.
        addByDrop(view.ivBtn, 150, 350);
        key(DOWN, 97);
        layout();
        View b = placed(GamepadButton.B);
        assertEquals(150, PadKeyMapper.getXPosition(GamepadButton.B));
        assertEquals(350, PadKeyMapper.getYPosition(GamepadButton.B));

        // Moving the finger moves the same view and stores the new centre.
        drag(150, 350, 200, 330);
        assertEquals(200, PadKeyMapper.getXPosition(GamepadButton.B));
        assertEquals(330, PadKeyMapper.getYPosition(GamepadButton.B));
        assertEquals(b, placed(GamepadButton.B));

        final List<String> seen = new ArrayList<>();
        view.pointerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                seen.add(describe(e));
                // Returns false so the pointer view still handles each touch as usual.
                return false;
            }
        });
        view.tvTest.performClick();
        assertTrue(view.pointerView.isShown());
        // In test mode a bound key injects a real touch at B's stored point.
        key(DOWN, 97);
        assertEquals("ACTION_DOWN 200,330", seen.get(0));
        // Back leaves test mode; after it, key 96 adds nothing to what was seen.
        editor.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(view.pointerView.isShown());
        key(DOWN, 96);
        assertEquals(1, seen.size());

        // Saving clears the unsaved flag, and reloading afterwards shows that y 330 reached
        // storage.
        view.tvSave.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PadKeyMapper.hasChanges());
        view.tvBack.performClick();
        assertTrue(editor.get().isFinishing());
        PadKeyMapper.loadBindings(editor.get());
        assertEquals(330, PadKeyMapper.getYPosition(GamepadButton.B));
    }

    @Test
    public void onlyOnePlaceholderAndOneOfEachStickCanBePlaced() throws Exception {
        bind(GamepadButton.A, 200, 200, 40, 0);
        open();
        // Places one placeholder, one left stick and one right stick; a new right stick gets
        // radius 50, and the left stick's view is 100 wide.
        addByDrop(view.ivBtn, 100, 300);
        addByDrop(view.ivBtnL, 60, 400);
        addByDrop(view.ivBtnR, 260, 400);
        assertEquals(60, PadKeyMapper.getXPosition(GamepadButton.L));
        assertEquals(50, PadKeyMapper.getRadius(GamepadButton.R));
        assertEquals(100, placed(GamepadButton.L).getWidth());
        String[] toasts = {"已经有一个未定义按钮", "已经有一个左摇杆", "已经有一个右摇杆"};
        View[] icons = {view.ivBtn, view.ivBtnL, view.ivBtnR};
        // A second long press on each icon is refused with its own toast instead of starting a
        // drag.
        for (int i = 0; i < 3; i++) {
            icons[i].performLongClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // The placeholder takes no key that is placed already.
        key(DOWN, 96);
        layout();
        assertEquals(200, PadKeyMapper.getXPosition(GamepadButton.A));
        assertEquals(100, centreX(placed(GamepadButton.Q)));
    }

    @Test
    public void droppingOnTheMenuIconDeletesAndPinchingResizes() {
        bind(GamepadButton.A, 100, 300, 40, 0);
        bind(GamepadButton.X, 250, 300, 40, 0);
        open();
        // X is dragged by 10,10 before the second finger comes; the pinch keeps that place.
        finger(MotionEvent.ACTION_DOWN, 240, 300);
        finger(MotionEvent.ACTION_MOVE, 250, 310);
        finger(MotionEvent.ACTION_MOVE, 250, 310);
        // The second pointer is at 270,310, 20 px from the first. Moving the fingers to 240 and
        // 280 widens the gap to 40, twice as wide, so the radius doubles from 40 to 80 while the
        // centre stays at 260,310.
        finger(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 250, 310, 270, 310);
        finger(MotionEvent.ACTION_MOVE, 240, 310, 280, 310);
        finger(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 240, 310, 280, 310);
        assertEquals(80, PadKeyMapper.getRadius(GamepadButton.X));
        assertEquals(260, PadKeyMapper.getXPosition(GamepadButton.X));
        assertEquals(310, PadKeyMapper.getYPosition(GamepadButton.X));

        View menu = view.ivMenu;
        // Letting go of A on the menu icon's centre removes its view and sets its stored x back to
        // -1.
        drag(100, 300, centreX(menu), centreY(menu));
        assertNull(placed(GamepadButton.A));
        assertEquals(-1, PadKeyMapper.getXPosition(GamepadButton.A));
    }

    @Test
    public void clearAndResetAskFirstAndCancelKeepsTheBindings() {
        bind(GamepadButton.A, 100, 300, 40, 0);
        bind(GamepadButton.L, 60, 400, 50, 3);
        open();
        // Negative answers to clear and to reset leave no unsaved change.
        view.tvClear.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        view.tvReset.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(PadKeyMapper.hasChanges());
        // A confirmed clear removes A's view and L's stored place.
        view.tvClear.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(placed(GamepadButton.A));
        assertEquals(-1, PadKeyMapper.getXPosition(GamepadButton.L));
        // A confirmed reset puts this changed mode back to 0.
        PadKeyMapper.setMode(GamepadButton.R, 2);
        view.tvReset.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, PadKeyMapper.getMode(GamepadButton.R));
    }

    @Test
    public void fiveTapsOnTheMenuIconExportTheBindings() throws Exception {
        bind(GamepadButton.A, 100, 300, 40, 0);
        open();
        // The export target is the app's external files folder, with a file named after the prefs
        // name plus .txt.
        File file = new File(editor.get().getExternalFilesDir(null), PadKeyMapper.getPrefsName() + ".txt");
        // Four taps do not export; the fifth does.
        for (int i = 0; i < 4; i++) {
            view.ivMenu.performClick();
        }
        assertFalse(file.exists());
        view.ivMenu.performClick();
        assertEquals("配置导出成功", ShadowToast.getTextOfLatestToast());
        // The export holds A's stored values in this form, including the default step 15 and
        // frequency 30.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8")
                .contains("a: BtnParams(x: 100, y: 300, r: 40, mode: 0, step: 15, frequency: 30)"));
    }

    @Test
    public void leavingWithChangesAsksAndBothAnswersWork() {
        for (int answer : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // bind rewrites A to x 100 on each pass, undoing the previous pass's save.
            bind(GamepadButton.A, 100, 300, 40, 0);
            open();
            drag(100, 300, 150, 300);
            // With A moved and not saved, key 198 asks first instead of finishing.
            key(DOWN, 198);
            assertFalse(editor.get().isFinishing());
            answer(answer);
            assertTrue(editor.get().isFinishing());
            PadKeyMapper.loadBindings(editor.get());
            // Positive saves the move to 150, negative drops it and keeps 100, and both close the
            // editor.
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE ? 150 : 100,
                    PadKeyMapper.getXPosition(GamepadButton.A));
        }
        open();
        // No change was made, so 198 finishes at once without asking.
        key(DOWN, 198);
        assertTrue(editor.get().isFinishing());
    }
}
