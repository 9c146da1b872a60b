/*
 * Shows a small transparent dialog for configuring one gamepad button, which arrives as the
 * serializable "btn" intent extra. The user picks one of four modes and tunes step and frequency
 * values. onCreate builds a JoystickDialogView, copies its child views into fields, paints them
 * once with updateButtonViews and routes every click to onClick. Each click writes the new mode,
 * step or frequency through PadKeyMapper, then redraws every view from what PadKeyMapper returns.
 * A broadcast receiver registered in onCreate can close the screen from outside.
 */
package com.normerex.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerex.model.GamepadButton;
import com.normerex.util.DensityUtils;
import com.normerex.util.PadKeyMapper;
import com.normerex.game.NewgameSystemUtils;
import com.normerex.widget.JoystickDialogView;

public class BtnDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Views of the rock group (modes 0 and 1) and the slide group (modes 2 and 3), all taken from
     * dialogView in onCreate before anything reads them.
     */
    private RelativeLayout rlRock;
    private ImageView ivRadioRock;
    private TextView tvRock;
    private TextView tvRockFinal;
    private ImageView ivRockFinal;
    private TextView tvRockDynamic;
    private ImageView ivRockDynamic;
    private RelativeLayout rlSlide;
    private ImageView ivRadioSlide;
    private TextView tvSlide;
    private TextView tvSlideArea;
    private ImageView ivSlideArea;
    private TextView tvSlideFullscreen;
    private ImageView ivSlideFullscreen;

    /**
     * Step and frequency controls, which onClick only acts on while the button is in mode 2 or 3
     * (see canAdjustValues).
     */
    private TextView tvStepTitle;
    private TextView tvStepDecrease;
    private TextView tvStepIncrease;
    private TextView tvStepValue;

    private TextView tvFrequencyTitle;
    private TextView tvFrequencyDecrease;
    private TextView tvFrequencyIncrease;
    private TextView tvFrequencyValue;

    /**
     * Button being edited; it is null when the intent carries no "btn" extra, and it is passed
     * unchanged to every PadKeyMapper call.
     */
    private GamepadButton selectedButton;
    JoystickDialogView dialogView;

    /**
     * Working copies of the stored step and frequency. Each updateButtonViews call reloads them,
     * so every +/- tap starts from the value PadKeyMapper currently returns.
     */
    private int stepValue;
    private int frequencyValue;
    private boolean stateFlag = true;

    /**
     * Repaints every control from the button's stored mode, step and frequency. The selected mode
     * gets the active radio, the pressed icon and color2, and all other options get color1 and the
     * unpressed icon.
     */
    private void updateButtonViews(GamepadButton button) {
        // color1 marks inactive or unselected controls and color2 marks the selected option or an
        // editable value.
        int color1 = 0xff9a9b9c;
        int color2 = 0xff1380c3;

        // The four icons are loaded again on every call, which means on every click. Each drawable
        // instance is then set on several views in the switch below.
        Bitmap activeBitmap = NewgameSystemUtils.loadIcon(this, "newgame_radio_active");
        BitmapDrawable activeDrawable = new BitmapDrawable(this.getResources(), activeBitmap);

        Bitmap radioBitmap = NewgameSystemUtils.loadIcon(this, "newgame_radio");
        BitmapDrawable radioDrawable = new BitmapDrawable(this.getResources(), radioBitmap);

        Bitmap selectPressBitmap = NewgameSystemUtils.loadIcon(this, "newgame_select_press");
        BitmapDrawable selectPressDrawable = new BitmapDrawable(this.getResources(), selectPressBitmap);

        Bitmap selectUnpressBitmap = NewgameSystemUtils.loadIcon(this, "newgame_select_unpress");
        BitmapDrawable selectUnpressDrawable = new BitmapDrawable(this.getResources(), selectUnpressBitmap);

        int mode = PadKeyMapper.getMode(button);
        Boolean savedState;
        if (button == null) {
            savedState = null;
        } else {
            // Per-button preference key; for example, a button whose id is 5 reads "pref_5_s". A
            // missing key defaults to true.
            String stateKey = "pref_" + button.id + "_s";
            savedState = this.getApplicationContext()
                    .getSharedPreferences(PadKeyMapper.getPrefsName(), Context.MODE_PRIVATE)
                    .getBoolean(stateKey, true);
        }
        // No button has nothing stored, so it reads as true too.
        stateFlag = savedState == null || savedState;

        // Step and frequency are written before the switch, so their text updates even when the
        // mode falls outside 0..3 and no case runs.
        stepValue = PadKeyMapper.getStep(button);
        tvStepValue.setText(stepValue + "");
        frequencyValue = PadKeyMapper.getFrequency(button);
        tvFrequencyValue.setText(frequencyValue + "");

        // Modes 0 and 1 light the rock radio with the final or dynamic sub-option; modes 2 and 3
        // light the slide radio with the area or fullscreen sub-option. Any other mode leaves
        // icons and colors as they were.
        switch (mode) {
            case 0:
                ivRadioRock.setBackgroundDrawable(activeDrawable);
                ivRadioSlide.setBackgroundDrawable(radioDrawable);
                tvRockFinal.setTextColor(color2);
                tvRockDynamic.setTextColor(color1);
                ivRockFinal.setBackgroundDrawable(selectPressDrawable);
                ivRockDynamic.setBackgroundDrawable(selectUnpressDrawable);
                ivSlideArea.setBackgroundDrawable(selectUnpressDrawable);
                ivSlideFullscreen.setBackgroundDrawable(selectUnpressDrawable);
                tvRock.setTextColor(color2);
                tvSlide.setTextColor(color1);
                tvSlideArea.setTextColor(color1);
                tvSlideFullscreen.setTextColor(color1);
                tvStepTitle.setTextColor(color1);
                tvStepDecrease.setTextColor(color1);
                tvStepValue.setTextColor(color1);
                tvStepIncrease.setTextColor(color1);
                tvFrequencyTitle.setTextColor(color1);
                tvFrequencyDecrease.setTextColor(color1);
                tvFrequencyValue.setTextColor(color1);
                tvFrequencyIncrease.setTextColor(color1);
                break;
            case 1:
                ivRadioRock.setBackgroundDrawable(activeDrawable);
                ivRadioSlide.setBackgroundDrawable(radioDrawable);
                tvRockFinal.setTextColor(color1);
                tvRockDynamic.setTextColor(color2);
                ivRockFinal.setBackgroundDrawable(selectUnpressDrawable);
                ivRockDynamic.setBackgroundDrawable(selectPressDrawable);
                ivSlideArea.setBackgroundDrawable(selectUnpressDrawable);
                ivSlideFullscreen.setBackgroundDrawable(selectUnpressDrawable);
                tvRock.setTextColor(color2);
                tvSlide.setTextColor(color1);
                tvSlideArea.setTextColor(color1);
                tvSlideFullscreen.setTextColor(color1);
                tvStepTitle.setTextColor(color1);
                tvStepDecrease.setTextColor(color1);
                tvStepValue.setTextColor(color1);
                tvStepIncrease.setTextColor(color1);
                tvFrequencyTitle.setTextColor(color1);
                tvFrequencyDecrease.setTextColor(color1);
                tvFrequencyValue.setTextColor(color1);
                tvFrequencyIncrease.setTextColor(color1);
                break;
            case 2:
                ivRadioRock.setBackgroundDrawable(radioDrawable);
                ivRadioSlide.setBackgroundDrawable(activeDrawable);
                tvRockFinal.setTextColor(color1);
                tvRockDynamic.setTextColor(color1);
                ivRockFinal.setBackgroundDrawable(selectUnpressDrawable);
                ivRockDynamic.setBackgroundDrawable(selectUnpressDrawable);
                ivSlideArea.setBackgroundDrawable(selectPressDrawable);
                ivSlideFullscreen.setBackgroundDrawable(selectUnpressDrawable);
                tvRock.setTextColor(color1);
                tvSlide.setTextColor(color2);
                tvSlide.setTextColor(color2);
                tvSlideArea.setTextColor(color2);
                tvSlideFullscreen.setTextColor(color1);
                // In slide modes the step and frequency titles and +/- labels turn black and their
                // values take color2, marking them as adjustable. In modes 0 and 1 they all stay
                // color1.
                tvStepTitle.setTextColor(Color.BLACK);
                tvStepDecrease.setTextColor(Color.BLACK);
                tvStepValue.setTextColor(color2);
                tvStepIncrease.setTextColor(Color.BLACK);
                tvFrequencyTitle.setTextColor(Color.BLACK);
                tvFrequencyDecrease.setTextColor(Color.BLACK);
                tvFrequencyValue.setTextColor(color2);
                tvFrequencyIncrease.setTextColor(Color.BLACK);
                break;
            case 3:
                ivRadioRock.setBackgroundDrawable(radioDrawable);
                ivRadioSlide.setBackgroundDrawable(activeDrawable);
                tvRockFinal.setTextColor(color1);
                tvRockDynamic.setTextColor(color1);
                ivRockFinal.setBackgroundDrawable(selectUnpressDrawable);
                ivRockDynamic.setBackgroundDrawable(selectUnpressDrawable);
                ivSlideArea.setBackgroundDrawable(selectUnpressDrawable);
                ivSlideFullscreen.setBackgroundDrawable(selectPressDrawable);
                tvRock.setTextColor(color1);
                tvSlide.setTextColor(color2);
                tvSlideArea.setTextColor(color1);
                tvSlideFullscreen.setTextColor(color2);
                tvStepTitle.setTextColor(Color.BLACK);
                tvStepDecrease.setTextColor(Color.BLACK);
                tvStepValue.setTextColor(color2);
                tvStepIncrease.setTextColor(Color.BLACK);
                tvFrequencyTitle.setTextColor(Color.BLACK);
                tvFrequencyDecrease.setTextColor(Color.BLACK);
                tvFrequencyValue.setTextColor(color2);
                tvFrequencyIncrease.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * Step and frequency can change only while the stored mode is 2 or 3. In modes 0 and 1, +/-
     * taps change nothing but still trigger the repaint at the end of onClick.
     */
    private boolean canAdjustValues() {
        int mode = PadKeyMapper.getMode(this.selectedButton);
        return mode == 2 || mode == 3;
    }

    @Override
    public void onClick(View v) {
        // Tapping a whole group row selects that group's first sub-option: mode 0 for rock, mode 2
        // for slide.
        if (v == rlRock || v == tvRockFinal || v == ivRockFinal) {
            PadKeyMapper.setMode(selectedButton, 0);
        } else if (v == tvRockDynamic || v == ivRockDynamic) {
            PadKeyMapper.setMode(selectedButton, 1);
        } else if (v == rlSlide || v == tvSlideArea || v == ivSlideArea) {
            PadKeyMapper.setMode(selectedButton, 2);
        } else if (v == tvSlideFullscreen || v == ivSlideFullscreen) {
            PadKeyMapper.setMode(selectedButton, 3);
        } else if (v == tvStepDecrease) {
            if (canAdjustValues()) {
                stepValue--;
                // Step is kept at 1 or more: decreasing from 1 gives 0, which is reset to 1, so
                // the value shown and saved stays 1.
                if (stepValue <= 0) {
                    stepValue = 1;
                }
                tvStepValue.setText(stepValue + "");
                PadKeyMapper.setStep(selectedButton, stepValue);
            }
        } else if (v == tvStepIncrease) {
            if (canAdjustValues()) {
                // Increases of step and frequency have no upper limit here.
                stepValue++;
                tvStepValue.setText(stepValue + "");
                PadKeyMapper.setStep(selectedButton, stepValue);
            }
        } else if (v == tvFrequencyDecrease) {
            if (canAdjustValues()) {
                frequencyValue--;
                // Frequency has a floor of 15. Decreasing from 15 gives 14, which is reset to 15,
                // and a stored value such as 10 jumps straight to 15 on the first decrease.
                if (frequencyValue < 15) {
                    frequencyValue = 15;
                }
                tvFrequencyValue.setText(frequencyValue + "");
                PadKeyMapper.setFrequency(selectedButton, frequencyValue);
            }
        } else if (v == tvFrequencyIncrease) {
            if (canAdjustValues()) {
                frequencyValue++;
                tvFrequencyValue.setText(frequencyValue + "");
                PadKeyMapper.setFrequency(selectedButton, frequencyValue);
            }
        }

        // Runs after every click, ignored ones included, so mode, step and frequency are reread
        // from PadKeyMapper and the views match the stored state.
        updateButtonViews(selectedButton);
    }

    /**
     * Package-private so ActivityStateReceiver can unregister it and set it to null. onDestroy
     * unregisters only while it is non-null.
     */
    ActivityStateReceiver stateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FEATURE_NO_TITLE must be requested before setContentView. The
        // transparent background and zero dim keep the game visible behind the dialog.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setDimAmount(0.0F);

        dialogView = new JoystickDialogView(this);
        // The dialog is 300 dp wide, converted to pixels for the screen density, and as tall as
        // its content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(this, 300.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(params);

        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.addView(dialogView);
        setContentView(rootLayout);


        // getSerializableExtra returns null when the extra is absent, and that null flows into
        // every later PadKeyMapper call.
        selectedButton = (GamepadButton) getIntent().getSerializableExtra("btn");

        rlRock = dialogView.getRlRock();
        ivRadioRock = dialogView.getIvRadioRock();
        tvRock = dialogView.getTvRock();
        tvRockFinal = dialogView.getTvRockFinal();
        ivRockFinal = dialogView.getIvRockFinal();
        tvRockDynamic = dialogView.getTvRockDynamic();
        ivRockDynamic = dialogView.getIvRockDynamic();
        rlSlide = dialogView.getRlSlide();
        ivRadioSlide = dialogView.getIvRadioSlide();
        tvSlide = dialogView.getTvSlide();
        tvSlideArea = dialogView.getTvSlideArea();
        ivSlideArea = dialogView.getIvSlideArea();
        tvSlideFullscreen = dialogView.getTvSlideFullscreen();
        ivSlideFullscreen = dialogView.getIvSlideFullscreen();
        tvStepTitle = dialogView.getTvStepTitle();
        tvStepDecrease = dialogView.getTvStepDecrease();
        tvStepIncrease = dialogView.getTvStepIncrease();
        tvStepValue = dialogView.getTvStepValue();
        tvFrequencyTitle = dialogView.getTvFrequencyTitle();
        tvFrequencyDecrease = dialogView.getTvFrequencyDecrease();
        tvFrequencyIncrease = dialogView.getTvFrequencyIncrease();
        tvFrequencyValue = dialogView.getTvFrequencyValue();
        
        // Every view field must be assigned before this call, because updateButtonViews writes to
        // all of them.
        updateButtonViews(selectedButton);
        
        // Every clickable control shares this activity as its listener; onClick tells them apart
        // by object identity.
        rlRock.setOnClickListener(this);
        tvRockFinal.setOnClickListener(this);
        ivRockFinal.setOnClickListener(this);
        tvRockDynamic.setOnClickListener(this);
        ivRockDynamic.setOnClickListener(this);
        rlSlide.setOnClickListener(this);
        tvSlideArea.setOnClickListener(this);
        ivSlideArea.setOnClickListener(this);
        tvSlideFullscreen.setOnClickListener(this);
        ivSlideFullscreen.setOnClickListener(this);
        tvStepDecrease.setOnClickListener(this);
        tvStepIncrease.setOnClickListener(this);
        tvFrequencyDecrease.setOnClickListener(this);
        tvFrequencyIncrease.setOnClickListener(this);

        stateReceiver = new ActivityStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        // A broadcast on this action with state=true closes the dialog through
        // ActivityStateReceiver.
        filter.addAction("com.normerex.padtool.app.InjectService");
        registerReceiver(this.stateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver unregisters itself (and clears this field) when it closes the screen.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        super.onDestroy();
    }
}
