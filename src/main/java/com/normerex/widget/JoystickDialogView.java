/*
 * Builds in code a white, rounded, vertical settings panel of four rows separated by one-pixel
 * image dividers. Two of the rows are mode rows, each with a radio icon, a title and two bordered
 * sub-options. The other two are numeric rows, each with a title and a minus, value and plus
 * group. buildViews runs once from either constructor and stores every interactive child in a
 * field that a getter hands out. The class attaches no click handling and changes no icon or text
 * after construction, so selection and value changes must be done through the returned views.
 */
package com.normerex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerex.game.NewgameSystemUtils;
import com.normerex.util.DensityUtils;

/**
 * 虚拟摇杆设置界面的根view
 */
public class JoystickDialogView extends LinearLayout {

	// 控件的唯一id，自动生成
	static final int idRadioRock = NewgameSystemUtils.nextSequenceId();
	/**
	 * Ids for views that RelativeLayout rules point at: each radio icon anchors its title, each
	 * option text anchors its check icon, and each right-hand option container anchors the
	 * left-hand one. They are drawn from nextSequenceId once, when the class loads, so every
	 * instance uses the same values.
	 */
	static final int idRadioSlide = NewgameSystemUtils.nextSequenceId(),
			idRockFinal = NewgameSystemUtils.nextSequenceId(),
			idRockDynamic = NewgameSystemUtils.nextSequenceId(),
			idSlideArea = NewgameSystemUtils.nextSequenceId(),
			idSlideFullscreen = NewgameSystemUtils.nextSequenceId(),
			idRockDynamicRow = NewgameSystemUtils.nextSequenceId(),
			idSlideFullscreenRow = NewgameSystemUtils.nextSequenceId();

	/**
	 * Children kept for the getters; buildViews sets each of them before the constructor returns.
	 */
	private TextView tvRock, tvSlide, tvRockFinal, tvRockDynamic;
	private RelativeLayout rlRock, rlSlide;
	private ImageView ivRadioSlide, ivRadioRock, ivSlideArea,
			ivSlideFullscreen, ivRockFinal, ivRockDynamic;
	private TextView tvStepTitle, tvStepDecrease, tvStepIncrease, tvStepValue;
	private TextView tvFrequencyTitle, tvFrequencyDecrease,
			tvFrequencyIncrease, tvFrequencyValue;
	private TextView tvSlideArea, tvSlideFullscreen;		
	
	public JoystickDialogView(Context context) {
		super(context);
		
		//构建ui
		buildViews();
	}
	
