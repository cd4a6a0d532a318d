/*
 * Reports support only for API level Honeycomb or newer and for any model other than the one
 * excluded model string.
 */
package app.reader.page;

import android.os.Build;

/**
 * 描述：设备兼容
 */
public class DeviceCompat {

    /**
     * 检查设备支持
     */
    public static boolean isSupportedDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        }
        return !"SM-A5000".equals(Build.MODEL);
    }
}
