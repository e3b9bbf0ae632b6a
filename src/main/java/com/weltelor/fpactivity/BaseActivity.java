/*
 * Common superclass for the app's screens. It reports the build's store channel through getArmType
 * and can set a popup's window width, keeping no state apart from m_isArmCheck.
 */
package com.weltelor.fpactivity;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Base of the app's screens. It keeps Activity's onCreate, which sets no content, so subclasses
 * may still call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {

	/**
	 * Subclasses set this before super.onCreate. It asked for the store licence check of store
	 * builds; this build has none, so nothing reads it here.
	 */
	protected boolean m_isArmCheck = false;

	/**
	 * Store channel of this build; the app branches on 2, 7, 8, 9 and 10. This build belongs to
	 * none of them.
	 */
	private static final int ARM_TYPE = 0;

	/**
	 * Returns the constant 0, so code that compares the result with a channel number takes its
	 * default branch.
	 */
	public int getArmType() {
		return ARM_TYPE;
	}

	/**
	 * Sets the window width of a popup screen to a LayoutParams value such as MATCH_PARENT or
	 * WRAP_CONTENT. Called right after setContentView.
	 */
	public void resizeDialog(int width) {
		// The current attributes are read and written back, so only the width changes and every
		// other window setting is kept.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		getWindow().setAttributes(params);
	}
}
