/*
 * Activity that only shows the activity_demo layout and, on a new intent, passes that intent to
 * the Sensors Analytics push tracking helper.
 */
package com.telsavo.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class DemoActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
	}

	@Override
	@SensorsDataInstrumented
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// No setIntent call here, so getIntent keeps returning the launch intent.
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
