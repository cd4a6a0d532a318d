/*
 * Initializes ImageCache with the application context and "share/cache" when the app process
 * starts.
 */
package com.telsavo.share;

import android.app.Application;

import com.telsavo.share.d.ImageCache;

public class MyApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, service or receiver is created.
		ImageCache.init(getApplicationContext(), "share/cache");
	}
}
