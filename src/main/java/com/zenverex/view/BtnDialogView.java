/*
 * Builds a settings panel for one gamepad key in code and keeps it in step with per-key values
 * stored through EventInjectUtil. Construction creates every row, gives each clickable view the
 * numeric id that onClick switches on, binds the listeners, and paints the panel once for the
 * default key Q. A click writes a new mode number or an adjusted counter for the current key
 * through the private save and apply helpers. refresh then reads those stored values back and
 * recolours the radios, labels and counters. setMode chooses which key is edited and hides the
 * rows that do not apply to it, and setListener supplies the KeyboardView2 that the close and
 * gesture-edit clicks call into.
 */
package com.zenverex.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenverex.gamepad2.EventInjectUtil;
import com.zenverex.gamepad2.ResourceUtil;
import com.zenverex.view.KeyboardView2.KeyType;

/**
 * The panel is its own click listener for every interactive child, so each clickable view needs a
 * distinct literal id with a matching case in onClick. The RelativeLayout rules in buildViews
 * refer to those same literals (for example RIGHT_OF 11 or LEFT_OF 17), so changing an id means
 * updating the rule, the onClick case and any findViewById lookup together.
 */
public class BtnDialogView extends RelativeLayout implements View.OnClickListener {
	/**
	 * These are the values the read helpers return when the key is null. They equal the
	 * placeholder counter texts set in buildViews: "30" for frequency, "10" for step, "5" for hits
	 * and "20" for the rock key.
	 */
	private static final int DEFAULTFREQUENCT = 30;
	private static final int DEFAULTSTEP = 10;
	private static final int DEFAULTHITS = 5;
	private static final int DEFAULTROCKVALUE = 20;

	private Context context;

	private String title = "";
	/**
	 * Holds the name of mode. setMode compares it with the names of L and R to decide which rows
	 * to hide.
	 */
	private String modeKey = KeyType.Q.getName();
	/**
	 * The key whose settings are shown and edited. Every save and read in onClick goes through
	 * this field, and refresh is always called with it after a click.
	 */
	private KeyType mode = KeyType.Q;
	private boolean firstBind = true;
	private boolean initialized = false;
	/**
	 * Receives gesture-edit and close requests from onClick. It must be set before the views with
	 * ids 116, 117 or 127 are clicked, because onClick calls it without checking for null.
	 */
	private KeyboardView2 listener;
	private RelativeLayout rockModeRow, slideModeRow, defineGestureRow,
			stepRow, frequencyRow, hitsRow, rockKeyRow;
	private ImageView rockModeRadio, slideModeRadio, defineGestureRadio,
			hitsRadio, areaSlideRadio, fullScreenRadio, editIcon;
	private TextView hitsLabel, areaSlideText, fullScreenText,
			defineGestureText, rockModeText, slideModeText, editText, closeText,
			stepDecreaseText, stepIncreaseText, frequencyDecreaseText,
			frequencyIncreaseText, hitsDecreaseText, hitsIncreaseText,
			rockKeyDecreaseText, rockKeyIncreaseText;
	private TextView stepText, stepValueText, frequencyText,
			frequencyValueText, hitsText, hitsValueText, rockKeyText,
			rockKeyValueText;
	/**
	 * Working values for the four counters. onClick reloads each one from storage before changing
	 * it, so a click never relies on what an earlier click left here.
	 */
	private int stepValue, frequencyValue, hitsValue, rockKeyValue;

	/**
	 * Field initializers have already run when init() is reached, so the refresh at the end of
	 * buildViews reads the state of Q.
	 */
	public BtnDialogView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Constructor used when the view is inflated from a layout. The attributes go only to the
	 * superclass, and the panel is built in the same way as by the code-only constructor.
	 */
	public BtnDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Switches the panel to another key and hides the rows that do not apply to it. Visibility is
	 * only ever set to GONE here, so rows hidden by an earlier call stay hidden after a later one.
	 * The panel is not repainted, so the radios and values keep showing the previous key until
	 * refresh(pMode) runs or a click triggers a refresh. A null pMode fails on getName().
	 */
	public void setMode(KeyType pMode) {
		this.modeKey = pMode.getName();
		this.mode = pMode;
		// For the L and R keys, only the rock and slide radios and the step and frequency counters
		// stay visible. The hits box, the hits counter, the rock-key counter and the gesture row
		// are removed.
		if (this.modeKey.equals(KeyType.L.getName())
				|| modeKey.equals(KeyType.R.getName())) {
			// 154 is the bordered hits box inside the rock row. No field holds it, so it is found
			// by its id.
			this.findViewById(154).setVisibility(View.GONE);
			hitsRow.setVisibility(View.GONE);
			rockKeyRow.setVisibility(View.GONE);
			defineGestureRow.setVisibility(View.GONE);
		} else {
			// Every other key reuses the rock and slide rows with click and roulette labels, and
			// relabels the two slide options as left and right.
			rockModeText.setText(ResourceUtil.getString(context,
					"dialog_item_click_mode_txt"));
			slideModeText.setText(ResourceUtil.getString(context,
					"dialog_item_roulette_mode_txt"));
			areaSlideText.setText(ResourceUtil.getString(context,
					"dialog_item_left_rock_txt"));
			fullScreenText.setText(ResourceUtil.getString(context,
					"dialog_item_right_rock_txt"));

			// These keys have no step, frequency or gesture row, so only the rock/slide radios and
			// the hits and rock-key counters remain.
			stepRow.setVisibility(View.GONE);
			frequencyRow.setVisibility(View.GONE);
			defineGestureRow.setVisibility(View.GONE);
		}
	}

	public void setListener(KeyboardView2 pListener) {
		this.listener = pListener;
	}

	/**
	 * The widgets must exist before listeners can be bound to them, which is why buildViews runs
	 * first.
	 */
	private void init() {
		buildViews();
		bindListeners();
	}

