/*
 * Builds a fixed menu panel entirely in code. It has two rows of three text buttons, with a menu
 * icon in the centre of the first row, and below them a bar holding three icon buttons. Every
 * constructor runs initViews, which creates each child once and stores it in a field. The getters
 * hand those same child views to an owner, which attaches listeners and changes visibility; this
 * class adds no listeners itself. Each child is placed by FrameLayout gravity plus its own
 * margins, so changing one margin moves only that child.
 */
package com.normerex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerex.game.NewgameSystemUtils;
import com.normerex.util.DensityUtils;

/**
 * 虚拟键盘菜单View 可以使用Java new对象创建
 */
public class KeyboardMenuView extends FrameLayout {

	/**
	 * Id given to the bar background image so the icon buttons in rlBtnBar can align to it.
	 * Because it is static, every instance assigns the same id, and it is only looked up among the
	 * children of one rlBtnBar.
	 */
	static final int menuBarId = NewgameSystemUtils.nextSequenceId();
	
	TextView tvBack;

	ImageView ivMenu;

	TextView tvTest;

	TextView tvReset;

	TextView tvSave;

	TextView tvClear;

	/**
	 * Holds the bar image and its three icons, so they are positioned together as one unit below
	 * the text rows.
	 */
	RelativeLayout rlBtnBar;

	/**
	 * The three bar icons are marked long-clickable in initViews, the gesture the owner listens
	 * for on them.
	 */
	ImageView ivBtn;

	ImageView ivBtnL;

	ImageView ivBtnR;

	/**
	 * Every constructor builds all child views, so the getters return non-null
	 * views once construction ends.
	 */
	public KeyboardMenuView(Context context) {
		super(context);
		initViews();
	}

