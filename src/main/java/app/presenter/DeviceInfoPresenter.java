/*
 * Supplies strings for a device information screen, mostly by calling static DeviceInfo queries
 * with the application held by DisplayManager2. Numbers and booleans become text by concatenation
 * with "". Each getter returns exactly what its delegate returns, whatever the getter is named.
 * Only getIpAddress depends on the attached view, and getBuildType, getAppPackage and
 * getProxyStatus do not call DeviceInfo at all.
 */
package app.presenter;

import android.app.Activity;
import android.app.Application;

import app.display.DisplayManager2;
import device.info.DeviceInfo;
import net.dramevan.util.NetUtils;

public class DeviceInfoPresenter<T> extends BasePresenter {
    /**
     * Read once when the presenter is constructed, so DisplayManager2 must already hold the
     * application by then.
     */
    public final Application application = DisplayManager2.getInstance().getApplication();

    public String getDeviceBrand() {
        return DeviceInfo.getCpuAbi();
    }

    public String getDeviceModel() {
        return DeviceInfo.getBrand();
    }

    public String getCpuInfo() {
        return DeviceInfo.getBuildId();
    }

    public String getMemoryInfo() {
        return DeviceInfo.getModel();
    }

    public String getScreenResolution() {
        // Joins width and real height with an x, so 1080 and 2340 give 1080x2340.
        return DeviceInfo.getScreenWidth(application) + "x" + DeviceInfo.getScreenRealHeight(application);
    }

    public String getAppPackage() {
        return application.getPackageName();
    }

    public String getAppVersionCode() {
        return DeviceInfo.getAvailableMemory(application) + "";
    }

    public String getNetworkType() {
        return DeviceInfo.getSdInfo(application);
    }

    public String getWindowInfo(Activity activity) {
        return DeviceInfo.getScreenDiagonalInches(activity) + "";
    }

    public String getKernelVersion() {
        return DeviceInfo.getManufacturer();
    }


    public String getDeviceId() {
        return DeviceInfo.getRomInfo(application);
    }

    public String getSerialNumber() {
        return DeviceInfo.getOsVersion();
    }

    public String getTotalMemory() {
        return DeviceInfo.getSdkInt() + "";
    }

    public String getFreeStorage() {
        return DeviceInfo.getTotalMemory(application) + "";
    }


    public String getMacAddress() {
        return DeviceInfo.getVersionName(application);
    }

    public String getSimOperator() {
        return DeviceInfo.getVersionCode(application);
    }

    public String getBatteryLevel() {
        return DeviceInfo.isRooted() + "";
    }

    public String getIpAddress() {
        // Goes through getContext, so it needs an attached Activity or Fragment view. When
        // getContext yields null, the text "-1" is returned in place of an address.
        if (getContext() == null) {
            return "-1";
        }
        return DeviceInfo.intToIp(DeviceInfo.getWifiIpAddress(getContext()));
    }

    public String getProxyStatus() {
        // Picks one of two fixed labels from NetUtils.isProxyEnabled.
        return NetUtils.isProxyEnabled() ? "已经链接代理" : "未链接代理";
    }


    public String getUserAgent() {
        return DeviceInfo.getWifiSsid(application);
    }

    public String getDeviceToken() {
        return DeviceInfo.getWifiSignalLevel(application);
    }

    public String getBuildType() {
        // A constant, not read from the build configuration.
        return "release";
    }
}
