package com.telsavo.reader.ui.read;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * Whether the device can draw views with hardware acceleration (it needs OpenGL ES 2.0).
 */
public class HardwareUtils {

    public static boolean isHardwareAccelerationSupported() {
        ActivityManager am = (ActivityManager) TelsaVoApp.mApp.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }
}
