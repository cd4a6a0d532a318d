package app.pay.poll.params;

import android.os.Build;

import com.telsavo.reader.system.TelsaVoApp;

import account.AccountManager;
import app.cert.MartialHelper;
import app.util4.AppPrefs;
import device.info.DeviceInfo;

/**
 * 下单时附带的设备信息，创建时取当前值。
 */
public class PayParams {

    private final String imei;
    private final String oaid;
    private final String uid;
    private final String appVersion;
    private final String sdkVersion;
    private final String firstLaunch;

    public PayParams() {
        // 新系统取不到 IMEI，以空串上报
        this.imei = "";
        String oaidValue = MartialHelper.getOaid();
        this.oaid = oaidValue == null ? "" : oaidValue;
        this.uid = String.valueOf(AccountManager.getInstance().getAccount().getUserId());
        this.appVersion = DeviceInfo.getVersionName(TelsaVoApp.mApp);
        this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.firstLaunch = String.valueOf(AppPrefs.getFirstLaunch());
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUid() {
        return uid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getFirstLaunch() {
        return firstLaunch;
    }
}