	/**
	 * Returns a new 1dp-high, full-width line drawn with the "line" drawable. Each row needs its
	 * own instance because a view can have only one parent.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private ImageView createDivider() {
		ImageView divider = new ImageView(context);
		divider.setBackground(ResourceUtil.getDrawable(context, "line"));
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ResourceUtil.dip2px(context, 1));
		divider.setLayoutParams(lineParams);
		return divider;
	}

	/**
	 * Builds, from top to bottom, the rock, slide, define-gesture, step, frequency, hits and
	 * rock-key rows and a close button inside one vertical LinearLayout. Each row is a
	 * RelativeLayout whose height comes from the activity_btn_dialog_height dimen, truncated to
	 * int. Each row has a radio or label on the left and a bordered control or a minus/value/plus
	 * strip aligned to the right edge.
	 */
	@SuppressLint("ResourceAsColor")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void buildViews() {
		// This one drawable instance is the background of every bordered box and every plus and
		// minus button. Changing it alters all of them at once.
		GradientDrawable mExitBorder = new GradientDrawable();
		mExitBorder.setColor(Color.TRANSPARENT);
		// A dash width of 1dp with a gap of 0 draws the 1dp dark_grey border as a continuous line.
		mExitBorder.setStroke(ResourceUtil.dip2px(context, 1),
				ResourceUtil.getColor(context, "dark_grey"),
				ResourceUtil.dip2px(context, 1), 0);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// The white background with 10dp rounded corners goes on the root view itself, and
		// contentLayout sits on top of it.
		GradientDrawable mContentBorder = new GradientDrawable();
		mContentBorder.setColor(Color.WHITE);
		mContentBorder.setCornerRadius(ResourceUtil.dipToPixel(context, 10));
		setBackground(mContentBorder);

		// contentLayout is the only direct child, and the rows stack inside it in the order they
		// are added below.
		addView(contentLayout);

		// Building Rock Row
		rockModeRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams rockRowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		rockModeRow.setLayoutParams(rockRowParams);
		// Id 10 makes taps on the rock row select mode 0. Id 11 on the radio is the anchor the
		// label's RIGHT_OF rule points to.
		rockModeRow.setId(10);
		rockModeRadio = new ImageView(context);
		rockModeRadio.setId(11);
		rockModeRadio.setBackground(ResourceUtil.getDrawable(context, "radio_active"));
		RelativeLayout.LayoutParams rockRadioParams = new LayoutParams(
				ResourceUtil.dip2px(context, 18), ResourceUtil.dip2px(context, 18));
		rockRadioParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rockRadioParams.leftMargin = ResourceUtil.dip2px(context, 8);
		rockModeRow.addView(rockModeRadio, rockRadioParams);

		rockModeText = new TextView(context);
		rockModeText.setId(12);
		RelativeLayout.LayoutParams rockTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rockTextParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rockTextParams.addRule(RelativeLayout.RIGHT_OF, 11);
		rockTextParams.leftMargin = ResourceUtil.dip2px(context, 12);
		rockModeText.setText(ResourceUtil.getString(context, "dialog_item_rock_mode_txt"));
		rockModeText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		rockModeText.setTextColor(ResourceUtil.getColor(context, "black"));
		rockModeRow.addView(rockModeText, rockTextParams);

		// This bordered hits toggle sits at the right edge of the rock row. Its id, 154, is the
		// one setMode uses to hide it.
		RelativeLayout rockHits = new RelativeLayout(context);
		rockHits.setId(154);
		rockHits.setBackground(mExitBorder);
		// The box gets its own listener, so taps on its padding outside the label and radio reach
		// onClick. 154 has no case there, so such a tap only triggers a refresh.
		rockHits.setOnClickListener(this);
		RelativeLayout.LayoutParams rockHitsParamas = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rockHitsParamas.rightMargin = ResourceUtil.dip2px(context, 10);
		rockHitsParamas.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rockHitsParamas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hitsLabel = new TextView(context);
		hitsLabel.setId(152);
		RelativeLayout.LayoutParams hitsLabelParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		hitsLabelParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		hitsLabel.setLayoutParams(hitsLabelParams);
		hitsLabel.setPadding(ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4), ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4));
		hitsLabel.setText(ResourceUtil.getString(context, "dialog_item_hits_txt"));
		hitsLabel.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		hitsLabel.setTextColor(ResourceUtil.getColor(context, "dark_grey"));
		rockHits.addView(hitsLabel);
		hitsRadio = new ImageView(context);
		hitsRadio.setId(153);
		RelativeLayout.LayoutParams hitsRadioParams = new LayoutParams(
				ResourceUtil.dip2px(context, 18), ResourceUtil.dip2px(context, 18));
		// Places the hits radio to the right of the label (id 152) inside the same box.
		hitsRadioParams.addRule(RelativeLayout.RIGHT_OF, 152);
		hitsRadioParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		hitsRadio.setLayoutParams(hitsRadioParams);
		hitsRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
		rockHits.addView(hitsRadio);
		rockModeRow.addView(rockHits, rockHitsParamas);
		rockModeRow.addView(createDivider());
		contentLayout.addView(rockModeRow);

		// Building Slide Row
		slideModeRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams slideRowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		slideModeRow.setLayoutParams(slideRowParams);
		// Id 13 on the row, 15 on the area text, 18 on the area box and 111 on the area radio all
		// select mode 1 in onClick.
		slideModeRow.setId(13);

		slideModeRadio = new ImageView(context);
		slideModeRadio.setId(14);
		RelativeLayout.LayoutParams slideRadioParams = new LayoutParams(
				ResourceUtil.dip2px(context, 18), ResourceUtil.dip2px(context, 18));
		slideRadioParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		slideRadioParams.leftMargin = ResourceUtil.dip2px(context, 8);
		slideModeRadio.setLayoutParams(slideRadioParams);
		slideModeRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
		slideModeRow.addView(slideModeRadio);
		slideModeText = new TextView(context);
		slideModeText.setId(16);
		RelativeLayout.LayoutParams slideTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slideTextParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		slideTextParams.addRule(RelativeLayout.RIGHT_OF, 14);
		slideTextParams.leftMargin = ResourceUtil.dip2px(context, 12);
		slideModeText.setLayoutParams(slideTextParams);
		slideModeText.setText(ResourceUtil.getString(context, "dialog_item_slide_mode_txt"));
		slideModeText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		slideModeText.setTextColor(ResourceUtil.getColor(context, "black"));
		slideModeRow.addView(slideModeText);

		// The area-slide box sits to the left of the full-screen box. The rule at LEFT_OF 17
		// refers to fullSlide, which is added later. RelativeLayout resolves sibling ids when it
		// measures, not when children are added, so the order of addView does not matter here.
		RelativeLayout leftSlide = new RelativeLayout(context);
		leftSlide.setId(18);
		leftSlide.setBackground(mExitBorder);
		// The box and its inner text and radio all select the same mode, so a tap anywhere on the
		// box gives the same result.
		leftSlide.setOnClickListener(this);
		RelativeLayout.LayoutParams leftSlideParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftSlideParams.rightMargin = ResourceUtil.dip2px(context, 5);
		leftSlideParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		leftSlideParams.addRule(RelativeLayout.LEFT_OF, 17);
		LinearLayout areaSlide = new LinearLayout(context);
		LinearLayout.LayoutParams areaSlideParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftSlide.addView(areaSlide, areaSlideParams);
		areaSlideText = new TextView(context);
		areaSlideText.setId(15);
		LinearLayout.LayoutParams areaTxtParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		areaTxtParams.gravity = Gravity.CENTER_VERTICAL;
		areaSlideText.setLayoutParams(areaTxtParams);
		areaSlideText.setPadding(ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4), ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4));
		areaSlideText.setText(ResourceUtil.getString(context, "dialog_item_area_slide_txt"));
		areaSlideText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		areaSlideText.setTextColor(ResourceUtil.getColor(context, "dark_grey"));
		areaSlide.addView(areaSlideText);
		areaSlideRadio = new ImageView(context);
		areaSlideRadio.setId(111);
		LinearLayout.LayoutParams areaRadioParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 18), ResourceUtil.dip2px(context, 18));
		areaRadioParams.gravity = Gravity.CENTER_VERTICAL;
		areaSlideRadio.setLayoutParams(areaRadioParams);
		areaSlideRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
		areaSlide.addView(areaSlideRadio);
		slideModeRow.addView(leftSlide, leftSlideParams);

		// The full-screen box sits at the right edge of the row. The box (17), its text (19) and
		// its radio (110) all select mode 2.
		RelativeLayout fullSlide = new RelativeLayout(context);
		fullSlide.setId(17);
		fullSlide.setOnClickListener(this);
		fullSlide.setBackground(mExitBorder);
		RelativeLayout.LayoutParams fullSlideParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fullSlideParams.setMargins(ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4), ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4));
		// Replaces the right margin from setMargins, leaving 4dp on the other three sides and 10dp
		// on the right.
		fullSlideParams.rightMargin = ResourceUtil.dip2px(context, 10);
		fullSlideParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		fullSlideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LinearLayout fullScreen = new LinearLayout(context);
		LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fullSlide.addView(fullScreen, fullScreenParams);
		fullScreenText = new TextView(context);
		fullScreenText.setId(19);
		LinearLayout.LayoutParams fullTxtParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fullTxtParams.gravity = Gravity.CENTER_VERTICAL;
		fullScreenText.setLayoutParams(fullTxtParams);
		fullScreenText.setPadding(ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4), ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4));
		fullScreenText.setText(ResourceUtil.getString(context, "dialog_item_full_screen_txt"));
		fullScreenText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		fullScreenText.setTextColor(ResourceUtil.getColor(context, "dark_grey"));
		fullScreen.addView(fullScreenText);
		fullScreenRadio = new ImageView(context);
		fullScreenRadio.setId(110);
		LinearLayout.LayoutParams fullRadioParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 18), ResourceUtil.dip2px(context, 18));
		fullRadioParams.gravity = Gravity.CENTER_VERTICAL;
		fullScreenRadio.setLayoutParams(fullRadioParams);
		fullScreenRadio
				.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
		fullScreen.addView(fullScreenRadio);
		slideModeRow.addView(fullSlide, fullSlideParams);
		slideModeRow.addView(createDivider());

		contentLayout.addView(slideModeRow);

		// Building Gesture Edit Row
		defineGestureRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams gestureRowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		defineGestureRow.setLayoutParams(gestureRowParams);
		// Id 112 makes a tap on the row select mode 3. The edit icon (116) and edit text (117)
		// also open gesture editing through the listener.
		defineGestureRow.setId(112);
		defineGestureRadio = new ImageView(context);
		defineGestureRadio.setId(113);
		RelativeLayout.LayoutParams gestureRadioParams = new LayoutParams(
				ResourceUtil.dip2px(context, 18), ResourceUtil.dip2px(context, 18));
		gestureRadioParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		gestureRadioParams.leftMargin = ResourceUtil.dip2px(context, 8);
		defineGestureRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
		defineGestureRow.addView(defineGestureRadio, gestureRadioParams);
		defineGestureText = new TextView(context);
		defineGestureText.setId(114);
		RelativeLayout.LayoutParams gestureTxtParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gestureTxtParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		gestureTxtParams.addRule(RelativeLayout.RIGHT_OF, 113);
		gestureTxtParams.leftMargin = ResourceUtil.dip2px(context, 12);
		defineGestureText.setText(ResourceUtil.getString(context, "dialog_item_define_gesture_txt"));
		defineGestureText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		defineGestureText.setTextColor(ResourceUtil.getColor(context, "black"));
		defineGestureRow.addView(defineGestureText, gestureTxtParams);

		RelativeLayout editGesture = new RelativeLayout(context);
		// The editGesture container has no listener of its own. Only its icon and text are bound,
		// and onClick has no case for 115.
		editGesture.setId(115);
		RelativeLayout.LayoutParams editParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editParams.setMargins(ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4), ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4));
		editParams.rightMargin = ResourceUtil.dip2px(context, 10);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editIcon = new ImageView(context);
		editIcon.setId(116);
		RelativeLayout.LayoutParams editIconParams = new LayoutParams(
				ResourceUtil.dip2px(context, 18), ResourceUtil.dip2px(context, 18));
		editIconParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		// The icon starts with the disabled look. refresh shows edit_normal and a blue edit label
		// only in mode 3.
		editIcon.setBackground(ResourceUtil.getDrawable(context, "edit_disable"));
		editGesture.addView(editIcon, editIconParams);
		editText = new TextView(context);
		editText.setId(117);
		RelativeLayout.LayoutParams editTxtParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editTxtParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		editTxtParams.addRule(RelativeLayout.RIGHT_OF, 116);
		editText.setText(ResourceUtil.getString(context, "dialog_item_edit_txt"));
		editText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		editText.setTextColor(ResourceUtil.getColor(context, "gray"));
		editText.setPadding(ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4), ResourceUtil.dip2px(context, 4),
				ResourceUtil.dip2px(context, 4));
		editGesture.addView(editText, editTxtParams);

		defineGestureRow.addView(editGesture, editParams);
		defineGestureRow.addView(createDivider());

		contentLayout.addView(defineGestureRow);

		// Building Step Row
		stepRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams stepRowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		stepRow.setLayoutParams(stepRowParams);
		stepRow.setId(118);
		stepText = new TextView(context);
		stepText.setId(119);
		RelativeLayout.LayoutParams fakeStepTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fakeStepTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The 38dp inset lines the counter labels up with the mode labels above: an 8dp radio
		// margin, plus the 18dp radio, plus a 12dp text margin gives 38dp.
		fakeStepTextParams.leftMargin = ResourceUtil.dip2px(context, 38);
		stepText.setLayoutParams(fakeStepTextParams);
		stepText.setText(ResourceUtil.getString(context, "dialog_item_step"));
		stepText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		stepRow.addView(stepText);
		LinearLayout stepEditLayout = new LinearLayout(context);
		stepEditLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams stepEditParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		stepEditParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		stepEditParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		stepDecreaseText = new TextView(context);
		stepDecreaseText.setId(120);
		LinearLayout.LayoutParams stepDecreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		stepDecreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		stepDecreaseText.setLayoutParams(stepDecreaseParams);
		stepDecreaseText.setGravity(Gravity.CENTER);
		stepDecreaseText.setText("-");
		stepDecreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		stepDecreaseText.setBackground(mExitBorder);
		stepEditLayout.addView(stepDecreaseText);

		stepValueText = new TextView(context);
		stepValueText.setId(121);
		LinearLayout.LayoutParams stepValueParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		stepValueText.setLayoutParams(stepValueParams);
		stepValueText.setGravity(Gravity.CENTER);
		// This placeholder is replaced by the stored step when refresh runs in mode 1, 2 or 3.
		// Mode 0 leaves it as it is.
		stepValueText.setText("10");
		stepValueText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		stepEditLayout.addView(stepValueText);
		stepIncreaseText = new TextView(context);
		stepIncreaseText.setId(122);
		LinearLayout.LayoutParams stepIncreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		stepIncreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		stepIncreaseText.setLayoutParams(stepIncreaseParams);
		stepIncreaseText.setGravity(Gravity.CENTER);
		stepIncreaseText.setText("+");
		stepIncreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		stepIncreaseText.setBackground(mExitBorder);
		stepEditLayout.addView(stepIncreaseText);

		stepRow.addView(stepEditLayout, stepEditParams);
		stepRow.addView(createDivider());
		contentLayout.addView(stepRow);

		// Building Frequency Row
		frequencyRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams frequencyRowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		frequencyRow.setLayoutParams(frequencyRowParams);
		frequencyRow.setId(123);
		frequencyText = new TextView(context);
		frequencyText.setId(128);
		RelativeLayout.LayoutParams frequencyTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frequencyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		frequencyTextParams.leftMargin = ResourceUtil.dip2px(context, 38);
		frequencyText.setLayoutParams(frequencyTextParams);
		frequencyText.setText(ResourceUtil.getString(context, "dialog_item_frequency"));
		frequencyText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		// The frequency row starts grey. refresh turns it black only in modes 1 and 2.
		frequencyText.setTextColor(ResourceUtil.getColor(context, "grey"));
		frequencyRow.addView(frequencyText);
		LinearLayout frequencyLayout = new LinearLayout(context);
		frequencyLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams frequencyParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frequencyParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		frequencyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		frequencyDecreaseText = new TextView(context);
		frequencyDecreaseText.setId(124);
		LinearLayout.LayoutParams frequencyDecreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		frequencyDecreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		frequencyDecreaseText.setLayoutParams(frequencyDecreaseParams);
		frequencyDecreaseText.setGravity(Gravity.CENTER);
		frequencyDecreaseText.setText("-");
		frequencyDecreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		frequencyDecreaseText.setBackground(mExitBorder);
		frequencyDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
		frequencyLayout.addView(frequencyDecreaseText);
		frequencyValueText = new TextView(context);
		frequencyValueText.setId(125);
		LinearLayout.LayoutParams frequencyValueParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		frequencyValueText.setLayoutParams(frequencyValueParams);
		frequencyValueText.setGravity(Gravity.CENTER);
		// Every refresh case from 0 to 4 rewrites this text from readFrequency, so the placeholder
		// is visible only until the first refresh.
		frequencyValueText.setText("30");
		frequencyValueText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		frequencyValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
		frequencyLayout.addView(frequencyValueText);
		frequencyIncreaseText = new TextView(context);
		frequencyIncreaseText.setId(126);
		LinearLayout.LayoutParams frequencyIncreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		frequencyIncreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		frequencyIncreaseText.setLayoutParams(frequencyIncreaseParams);
		frequencyIncreaseText.setGravity(Gravity.CENTER);
		frequencyIncreaseText.setText("+");
		frequencyIncreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		frequencyIncreaseText.setBackground(mExitBorder);
		frequencyIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
		frequencyLayout.addView(frequencyIncreaseText);
		frequencyRow.addView(frequencyLayout, frequencyParams);
		frequencyRow.addView(createDivider());
		contentLayout.addView(frequencyRow);

		// Building Hits Row
		hitsRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams hitsRowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		hitsRow.setLayoutParams(hitsRowParams);
		hitsRow.setId(155);
		hitsText = new TextView(context);
		hitsText.setId(156);
		RelativeLayout.LayoutParams hitsTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hitsTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		hitsTextParams.leftMargin = ResourceUtil.dip2px(context, 38);
		hitsText.setLayoutParams(hitsTextParams);
		hitsText.setText(ResourceUtil.getString(context, "dialog_item_hits"));
		hitsText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		hitsText.setTextColor(ResourceUtil.getColor(context, "grey"));
		hitsRow.addView(hitsText);
		LinearLayout hitsLayout = new LinearLayout(context);
		hitsLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams hitsParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hitsParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		hitsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hitsDecreaseText = new TextView(context);
		hitsDecreaseText.setId(157);
		LinearLayout.LayoutParams hitsDecreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		hitsDecreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		hitsDecreaseText.setLayoutParams(hitsDecreaseParams);
		hitsDecreaseText.setGravity(Gravity.CENTER);
		hitsDecreaseText.setText("-");
		hitsDecreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		hitsDecreaseText.setBackground(mExitBorder);
		hitsDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
		hitsLayout.addView(hitsDecreaseText);
		hitsValueText = new TextView(context);
		hitsValueText.setId(158);
		LinearLayout.LayoutParams hitsValueParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		hitsValueText.setLayoutParams(hitsValueParams);
		hitsValueText.setGravity(Gravity.CENTER);
		// Only refresh case 4 rewrites this text. In the other modes it keeps whatever hits value
		// was last shown.
		hitsValueText.setText("5");
		hitsValueText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		hitsValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
		hitsLayout.addView(hitsValueText);
		hitsIncreaseText = new TextView(context);
		hitsIncreaseText.setId(159);
		LinearLayout.LayoutParams hitsIncreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		hitsIncreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		hitsIncreaseText.setLayoutParams(hitsIncreaseParams);
		hitsIncreaseText.setGravity(Gravity.CENTER);
		hitsIncreaseText.setText("+");
		hitsIncreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		hitsIncreaseText.setBackground(mExitBorder);
		hitsIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
		hitsLayout.addView(hitsIncreaseText);
		hitsRow.addView(hitsLayout, hitsParams);
		hitsRow.addView(createDivider());
		contentLayout.addView(hitsRow);

		// Building Rock Key Row
		rockKeyRow = new RelativeLayout(context);
		RelativeLayout.LayoutParams rockKeyRowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		rockKeyRow.setLayoutParams(rockKeyRowParams);
		rockKeyRow.setId(160);
		rockKeyText = new TextView(context);
		rockKeyText.setId(161);
		RelativeLayout.LayoutParams rockKeyTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rockKeyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rockKeyTextParams.leftMargin = ResourceUtil.dip2px(context, 38);
		rockKeyText.setLayoutParams(rockKeyTextParams);
		rockKeyText.setText(ResourceUtil.getString(context, "dialog_item_rock_key"));
		rockKeyText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		rockKeyText.setTextColor(ResourceUtil.getColor(context, "grey"));
		rockKeyRow.addView(rockKeyText);
		LinearLayout rockKeyLayout = new LinearLayout(context);
		rockKeyLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rockKeyParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rockKeyParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rockKeyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rockKeyDecreaseText = new TextView(context);
		rockKeyDecreaseText.setId(162);
		LinearLayout.LayoutParams rockKeyDecreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		rockKeyDecreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		rockKeyDecreaseText.setLayoutParams(rockKeyDecreaseParams);
		rockKeyDecreaseText.setGravity(Gravity.CENTER);
		rockKeyDecreaseText.setText("-");
		rockKeyDecreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		rockKeyDecreaseText.setBackground(mExitBorder);
		rockKeyDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
		rockKeyLayout.addView(rockKeyDecreaseText);
		rockKeyValueText = new TextView(context);
		rockKeyValueText.setId(163);
		LinearLayout.LayoutParams rockKeyValueParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		rockKeyValueText.setLayoutParams(rockKeyValueParams);
		rockKeyValueText.setGravity(Gravity.CENTER);
		// The stored rock-key integer is shown in tenths: refresh divides it by 10 and formats it
		// with one decimal, so a stored 20 shows as "2.0" and 19 as "1.9".
		rockKeyValueText.setText("20");
		rockKeyValueText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		rockKeyValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
		rockKeyLayout.addView(rockKeyValueText);
		rockKeyIncreaseText = new TextView(context);
		rockKeyIncreaseText.setId(164);
		LinearLayout.LayoutParams rockKeyIncreaseParams = new LinearLayout.LayoutParams(
				ResourceUtil.dip2px(context, 30), ResourceUtil.dip2px(context, 30));
		rockKeyIncreaseParams.setMargins(ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5), ResourceUtil.dip2px(context, 5),
				ResourceUtil.dip2px(context, 5));
		rockKeyIncreaseText.setLayoutParams(rockKeyIncreaseParams);
		rockKeyIncreaseText.setGravity(Gravity.CENTER);
		rockKeyIncreaseText.setText("+");
		rockKeyIncreaseText.setTextSize(ResourceUtil.getDimen(context,
				"font_size_xlarge"));
		rockKeyIncreaseText.setBackground(mExitBorder);
		rockKeyIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
		rockKeyLayout.addView(rockKeyIncreaseText);
		rockKeyRow.addView(rockKeyLayout, rockKeyParams);
		rockKeyRow.addView(createDivider());
		contentLayout.addView(rockKeyRow);

		// Id 127 closes the dialog through the listener. The view is centred horizontally below
		// the rows and is as tall as one row.
		this.closeText = new TextView(context);
		closeText.setId(127);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) ResourceUtil.getDimen(context, "activity_btn_dialog_height"));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		closeText.setGravity(Gravity.CENTER);
		closeText.setText(ResourceUtil.getString(context, "popupwindow_btn_close"));
		closeText.setTextColor(ResourceUtil.getColor(context, "black"));
		closeText.setTextSize(ResourceUtil.getDimen(context,
				"item_txt_font_size"));
		contentLayout.addView(closeText, params);

		// This runs last because it sets colours and texts on widgets from every row, so all of
		// them must already exist.
		this.refresh(this.mode);
	}

	/**
	 * Binds the rest of the clickable views; the three bordered boxes got their listener in
	 * buildViews. A row listener only gets taps that no clickable child inside it takes, so a tap
	 * on the hits label reports 152, not the rock row's 10.
	 */
	private void bindListeners() {
		this.rockModeRow.setOnClickListener(this);
		this.hitsLabel.setOnClickListener(this);
		this.hitsRadio.setOnClickListener(this);
		this.slideModeRow.setOnClickListener(this);
		this.areaSlideText.setOnClickListener(this);
		this.areaSlideRadio.setOnClickListener(this);
		this.fullScreenText.setOnClickListener(this);
		this.fullScreenRadio.setOnClickListener(this);
		this.closeText.setOnClickListener(this);
		this.defineGestureRow.setOnClickListener(this);
		this.editText.setOnClickListener(this);
		this.editIcon.setOnClickListener(this);
		this.stepDecreaseText.setOnClickListener(this);
		this.stepIncreaseText.setOnClickListener(this);
		this.frequencyDecreaseText.setOnClickListener(this);
		this.frequencyIncreaseText.setOnClickListener(this);
		this.hitsDecreaseText.setOnClickListener(this);
		this.hitsIncreaseText.setOnClickListener(this);
		this.rockKeyDecreaseText.setOnClickListener(this);
		this.rockKeyIncreaseText.setOnClickListener(this);
	}

	/**
	 * Stores the mode number for a key through setButtonKeyCode, and readMode reads it back
	 * through getButtonKeyCode. A null key is ignored.
	 */
	private void applyMode(KeyType target, int mode) {
		if (target != null) {
			EventInjectUtil.setButtonKeyCode(target, mode);
		}
	}

	/**
	 * A null key reads as mode 0, which refresh paints as the rock mode.
	 */
	private int readMode(KeyType target) {
		if (target == null) {
			return 0;
		} else {
			return EventInjectUtil.getButtonKeyCode(target);
		}
	}

	/**
	 * The step counter is written through setButtonOpacity and, in readStep, read through
	 * getButtonDelay. A null key is ignored on write and reads as DEFAULTSTEP.
	 */
	private void saveStep(KeyType target, int value) {
		if (target != null) {
			EventInjectUtil.setButtonOpacity(target, value);
		}
	}

	private int readStep(KeyType target) {
		if (target == null) {
			return DEFAULTSTEP;
		} else {
			return EventInjectUtil.getButtonDelay(target);
		}
	}

	/**
	 * The frequency counter is written through setButtonDuration and, in readFrequency, read
	 * through getButtonRepeatDelay. A null key is ignored on write and reads as DEFAULTFREQUENCT.
	 */
	private void saveFrequency(KeyType target, int value) {
		if (target != null) {
			EventInjectUtil.setButtonDuration(target, value);
		}
	}

	private int readFrequency(KeyType target) {
		if (target == null) {
			return DEFAULTFREQUENCT;
		} else {
			return EventInjectUtil.getButtonRepeatDelay(target);
		}
	}

	/**
	 * The hits counter is written through setButtonRepeat and, in readHits, read through
	 * getButtonBottom. A null key is ignored on write and reads as DEFAULTHITS.
	 */
	private void saveHits(KeyType target, int value) {
		if (target != null) {
			EventInjectUtil.setButtonRepeat(target, value);
		}
	}

	private int readHits(KeyType target) {
		if (target == null) {
			return DEFAULTHITS;
		} else {
			return EventInjectUtil.getButtonBottom(target);
		}
	}

	/**
	 * The rock-key counter is written through setButtonAlpha and, in readRockKey, read through
	 * getButtonRight. A null key is ignored on write and reads as DEFAULTROCKVALUE.
	 */
	private void saveRockKey(KeyType target, int value) {
		if (target != null) {
			EventInjectUtil.setButtonAlpha(target, value);
		}
	}

	private int readRockKey(KeyType target) {
		if (target == null) {
			return DEFAULTROCKVALUE;
		} else {
			return EventInjectUtil.getButtonRight(target);
		}
	}

	/**
	 * Repaints the panel from the stored state of target. The mode number decides which radio is
	 * active and which option is blue; the counters that apply to that mode turn black and the
	 * rest grey, and the shown values are reloaded. A mode outside 0 to 4 matches no case and
	 * leaves the panel unchanged. A null target paints mode 0 with the default frequency 30 and
	 * rock key "2.0". The call also clears firstBind.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void refresh(KeyType target) {
		int mode = this.readMode(target);
		this.firstBind = false;
		switch (mode) {
		case 4: {
			// hits mode is a variant of mode 0: highlight the hits row, then share mode 0's layout
			hitsRadio.setBackground(ResourceUtil.getDrawable(context,
					"select_press"));
			hitsLabel.setTextColor(ResourceUtil.getColor(context, "blue"));
			hitsText.setTextColor(ResourceUtil.getColor(context, "black"));
			hitsDecreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			hitsValueText.setTextColor(ResourceUtil.getColor(context, "black"));
			// Hits are shown capped at 10: a stored 12 displays as 10 while storage keeps 12.
			// readHits is called a second time for the comparison, so both reads must agree.
			hitsValue = readHits(target);
			if (readHits(target) > 10) {
				hitsValue = 10;
			}
			hitsValueText.setText(hitsValue + "");
			hitsText.setText(ResourceUtil.getString(context, "dialog_item_hits"));
			hitsIncreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
		}
		// Mode 0 is reached directly and by fall-through from mode 4. It activates the rock radio
		// and greys the slide, gesture, step, frequency and rock-key controls. It does not rewrite
		// the step value text.
		case 0: {
			rockModeRadio.setBackground(ResourceUtil.getDrawable(context,
					"radio_active"));
			rockModeText.setTextColor(ResourceUtil.getColor(context, "black"));
			slideModeRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			slideModeText.setTextColor(ResourceUtil.getColor(context, "grey"));
			areaSlideRadio.setBackground(ResourceUtil.getDrawable(context,
					"select_unpress"));
			areaSlideText.setTextColor(ResourceUtil.getColor(context, "grey"));
			fullScreenRadio.setBackground(ResourceUtil.getDrawable(context,
					"select_unpress"));
			fullScreenText.setTextColor(ResourceUtil.getColor(context, "grey"));
			defineGestureRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			defineGestureText.setTextColor(ResourceUtil.getColor(context, "grey"));
			editIcon.setBackground(ResourceUtil.getDrawable(context, "edit_disable"));
			editText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyValueText.setText(readFrequency(target)
					+ "");
			frequencyIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			// The hits controls are greyed only when entering directly as mode 0. Coming from case
			// 4 they were just coloured black and blue and must stay that way.
			if (mode != 4) {
				hitsRadio.setBackground(ResourceUtil.getDrawable(context,
						"select_unpress"));
				hitsLabel.setTextColor(ResourceUtil.getColor(context, "grey"));
				hitsText.setTextColor(ResourceUtil.getColor(context, "grey"));
				hitsDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
				hitsValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
				hitsIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			}
			rockKeyText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyText.setText(ResourceUtil.getString(context, "dialog_item_rock_key"));
			// String.format uses the default locale, so the decimal separator in this text follows
			// the device setting.
			rockKeyValueText.setText(String.format("%.1f",
					(float) readRockKey(target) / 10));
		}
			break;
		// Area-slide mode: the slide radio is active and the area option blue. The step, frequency
		// and rock-key counters are black with fresh values, and the rock, hits and gesture
		// controls are grey.
		case 1: {
			rockModeRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			rockModeText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
			hitsLabel.setTextColor(ResourceUtil.getColor(context, "grey"));
			slideModeRadio.setBackground(ResourceUtil.getDrawable(context,
					"radio_active"));
			slideModeText.setTextColor(ResourceUtil.getColor(context, "black"));
			areaSlideRadio
					.setBackground(ResourceUtil.getDrawable(context, "select_press"));
			areaSlideText.setTextColor(ResourceUtil.getColor(context, "blue"));
			fullScreenRadio
					.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
			fullScreenText.setTextColor(ResourceUtil.getColor(context, "grey"));
			defineGestureRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			defineGestureText.setTextColor(ResourceUtil.getColor(context, "grey"));
			editIcon.setBackground(ResourceUtil.getDrawable(context, "edit_disable"));
			editText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepDecreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepValueText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepIncreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepText.setText(ResourceUtil.getString(context, "dialog_item_step"));
			stepValueText.setText(readStep(target) + "");
			frequencyText.setTextColor(ResourceUtil.getColor(context, "black"));
			frequencyDecreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			frequencyValueText.setTextColor(ResourceUtil.getColor(context, "black"));
			frequencyValueText.setText(readFrequency(target)
					+ "");
			frequencyIncreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			hitsRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
			hitsLabel.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyDecreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyValueText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyIncreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyText.setText(ResourceUtil.getString(context, "dialog_item_rock_key"));
			rockKeyValueText.setText(String.format("%.1f",
					(float) readRockKey(target) / 10));
		}
			break;
		// Full-screen mode matches mode 1 except that the full-screen option is highlighted and
		// the area option is not.
		case 2: {
			rockModeRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			rockModeText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
			hitsLabel.setTextColor(ResourceUtil.getColor(context, "grey"));
			slideModeRadio.setBackground(ResourceUtil.getDrawable(context,
					"radio_active"));
			slideModeText.setTextColor(ResourceUtil.getColor(context, "black"));
			areaSlideRadio.setBackground(ResourceUtil.getDrawable(context,
					"select_unpress"));
			areaSlideText.setTextColor(ResourceUtil.getColor(context, "grey"));
			fullScreenRadio
					.setBackground(ResourceUtil.getDrawable(context, "select_press"));
			fullScreenText.setTextColor(ResourceUtil.getColor(context, "blue"));
			defineGestureRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			defineGestureText.setTextColor(ResourceUtil.getColor(context, "grey"));
			editIcon.setBackground(ResourceUtil.getDrawable(context, "edit_disable"));
			editText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepDecreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepValueText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepIncreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			stepText.setText(ResourceUtil.getString(context, "dialog_item_step"));
			stepValueText.setText(readStep(target) + "");
			frequencyText.setTextColor(ResourceUtil.getColor(context, "black"));
			frequencyDecreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			frequencyValueText.setTextColor(ResourceUtil.getColor(context, "black"));
			frequencyValueText.setText(readFrequency(target)
					+ "");
			frequencyIncreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			hitsRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
			hitsLabel.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyDecreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyValueText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyIncreaseText.setTextColor(ResourceUtil.getColor(context, "black"));
			rockKeyText.setText(ResourceUtil.getString(context, "dialog_item_rock_key"));
			rockKeyValueText.setText(String.format("%.1f",
					(float) readRockKey(target) / 10));
		}
			break;
		// Gesture mode: only the gesture radio and an enabled blue edit control are active. Every
		// counter is grey, though the step, frequency and rock-key values are still reloaded.
		case 3: {
			rockModeRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			rockModeText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
			hitsLabel.setTextColor(ResourceUtil.getColor(context, "grey"));
			slideModeRadio.setBackground(ResourceUtil.getDrawable(context, "radio"));
			slideModeText.setTextColor(ResourceUtil.getColor(context, "grey"));
			areaSlideRadio.setBackground(ResourceUtil.getDrawable(context,
					"select_unpress"));
			areaSlideText.setTextColor(ResourceUtil.getColor(context, "grey"));
			fullScreenRadio.setBackground(ResourceUtil.getDrawable(context,
					"select_unpress"));
			fullScreenText.setTextColor(ResourceUtil.getColor(context, "grey"));
			defineGestureRadio.setBackground(ResourceUtil.getDrawable(context,
					"radio_active"));
			defineGestureText.setTextColor(ResourceUtil.getColor(context, "black"));
			editIcon.setBackground(ResourceUtil.getDrawable(context, "edit_normal"));
			editText.setTextColor(ResourceUtil.getColor(context, "blue"));
			stepText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			stepValueText.setText(readStep(target) + "");
			stepIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			frequencyValueText.setText(readFrequency(target)
					+ "");
			frequencyIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsRadio.setBackground(ResourceUtil.getDrawable(context, "select_unpress"));
			hitsLabel.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			hitsIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyDecreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyValueText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyIncreaseText.setTextColor(ResourceUtil.getColor(context, "grey"));
			rockKeyText.setText(ResourceUtil.getString(context, "dialog_item_rock_key"));
			rockKeyValueText.setText(String.format("%.1f",
					(float) readRockKey(target) / 10));
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the clicked id into at most one storage write for the current key, then always calls
	 * refresh so the panel shows what was stored rather than the local counter fields. Ids without
	 * a case, such as 154 and 115, only refresh.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 152: // hits label
		case 153: // hits radio
			// a click while hits mode is already active falls back to mode 0
			if (readMode(mode) != 4) {
				this.applyMode(this.mode, 4);
				break;
			}
		case 10: // rock mode row
			this.applyMode(this.mode, 0);
			break;
		case 13: // slide mode row
		case 15: // area slide text
		case 18: // area slide box
		case 111: // area slide radio
			this.applyMode(this.mode, 1);
			break;
		case 17: // full screen box
		case 19: // full screen text
		case 110: // full screen radio
			this.applyMode(this.mode, 2);
			break;
		case 116: // gesture edit icon
		case 117: // gesture edit text
			// The key goes to the listener for gesture editing, which also refreshes its buttons
			// and closes the dialog. There is no break, so the code falls into case 112 and stores
			// mode 3 for the key as well.
			listener.showGestureTest(mode);
			listener.refreshButtons();
			listener.dismissDialog();
		case 112: // define gesture row
			this.applyMode(this.mode, 3);
			break;
		case 120: // step decrease
			// Reads, decrements and stores the step. A result of 0 or less is not written, so a
			// click when the step is 1 leaves the stored value unchanged: 1 becomes 0, which is
			// not saved.
			stepValue = readStep(mode);
			stepValue--;
			if (stepValue > 0)
				saveStep(this.mode, stepValue);
			if (stepValue == 0)
				stepValue = 1;
			break;
		case 122: // step increase
			// The step has no upper bound: each click stores the value read plus one, for example
			// 10 becomes 11.
			stepValue = readStep(mode);
			stepValue++;
			saveStep(this.mode, stepValue);
			break;
		case 124: // frequency decrease
			// This follows the same rule as the step decrement: a result of 0 or less is not
			// written, so the stored frequency stays at 1 or above when it started at 1 or above.
			frequencyValue = readFrequency(mode);
			frequencyValue--;
			if (frequencyValue > 0)
				saveFrequency(this.mode, frequencyValue);
			if (frequencyValue == 0)
				frequencyValue = 1;
			break;
		case 126: // frequency increase
			// The frequency has no upper bound: each click stores the value read plus one, for
			// example 30 becomes 31.
			frequencyValue = readFrequency(mode);
			frequencyValue++;
			saveFrequency(this.mode, frequencyValue);
			break;
		case 157: // hits decrease
			// A stored value above 11 drops straight to 9: 12 becomes 11, which is above 10, so 9
			// is saved. A stored 11 becomes 10 and is saved as 10. At 1 the result is 0, which is
			// not written.
			hitsValue = readHits(mode);
			hitsValue--;
			if (hitsValue > 10)
				hitsValue = 9;
			if (hitsValue > 0)
				saveHits(this.mode, hitsValue);
			if (hitsValue == 0)
				hitsValue = 1;
			break;
		case 159: // hits increase
			// Hits are capped at 10 on increase: a stored 10 becomes 11 and then 10 again, so 10
			// is saved, and a stored 14 also ends up saved as 10.
			hitsValue = readHits(mode);
			hitsValue++;
			if (hitsValue > 10)
				hitsValue = 10;
			saveHits(this.mode, hitsValue);
			break;
		case 162: // rock key decrease
			// The unit is tenths of the shown value, so one click moves "2.0" to "1.9" by storing
			// 19 in place of 20. A result of 0 or less is not written.
			rockKeyValue = readRockKey(mode);
			rockKeyValue--;
			if (rockKeyValue > 0)
				saveRockKey(this.mode, rockKeyValue);
			if (rockKeyValue == 0)
				rockKeyValue = 1;
			break;
		case 164: // rock key increase
			// Each click adds one tenth with no upper bound: a stored 20 becomes 21 and shows as
			// "2.1".
			rockKeyValue = readRockKey(mode);
			rockKeyValue++;
			saveRockKey(this.mode, rockKeyValue);
			break;
		case 127: // close
			// The dialog is only dismissed; no setting is written, though the refresh after the
			// switch still runs.
			listener.dismissDialog();
			break;
		default:
			break;
		}
		// The repaint uses this.mode rather than anything the click changed, so it shows the state
		// just stored for the current key.
		this.refresh(this.mode);
	}

}