	public KeyboardMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public KeyboardMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * 将绘制的按钮背景drawable设置到Button上， Button大小则根据内容而定
	 */
	private void initViews() {
		// One drawable built from one bitmap becomes the background of all five text buttons. With
		// WRAP_CONTENT, each button's size comes from its text and this background.
		Bitmap bmpButton = NewgameSystemUtils.loadIcon(getContext(),
				"newgame_btn_vbg");
		BitmapDrawable drawableButton = new BitmapDrawable(getResources(), bmpButton);

		tvBack = new TextView(getContext());
		tvBack.setBackgroundDrawable(drawableButton);
		tvBack.setGravity(Gravity.CENTER);
		tvBack.setTextSize(20);
		tvBack.setTextColor(Color.WHITE);
		tvBack.setText("返回");

		LayoutParams lpBack = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// With CENTER_HORIZONTAL, FrameLayout adds leftMargin and subtracts rightMargin from the
		// centred position. A rightMargin of 80 dip therefore shifts Back 80 dip left of centre,
		// and Test's leftMargin of 80 dip mirrors it on the right.
		lpBack.gravity = Gravity.CENTER_HORIZONTAL;
		lpBack.topMargin = DensityUtils.dipToPx(getContext(), 9);
		lpBack.rightMargin = DensityUtils.dipToPx(getContext(), 80);
		tvBack.setLayoutParams(lpBack);
		addView(tvBack);

		// Menu icon for the middle of the first row; it has no margins, so it sits exactly centred
		// between Back and Test.
		ivMenu = new ImageView(getContext());
		Bitmap bmpMenu = NewgameSystemUtils.loadIcon(getContext(),
				"newgame_btn_menu");
		ivMenu.setImageBitmap(bmpMenu);
		LayoutParams lpMenu = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpMenu.gravity = Gravity.CENTER_HORIZONTAL;
		ivMenu.setLayoutParams(lpMenu);
		addView(ivMenu);

		tvTest = new TextView(getContext());
		tvTest.setBackgroundDrawable(drawableButton);
		tvTest.setGravity(Gravity.CENTER);
		tvTest.setTextSize(20);
		tvTest.setTextColor(Color.WHITE);
		tvTest.setText("测试");

		LayoutParams lpTest = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpTest.gravity = Gravity.CENTER_HORIZONTAL;
		lpTest.topMargin = DensityUtils.dipToPx(getContext(), 9);
		lpTest.leftMargin = DensityUtils.dipToPx(getContext(), 80);
		tvTest.setLayoutParams(lpTest);
		addView(tvTest);

		tvReset = new TextView(getContext());
		tvReset.setBackgroundDrawable(drawableButton);
		tvReset.setGravity(Gravity.CENTER);
		tvReset.setTextSize(20);
		tvReset.setTextColor(Color.WHITE);
		tvReset.setText("重置");

		LayoutParams lpReset = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpReset.gravity = Gravity.CENTER_HORIZONTAL;
		// Second row, 71 dip from the top: Reset is shifted left, Save is centred and Clear is
		// shifted right, using the same margin arithmetic as the first row.
		lpReset.topMargin = DensityUtils.dipToPx(getContext(), 71);
		lpReset.rightMargin = DensityUtils.dipToPx(getContext(), 80);
		tvReset.setLayoutParams(lpReset);
		addView(tvReset);

		tvSave = new TextView(getContext());
		tvSave.setBackgroundDrawable(drawableButton);
		tvSave.setGravity(Gravity.CENTER);
		tvSave.setTextSize(20);
		tvSave.setTextColor(Color.WHITE);
		tvSave.setText("保存");

		LayoutParams lpSave = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpSave.gravity = Gravity.CENTER_HORIZONTAL;
		lpSave.topMargin = DensityUtils.dipToPx(getContext(), 71);
		tvSave.setLayoutParams(lpSave);
		addView(tvSave);

		tvClear = new TextView(getContext());
		tvClear.setBackgroundDrawable(drawableButton);
		tvClear.setGravity(Gravity.CENTER);
		tvClear.setTextSize(20);
		tvClear.setTextColor(Color.WHITE);
		tvClear.setText("清空");

		LayoutParams lpClear = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpClear.gravity = Gravity.CENTER_HORIZONTAL;
		lpClear.topMargin = DensityUtils.dipToPx(getContext(), 71);
		lpClear.leftMargin = DensityUtils.dipToPx(getContext(), 80);
		tvClear.setLayoutParams(lpClear);
		addView(tvClear);

		rlBtnBar = new RelativeLayout(getContext());
		ImageView ivBtnBar = new ImageView(getContext());
		// The bar image is added first, so the three icons added after it draw over it. Its id is
		// the anchor for their align rules.
		ivBtnBar.setId(menuBarId);
		Bitmap bmpBar = NewgameSystemUtils.loadIcon(getContext(),
				"newgame_menu_bar_bg");
		ivBtnBar.setImageBitmap(bmpBar);
		RelativeLayout.LayoutParams lpBtnBar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivBtnBar.setLayoutParams(lpBtnBar);
		rlBtnBar.addView(ivBtnBar);

		ivBtn = new ImageView(getContext());
		Bitmap bmpBtn = NewgameSystemUtils.loadIcon(getContext(),
				"newgame_btn_btn");
		ivBtn.setImageBitmap(bmpBtn);
		ivBtn.setLongClickable(true);
		RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_LEFT puts this icon's left edge on the bar image's left edge, and leftMargin then
		// moves it 6 dip inward. ivBtnR mirrors this with ALIGN_RIGHT and rightMargin.
		lpBtn.addRule(RelativeLayout.ALIGN_LEFT, menuBarId);
		lpBtn.leftMargin = DensityUtils.dipToPx(getContext(), 6);
		lpBtn.topMargin = DensityUtils.dipToPx(getContext(), 3);
		ivBtn.setLayoutParams(lpBtn);
		rlBtnBar.addView(ivBtn);

		ivBtnL = new ImageView(getContext());
		Bitmap bimpL = NewgameSystemUtils.loadIcon(getContext(),
				"newgame_btn_l");
		ivBtnL.setImageBitmap(bimpL);
		ivBtnL.setLongClickable(true);
		RelativeLayout.LayoutParams lpL = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_HORIZONTAL is a parent rule that only checks for a nonzero value. Passing
		// menuBarId therefore centres this icon within rlBtnBar, not against the bar image.
		lpL.addRule(RelativeLayout.CENTER_HORIZONTAL, menuBarId);
		lpL.topMargin = DensityUtils.dipToPx(getContext(), 3);
		ivBtnL.setLayoutParams(lpL);
		rlBtnBar.addView(ivBtnL);

		ivBtnR = new ImageView(getContext());
		Bitmap bitmapR = NewgameSystemUtils.loadIcon(getContext(),
				"newgame_btn_r");
		ivBtnR.setImageBitmap(bitmapR);
		ivBtnR.setLongClickable(true);
		RelativeLayout.LayoutParams lpR = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpR.addRule(RelativeLayout.ALIGN_RIGHT, menuBarId);
		lpR.topMargin = DensityUtils.dipToPx(getContext(), 3);
		lpR.rightMargin = DensityUtils.dipToPx(getContext(), 6);
		ivBtnR.setLayoutParams(lpR);
		rlBtnBar.addView(ivBtnR);

		LayoutParams lpRlBarLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpRlBarLayout.gravity = Gravity.CENTER_HORIZONTAL;
		// 114 dip from the top gives the bar the third vertical level, after the rows at 9 and 71
		// dip.
		lpRlBarLayout.topMargin = DensityUtils.dipToPx(getContext(), 114);
		rlBtnBar.setLayoutParams(lpRlBarLayout);

		addView(rlBtnBar);

	}

	/**
	 * Each getter returns the child created in initViews, not a new view, so a listener or
	 * visibility change applied through it acts on the view actually shown.
	 */
	public ImageView getIvBtn() {
		return ivBtn;
	}

	public ImageView getIvBtnL() {
		return ivBtnL;
	}

	public ImageView getIvBtnR() {
		return ivBtnR;
	}

	public ImageView getIvMenu() {
		return ivMenu;
	}

	public RelativeLayout getRlBtnBar() {
		return rlBtnBar;
	}

	public TextView getTvBack() {
		return tvBack;
	}

	public TextView getTvClear() {
		return tvClear;
	}

	public TextView getTvReset() {
		return tvReset;
	}

	public TextView getTvSave() {
		return tvSave;
	}

	public TextView getTvTest() {
		return tvTest;
	}

}
