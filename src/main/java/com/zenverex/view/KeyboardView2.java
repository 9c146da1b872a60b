/*
 * Builds a full-screen editor overlay for placing, moving, resizing and removing on-screen gamepad
 * keys over a game, with their positions kept in EventInjectUtil. A key reaches the screen in one
 * of two ways: a long press on a menu-bar icon starts a drag that creates a DragImageView when
 * dropped on the overlay, or loadKeyViews rebuilds the views from stored parameters. Each placed
 * key sits in keyViews at its KeyType ordinal, so at most one view exists per type. Drag, zoom and
 * click callbacks from those views write back position and radius or open a settings dialog.
 * Pointer-test and gesture modes reuse the top buttons, and refreshButtons switches their
 * visibility by the visible mode.
 */
package com.zenverex.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.gamepad2.CommonUtils;
import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.gamepad2.ResourceUtil;
import com.zenverex.sdk.appstore.impl.InfoSource;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The view acts as its own listener for clicks, drags, long clicks and DragImageView key events,
 * so each callback compares the source view against its fields to decide what to do.
 */
@SuppressLint("NewApi")
public class KeyboardView2 extends FrameLayout implements View.OnClickListener, View.OnDragListener,
		View.OnLongClickListener, DragImageView.OnKeyClickListener, DragImageView.OnKeyDragListener,
		DragImageView.OnKeyZoomListener {
	
	/**
	 * Set by initScreenParams from the display size and shared by all instances. Both stay -1
	 * until the first instance is built, which would skew every conversion that subtracts from
	 * screenShortSide.
	 */
	static int screenLongSide=-1,screenShortSide=-1;
	/**
	 * Cached across instances and recomputed only while zero or less, so a failed lookup is
	 * retried by the next instance. loadKeyViews adds it to vertical offsets unless fullScreen is
	 * set.
	 */
	private static int statusBarHeight = 0;
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;
	
	static String logTag = "KeyboardView";
	/**
	 * Indexed by KeyType ordinal. A non-null slot means that type is on screen, which onLongClick
	 * and relocateQ check to refuse duplicates. The 25 slots cover the 18 enum constants.
	 */
	ImageView[] keyViews = new ImageView[25];
	
    private FrameLayout overlay;
    private TextView tipText;
    View pointerView;
	GestureView gestureView;
	private Context context;
	FrameLayout editPanel;
	TextView backButton,testButton,saveButton,prefButton,shareButton,clearButton,recordButton;
	MoveImageView menuButton;
	RelativeLayout menuBar;
	ImageView dragTemplate;
	
	ImageView qButton,leftJoystick,rightJoystick,fButton,abButton;
	
	/**
	 * The menu-bar icon whose long press started the current drag. onDrag reads it on drop to pick
	 * the key type, then clears it.
	 */
	View draggedView;

    private OnBackListener backListener;
    private OnTestModeListener testListener;
    /**
     * When true, loadKeyViews leaves out the status bar offset.
     */
    protected boolean fullScreen = false;
	
	/**
	 * Views are built before listeners are bound, because bindListeners uses the overlay
	 * background and every button. initScreenParams runs before stored parameters are loaded,
	 * since later position conversions subtract from screenShortSide. Injection is then turned off
	 * for the editing session.
	 */
	public KeyboardView2(Context context) {
		super(context);
		this.context = context;
		buildViews();
		bindListeners();
		ready = true;
		initScreenParams();
        EventInjectUtil.updateScreenScale(getContext(), false);
        EventInjectUtil.loadButtonParams(getContext());
        EventInjectUtil.disableInjection();
	}

	private void buildViews() {
		// Root of all other views. Its children draw in insertion order, so tipText, pointerView
		// and gestureView, added later, cover editPanel until refreshButtons or the show methods
		// call bringToFront.
		overlay = new FrameLayout(context);
		overlay.setId(129);
		overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// bindListeners later overrides this colour's alpha with 55 of 255, leaving a mostly
		// transparent dark layer.
		overlay.setBackgroundColor(0xdd000000);
        addView(overlay);
        
        // Never shown. It is kept in the overlay only so that its laid-out 85 dp width gives
        // onDrag the half size used to center dropped joysticks.
        dragTemplate = new ImageView(context);
        dragTemplate.setId(130);
        dragTemplate.setLayoutParams(new FrameLayout.LayoutParams(ResourceUtil.dp(context, 85f), ViewGroup.LayoutParams.WRAP_CONTENT));
        dragTemplate.setImageDrawable(ResourceUtil.getDrawable(context, "item_9"));
        dragTemplate.setScaleType(ImageView.ScaleType.FIT_XY);
        dragTemplate.setAdjustViewBounds(true);
        dragTemplate.setVisibility(View.INVISIBLE);
        overlay.addView(dragTemplate);
        
        editPanel=new FrameLayout(context);
        editPanel.setId(131);
        editPanel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
		// Button rows sit 9, 71 and 133 dp from the top: 62 dp steps for 32 dp tall buttons. Every
		// button starts invisible, and refreshButtons decides which appear.
		backButton = new TextView(context);
		backButton.setId(132);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 58.5f), ResourceUtil.dp(context, 32f), Gravity.LEFT);
		layoutParams.topMargin = ResourceUtil.dp(context, 9f);
		layoutParams.leftMargin = ResourceUtil.dp(context, 10f);
		backButton.setLayoutParams(layoutParams);
		backButton.setBackground(ResourceUtil.getDrawable(context, "btn_vbg"));
		backButton.setGravity(Gravity.CENTER);
		backButton.setText(ResourceUtil.getString(context, "btn_back"));
		backButton.setTextColor(ResourceUtil.getColor(context, "white"));
		backButton.setTextSize(ResourceUtil.getDimension(context, "font_size_keyboard"));
		backButton.setVisibility(View.INVISIBLE);
		editPanel.addView(backButton);
		
		// Centered in the panel. During a key drag its icon becomes a delete target, and
		// onKeyDragEnd removes any key whose bounds overlap it.
		menuButton = new MoveImageView(context);
		menuButton.setId(133);
		layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 48f), ResourceUtil.dp(context, 48f), Gravity.CENTER);
		menuButton.setLayoutParams(layoutParams);
		menuButton.setImageDrawable(ResourceUtil.getDrawable(context, "btn_menu"));
		menuButton.setScaleType(ImageView.ScaleType.FIT_XY);
		menuButton.setAdjustViewBounds(true);
        editPanel.addView(menuButton);
        
        testButton = new TextView(context);
        testButton.setId(134);
        layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 58.5f), ResourceUtil.dp(context, 32f), Gravity.RIGHT);
        layoutParams.topMargin = ResourceUtil.dp(context, 9f);
        layoutParams.rightMargin = ResourceUtil.dp(context, 10f);
        testButton.setLayoutParams(layoutParams);
        testButton.setBackground(ResourceUtil.getDrawable(context, "btn_vbg"));
        testButton.setGravity(Gravity.CENTER);
        testButton.setText(ResourceUtil.getString(context, "btn_test"));
        testButton.setTextColor(ResourceUtil.getColor(context, "white"));
        testButton.setTextSize(ResourceUtil.getDimension(context, "font_size_keyboard"));
        testButton.setVisibility(View.INVISIBLE);
        editPanel.addView(testButton);
        
        saveButton = new TextView(context);
        saveButton.setId(135);
        layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 58.5f), ResourceUtil.dp(context, 32f), Gravity.LEFT);
        layoutParams.topMargin = ResourceUtil.dp(context, 71f);
        layoutParams.leftMargin = ResourceUtil.dp(context, 10f);
        saveButton.setLayoutParams(layoutParams);
        saveButton.setBackground(ResourceUtil.getDrawable(context, "btn_vbg"));
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setText(ResourceUtil.getString(context, "btn_save"));
        saveButton.setTextColor(ResourceUtil.getColor(context, "white"));
        saveButton.setTextSize(ResourceUtil.getDimension(context, "font_size_keyboard"));
        saveButton.setVisibility(View.INVISIBLE);
        editPanel.addView(saveButton);
        
        prefButton = new TextView(context);
        prefButton.setId(136);
        layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 58.5f), ResourceUtil.dp(context, 32f), Gravity.RIGHT);
        layoutParams.topMargin = ResourceUtil.dp(context, 133f);
        layoutParams.rightMargin = ResourceUtil.dp(context, 10f);
        prefButton.setLayoutParams(layoutParams);
        prefButton.setBackground(ResourceUtil.getDrawable(context, "btn_vbg"));
        prefButton.setGravity(Gravity.CENTER);
        prefButton.setText(ResourceUtil.getString(context, "btn_pref"));
        prefButton.setTextColor(ResourceUtil.getColor(context, "white"));
        prefButton.setTextSize(ResourceUtil.getDimension(context, "font_size_keyboard"));
        prefButton.setVisibility(View.INVISIBLE);
        editPanel.addView(prefButton);
        
        shareButton = new TextView(context);
        shareButton.setId(137);
        layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 58.5f), ResourceUtil.dp(context, 32f), Gravity.LEFT);
        layoutParams.topMargin = ResourceUtil.dp(context, 133f);
        layoutParams.leftMargin = ResourceUtil.dp(context, 10f);
        shareButton.setLayoutParams(layoutParams);
        shareButton.setBackground(ResourceUtil.getDrawable(context, "btn_vbg"));
        shareButton.setGravity(Gravity.CENTER);
        shareButton.setText(ResourceUtil.getString(context, "btn_share"));
        shareButton.setTextColor(ResourceUtil.getColor(context, "white"));
        shareButton.setTextSize(ResourceUtil.getDimension(context, "font_size_keyboard"));
        shareButton.setVisibility(View.INVISIBLE);
        editPanel.addView(shareButton);
        
        clearButton = new TextView(context);
        clearButton.setId(138);
        layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 58.5f), ResourceUtil.dp(context, 32f), Gravity.RIGHT);
        layoutParams.topMargin = ResourceUtil.dp(context, 71f);
        layoutParams.rightMargin = ResourceUtil.dp(context, 10f);
        clearButton.setLayoutParams(layoutParams);
        clearButton.setBackground(ResourceUtil.getDrawable(context, "btn_vbg"));
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setText(ResourceUtil.getString(context, "btn_clear"));
        clearButton.setTextColor(ResourceUtil.getColor(context, "white"));
        clearButton.setTextSize(ResourceUtil.getDimension(context, "font_size_keyboard"));
        clearButton.setVisibility(View.INVISIBLE);
        editPanel.addView(clearButton);
        
        // Placed left of the test button (80 dp right margin against 10 dp). Only a fast run of
        // taps on the overlay makes it visible; refreshButtons never does.
        recordButton = new TextView(context);
        recordButton.setId(139);
        layoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 58.5f), ResourceUtil.dp(context, 32f), Gravity.RIGHT);
        layoutParams.topMargin = ResourceUtil.dp(context, 9f);
        layoutParams.rightMargin = ResourceUtil.dp(context, 80f);
        recordButton.setLayoutParams(layoutParams);
        recordButton.setBackground(ResourceUtil.getDrawable(context, "btn_vbg"));
        recordButton.setGravity(Gravity.CENTER);
        recordButton.setText(ResourceUtil.getString(context, "btn_record"));
        recordButton.setTextColor(ResourceUtil.getColor(context, "white"));
        recordButton.setTextSize(ResourceUtil.getDimension(context, "font_size_keyboard"));
        recordButton.setVisibility(View.INVISIBLE);
        editPanel.addView(recordButton);
        
        // Holds the draggable source icons over a background image. Each icon aligns bottom-left
        // with the background (id 141) and is pushed right by its left margin, 63 dp apart: 6, 69,
        // 132, 195 and 258.
        menuBar = new RelativeLayout(context);
        menuBar.setId(140);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = ResourceUtil.dp(context, 9f);
        menuBar.setLayoutParams(layoutParams);
        menuBar.setVisibility(View.INVISIBLE);
        
        ImageView menuBarBg = new ImageView(context);
        menuBarBg.setId(141);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ResourceUtil.dp(context, 182.5f), ResourceUtil.dp(context, 53.5f));
        menuBarBg.setLayoutParams(layoutParams2);
        menuBarBg.setImageDrawable(ResourceUtil.getDrawable(context, "menu_bar_bg"));
        menuBarBg.setScaleType(ImageView.ScaleType.FIT_XY);
        menuBarBg.setAdjustViewBounds(true);
        menuBar.addView(menuBarBg);
        
        // Long-press sources for new keys. Only qButton, leftJoystick and rightJoystick lead to a
        // drag, because onLongClick answers fButton and abButton with a toast.
        qButton = new ImageView(context);
        qButton.setId(142);
        layoutParams2 = new RelativeLayout.LayoutParams(ResourceUtil.dp(context, 46.5f), ResourceUtil.dp(context, 46.5f));
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 141);
        layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 141);
        layoutParams2.bottomMargin = ResourceUtil.dp(context, 3f);
        layoutParams2.leftMargin = ResourceUtil.dp(context, 6f);
        qButton.setLayoutParams(layoutParams2);
        qButton.setLongClickable(true);
        qButton.setImageDrawable(ResourceUtil.getDrawable(context, "btn_btn"));
        qButton.setScaleType(ImageView.ScaleType.FIT_XY);
        qButton.setAdjustViewBounds(true);
        menuBar.addView(qButton);
        
        leftJoystick = new ImageView(context);
        leftJoystick.setId(142);
        layoutParams2 = new RelativeLayout.LayoutParams(ResourceUtil.dp(context, 46.5f), ResourceUtil.dp(context, 46.5f));
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 141);
        layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 141);
        layoutParams2.bottomMargin = ResourceUtil.dp(context, 3f);
        layoutParams2.leftMargin = ResourceUtil.dp(context, 69f);
        leftJoystick.setLayoutParams(layoutParams2);
        leftJoystick.setLongClickable(true);
        leftJoystick.setImageDrawable(ResourceUtil.getDrawable(context, "btn_l"));
        leftJoystick.setScaleType(ImageView.ScaleType.FIT_XY);
        leftJoystick.setAdjustViewBounds(true);
        menuBar.addView(leftJoystick);
        
        rightJoystick = new ImageView(context);
        rightJoystick.setId(143);
        layoutParams2 = new RelativeLayout.LayoutParams(ResourceUtil.dp(context, 46.5f), ResourceUtil.dp(context, 46.5f));
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 141);
        layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 141);
        layoutParams2.bottomMargin = ResourceUtil.dp(context, 3f);
        layoutParams2.leftMargin = ResourceUtil.dp(context, 132f);
        rightJoystick.setLayoutParams(layoutParams2);
        rightJoystick.setLongClickable(true);
        rightJoystick.setImageDrawable(ResourceUtil.getDrawable(context, "btn_r"));
        rightJoystick.setScaleType(ImageView.ScaleType.FIT_XY);
        rightJoystick.setAdjustViewBounds(true);
        menuBar.addView(rightJoystick);
        
        fButton = new ImageView(context);
        fButton.setId(144);
        layoutParams2 = new RelativeLayout.LayoutParams(ResourceUtil.dp(context, 46.5f), ResourceUtil.dp(context, 46.5f));
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 141);
        layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 141);
        layoutParams2.bottomMargin = ResourceUtil.dp(context, 3f);
        layoutParams2.leftMargin = ResourceUtil.dp(context, 195f);
        fButton.setLayoutParams(layoutParams2);
        fButton.setLongClickable(true);
        fButton.setImageDrawable(ResourceUtil.getDrawable(context, "btn_f"));
        fButton.setScaleType(ImageView.ScaleType.FIT_XY);
        fButton.setAdjustViewBounds(true);
        // GONE takes the icon out of layout. The visible three icons end at 178.5 dp, inside the
        // 182.5 dp background.
        fButton.setVisibility(View.GONE);
        menuBar.addView(fButton);
        
        abButton = new ImageView(context);
        abButton.setId(145);
        layoutParams2 = new RelativeLayout.LayoutParams(ResourceUtil.dp(context, 46.5f), ResourceUtil.dp(context, 46.5f));
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 141);
        layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 141);
        layoutParams2.bottomMargin = ResourceUtil.dp(context, 3f);
        layoutParams2.leftMargin = ResourceUtil.dp(context, 258f);
        abButton.setLayoutParams(layoutParams2);
        abButton.setLongClickable(true);
        abButton.setImageDrawable(ResourceUtil.getDrawable(context, "btn_ab"));
        abButton.setScaleType(ImageView.ScaleType.FIT_XY);
        abButton.setAdjustViewBounds(true);
        abButton.setVisibility(View.GONE);
        menuBar.addView(abButton);

        editPanel.addView(menuBar);

        overlay.addView(editPanel);
        tipText = new TextView(context);
        tipText.setId(146);
        tipText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        tipText.setText(ResourceUtil.getString(context, "tip_pointer_location"));
        tipText.setTextSize(ResourceUtil.getDimension(context, "text_size_large"));
        tipText.setTextColor(ResourceUtil.getColor(context, "green"));
        tipText.setVisibility(View.INVISIBLE);
        overlay.addView(tipText);
        // Full-size test surface shown in pointer-test mode. Its touches go to a
        // PanelTouchListener bound to this view.
        pointerView = new PointerLocationView(context);
        pointerView.setId(147);
        pointerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        pointerView.setBackgroundColor(ResourceUtil.getColor(context, "white"));
        pointerView.setVisibility(View.INVISIBLE);
        overlay.addView(pointerView);
        // Full-size surface for recording a custom gesture for one key. showGestureTest starts a
        // session on it.
        gestureView = new GestureView(context);
        gestureView.setId(148);
        gestureView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        gestureView.setBackgroundColor(ResourceUtil.getColor(context, "white"));
        gestureView.setVisibility(View.INVISIBLE);
        overlay.addView(gestureView);

        // With neither test view visible yet, this shows the normal edit buttons and the menu bar.
        refreshButtons();
	}

	private void bindListeners() {
		// Must run after buildViews, because the overlay background exists only once
		// setBackgroundColor has been called.
		overlay.getBackground().setAlpha(55);
		// The overlay is the drop target for icons dragged from the menu bar. A tap on its empty
		// area also counts toward the hidden record-button sequence.
		overlay.setOnDragListener(this);
		overlay.setOnClickListener(this);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		testButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		prefButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		qButton.setOnLongClickListener(this);
		leftJoystick.setOnLongClickListener(this);
		rightJoystick.setOnLongClickListener(this);
		fButton.setOnLongClickListener(this);
		abButton.setOnLongClickListener(this);
		pointerView.setOnTouchListener(new PanelTouchListener(this));
	}
	
	/**
	 * Each constant pairs a label, used in preference keys, with a code. The ordinal indexes
	 * keyViews, so reordering constants changes slots. Code -1 marks Q, a placeholder not yet
	 * bound to a real key, which loadKeyViews skips. XIAOJIPIC (-2) only carries the menu button
	 * position.
	 */
	public static enum KeyType {
        XIAOJIPIC("xiaojipic",-2),
		Q("q", -1), A("btn_a", 5), B("btn_b", 7), X("btn_x", 4), Y("btn_y", 6), L1("btn_l1", 8), R1(
				"btn_r1", 9), L2("btn_l2", 12), R2("btn_r2", 13), L3("btn_l3", 14), R3("btn_r3", 15), UP(
				"dpad_up", 0), DOWN("dpad_down", 1), LEFT("dpad_left", 2), RIGHT("dpad_right", 3), L("joystick_l",
				17), R("joystick_r", 18);

		private String label;
		private int code = -1;

		private KeyType(String label, int code) {
			this.label = label;
			this.code = code;
		}

		/**
		 * Maps a type to a drawable resource name. XIAOJIPIC reaches the default branch and yields
		 * null, and callers then leave the view without an icon.
		 */
		public Drawable loadDrawable(Context ctx) {
			Drawable drawable = null;
			if (this != null) {
				String drawableName = "";
				switch (this) {
				case Q:
					drawableName += "btn_q";
					break;
				case A:
					drawableName += "item_1";
					break;
				case B:
					drawableName += "item_2";
					break;
				case X:
					drawableName += "item_3";
					break;
				case Y:
					drawableName += "item_4";
					break;
				case L1:
					drawableName += "item_5";
					break;
				case R1:
					drawableName += "item_6";
					break;
				case L2:
					drawableName += "item_7";
					break;
				case R2:
					drawableName += "item_8";
					break;
				case L3:
					drawableName += "item_27";
					break;
				case R3:
					drawableName += "item_28";
					break;
				case UP:
					drawableName += "item_11";
					break;
				case DOWN:
					drawableName += "item_12";
					break;
				case LEFT:
					drawableName += "item_13";
					break;
				case RIGHT:
					drawableName += "item_14";
					break;
				case L:
					drawableName += "item_9";
					break;
				case R:
					drawableName += "item_10";
					break;
				default:
					return drawable;
				}
				drawable = ResourceUtil.getDrawable(ctx, drawableName);
			}
			return drawable;
		}

		public String getName() {
			return label;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Preference keys are built as "sp_" + label + suffix; for example, A gives sp_btn_a_r and
		 * sp_btn_a_x. Changing a label leaves values saved under the old key unread.
		 */
		public String getSpKeyR() {
			return "sp_" + label + "_r";
		}

		public String getSpKeyM() {
			return "sp_" + label + "_m";
		}

		public String getSpKeyX() {
			return "sp_" + label + "_x";
		}

		public String getSpKeyY() {
			return "sp_" + label + "_y";
		}

		public String getSpKeyRowX() {
			return "sp_" + label + "_row_x";
		}

		public String getSpKeyRowY() {
			return "sp_" + label + "_row_y";
		}

		public String getSpKeyStep() {
			return "sp_" + label + "_step";
		}

		public String getSpKeyStepChange() {
			return "sp_" + label + "_stepChange";
		}

		public String getSpKeyF() {
			return "sp_" + label + "_f";
		}

		public String getSpKeyComboSpeed() {
			return "sp_" + label + "_comboSpeed";
		}

		public String getSpKeyRadiusRatio() {
			return "sp_" + label + "_radiusRatio";
		}

		public String getSpKeyScript() {
			return "sp_" + label + "_script";
		}
		

	}
	
boolean ready=true;
  /**
   * Bound to the thread that builds the view. relocateQ posts icon changes through it with arg1 0,
   * and loadKeyViews posts a message with arg1 1 when no key is placed.
   */
  @SuppressLint("HandlerLeak")	
  Handler handler = new PanelHandler(this);
  
  
  /**
   * Offers two choices, handled by ConfirmClickListener and DismissClickListener. The window type
   * is chosen by API level (system alert up to 18, toast above) and is set before show().
   */
  final void showFirstUseDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setNeutralButton(ResourceUtil.getString(context, "frist_use"), new ConfirmClickListener(this));
      builder.setPositiveButton(ResourceUtil.getString(context, "frist_diy"), new DismissClickListener(this));
      builder.setMessage(ResourceUtil.getString(context, "frist_show"));
      AlertDialog d = builder.create();
      if (Build.VERSION.SDK_INT <= 18) {
          d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
      } else {
          d.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
      }
      d.show();
  }
  
  @Override
	public boolean onDrag(View view, DragEvent event) {
    	switch (event.getAction()) {
    	case DragEvent.ACTION_DROP:
    		if (draggedView != null) {
    			// Half the source icon's width, used to center the new key on the drop point. For
    			// joysticks it is replaced by half of dragTemplate's width.
    			int stretchFactor = draggedView.getWidth()/2;
    			DragImageView keyView = new DragImageView(getContext());
    			// Defaults to Q, and only the joystick branches change it. A dropped Q therefore
    			// waits for relocateQ to give it a real type.
    			keyView.setTag(KeyType.Q);
    			LayoutParams dropLayoutParams = new FrameLayout.LayoutParams(
    					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    			// No parameters are stored for Q here; they are written when relocateQ assigns it
    			// a type.
    			if (draggedView == qButton) {
    				keyViews[KeyType.Q.ordinal()] = keyView;
    				dropLayoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 46.5f), ResourceUtil.dp(context, 46.5f));
    			} else if (draggedView == leftJoystick) {
    				keyView.setTag(KeyType.L);
    				keyViews[KeyType.L.ordinal()] = keyView;
    				stretchFactor = dragTemplate.getWidth()/2;
    				// Drop coordinates are stored crossed over: left is screenShortSide minus y, Y
    				// and height both get x, width gets y, and X gets the radius. Example: short
    				// side 1080 and a drop at (300, 700) give left 380, Y 300, height 300 and
    				// width 700.
    				EventInjectUtil.setButtonLeft(KeyType.L, screenShortSide - (int) event.getY());
    				EventInjectUtil.setButtonY(KeyType.L, (int) event.getX());
    				EventInjectUtil.setButtonHeight(KeyType.L, (int) event.getX());
    				EventInjectUtil.setButtonWidth(KeyType.L, (int) event.getY());
    				dropLayoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 85f), ResourceUtil.dp(context, 85f));
    				EventInjectUtil.setButtonX(KeyType.L, dragTemplate.getWidth()/2);
    			} else if (draggedView == rightJoystick) {
    				keyView.setTag(KeyType.R);
    				keyViews[KeyType.R.ordinal()] = keyView;
    				stretchFactor = dragTemplate.getWidth()/2;
                    EventInjectUtil.setButtonLeft(KeyType.R, screenShortSide - (int) event.getY());
                    EventInjectUtil.setButtonY(KeyType.R, (int) event.getX());
                    EventInjectUtil.setButtonHeight(KeyType.R, (int) event.getX());
                    EventInjectUtil.setButtonWidth(KeyType.R, (int) event.getY());
                    dropLayoutParams = new FrameLayout.LayoutParams(ResourceUtil.dp(context, 85f), ResourceUtil.dp(context, 85f));
                    EventInjectUtil.setButtonX(KeyType.R, dragTemplate.getWidth()/2);
                } else if (draggedView != fButton) {
                }
    			
                Drawable dragIcon = ((KeyType) keyView.getTag()).loadDrawable(context);
                if (dragIcon != null) {
                    keyView.setImageDrawable(dragIcon);
                    keyView.setScaleType(ImageView.ScaleType.FIT_XY);
                    keyView.setAdjustViewBounds(true);
                }
                keyView.setOnKeyDragListener(this);
                keyView.setOnKeyZoomListener(this);
                keyView.setOnKeyClickListener(this);
                // Shifting by stretchFactor puts the key's center on the drop point. Example: a
                // 170 px joystick dropped at (300, 700) gets margins 215 and 615.
                dropLayoutParams.leftMargin = (int) event.getX() - stretchFactor;
                dropLayoutParams.topMargin = (int) event.getY() - stretchFactor;
                overlay.addView(keyView, dropLayoutParams);
    			
    			// Cleared so that a later drop with no long-pressed source creates nothing.
    			this.draggedView = null;
    		}
    		break;
    	}
    	return true;
	}
  
  @Override
	public void onClick(View view) {
		if (view == backButton) {
            // Back leaves a test mode first and reports to backListener only during plain editing.
            if (isPointerTest()) {
                hidePointerTest();
                refreshButtons();
            } else if (isGestureMode()) {
                gestureView.flush();
                hideGestureTest();
                refreshButtons();
            } else if (backListener != null) {
                backListener.onBack();
            }
        } else if (view == menuButton) {
            if (isButtonsVisible()) {
                hideButtons();
            } else {
                refreshButtons();
            }
        } else if (view == testButton) {
            // In pointer test the button only shows a toast, and in gesture mode it ends the
            // recording session. Otherwise it enters pointer test and leaves only Back visible.
            if (isPointerTest()) {
                Toast.makeText(getContext(), "参数微调（敬请期待）", Toast.LENGTH_SHORT).show();
            } else if (isGestureMode()) {
                gestureView.finishSession();
            } else {
                showPointerTest();
                hideButtons();
                backButton.setVisibility(View.VISIBLE);
            }
        } else if (view == saveButton) {// 保存按键配置
            // In plain editing, parameters and device info are written, then applied, and the
            // screen scale is recomputed. The toast appears in both branches.
            if (isGestureMode()) {
                gestureView.saveSession();
            } else {// 保存
                EventInjectUtil.saveButtonParams(getContext());
                EventInjectUtil.saveDeviceInfo(getContext());
                EventInjectUtil.applyButtonParams(context);
                EventInjectUtil.updateScreenScale(context, false);
            }
            Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
        } else if (view == prefButton) {// 恢复默认方案
            restoreDefaultKeys(getContext());
        } else if (view == shareButton) {// 分享
            onShareClick(getContext());
        } else if (view == clearButton) {// 清空按键配置
            if (isGestureMode()) {
                gestureView.clear();
            } else {
                resetKeys(getContext());
            }
        } else if (view == recordButton) {// 拷贝按键配置方案到sdcard
            exportKeyConfig(getContext());
        } else if (view == overlay) {// 隐藏按钮
            // A tap outside an open key dialog closes it; dialog is the window that showKeyDialog
            // created together with btnDialog.
            if(btnDialog != null){
            	dialog.dismiss();
            	btnDialog = null;
            }
            onHiddenTap();
        }
	}

