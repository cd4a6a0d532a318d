/*
 * Sets an activity window's brightness from the app's stored level, or lets the window follow the
 * system, depending on a stored preference.
 */
package app.reader.page;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import app.util4.AppPrefs;
import app.util4.ClickUtils;

public class BrightnessController {

	//亮度
	public int 				adjustedBrightness;
	public int 				systemBrightness;
	
	public boolean				autoBrightness;

	public boolean 			needsRestore;//是否需要设置光亮

	public Activity 			activity;

	public BrightnessController(Activity activity) {
		this.activity = activity;
		this.autoBrightness = AppPrefs.isUseSysBrightness();

		// Brightness is applied while the controller is being constructed, so the activity's
		// window must already exist.
		applyBrightness();
	}


	public int getAdjustedBrightness(){
		return this.adjustedBrightness;
	}
	/**
	 * 重新读取是否使用系统亮度
	 */
	public boolean refreshAutoBrightness() {
		autoBrightness = AppPrefs.isUseSysBrightness();
		return autoBrightness;
	}

	/**
	 * 恢复到系统亮度
	 */
	public void restoreBrightness() {
		// Acts only when the app is not following system brightness and needsRestore is set.
		if(!autoBrightness){//不使用系统的，就设置为进入时的
			if(needsRestore)
				ClickUtils.restoreBrightness(activity.getContentResolver());
		}
	}

	/**
	 * 应用亮度设置
	 */
	public void applyBrightness() { 
		try {
			this.systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) { 
			// Fallback when the system setting is missing, on the 0-255 scale used by
			// SCREEN_BRIGHTNESS.
			this.systemBrightness = 120; 
		}
		this.adjustedBrightness = AppPrefs.getBrightness(this.systemBrightness);

		if (AppPrefs.isUseSysBrightness()) {
			WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
			// -1 removes the window's own override, so the system level applies.
			attributes.screenBrightness = -1.0f;
			activity.getWindow().setAttributes(attributes);
		} else {
			WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
			// Scales to the window's 0-1 range; for example, 128 gives about 0.502.
			attributes.screenBrightness = adjustedBrightness / 255.0f;
			activity.getWindow().setAttributes(attributes);
		}
	}

	public void setAdjustedBrightness(int adjustedBrightness) {
		this.adjustedBrightness = adjustedBrightness;
	}

	public void setAutoBrightness(boolean flag) {
		this.autoBrightness = flag;
		// Also written to AppPrefs, which applyBrightness reads rather than this field.
		AppPrefs.setUseSysBrightness(flag);
	}
}
