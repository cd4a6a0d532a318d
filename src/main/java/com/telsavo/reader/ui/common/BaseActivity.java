/*
 * On creation, tints both the status bar and the navigation bar with the status_bar_tint color
 * through a SystemBarController, which is kept in a protected field for subclasses.
 */
package com.telsavo.reader.ui.common;

import com.telsavo.reader.R;
import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	protected com.systembar.SystemBarController tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTintManager();
	}

	private void initTintManager() {
		tintManager = new com.systembar.SystemBarController(this);
		tintManager.setStatusBarEnabled(true);
		tintManager.setNavigationBarEnabled(true);
		tintManager.setBarColor(getResources().getColor(R.color.status_bar_tint));
	}

}
