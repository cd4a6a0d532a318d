/*
 * Runs launch-time tracking only after the privacy agreement is accepted. runLaunchCheck sets up
 * analytics and third-party SDKs on the first start or when given the Application. It then records
 * an install launch. When given an Activity, it also reports launch properties, push permission
 * and the build fingerprint, starts background identifier setup and registers a debug check and an
 * environment check. Each check posts a built path string only on a positive result. Exceptions
 * are sent as an analytics event rather than thrown.
 */
package app.shelf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telsavo.antidebug.keepmodle.AntiDebug;
import com.telsavo.reader.system.TelsaVoApp;

import analytics.events.EventTracker;
import app.cert.MartialHelper;
import app.download.callback.BoolArrayCallback;
import app.startup.TrackingModeManager;
import app.net.api.ReaderApi;
import app.shelf.home.PushRemindHelper;
import app.util4.AntiDebugChecker;
import app.util4.AppPrefs;
import app.util4.SdkInitializer;
import app.util4.ThreadPoolManager;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app启动事件采集上报
 * 调试及运行环境检查上报
 * 并负责第三方sdk初始化
 */
public class LaunchChecker {


    public static void startDebugMonitor(Context context) {
        // The listener is keyed by the context's simple class name and held only through a
        // SoftReference, so it may be collected under memory pressure.
        AntiDebug.INSTANCE.addMonitorListener(
                context.getClass().getSimpleName(),
                new SoftReference<>((BoolArrayCallback) (isDebug, time) -> {
                    if (isDebug) {
                        char[] apiNameChars = {'a', 'P', 'i', '/', 'b', 'o', 'O', 'K', '/', 'a',
                                'd'};
                        String apiName = new String(apiNameChars);
                        char[] actionChars = {'.', 'a', 'c', 'T', 'i', 'o', 'n'};
                        String action = new String(actionChars);
                        StringBuilder buffer = new StringBuilder(apiName.toLowerCase());
                        // Each of the three flags adds 0 or 1 to a base of 450, 460 or 470, and a
                        // check digit follows. With all flags false, 450+460+470 = 1380 and 1380 %
                        // 11 = 5, so 4504604705 is appended. Any other array length appends
                        // nothing here.
                        if (time.length == 3) {
                            int n1 = (time[0] ? 1 : 0) + 450;
                            buffer.append(n1);
                            int n2 = (time[1] ? 1 : 0) + 460;
                            buffer.append(n2);
                            int n3 = (time[2] ? 1 : 0) + 470;
                            buffer.append(n3);
                            //checkcode
                            int j = (n1 + n2 + n3) % 11;
                            // A remainder of 10 is written as 0, so the check stays one digit.
                            buffer.append(j < 10 ? j : 0);
                        }
                        buffer.append(action.toLowerCase());
                        ReaderApi.postChapterBuyAlt(buffer.toString());
                    }
                })
        );
    }

    /**
     * 风险监控上报
     *
     * @param context context
     */
    public static void startEnvironmentCheck(Context context) {
        AntiDebugChecker.INSTANCE.checkEnvironmentAsync(
                context,
                (isDebug, configPair) -> {
                    if (isDebug) {
                        int sum = 0;
                        char[] apiNameChars = {'A', 'p', 'i', '/', 'b', 'O', 'O', 'K', '/', 'a',
                                'D'};
                        String apiName = new String(apiNameChars);
                        char[] actionChars = {'.', 'A', 'C', 'T', 'I', 'o', 'n'};
                        String action = new String(actionChars);
                        StringBuilder buffer = new StringBuilder(apiName.toLowerCase());
                        // A key counts only if it holds a Boolean; a missing or non-Boolean key
                        // adds no part and nothing to the sum.
                        Object configValue = configPair.get("check_hook");
                        if (configValue instanceof Boolean) {
                            boolean configStatus = (boolean) configValue;
                            int n = 0;
                            if (configStatus) {
                                n = 1;
                            }
                            // The hook part starts the sum. With hook true, root false and
                            // emulator true, the parts are 411, 420 and 431, and 1262 % 11 = 8.
                            sum = 400 + 10 + n;
                            buffer.append(sum);
                        }
                        configValue = configPair.get("check_root");
                        if (configValue instanceof Boolean) {
                            boolean configStatus = (boolean) configValue;
                            int n = 0;
                            if (configStatus) {
                                n = 1;
                            }
                            int sub = 400 + 20 + n;
                            buffer.append(sub);
                            sum += sub;
                        }
                        configValue = configPair.get("check_emulator");
                        if (configValue instanceof Boolean) {
                            boolean configStatus = (boolean) configValue;
                            int n = 0;
                            if (configStatus) {
                                n = 1;
                            }
                            int sub = 400 + 30 + n;
                            buffer.append(sub);
                            sum += sub;
                        }
                        //checkcode
                        int j = sum % 11;
                        int m;
                        if (j < 10) {
                            m = j;
                        } else {
                            m = 0;
                        }
                        buffer.append(m);
                        buffer.append(action.toLowerCase());
                        ReaderApi.postChapterBuyAlt(buffer.toString());
                    }
                });
    }

