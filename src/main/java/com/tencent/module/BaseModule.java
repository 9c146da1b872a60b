package com.tencent.module;

import android.widget.LinearLayout;

import com.tencent.freestyle.MainActivity;

/**
 * Subclasses set name in the constructor; init stores the activity.
 */
public abstract class BaseModule {
	public String name;
	protected MainActivity mMainActivity;

	/**
	 * init Module apis
	 * 
	 * @param parent
	 *            add apis to the parent
	 *
	 * @param activity
	 *            parent activity, used to get message callback
	 */
	public abstract void init(LinearLayout parent, MainActivity activity);

}
