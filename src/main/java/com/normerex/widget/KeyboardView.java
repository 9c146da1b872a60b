/*
 * Runs an on-screen editor for placing virtual gamepad controls over a semi-transparent white
 * layer. The constructors build the layer, copy the menu widgets out of a KeyboardMenuView and
 * attach this object as their listener. They then create one draggable icon for each control that
 * PadKeyMapper gives a position. buttonViews, indexed by GamepadButton ordinal, holds the icon
 * placed for each control. Long-pressing a bar icon and dropping it adds an icon; ending a drag on
 * the menu icon deletes it; drag ends and pinches write the centre and radius back to
 * PadKeyMapper. Menu buttons toggle a test overlay, save, reset, clear or export the mapping.
 */
package com.normerex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normerex.app.BtnDialogActivity;
import com.normerex.game.NewgameSystemUtils;
import com.normerex.model.GamepadButton;
import com.normerex.util.DensityUtils;
import com.normerex.util.PadKeyMapper;
import com.zenverex.view.PointerLocationView;

/**
 * 虚拟手柄按钮的管理器
 */
public class KeyboardView extends FrameLayout implements View.OnClickListener,
		View.OnDragListener, View.OnLongClickListener,
		ClickListener,DragFinishListener,ScaleListener {

	/**
	 * Source of the menu widgets; the view fields below are references to its children, filled by
	 * bindMenuViews.
	 */
	KeyboardMenuView menuView;
	
	/**
	 * Layer that every placed icon is added to. Drop coordinates and the PadKeyMapper positions
	 * used as icon margins are both in its coordinate space.
	 */
	private FrameLayout rootLayout;

	ImageView ivMenu;

	TextView tvBack;

	TextView tvTest;

	TextView tvReset;

	TextView tvSave;

	TextView tvClear;

	ImageView ivBtn;

	ImageView ivBtnL;

	ImageView ivBtnR;

	View rlBtnBar;

	/**
	 * Bar icon whose drag is in progress. onLongClick sets it and ACTION_DROP clears it, and the
	 * drop uses it to decide which control to create.
	 */
	View dragSource;

	/**
	 * One slot per GamepadButton ordinal. Null means that control has no icon on screen; the
	 * checks before adding keep at most one icon per control.
	 */
	private ImageView[] buttonViews = new ImageView[25];

	/**
	 * clickCount and firstClickTime track the menu-icon click sequence that triggers an export.
	 */
	private int clickCount = 0;

	private long firstClickTime = 0;

	private KeyboardViewCallback callback;
	
	private ModeChangeListener modeListener;
	
	/**
	 * Both sizes are static and stay -1 until initScreenSize first runs, so the display size is
	 * read once and shared by every instance.
	 */
	private static int minSize = -1;

	private static int maxSize = -1;
	
	/**
	 * Bounds in the parent's coordinates, taken from getX/getY so any translation is included;
	 * returns null for a null view.
	 */
	private static RectF viewRect(View v) {
		return v == null ? null : new RectF(v.getX(), v.getY(), v.getX() + v.getWidth(), v.getY() + v.getHeight());
	}

	private TextView hintText;

	View pointerView;

	/**
	 * Kept invisible but still laid out, and it carries the newgame_item_9 icon. Stick drops
	 * measure it to get that icon's natural radius.
	 */
	ImageView measureView;

	/**
	 * Maps each control to its icon name, with Q getting the placeholder icon. Any constant not
	 * listed reaches loadIcon with a null name.
	 */
	private Bitmap getBtnBitmap(GamepadButton tag) {
		if (tag == null) {
			return null;
		}
		String resName = null;
		switch (tag) {
		case Q:
			resName = "newgame_btn_q";
			break;
		case A:
			resName = "newgame_item_1";
			break;
		case B:
			resName = "newgame_item_2";
			break;
		case X:
			resName = "newgame_item_3";
			break;
		case Y:
			resName = "newgame_item_4";
			break;
		case L1:
			resName = "newgame_item_5";
			break;
		case R1:
			resName = "newgame_item_6";
			break;
		case L2:
			resName = "newgame_item_7";
			break;
		case R2:
			resName = "newgame_item_8";
			break;
		case L:
			resName = "newgame_item_9";
			break;
		case R:
			resName = "newgame_item_10";
			break;
		case UP:
			resName = "newgame_item_11";
			break;
		case DOWN:
			resName = "newgame_item_12";
			break;
		case LEFT:
			resName = "newgame_item_13";
			break;
		case RIGHT:
			resName = "newgame_item_14";
			break;
		case THUMBL:
			resName = "newgame_item_24";
			break;
		case THUMBR:
			resName = "newgame_item_25";
			break;
		case START:
			resName = "newgame_start";
			break;
		case BACK:
			resName = "newgame_button_back";
			break;

		default:
			break;
		}
		return NewgameSystemUtils.loadIcon(getContext(), resName);
	}
	
	/**
	 * Child order sets draw order. measureView, the menu, the hint text and the pointer view are
	 * added before any control icon, so icons added later draw over them until bringToFront
	 * reorders them.
	 */
	private void initLayout(Context context){
		rootLayout = new FrameLayout(context);
		LayoutParams lpLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(lpLayout);
		// This colour drawable is what bindListeners later fades to alpha 55, so it must be set
		// before bindListeners runs.
		rootLayout.setBackgroundColor(Color.WHITE);

		measureView = new ImageView(context);
		lpLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		measureView.setLayoutParams(lpLayout);
		Bitmap bitmapButton = NewgameSystemUtils.loadIcon(getContext(), "newgame_item_9");
		measureView.setImageBitmap(bitmapButton);
		measureView.setVisibility(View.INVISIBLE);
		rootLayout.addView(measureView);
		menuView = new KeyboardMenuView(context);
		lpLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuView.setLayoutParams(lpLayout);
		rootLayout.addView(menuView);

		hintText = new TextView(context);
		lpLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		hintText.setLayoutParams(lpLayout);
		hintText.setGravity(Gravity.CENTER);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 25));
		hintText.setTextColor(0xFF00D8FF);
		hintText.setText("请操作手柄进行测试");
		hintText.setVisibility(View.INVISIBLE);
		rootLayout.addView(hintText);

		pointerView = new PointerLocationView(context);
		lpLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pointerView.setLayoutParams(lpLayout);
		pointerView.setVisibility(View.INVISIBLE);
		rootLayout.addView(pointerView);

		addView(rootLayout);
		
	}
	/**
	 * Order matters: menuView must exist before bindMenuViews copies its children, those fields
	 * must be set before bindListeners uses them, and bindings must be loaded before
	 * populateButtons reads positions.
	 */
	public KeyboardView(Context context) {
		super(context);
		initLayout(context);
		bindMenuViews();
		bindListeners();
		initScreenSize();
		
		PadKeyMapper.loadBindings(getContext());
		populateButtons();
	}
	
	public KeyboardView(Context context, AttributeSet attrs){
		super(context, attrs);
		initLayout(context);
		bindMenuViews();
		bindListeners();
		initScreenSize();
		
		PadKeyMapper.loadBindings(getContext());
		populateButtons();
	}

	/**
	 * Removes the icon, resets the control's binding and frees its slot, so a later drop or
	 * populateButtons can place that control again.
	 */
	private void removeBtn(GamepadButton tag) {
		if (tag == null) {
			return;
		}
		rootLayout.removeView(buttonViews[tag.ordinal()]);
		PadKeyMapper.resetBinding(tag);
		buttonViews[tag.ordinal()] = null;

	}

	/**
	 * Removes every placed button and resets its binding.
	 */
	final void clearButtons() {
		for (GamepadButton btn : GamepadButton.values()) {
			if (buttonViews[btn.ordinal()] != null) {
				removeBtn(btn);
			}
		}
	}

	/**
	 * 菜单控件的查找
	 */
	private void bindMenuViews() {
		ivMenu = menuView.getIvMenu();
		tvBack = menuView.getTvBack();
		tvTest = menuView.getTvTest();
		tvReset = menuView.getTvReset();
		tvSave = menuView.getTvSave();
		tvClear = menuView.getTvClear();
		rlBtnBar = menuView.getRlBtnBar();
		ivBtn = menuView.getIvBtn();
		ivBtnL = menuView.getIvBtnL();
		ivBtnR = menuView.getIvBtnR();
	}

	/**
	 * 事件监听
	 */
	private void bindListeners() {
		// Alpha 55 of 255 leaves the white layer mostly see-through. Only the menu items and bar
		// icons get listeners here; each placed icon gets its listeners when it is created.
		rootLayout.getBackground().setAlpha(55);
		rootLayout.setOnDragListener(this);
		rootLayout.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		tvTest.setOnClickListener(this);
		tvReset.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		ivBtn.setOnLongClickListener(this);
		ivBtnL.setOnLongClickListener(this);
		ivBtnR.setOnLongClickListener(this);
	}

	private void initScreenSize() {
		// Once both sizes are positive, later instances skip the display query.
		if (maxSize > 0 && minSize > 0) {
			return;
		}

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);

		int w, h;
		// Up to API 13 the display's getWidth/getHeight are used, later getSize. A 1080 by 1920
		// display gives maxSize 1920 and minSize 1080 in either orientation.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			w = wm.getDefaultDisplay().getWidth();
			h = wm.getDefaultDisplay().getHeight();
		} else {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			w = size.x;
			h = size.y;
		}

		maxSize = Math.max(w, h);
		minSize = Math.min(w, h);
	}

	/**
	 * 依据当前映射配置创建浮动按钮图标
	 */
	final void populateButtons() {
		// Only a control with both coordinates non-negative and no icon yet gets one, so calling
		// this again adds only the missing controls.
		for (GamepadButton btn : GamepadButton.values()) {

			int newx = PadKeyMapper.getXPosition(btn);
			int newy = PadKeyMapper.getYPosition(btn);
			DragImageView existing = (DragImageView) buttonViews[btn.ordinal()];
			if (newx >= 0 && newy >= 0 && existing == null) {
				DragImageView dragImage = new DragImageView(getContext());
				Bitmap bitmap = getBtnBitmap(btn);
				if (bitmap != null) {
					dragImage.setImageBitmap(bitmap);
				}
				dragImage.setTag(btn);
				dragImage.setDragListener(this);
				dragImage.setScaleListener(this);
				dragImage.setClickListener(this);
				LayoutParams lpImage = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lpImage.leftMargin = newx;
				lpImage.topMargin = newy;
				int radius = PadKeyMapper.getRadius(btn);
				// A stored position is the icon's centre. With a radius, the icon becomes a square
				// of side 2r with margins moved back by r: x 300, y 500, r 60 gives a 120 by 120
				// icon at left 240, top 440. Without a radius, the icon wraps its bitmap and the
				// position becomes its top-left corner.
				if (radius > 0) {
					lpImage.width = radius * 2;
					lpImage.height = radius * 2;
					lpImage.leftMargin = newx - radius;
					lpImage.topMargin = newy - radius;
				}
				rootLayout.addView(dragImage, lpImage);
				buttonViews[btn.ordinal()] = dragImage;
			}

		}
	}
	
	/**
	 * Swaps the menu icon for the delete icon; onDragFinished and showMenuIcon switch it back.
	 */
	@Override
	public final void showDeleteIcon(){
		Bitmap bitmap = NewgameSystemUtils.loadIcon(getContext(), "newgame_btn_delete");
		ivMenu.setImageBitmap(bitmap);
	}
	
	@Override
	public final void showMenuIcon(){
		Bitmap bitmap = NewgameSystemUtils.loadIcon(getContext(), "newgame_btn_menu");
		ivMenu.setImageBitmap(bitmap);
	}

	@Override
	public final void onDragFinished(View view) {
		// An untagged view is not a placed control and is ignored.
		if(view.getTag() == null){
			return;
		}
		
		boolean isIntersect = false;
		// menuView sits at rootLayout's top-left with no margins, so ivMenu's bounds compare
		// directly with an icon's bounds in rootLayout. Any overlap means the icon ended on the
		// menu icon, and that icon is deleted.
		if(view != null && ivMenu != null){
			isIntersect = RectF.intersects(viewRect(view), viewRect(ivMenu));
		}
		if(isIntersect){
			removeBtn((GamepadButton) view.getTag());
		}else{
			
			// Otherwise the centre is stored, matching how populateButtons reads positions: an
			// icon at x 100, y 200, sized 120 by 120, is saved as 160, 260.
			int left = (int) view.getX() ;
			int centreX = left + view.getWidth() / 2;
			int top = (int) view.getY() ;
			int centreY = top + view.getHeight() / 2;
			PadKeyMapper.setXPosition((GamepadButton) view.getTag(), centreX);
			PadKeyMapper.setYPosition((GamepadButton) view.getTag(), centreY);
		}
		// Restores the menu icon whichever branch ran.
		Bitmap bitmap = NewgameSystemUtils.loadIcon(getContext(), "newgame_btn_menu");
		ivMenu.setImageBitmap(bitmap);
	}

	/**
	 * Leaves test mode by notifying the listener, then hiding the hint and pointer view. The
	 * editing controls come back only through showControls.
	 */
	public final void hideOverlay() {
		if(null != modeListener){
			modeListener.onSecondaryMode();
		}
		hintText.setVisibility(View.INVISIBLE);
		pointerView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onScaleUpdated(View view) {
		if (view.getTag() != null) {
			// The radius is half the view's current width after scaling.
			PadKeyMapper.setRadius((GamepadButton) view.getTag(),
					view.getWidth() / 2);
			// A pinch ends the gesture without onDragFinished: keep where the drag before it left the key.
			PadKeyMapper.setXPosition((GamepadButton) view.getTag(), (int) view.getX() + view.getWidth() / 2);
			PadKeyMapper.setYPosition((GamepadButton) view.getTag(), (int) view.getY() + view.getHeight() / 2);
		}
	}


	/**
	 * The pointer view's visibility is the only test-mode flag, so every path entering or leaving
	 * test mode must change it.
	 */
	public final boolean isOverlayVisible() {
		return pointerView.getVisibility() == View.VISIBLE;
	}

	public final void showControls() {
		tvTest.setVisibility(View.VISIBLE);
		tvReset.setVisibility(View.VISIBLE);
		tvSave.setVisibility(View.VISIBLE);
		tvClear.setVisibility(View.VISIBLE);
		rlBtnBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// With no callback set, Back does nothing, even in test mode. Otherwise a first press
		// leaves test mode, and only a press outside test mode requests exit.
		if (v == tvBack && callback != null) {
			if (isOverlayVisible()) {
				hideOverlay();
				showControls();
			} else {
				callback.onExitRequested();
			}

		} else if (v == tvTest) {
			if (!isOverlayVisible()) {
				// The pointer view is brought over the placed icons, then menuView over it, so
				// Back and the menu icon stay on top and usable during the test.
				pointerView.bringToFront();
				menuView.bringToFront();
				hintText.setVisibility(View.VISIBLE);
				pointerView.setVisibility(View.VISIBLE);
				if(null != modeListener){
					modeListener.onPrimaryMode();
				}
			}

			// The editing controls are hidden even when test mode was already on.
			tvTest.setVisibility(View.INVISIBLE);
			tvReset.setVisibility(View.INVISIBLE);
			tvSave.setVisibility(View.INVISIBLE);
			tvClear.setVisibility(View.INVISIBLE);
			rlBtnBar.setVisibility(View.INVISIBLE);

		} else if (v == tvReset) {
			// The dialog itself changes nothing; each of its buttons hands this view to its own
			// listener class.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("即将重置所有按键设置，确认将清除当前映射配置，恢复默认设置");
			builder.setPositiveButton("确认", new ResetConfirmListener(this));
			builder.setNegativeButton("取消", new ResetCancelListener(this));
			builder.create().show();

		} else if (v == tvSave) {
			PadKeyMapper.saveBindings(getContext());
			Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
		} else if (v == tvClear) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("即将清空所有按键设置，确认将清除当前映射配置");
			builder.setPositiveButton("确认", new ClearConfirmListener(this));
			builder.setNegativeButton("取消", new ClearCancelListener(this));
			builder.create().show();
		} else if (v == ivMenu) {
			// 5秒内连续点击菜单5次导出配置
			++clickCount;
			// The first click stamps the time and clicks two to four only count up. On the fifth
			// click, clicks at 0 s and 4 s export, while 0 s and 6 s do not. Either way the count
			// resets, so the next click starts a new window.
			if (clickCount == 1) {
				firstClickTime = System.currentTimeMillis();
			} else if (clickCount >= 5) {
				long current = System.currentTimeMillis();
				if (current - firstClickTime < 5000) {
					PadKeyMapper.exportBindingsToFile(getContext());
					Toast.makeText(getContext(), "配置导出成功", Toast.LENGTH_SHORT).show();
				}
				clickCount = 0;
			}

		}

	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Returning true for every action, including ACTION_DRAG_STARTED, keeps rootLayout
		// receiving the drag so that ACTION_DROP arrives; only the drop itself is acted on.
		switch (event.getAction()) {

		case DragEvent.ACTION_DROP:
			if (dragSource != null) {
				// The defaults are half the pressed bar icon's width as the radius and Q as the
				// tag, which is what an ivBtn drop keeps.
				int radius = dragSource.getWidth() / 2;
				DragImageView dragImage = new DragImageView(getContext());
				dragImage.setTag(GamepadButton.Q);
				if (dragSource == ivBtn) {
					buttonViews[GamepadButton.Q.ordinal()] = dragImage;
				} else if (dragSource == ivBtnL) {
					dragImage.setTag(GamepadButton.L);
					buttonViews[GamepadButton.L.ordinal()] = dragImage;
					// measure the stick icon to get its radius
					int measureSpec = MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED);
					// An UNSPECIFIED spec measures measureView at its bitmap's natural width, so a
					// stick's radius comes from that icon rather than from the bar icon that was
					// pressed. The drop point is stored as the stick's centre.
					measureView.measure(measureSpec, measureSpec);
					radius = measureView.getMeasuredWidth() / 2;
					PadKeyMapper
							.setXPosition(GamepadButton.L, (int) event.getX());
					PadKeyMapper
							.setYPosition(GamepadButton.L, (int) event.getY());
					PadKeyMapper.setRadius(GamepadButton.L, radius);

				} else if (dragSource == ivBtnR) {

					dragImage.setTag(GamepadButton.R);
					buttonViews[GamepadButton.R.ordinal()] = dragImage;
					// measure the stick icon to get its radius
					int measureSpec = MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED);
					measureView.measure(measureSpec, measureSpec);
					radius = measureView.getMeasuredWidth() / 2;
					PadKeyMapper
							.setXPosition(GamepadButton.R, (int) event.getX());
					PadKeyMapper
							.setYPosition(GamepadButton.R, (int) event.getY());
					PadKeyMapper.setRadius(GamepadButton.R, radius);

				}
				
				Bitmap bitmap = getBtnBitmap((GamepadButton) dragImage.getTag());
				if (bitmap != null) {
					dragImage.setImageBitmap(bitmap);
				}
				dragImage.setDragListener(this);
				dragImage.setScaleListener(this);
				dragImage.setClickListener(this);
				LayoutParams lpImage = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// These margins put the icon's centre on the drop point: a drop at 400, 300 with
				// radius 50 gives left 350, top 250.
				lpImage.leftMargin = (int) event.getX() - radius;
				lpImage.topMargin = (int) event.getY() - radius;

				rootLayout.addView(dragImage, lpImage);

				// Clearing the source means a drop with no preceding long-press adds nothing.
				dragSource = null;

			}

			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		// Q, L and R may each have one icon. A long-press on a bar icon whose control is already
		// placed only shows a toast and starts no drag.
		if (v == ivBtn && buttonViews[GamepadButton.Q.ordinal()] != null) {
			Toast.makeText(getContext(), "已经有一个未定义按钮", Toast.LENGTH_SHORT)
					.show();
		} else if (v == ivBtnL && buttonViews[GamepadButton.L.ordinal()] != null) {
			Toast.makeText(getContext(), "已经有一个左摇杆", Toast.LENGTH_SHORT)
					.show();
		} else if (v == ivBtnR && buttonViews[GamepadButton.R.ordinal()] != null) {
			Toast.makeText(getContext(), "已经有一个右摇杆", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The bar icon itself is the drag shadow and the drag carries no data; dragSource
			// alone tells onDrag what was dragged.
			DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			v.startDrag(null, shadowBuilder, null, 0);
			dragSource = v;
		}
		return true;
	}

	/**
	 * Turns the placed Q placeholder into btn, but only when Q is placed, btn is a different
	 * control and btn has no icon yet. The same view takes btn's icon and tag, and its current
	 * centre and half-width become btn's position and radius. The Q slot is then freed so a new
	 * placeholder can be dragged out. For example, Q at x 50, y 80 with width 100 saves centre
	 * 100, 130 and radius 50.
	 */
	public void setBtn(GamepadButton btn) {
		if (buttonViews[GamepadButton.Q.ordinal()] != null && btn != null
				&& btn != GamepadButton.Q && buttonViews[btn.ordinal()] == null) {
			Bitmap bitmap = getBtnBitmap(btn);
			if (bitmap != null) {
				buttonViews[GamepadButton.Q.ordinal()].setImageBitmap(bitmap);
			}
			buttonViews[GamepadButton.Q.ordinal()].setTag(btn);
			PadKeyMapper.setXPosition(
					btn,
					(int) buttonViews[GamepadButton.Q.ordinal()].getX()
							+ buttonViews[GamepadButton.Q.ordinal()]
									.getWidth()
							/ 2);
			PadKeyMapper.setYPosition(
					btn,
					(int) buttonViews[GamepadButton.Q.ordinal()].getY()
							+ buttonViews[GamepadButton.Q.ordinal()]
									.getHeight()
							/ 2);
			PadKeyMapper.setRadius(btn,
					buttonViews[GamepadButton.Q.ordinal()].getWidth() / 2);
			buttonViews[btn.ordinal()] = buttonViews[GamepadButton.Q.ordinal()];
			buttonViews[GamepadButton.Q.ordinal()] = null;
		}

	}

	public void setKeyboardViewCallback(KeyboardViewCallback callback) {
		this.callback = callback;
	}

	public void setOnModeChangeListener(ModeChangeListener listener){
		this.modeListener = listener;
	}
	
	@Override
	public final void openBtnDialog(View view){
		if(view.getTag() == null){
			return;
		}
		
		// Only the sticks L and R open a dialog, passing the control as an enum extra under "btn";
		// every other tag is ignored.
		switch ((GamepadButton)view.getTag()) {
		case L:
		case R:
			GamepadButton btn = (GamepadButton) view.getTag();
			if (btn != null) {
				Intent dialogIntent = new Intent(getContext(), BtnDialogActivity.class);
				dialogIntent.putExtra("btn", btn);
				getContext().startActivity(dialogIntent);
			}
			break;

		default:
			break;
		}
	}
	
	
}