    public static String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    public static void runLaunchCheck(Context context) {
        try {
            //未同意隐私协议时不处理
            if (!AppPrefs.hasAgreePrivateService()) {
                return;
            }
            // SDK setup runs on the first start or for an Application context; an Activity on
            // later starts skips it.
            if (EventTracker.isPreFirstStart(context) || context instanceof Application) {
                EventTracker.initSensorsData(TelsaVoApp.mApp);
                TrackingModeManager.INSTANCE.updateTrackingMode(ReaderApi.isHostEnabled());
                SdkInitializer.initAll(TelsaVoApp.mApp);
            }
            // Recorded on every call that passes the privacy check, whatever the context type.
            EventTracker.trackInstallLaunch(TelsaVoApp.mApp);
            // Only an Activity context starts the remaining reports and both monitors.
            if (context instanceof Activity) {
                EventTracker.reportLaunchProperties(TelsaVoApp.mApp);
                EventTracker.trackPushAuthority(TelsaVoApp.mApp, PushRemindHelper.INSTANCE.isNotificationEnabled(), AppPrefs.isOpenedUpdatedNotification());
                initFingerprint();
                initAsync();
                startDebugMonitor(context);
                startEnvironmentCheck(context);
            }
        } catch (Exception e) {
            // A failure in any step above is reported with the exception message under its own
            // event name, then printed.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", "Exception=" + e.getMessage());
                SensorsDataAPI.sharedInstance(context).track("installLaunchCheckEx2", jsonObject);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * 子线程中初始化标识信息
     */
    public static void initAsync() {
        // The three steps run in order on one pooled thread, off the caller's thread.
        ThreadPoolManager.executeParallel(
                () -> {
                    initIdentifiers();
                    initSettings();
                    initChannelInfo();
                });
    }

    public static void initChannelInfo() {
        // The device id is saved and tracked even when empty, but only a non-empty one is set as a
        // profile property.
        String netsid = MartialHelper.getDeviceId();
        MartialHelper.saveNetSid(netsid);
        if (!TextUtils.isEmpty(netsid)) {
            EventTracker.setNetsIdProfile(TelsaVoApp.mApp, netsid);
        }
        EventTracker.trackNetsId(TelsaVoApp.mApp, netsid);
    }

    public static void initSettings() {
        // The uid arrives later through this callback, where it is saved as the net token and
        // tracked; state is ignored.
        MartialHelper.setConfig(new MartialHelper.QueryCallback() {
            @Override
            public void onQuery(boolean state, String nextUid) {
                MartialHelper.saveNetToken(nextUid);
                EventTracker.trackSourceUid(TelsaVoApp.mApp, nextUid);
            }
        });
    }

    public static void initIdentifiers() {
        // Saved and set as the profile id with no emptiness check, unlike the channel id.
        String uid = MartialHelper.getAppKey();
        MartialHelper.saveLocalId(uid);
        EventTracker.setUserIdProfile(TelsaVoApp.mApp, uid);
        EventTracker.trackUserId(TelsaVoApp.mApp, uid);
    }

    public static void initFingerprint() {
        String finger = getBuildFingerprint();
        //记录设备指纹
        EventTracker.trackAppFingerprint(TelsaVoApp.mApp, finger);
    }
}