/**
 * First asks InfoSource to download a template for the game package. Only if that fails is the
 * bundled config.xml copied to the template path. On either success, all keys are cleared,
 * template parameters are loaded and key views are rebuilt; otherwise a toast is shown.
 */
private void restoreDefaultKeys(Context ctx) {
    String pkgName = EventInjectUtil.getPackageName();
    String defaultTemp = "shared_prefs/" + EventInjectUtil.getPrefsName() + "_template.xml";
    // filesDir plus "/.." is the app data directory, so this path points into the app's
    // shared_prefs folder beside files.
    String defaultTempPath = getContext().getFilesDir().getAbsolutePath() + "/../" + defaultTemp;
    boolean success = InfoSource.getInstance(ctx).downloadTemplate(ctx, pkgName);
    if (success || CommonUtils.copyAssetFile(getContext(), "config.xml", defaultTempPath)) {
        clearAllKeys(getContext());
        EventInjectUtil.loadTemplateParams(getContext());
        loadKeyViews();
    } else {
        Toast.makeText(getContext(), "此游戏暂无默认方案", Toast.LENGTH_SHORT).show();
    }

}

private void onShareClick(Context ctx) {
}

/**
 * Copies the saved prefs file to external storage under the template name, the same
 * <prefs>_template.xml name that restoreDefaultKeys fills. Until the prefs file exists, which Save
 * creates, it only shows a toast.
 */