	public JoystickDialogView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		//构建ui
		buildViews();
	}
	
	// 渲染ui
	@SuppressWarnings("deprecation")
	private void buildViews() {
		// Rows stack top to bottom in the order buildViews adds them: joystick row, divider, slide
		// row, divider, step row, divider, frequency row.
		setOrientation(VERTICAL);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		// White fill with a 5 dp corner radius; setBackgroundDrawable is deprecated, which the
		// method's annotation suppresses.
		drawable.setCornerRadius(DensityUtils.dipToPx(getContext(), 5));
		setBackgroundDrawable(drawable);

		// 摇杆选项
		{
			// 行布局
			rlRock = new RelativeLayout(getContext());
			GradientDrawable drw = new GradientDrawable();
			// One 1 dp grey stroke drawable is the border of both option containers in this row;
			// with no fill color set, only the outline shows.
			drw.setStroke(DensityUtils.dipToPx(getContext(), 1), 0xFF8A8B8B);

			// 选项单选按钮
			{
				ivRadioRock = new ImageView(getContext());
				// The id lets the title below sit RIGHT_OF this icon.
				ivRadioRock.setId(idRadioRock);
				// This radio starts with the active icon, while the slide row's starts with the
				// plain one, so the joystick mode looks selected at first.
				Bitmap bm = NewgameSystemUtils.loadIcon(getContext(),
						"newgame_radio_active");
				ivRadioRock
						.setBackgroundDrawable(new BitmapDrawable(
								getResources(), bm));

				// An 18 dp square, the same size as every radio and check icon in the panel.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(
						getContext(), 18), DensityUtils.dipToPx(getContext(),
						18));
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = DensityUtils.dipToPx(getContext(), 8);
				ivRadioRock.setLayoutParams(lp);
				rlRock.addView(ivRadioRock);
			}

			// 选项标题
			{
				tvRock = new TextView(getContext());
				// setTextSize with one argument takes scaled pixels, so 15 here means 15 sp.
				tvRock.setTextSize(15);
				tvRock.setText("摇杆模式");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.RIGHT_OF, idRadioRock);
				lp.leftMargin = DensityUtils.dipToPx(getContext(), 12);
				tvRock.setLayoutParams(lp);
				rlRock.addView(tvRock);
			}

			// 第一项
			{
				// Left-hand option: a container with the text and a check icon to its right.
				RelativeLayout subRow1 = new RelativeLayout(getContext());
				subRow1.setBackgroundDrawable(drw);
				tvRockFinal = new TextView(getContext());
				tvRockFinal.setId(idRockFinal);
				RelativeLayout.LayoutParams subRow1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvRockFinal.setTextSize(15);
				tvRockFinal.setText("固定");
				// 4 dp padding on every side keeps the text clear of the container's border.
				int st = DensityUtils.dipToPx(getContext(), 4);
				tvRockFinal.setPadding(st, st, st, st);
				subRow1Params.addRule(RelativeLayout.CENTER_VERTICAL);
				tvRockFinal.setLayoutParams(subRow1Params);
				subRow1.addView(tvRockFinal);
				ivRockFinal = new ImageView(getContext());

				// 选中标示
				Bitmap bm = NewgameSystemUtils.loadIcon(getContext(), "newgame_select_unpress");
				// Both joystick options start with the unpressed check icon.
				ivRockFinal.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));

				// 选中标示的布局情况
				RelativeLayout.LayoutParams ivRockFinalParam = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(getContext(), 18),
						DensityUtils.dipToPx(getContext(), 18));
				ivRockFinalParam.addRule(RelativeLayout.CENTER_VERTICAL);
				ivRockFinalParam.addRule(RelativeLayout.RIGHT_OF, idRockFinal);
				ivRockFinal.setLayoutParams(ivRockFinalParam);
				subRow1.addView(ivRockFinal);

				// 容器的布局参数
				RelativeLayout.LayoutParams subRow1ContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				subRow1ContainerParams.rightMargin = DensityUtils.dipToPx(getContext(), 13);
				subRow1ContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
				// LEFT_OF the right-hand container with a 13 dp gap; RelativeLayout resolves the
				// rule at layout time, so it works even though that container is added afterwards.
				subRow1ContainerParams.addRule(RelativeLayout.LEFT_OF, idRockDynamicRow);
				subRow1.setLayoutParams(subRow1ContainerParams);

				// 固定选项
				rlRock.addView(subRow1);
			}

			// 第二项
			{
				RelativeLayout subRow2 = new RelativeLayout(getContext());
				// This id is the anchor of the left-hand container's LEFT_OF rule, so the two must
				// match.
				subRow2.setId(idRockDynamicRow);
				subRow2.setBackgroundDrawable(drw);
				tvRockDynamic = new TextView(getContext());
				tvRockDynamic.setId(idRockDynamic);
				RelativeLayout.LayoutParams subRow2Params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvRockDynamic.setTextSize(15);
				tvRockDynamic.setText("动态");
				int st = DensityUtils.dipToPx(getContext(), 4);
				tvRockDynamic.setPadding(st, st, st, st);
				subRow2Params.addRule(RelativeLayout.CENTER_VERTICAL);
				tvRockDynamic.setLayoutParams(subRow2Params);
				subRow2.addView(tvRockDynamic);

				ivRockDynamic = new ImageView(getContext());
				Bitmap bm = NewgameSystemUtils.loadIcon(getContext(),
						"newgame_select_unpress");
				ivRockDynamic.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bm));

				RelativeLayout.LayoutParams ivRockDynamicParam = new RelativeLayout.LayoutParams(
						DensityUtils.dipToPx(getContext(), 18),
						DensityUtils.dipToPx(getContext(), 18));
				ivRockDynamicParam.addRule(RelativeLayout.CENTER_VERTICAL);
				ivRockDynamicParam.addRule(RelativeLayout.RIGHT_OF, idRockDynamic);
				ivRockDynamic.setLayoutParams(ivRockDynamicParam);
				subRow2.addView(ivRockDynamic);
				RelativeLayout.LayoutParams subRow2ContainerParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				int sm = DensityUtils.dipToPx(getContext(), 5);
				// 5 dp margins on all sides plus ALIGN_PARENT_RIGHT keep this container just
				// inside the row's right edge.
				subRow2ContainerParams.setMargins(sm, sm, sm, sm);
				subRow2ContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
				subRow2ContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				subRow2.setLayoutParams(subRow2ContainerParams);

				// 动态选项
				rlRock.addView(subRow2);
			}

			// 设置摇杆布局
			LayoutParams rlRockParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// MATCH_PARENT width makes the row span the panel, so ALIGN_PARENT_RIGHT reaches the
			// panel's right edge.
			rlRock.setLayoutParams(rlRockParams);
			addView(rlRock);
		}

		// 分隔线
		addDivider();

		// 滑动选项
		{
			// 行布局
			rlSlide = new RelativeLayout(getContext());
			// A separate border drawable from the joystick row's, shared by this row's two option
			// containers.
			GradientDrawable drw = new GradientDrawable();
			drw.setStroke(DensityUtils.dipToPx(getContext(), 1), 0xFF8A8B8B);

			// 选项单选按钮
			{
				ivRadioSlide = new ImageView(getContext());
				ivRadioSlide.setId(idRadioSlide);
				// Plain radio icon, so the slide mode starts unselected.
				Bitmap bm = NewgameSystemUtils.loadIcon(getContext(),
						"newgame_radio");
				ivRadioSlide.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(getContext(),18),
						DensityUtils.dipToPx(getContext(),18));
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = DensityUtils.dipToPx(getContext(), 8);
				ivRadioSlide.setLayoutParams(lp);
				rlSlide.addView(ivRadioSlide);
			}

			// 选项标题
			{
				tvSlide = new TextView(getContext());
				tvSlide.setTextSize(15);
				tvSlide.setText("滑动模式");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.RIGHT_OF, idRadioSlide);
				lp.leftMargin = DensityUtils.dipToPx(getContext(), 12);
				tvSlide.setLayoutParams(lp);
				rlSlide.addView(tvSlide);
			}

			// 第一项
			{
				RelativeLayout subRow1 = new RelativeLayout(getContext());
				subRow1.setBackgroundDrawable(drw);
				tvSlideArea = new TextView(getContext());
				// The id lets the check icon sit RIGHT_OF this text.
				tvSlideArea.setId(idSlideArea);
				RelativeLayout.LayoutParams subRow1Params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvSlideArea.setTextSize(15);
				tvSlideArea.setText("区域");
				int st = DensityUtils.dipToPx(getContext(), 4);
				tvSlideArea.setPadding(st, st, st, st);
				subRow1Params.addRule(RelativeLayout.CENTER_VERTICAL);
				tvSlideArea.setLayoutParams(subRow1Params);
				subRow1.addView(tvSlideArea);
				ivSlideArea = new ImageView(getContext());

				Bitmap bm = NewgameSystemUtils.loadIcon(getContext(),
						"newgame_select_unpress");
				// Both slide options also start with the unpressed check icon.
				ivSlideArea.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bm));

				RelativeLayout.LayoutParams ivSlideAreaParam = new RelativeLayout.LayoutParams(
						DensityUtils.dipToPx(getContext(), 18),
						DensityUtils.dipToPx(getContext(), 18));
				ivSlideAreaParam.addRule(RelativeLayout.CENTER_VERTICAL);
				ivSlideAreaParam.addRule(RelativeLayout.RIGHT_OF, idSlideArea);
				ivSlideArea.setLayoutParams(ivSlideAreaParam);
				subRow1.addView(ivSlideArea);
				RelativeLayout.LayoutParams subRow1ContainerParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				subRow1ContainerParams.rightMargin = DensityUtils.dipToPx(
						getContext(), 13);
				subRow1ContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
				// LEFT_OF the full-screen container, whose id is set in the next block.
				subRow1ContainerParams.addRule(RelativeLayout.LEFT_OF, idSlideFullscreenRow);
				subRow1.setLayoutParams(subRow1ContainerParams);

				// 区域选项
				rlSlide.addView(subRow1);
			}

			// 第二项
			{
				RelativeLayout subRow2 = new RelativeLayout(getContext());
				// Anchor for the area container's LEFT_OF rule.
				subRow2.setId(idSlideFullscreenRow);
				subRow2.setBackgroundDrawable(drw);
				tvSlideFullscreen = new TextView(getContext());
				tvSlideFullscreen.setId(idSlideFullscreen);
				RelativeLayout.LayoutParams subRow2Params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvSlideFullscreen.setTextSize(15);
				tvSlideFullscreen.setText("全屏");
				int st = DensityUtils.dipToPx(getContext(), 4);
				tvSlideFullscreen.setPadding(st, st, st, st);
				subRow2Params.addRule(RelativeLayout.CENTER_VERTICAL);
				tvSlideFullscreen.setLayoutParams(subRow2Params);
				subRow2.addView(tvSlideFullscreen);

				ivSlideFullscreen = new ImageView(getContext());
				Bitmap bm = NewgameSystemUtils.loadIcon(getContext(),
						"newgame_select_unpress");
				ivSlideFullscreen.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bm));

				RelativeLayout.LayoutParams ivSlideFullscreenParam = new RelativeLayout.LayoutParams(
						DensityUtils.dipToPx(getContext(), 18),
						DensityUtils.dipToPx(getContext(), 18));
				ivSlideFullscreenParam.addRule(RelativeLayout.CENTER_VERTICAL);
				ivSlideFullscreenParam.addRule(RelativeLayout.RIGHT_OF, idSlideFullscreen);
				ivSlideFullscreen.setLayoutParams(ivSlideFullscreenParam);
				subRow2.addView(ivSlideFullscreen);
				RelativeLayout.LayoutParams subRow2ContainerParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				int sm = DensityUtils.dipToPx(getContext(), 5);
				subRow2ContainerParams.setMargins(sm, sm, sm, sm);
				subRow2ContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
				subRow2ContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				subRow2.setLayoutParams(subRow2ContainerParams);

				// 全屏选项
				rlSlide.addView(subRow2);
			}

			// 设置滑动布局
			LayoutParams rlSlideParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlSlide.setLayoutParams(rlSlideParams);
			addView(rlSlide);
		}

		// 分隔线
		addDivider();

		// 步长设置
		{
			// Step row: title on the left and a horizontal minus, value and plus group on the
			// right.
			RelativeLayout rlStep = new RelativeLayout(getContext());

			// 说明标题
			{
				tvStepTitle = new TextView(getContext());
				tvStepTitle.setTextSize(15);
				tvStepTitle.setText("步长（像素）");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				// 38 dp is the 8 dp radio margin plus the 18 dp icon plus the 12 dp title margin,
				// so this title starts in line with the mode titles above.
				lp.leftMargin = DensityUtils.dipToPx(getContext(), 38);
				tvStepTitle.setLayoutParams(lp);
				rlStep.addView(tvStepTitle);
			}

			// 增减控制组
			{
				LinearLayout subRow1 = new LinearLayout(getContext());
				int sm = DensityUtils.dipToPx(getContext(), 5);
				GradientDrawable drw = new GradientDrawable();
				// One border drawable shared by the minus and plus buttons of this group.
				drw.setStroke(DensityUtils.dipToPx(getContext(), 1), 0xFF8A8B8B);

				// 减少按钮
				{
					tvStepDecrease = new TextView(getContext());
					// 20 sp, larger than the 15 sp labels, for the minus sign.
					tvStepDecrease.setTextSize(20);
					tvStepDecrease.setText("-");
					tvStepDecrease.setGravity(Gravity.CENTER);
					tvStepDecrease.setBackgroundDrawable(drw);
					// Each button is a 30 dp square with 5 dp margins on all sides.
					LayoutParams lp = new LayoutParams(DensityUtils.dipToPx(getContext(), 30),
							DensityUtils.dipToPx(getContext(), 30));
					lp.setMargins(sm, sm, sm, sm);
					tvStepDecrease.setLayoutParams(lp);
					subRow1.addView(tvStepDecrease);
				}

				// 步长
				{
					tvStepValue = new TextView(getContext());
					tvStepValue.setTextSize(15);
					// Initial step value as text; nothing in this class reads or changes it later.
					tvStepValue.setText("15");
					tvStepValue.setGravity(Gravity.CENTER);
					// A fixed 60 dp width keeps the plus button from shifting when the number of
					// digits changes.
					LayoutParams lp = new LayoutParams(DensityUtils.dipToPx(getContext(), 60),
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					tvStepValue.setLayoutParams(lp);
					subRow1.addView(tvStepValue);
				}

				// 增加按钮
				{
					tvStepIncrease = new TextView(getContext());
					tvStepIncrease.setTextSize(20);
					tvStepIncrease.setText("+");
					tvStepIncrease.setGravity(Gravity.CENTER);
					tvStepIncrease.setBackgroundDrawable(drw);
					LayoutParams lp = new LayoutParams(DensityUtils.dipToPx(getContext(),30),
							DensityUtils.dipToPx(getContext(),30));
					lp.setMargins(sm, sm, sm, sm);
					tvStepIncrease.setLayoutParams(lp);
					subRow1.addView(tvStepIncrease);
				}

				RelativeLayout.LayoutParams subRow1Params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				subRow1Params.addRule(RelativeLayout.CENTER_VERTICAL);
				// Together with the row's MATCH_PARENT width, this pins the group to the panel's
				// right edge.
				subRow1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				subRow1.setLayoutParams(subRow1Params);
				rlStep.addView(subRow1);
			}

			LayoutParams rlStepParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlStep.setLayoutParams(rlStepParams);
			addView(rlStep);
		}

		// 分隔线
		addDivider();

		// 频率设置
		{
			// Frequency row, built the same way as the step row, with the same 38 dp title margin
			// and button sizes.
			RelativeLayout rlFrequency = new RelativeLayout(getContext());

			// 说明标题
			{
				tvFrequencyTitle = new TextView(getContext());
				tvFrequencyTitle.setTextSize(15);
				tvFrequencyTitle.setText("频率（毫秒）");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = DensityUtils.dipToPx(getContext(), 38);
				tvFrequencyTitle.setLayoutParams(lp);
				rlFrequency.addView(tvFrequencyTitle);
			}

			// 增减控制组
			{
				LinearLayout subRow1 = new LinearLayout(getContext());
				int sm = DensityUtils.dipToPx(getContext(), 5);
				GradientDrawable drw = new GradientDrawable();
				drw.setStroke(DensityUtils.dipToPx(getContext(), 1), 0xFF8A8B8B);

				// 减少按钮
				{
					tvFrequencyDecrease = new TextView(getContext());
					tvFrequencyDecrease.setTextSize(20);
					tvFrequencyDecrease.setText("-");
					tvFrequencyDecrease.setGravity(Gravity.CENTER);
					tvFrequencyDecrease.setBackgroundDrawable(drw);
					LayoutParams lp = new LayoutParams(DensityUtils.dipToPx(getContext(), 30),
							DensityUtils.dipToPx(getContext(), 30));
					lp.setMargins(sm, sm, sm, sm);
					tvFrequencyDecrease.setLayoutParams(lp);
					subRow1.addView(tvFrequencyDecrease);
				}

				// 频率
				{
					tvFrequencyValue = new TextView(getContext());
					tvFrequencyValue.setTextSize(15);
					// Initial frequency value as text; like the step value, it is never read here.
					tvFrequencyValue.setText("30");
					tvFrequencyValue.setGravity(Gravity.CENTER);
					LayoutParams lp = new LayoutParams(DensityUtils.dipToPx(getContext(), 60),
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					tvFrequencyValue.setLayoutParams(lp);
					subRow1.addView(tvFrequencyValue);
				}

				// 增加按钮
				{
					tvFrequencyIncrease = new TextView(getContext());
					tvFrequencyIncrease.setTextSize(20);
					tvFrequencyIncrease.setText("+");
					tvFrequencyIncrease.setGravity(Gravity.CENTER);
					tvFrequencyIncrease.setBackgroundDrawable(drw);
					LayoutParams lp = new LayoutParams(DensityUtils.dipToPx(getContext(),30),
							DensityUtils.dipToPx(getContext(),30));
					lp.setMargins(sm, sm, sm, sm);
					tvFrequencyIncrease.setLayoutParams(lp);
					subRow1.addView(tvFrequencyIncrease);
				}

				RelativeLayout.LayoutParams subRow1Params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				subRow1Params.addRule(RelativeLayout.CENTER_VERTICAL);
				subRow1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				subRow1.setLayoutParams(subRow1Params);
				rlFrequency.addView(subRow1);
			}

			LayoutParams rlFrequencyParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlFrequency.setLayoutParams(rlFrequencyParams);
			addView(rlFrequency);
		}
	}

	// 添加视图分隔栏
	@SuppressWarnings("deprecation")
	private void addDivider() {
		// Full width and 1 dp high; the loaded image is a background, so it is stretched over that
		// strip.
		LayoutParams lineParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtils.dipToPx(getContext(), 1));
		ImageView ivLine = new ImageView(getContext());
		// Each call wraps the loaded bitmap in a new BitmapDrawable, so each of the three dividers
		// has its own drawable.
		Bitmap bm = NewgameSystemUtils.loadIcon(getContext(), "newgame_line");
		ivLine.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
		ivLine.setLayoutParams(lineParams);
		addView(ivLine);
	}

	/**
	 * The getters return the same view instances made in buildViews; through them callers swap
	 * icons, change text or attach listeners.
	 */
	public ImageView getIvRadioRock() {
		return ivRadioRock;
	}

	public ImageView getIvRadioSlide() {
		return ivRadioSlide;
	}

	public ImageView getIvRockDynamic() {
		return ivRockDynamic;
	}

	public ImageView getIvRockFinal() {
		return ivRockFinal;
	}

	public ImageView getIvSlideArea() {
		return ivSlideArea;
	}

	public ImageView getIvSlideFullscreen() {
		return ivSlideFullscreen;
	}

	public RelativeLayout getRlRock() {
		return rlRock;
	}

	public RelativeLayout getRlSlide() {
		return rlSlide;
	}

	public TextView getTvFrequencyDecrease() {
		return tvFrequencyDecrease;
	}

	public TextView getTvFrequencyIncrease() {
		return tvFrequencyIncrease;
	}

	public TextView getTvFrequencyTitle() {
		return tvFrequencyTitle;
	}

	public TextView getTvFrequencyValue() {
		return tvFrequencyValue;
	}

	public TextView getTvRock() {
		return tvRock;
	}

	public TextView getTvRockDynamic() {
		return tvRockDynamic;
	}

	public TextView getTvRockFinal() {
		return tvRockFinal;
	}

	public TextView getTvSlide() {
		return tvSlide;
	}

	public TextView getTvSlideArea() {
		return tvSlideArea;
	}

	public TextView getTvSlideFullscreen() {
		return tvSlideFullscreen;
	}

	public TextView getTvStepDecrease() {
		return tvStepDecrease;
	}

	public TextView getTvStepIncrease() {
		return tvStepIncrease;
	}

	public TextView getTvStepTitle() {
		return tvStepTitle;
	}

	public TextView getTvStepValue() {
		return tvStepValue;
	}
}
