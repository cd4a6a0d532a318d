/*
 * Hosts one fragment picked by the "fragment_type" extra of its launching intent. For
 * "type_webview" it adds a WebViewFragment, which gets the whole extras bundle. A back key press
 * goes to that fragment first. The activity finishes when the fragment does not take the key, or
 * when some other fragment is shown. Resume and pause report page start and end to the Umeng
 * analytics agent.
 */
package com.telsavo.reader.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.AbstractSystemActivity;
import com.telsavo.reader.ui.store.WebViewFragment;

public class ActivityCommon extends AbstractSystemActivity implements
		View.OnClickListener {
	/** fragment类型 当添加fragment的时候，判断fragmentType，添加相应的fragment */
	private String fragmentType;
	/** bundle */
	private Bundle extras;

	/** 打开webview */
	public static void openWebView(Context context, String url) {
		// The "fragment_type" value set here must match the string checked in showFragment.
		// "mUrl" reaches the fragment through the extras bundle.
		Intent intent = new Intent(context, ActivityCommon.class);
		intent.putExtra("fragment_type", "type_webview");
		intent.putExtra("mUrl", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);

		extras = getIntent().getExtras();
		// getExtras is null for an intent with no extras; fragmentType then stays null and the
		// isEmpty check below adds no fragment.
		if (extras != null) {
			fragmentType = extras.getString("fragment_type");
		}

		if (!TextUtils.isEmpty(fragmentType)) {
			showFragment();
		}

	}

	private void showFragment() {
		if (fragmentType.equals("type_webview")) {
			// This container id must equal the one looked up in onKeyDown, or back presses will
			// bypass the web view.
			addFragment(WebViewFragment.class,
					2131296324, extras);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_area:// 返回
			this.finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					2131296324);
			if (fragment instanceof WebViewFragment) {
				// A false result means the web view did not take the key, so the activity closes;
				// in every branch the back key is reported as handled.
				if (!((WebViewFragment) fragment).handleBackPressed()) {
					this.finish();
				}

			} else {
				this.finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getName());
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getName());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}