private void exportKeyConfig(Context ctx) {
    String prefsName = EventInjectUtil.getPrefsName();
    String prefsName1 = prefsName + ".xml";
    String prefsName2 = prefsName + "_template.xml";
    String filesPath = getContext().getFilesDir().getAbsolutePath() + "/../" + "shared_prefs";
    String sdcardPath = Environment.getExternalStorageDirectory() + "/" + "shared_prefs";
    String srcPath = filesPath + "/" + prefsName1;
    File file = new File(srcPath);
    if (file.exists()) {
        // The mkdirs result is ignored; a missing directory shows up as a failed copy.
        new File(sdcardPath).mkdirs();
        if (CommonUtils.copyFile(srcPath, sdcardPath + "/" + prefsName2)) {
            Toast.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs失败", Toast.LENGTH_SHORT).show();
        }
    } else {
        Toast.makeText(getContext(), "请先 保存 按键配置", Toast.LENGTH_SHORT).show();
    }

}

/**
 * Removes every key view and resets each type's parameters through removeKey.
 */
private void resetKeys(Context ctx) {
    clearAllKeys(getContext());
}
	
	/**
	 * Tap counter and timestamps for the hidden sequence. Only the first eight entries are used,
	 * because the count restarts at eight.
	 */
	private int clickCount=0;
	private long[] clickTimes=new long[20];
	/**
	 * Groups taps in runs of eight. After the eighth tap, the record button appears if the first
	 * and eighth were under 1300 ms apart, and the count restarts either way. Example: taps every
	 * 150 ms span 1050 ms and succeed; taps every 200 ms span 1400 ms and start a new run.
	 */
	private void onHiddenTap() {
		clickTimes[clickCount] = System.currentTimeMillis();
        ++clickCount;
        if (clickCount >= 8) {
            if (clickTimes[7] - clickTimes[0] < 1300L) {
                recordButton.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "已打开录制按钮", Toast.LENGTH_LONG).show();
            }
            clickCount = 0;
        }
		
	}

	/**
	 * Content view and window of the key settings dialog. A non-null btnDialog means a dialog may
	 * be open.
	 */
	BtnDialogView btnDialog=null;
	Dialog dialog;

	@Override
	public boolean onLongClick(View view) {
		if(view == qButton && keyViews[KeyType.Q.ordinal()] != null){
			Toast.makeText(getContext(), "已经有一个未定义按钮", Toast.LENGTH_SHORT).show();
		}else if(view == leftJoystick && keyViews[KeyType.L.ordinal()] != null){
			Toast.makeText(getContext(), "已经有一个左摇杆", Toast.LENGTH_SHORT).show();
		}else if(view == rightJoystick && keyViews[KeyType.R.ordinal()] != null){
			Toast.makeText(getContext(), "已经有一个右摇杆", Toast.LENGTH_SHORT).show();
		}else if(view == fButton){
	        Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
		}else if(view == abButton){
            Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
        } else {
			view.startDrag(null, new View.DragShadowBuilder(view), null, 0);
			this.draggedView = view;
		}
        return true;
	}

	/**
	 * 实现功能 : 重设Q的key
	 */
	public void relocateQ(KeyType key) {
		if (keyViews[KeyType.Q.ordinal()] != null && key != null && key != KeyType.Q
				&& keyViews[key.ordinal()] == null) {
			Drawable drawable = key.loadDrawable(context);
			if (drawable != null) {
			    // While injection is active, the icon change is sent through the handler instead
			    // of being set directly, and the current thread then waits 200 ms.
			    if (EventInjectUtil.active) {
                    Message msg = handler.obtainMessage();
                    msg.obj = drawable;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else{
                    keyViews[KeyType.Q.ordinal()].setImageDrawable(drawable);
                }
			}
			// Positions are taken from the view's center. Example: Q at x 200, y 300, size 120,
			// with short side 1080, gives left 720, Y 260 and radius 60; height and width get the
			// center's screen coordinates.
			keyViews[KeyType.Q.ordinal()].setTag(key);
			EventInjectUtil.setButtonLeft(key, screenShortSide
					- (int) keyViews[KeyType.Q.ordinal()].getY() - keyViews[KeyType.Q.ordinal()].getHeight() / 2);// 初始按键中心生成坐标
			EventInjectUtil.setButtonY(key,
					(int) keyViews[KeyType.Q.ordinal()].getX() + keyViews[KeyType.Q.ordinal()].getWidth() / 2);// 初始按键中心生成坐标
			EventInjectUtil.setButtonX(key, keyViews[KeyType.Q.ordinal()].getWidth() / 2);// 半径
			int[] loc = new int[2];
			keyViews[KeyType.Q.ordinal()].getLocationOnScreen(loc);
			EventInjectUtil.setButtonHeight(key,
					loc[0] + keyViews[KeyType.Q.ordinal()].getWidth() / 2);// 初始按键中心生成坐标
			EventInjectUtil.setButtonWidth(key,
					loc[1] + keyViews[KeyType.Q.ordinal()].getHeight() / 2);
			keyViews[key.ordinal()] = keyViews[KeyType.Q.ordinal()];
			keyViews[KeyType.Q.ordinal()] = null;
		}
	}
	
	@Override
	public void onKeyDragStart(View view) {
		menuButton.setImageDrawable(ResourceUtil.getDrawable(context, "btn_delete"));
	}

	@Override
	public void onKeyDragEnd(View view, MotionEvent event) {
		int top;
        int left;
        int right;
        if (view.getTag() != null) {
            if (overlapsMenu(view)) {
                removeKey((KeyType) view.getTag());
            } else {
                top = screenShortSide - (int) view.getY() - view.getHeight() / 2;
                left = (int) view.getX();
                right = left + view.getWidth() / 2;
                EventInjectUtil.setButtonLeft((KeyType) view.getTag(), top);
                EventInjectUtil.setButtonY((KeyType) view.getTag(), right);
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                EventInjectUtil.setButtonHeight((KeyType) view.getTag(), loc[0] + view.getWidth() / 2);
                EventInjectUtil.setButtonWidth((KeyType) view.getTag(), loc[1] + view.getHeight() / 2);
            }
            menuButton.setImageDrawable(ResourceUtil.getDrawable(context, "btn_menu"));
        }
	}

	/**
	 * Reads the platform's internal status bar dimension by reflection. Any failure, such as the
	 * class or field being absent, returns 0.
	 */
	public int getStatusBarHeight(Context context){
        int result = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimen).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	@Override
	public void onKeyDragCancel(View view) {
		menuButton.setImageDrawable(ResourceUtil.getDrawable(context, "btn_menu"));
	}

	@Override
	public void onKeyZoom(View view) {
		if (view.getTag() != null) {
			EventInjectUtil.setButtonX((KeyType) view.getTag(),view.getWidth() / 2);
		}

	}
	
	/**
	 * Stores the display's longer and shorter sides, which do not depend on orientation. Example:
	 * 1080 x 2340 in either orientation gives long 2340 and short 1080. The layout listener is
	 * registered for later layout passes.
	 */
	private void initScreenParams() {
	    orientation = context.getResources().getConfiguration().orientation;
        if (statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeight(context);
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = 0;
        int screenHeight = 0;
        // API 12 and below lack Display.getSize, so the older width and height getters are used.
        if (Build.VERSION.SDK_INT <= 12) {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        } else {
            Point outSize = new Point();
            windowManager.getDefaultDisplay().getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        }
        screenLongSide = Math.max(screenWidth, screenHeight);
        screenShortSide = Math.min(screenWidth, screenHeight);
        
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this));
        Logger2.log(logTag, "== initScreenParams:" + screenShortSide + "," + screenLongSide);
    }
	
	/**
	 * Set only around the recursive loadKeyViews call, so the defaults are tried once.
	 */
	private boolean loadingDefaults = false;// 正在按默认方案加载

	/**
	 * Creates a view for each stored real key that has no view yet. Stored values below zero mean
	 * unset and are skipped, and Q is never loaded.
	 */
	final void loadKeyViews() {
        boolean loaded = false;
        for (KeyType key : KeyType.values()) {
            if (key.code == -1) {
                continue;
            }
            // top and topMargin cancel out except for the offset, so topMargin is the stored top
            // minus the status bar unless fullScreen is set. Example: short side 1080, stored top
            // 720, status bar 60: top is 420 and topMargin 660.
            int top = screenShortSide - EventInjectUtil.getButtonTop(key) + (fullScreen ? 0 : statusBarHeight);// 状态栏错位高度
            int xPos = EventInjectUtil.getButtonWidth(key);
            Logger2.log("loadUi","dvc~~~"+top+":"+xPos+" "+key.ordinal()+" "+key.label);
            DragImageView existedView = (DragImageView) keyViews[key.ordinal()];
            // Keys already on screen count as loaded, so defaults are not forced over them.
            loaded |= existedView != null;// 已显示的按键也算已加载
            if (EventInjectUtil.getButtonWidth(key) >= 0 && EventInjectUtil.getButtonTop(key) >= 0 && existedView == null) {
                DragImageView keyView = new DragImageView(getContext());
                Drawable icon = key.loadDrawable(context);
                if (icon != null) {
                    keyView.setImageDrawable(icon);
                }
                keyView.setTag(key);
                keyView.setOnKeyDragListener(this);
                keyView.setOnKeyZoomListener(this);
                keyView.setOnKeyClickListener(this);
                LayoutParams keyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                keyParams.leftMargin = xPos;
                keyParams.topMargin = screenShortSide - top;
                int radius = EventInjectUtil.getButtonX(key);
                // With a stored radius, the view becomes a square of side 2r and both margins move
                // back by r, so the stored point is its center. Without a radius, the view keeps
                // its own size and the point is its top-left corner.
                if (radius > 0) {
                    keyParams.width = radius * 2;
                    keyParams.height = keyParams.width;
                    keyParams.leftMargin -= radius;
                    keyParams.topMargin -= radius;
                }
                // XIAOJIPIC only moves the menu button. It adds no key and does not count as
                // loaded.
                if (key.code == KeyType.XIAOJIPIC.code) {
                    menuButton.setPosition(xPos, screenShortSide - top);
                } else {
                    overlay.addView(keyView, keyParams);
                    keyViews[key.ordinal()] = keyView;
                    loaded = true;
                }
            } 
        }
        // If no real key is shown, whether placed now or already on screen, the bundled
        // default.xml is copied into the app's shared_prefs and loaded under the prefs name
        // "default". The recursive call then lays out keys from it, once: if the defaults place no
        // key either, it stops there. If the copy fails, nothing more happens.
        if(!loaded && !loadingDefaults){
        	handler.obtainMessage(0, 1, 0).sendToTarget();// 第一次使用
        	String defaultTemp = "shared_prefs/" + "default"+ ".xml";
            String defaultTempPath = getContext().getFilesDir().getAbsolutePath() + "/../" + defaultTemp;
            if (CommonUtils.copyAssetFile(getContext(), "default.xml", defaultTempPath)) {
            	EventInjectUtil.loadParamsFromPrefs(getContext(), "default");
            	loadingDefaults = true;
            	loadKeyViews();
            	loadingDefaults = false;
            }
        }
    }

    public static interface OnBackListener {
        void onBack();
    }

    public static interface OnTestModeListener {
        void onTestModeEnter();

        void onTestModeExit();
    }

    /**
     * invalidate is called on every pass, so drawing repeats while the view is shown and the rings
     * follow keys as they move. Joysticks get no ring.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        invalidate();
        for (ImageView v : keyViews) {
            if (v == null) {
                continue;
            }
            KeyType keyType = (KeyType) v.getTag();
            if (keyType == KeyType.L || keyType == KeyType.R) {//摇杆不显示
                continue;
            }
            // Only keys in mode 1 or 2 (slide or wheel) get the dashed blue ring. Its radius is
            // getButtonRight tenths of the key's half width. Example: half width 40 and setting 15
            // give a 60 px ring.
            if (EventInjectUtil.getButtonKeyCode(keyType) == 1||EventInjectUtil.getButtonKeyCode(keyType) == 2) {
                // The center uses half the width on both axes, which matches square key views.
                int w = v.getWidth() / 2;
                int x = v.getLeft() + w;
                int y = v.getTop() + w;
                Paint pnt = new Paint();
                pnt.setAntiAlias(true);
                pnt.setStyle(Paint.Style.STROKE);
                pnt.setColor(Color.BLUE);
                pnt.setStrokeWidth(5f);
                pnt.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
                canvas.drawCircle(x, y, EventInjectUtil.getButtonRight(keyType) * w / 10, pnt);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * getX and getY are relative to each view's parent. Keys sit in overlay and the menu button
     * sits in editPanel, which fills overlay from its origin, so both bounds share one frame.
     */
    private boolean overlapsMenu(View keyView) {
        if (keyView == null || menuButton == null) {
            return false;
        }
        RectF keyBounds = boundsOf(keyView);
        RectF menuBounds = boundsOf(menuButton);
        return RectF.intersects(keyBounds, menuBounds);
    }

    private RectF boundsOf(View v) {
        if (v == null) {
            return null;
        }
        float l = v.getX();
        float t = v.getY();
        float r = l + v.getWidth();
        float b = t + v.getHeight();
        return new RectF(l, t, r, b);
    }

    /**
     * Also runs when no view exists for the type: stored parameters are reset and the slot is
     * cleared.
     */
    private void removeKey(KeyType key) {
        if (key != null) {
            overlay.removeView(keyViews[key.ordinal()]);
            EventInjectUtil.resetButtonParams(key);
            keyViews[key.ordinal()] = null;
        }
    }

    /**
     * Covers every type, including Q and XIAOJIPIC.
     */
    public void clearAllKeys(Context ctx) {
        for (KeyType type : KeyType.values()) {
            removeKey(type);
        }
    }

    /**
     * pointerView is raised first, then editPanel above it so the top buttons stay reachable.
     * Alpha 55 makes the white background translucent. The test listener is told after the view is
     * shown.
     */
    public void showPointerTest() {
        pointerView.getBackground().setAlpha(55);
        pointerView.bringToFront();
        editPanel.bringToFront();
        tipText.setVisibility(VISIBLE);
        tipText.setText("当前为手柄测试界面");
        pointerView.setVisibility(VISIBLE);
        if (testListener != null) {
            testListener.onTestModeEnter();
        }
    }

    /**
     * The listener is told before the views hide. Callers run refreshButtons afterwards to restore
     * the edit buttons.
     */
    public void hidePointerTest() {
        if (testListener != null) {
            testListener.onTestModeExit();
        }
        tipText.setVisibility(INVISIBLE);
        pointerView.setVisibility(INVISIBLE);
    }

    /**
     * No mode flag is stored; the visibility of the test views is the mode.
     */
    public boolean isPointerTest() {
        return pointerView.getVisibility() == VISIBLE;
    }

    /**
     * Uses the same layering as pointer test with a less transparent background (alpha 75). The
     * session for the given key starts before the view becomes visible.
     */
    public void showGestureTest(KeyType tag) {
        gestureView.getBackground().setAlpha(75);
        gestureView.bringToFront();
        editPanel.bringToFront();
        tipText.setVisibility(VISIBLE);
        tipText.setText("当前为自定义手势界面");
        gestureView.startSession(tag);
        gestureView.setVisibility(VISIBLE);
    }

    public void hideGestureTest() {
        tipText.setVisibility(INVISIBLE);
        gestureView.setVisibility(INVISIBLE);
    }

    public boolean isGestureMode() {
        return gestureView.getVisibility() == VISIBLE;
    }
    
    /**
     * The window background 0xffffff has alpha 0, so it is fully transparent and only the
     * BtnDialogView content shows. The window type follows the same API-level rule as the
     * first-use dialog.
     */
    private void showKeyDialog(KeyType tag) {
    	if (tag != null) {
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        params.gravity = Gravity.CENTER;
	        if(btnDialog!=null){
	        	btnDialog = null;
	        }
            btnDialog = new BtnDialogView(context);
            btnDialog.setMode(tag);
            btnDialog.setListener(this);
            btnDialog.refresh(tag);
	        dialog = new Dialog(context, android.R.style.Theme_Dialog);
	        dialog.addContentView(btnDialog, params);
	        if(Build.VERSION.SDK_INT >18){
	        	 dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
	        }else {
		         dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
	       
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
	        dialog.getWindow().setGravity(Gravity.CENTER);
	        dialog.show();
		}
    }

	@Override
	public void onKeyClick(View v) {
		if (v.getTag() != null) {
			KeyType tag = (KeyType) v.getTag();
			switch (tag) {
			case A:
			case B:
			case X:
			case Y:
			case L1:
			case R1:
			case L2:
			case R2:
			case L3:
			case R3:
			case UP:
			case DOWN:
			case LEFT:
			case RIGHT:
			case L:
			case R:
				showKeyDialog(tag);
				break;
			case Q:
			default:
				break;
			}
		}
	}
    /**
     * Immersive mode for the editor window, chosen from the first-use dialog.
     */
    public void hideSystemBars(Context ctx) {
        // The sticky immersive flag keeps both bars hidden again after a swipe reveals them
        // briefly.
        setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * showKeyDialog must have run first, since dialog is null until then.
     */
    public void dismissDialog(){
    	dialog.dismiss();
    }

    public void setBackListener(OnBackListener l) {
        backListener = l;
    }

    public void setTestModeListener(OnTestModeListener l) {
        testListener = l;
    }
	
	/**
	 * Raises editPanel above the other overlay children and shows the button set for the current
	 * mode. In gesture mode prefButton is set visible and then GONE, so it ends hidden along with
	 * the menu bar. In pointer test only Back is shown. Share and record are left as they are.
	 */
	public void refreshButtons() {
        editPanel.bringToFront();
        requestLayout();
        invalidate();
        backButton.setVisibility(VISIBLE);
        if (isPointerTest()) {
        	testButton.setText(ResourceUtil.getString(context, "btn_fine_tuning"));
            testButton.setVisibility(GONE);
        } else if (isGestureMode()) {
            saveButton.setVisibility(VISIBLE);
            prefButton.setVisibility(VISIBLE);
            clearButton.setVisibility(VISIBLE);
            testButton.setVisibility(VISIBLE);
            prefButton.setVisibility(GONE);
            menuBar.setVisibility(GONE);
        } else {
        	testButton.setText(ResourceUtil.getString(context, "btn_test"));
            testButton.setVisibility(VISIBLE);
            saveButton.setVisibility(VISIBLE);
            prefButton.setVisibility(VISIBLE);
            clearButton.setVisibility(VISIBLE);
            menuBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides every top button and the menu bar, including the record button, which then needs the
     * tap sequence again.
     */
    public void hideButtons() {
        backButton.setVisibility(INVISIBLE);
        testButton.setVisibility(INVISIBLE);
        saveButton.setVisibility(INVISIBLE);
        prefButton.setVisibility(INVISIBLE);
        shareButton.setVisibility(INVISIBLE);
        clearButton.setVisibility(INVISIBLE);
        recordButton.setVisibility(INVISIBLE);
        menuBar.setVisibility(INVISIBLE);
    }

    /**
     * Back's visibility stands for the whole set, because refreshButtons always shows it and
     * hideButtons always hides it.
     */
    public boolean isButtonsVisible() {
        return backButton.getVisibility() == VISIBLE;
    }
	
	
}
