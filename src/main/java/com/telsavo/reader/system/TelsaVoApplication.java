/*
 * Turns on page statistics and then runs general app setup once, when the application process is
 * created.
 */
package com.telsavo.reader.system;

import android.app.Application;

import com.telsavo.reader.app.AppSetup;
import com.telsavo.reader.util.PageStatistics;
public class TelsaVoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PageStatistics.init(true);
		AppSetup.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
