/*
 * Holds day and night power-saving settings (hour windows and screen light levels) read from the
 * "myPowerSetParams" shared preferences, and offers static helpers that read system brightness and
 * Wi-Fi state or set screen light on an Activity. The private constructor fills the fields through
 * reload and loadPrefs. The Parcel constructor and writeToParcel carry only the six hour and light
 * fields, inside a Bundle keyed by field name. A ModeSet is built lazily and seeded with the
 * brightness and Wi-Fi state current at the first request.
 */
package com.telsavo.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.telsavo.reader.system.TelsaVoApp;

public class SavePower implements Parcelable {
	
	private static ModeSet modeSet;
	public static int MODE_NORMAL = 0,MODE_SAVE = MODE_NORMAL + 1;
	
	/**
	 * loadPrefs picks each key by its array index, so reordering this array changes which stored
	 * value each field receives.
	 */
	private static String[] prefKeys = new String[]{
		"p0","p1","p2","p3","p4","p5","p6","p7","p8","p9",
		"p10","p11","p12"
	};
	
	private static Object lock = new Object();
	
	/**
	 * These initial values equal the fallbacks in loadPrefs, so an instance built from a Parcel
	 * keeps 56 for both min light fields.
	 */
	private int dayStartHour = 8,dayEndHour = 18,dayScreenLight = 63,
	nightStartHour = 18,nightEndHour = 8,nightScreenLight = 96,dayMinLight = 56,nightMinLight = 56;
	private boolean
	autoMode = true,flagM = false,
	flagN = false;
	
	private int modeIndex = 0,levelA = 2,levelB = 2;
	
	volatile static SavePower instance = null;
	
	private static Handler handler = new SavePowerHandler();
	
	/**
	 * Android's Parcelable contract looks up this static CREATOR field to rebuild instances from a
	 * Parcel.
	 */
	public static final Creator CREATOR = new SavePowerCreator();
	
	/**
	 * Double-checked locking on the class object builds the ModeSet once, and later calls return
	 * that same object without locking. Its seeding reads TelsaVoApp.mApp, so that field must be
	 * set before the first call.
	 */
	public static ModeSet getModeSet(){
		if(modeSet == null){
			synchronized(SavePower.class){
				if(modeSet == null){
					modeSet = new ModeSet();
					modeSet.setScreenBrightness(getScreenBrightness(TelsaVoApp.mApp));
					modeSet.setWifiEnabled(isWifiEnabled2(TelsaVoApp.mApp));
				}
			}
		}
		return modeSet;
	}

	private SavePower() {
		reload();
	}

	/**
	 * Reads back the Bundle written by writeToParcel, so the keys here must match those written
	 * there.
	 */
	SavePower(Parcel paramParcel) {
		Bundle localBundle = paramParcel.readBundle();
		dayStartHour = localBundle.getInt("dayStartHour");
		dayEndHour = localBundle.getInt("dayEndHour");
		nightStartHour = localBundle.getInt("nightStartHour");
		nightEndHour = localBundle.getInt("nightEndHour");
		dayScreenLight = localBundle.getInt("dayScreenLight");
		nightScreenLight = localBundle.getInt("nightScreenLight");
	}

	public void reload() {
		loadPrefs();
	}

	private void loadPrefs() {
		// Mode 0 is Context.MODE_PRIVATE. A missing key falls back to the same default as the
		// field initializer.
		SharedPreferences localSharedPreferences = TelsaVoApp.mApp
				.getSharedPreferences("myPowerSetParams", 0);
		dayStartHour = localSharedPreferences.getInt(prefKeys[0], 8);
		dayEndHour = localSharedPreferences.getInt(prefKeys[1], 18);
		dayScreenLight = localSharedPreferences.getInt(prefKeys[2], 63);
		nightStartHour = localSharedPreferences.getInt(prefKeys[3], 18);
		nightEndHour = localSharedPreferences.getInt(prefKeys[4], 8);
		nightScreenLight = localSharedPreferences.getInt(prefKeys[5], 96);
		dayMinLight = localSharedPreferences.getInt(prefKeys[6], 56);
		nightMinLight = localSharedPreferences.getInt(prefKeys[7], 56);
		autoMode = localSharedPreferences.getBoolean(prefKeys[10], true);
		flagM = localSharedPreferences.getBoolean(prefKeys[11], false);
		flagN = localSharedPreferences.getBoolean(prefKeys[12], false);
	}

	/**
	 * 获取屏幕亮度值
	 * @param paramContext
	 * @return 读取失败时返回 -1
	 */
	public static int getScreenBrightness(Context paramContext) {
		// -1 is returned when the setting is absent, because Settings.System.getInt then throws,
		// and also on any other exception.
		int brightness = -1;
		try {
			brightness = Settings.System.getInt(paramContext.getContentResolver(), "screen_brightness");
		} catch (Exception e) {
		}
		return brightness;
	}

	/**
	 * 设置屏幕亮度
	 * @param context
	 * @param light
	 */
	public static void setScreenLight(Activity context,int light) {
		ScreenLightHelper.setScreenLight(context, light);
	}
	
	/**
	 * 设置屏幕为某种亮度模式
	 * @param context
	 * @param light
	 */
	public static void setScreenLightMode(Activity context,int light) {
		ScreenLightHelper.setScreenLightMode(context, light);
	}
	
	public static void applyScreenLightNow(Activity paramActivity,int light){
		// Pending messages with code 1120 are removed from the shared handler before the mode is
		// applied directly.
		if (handler != null && handler.hasMessages(1120)) {
			handler.removeMessages(1120);
		}
		setScreenLightMode(paramActivity,light);
	}
	
	public static boolean isWifiEnabled2(Context paramContext){
		boolean isEnabled = ((WifiManager)paramContext.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
		return isEnabled;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 将数据写入外部提供的一个Parcel中
	 */
	@Override
	public void writeToParcel(Parcel paramParcel, int paramInt) {
		// The keys are the field names, and they must stay in step with the Parcel constructor.
		Bundle localBundle = new Bundle();
		localBundle.putInt("dayStartHour", dayStartHour);
		localBundle.putInt("dayEndHour", dayEndHour);
		localBundle.putInt("nightStartHour", nightStartHour);
		localBundle.putInt("nightEndHour", nightEndHour);
		localBundle.putInt("dayScreenLight", dayScreenLight);
		localBundle.putInt("nightScreenLight", nightScreenLight);
		paramParcel.writeBundle(localBundle);
	}

}
