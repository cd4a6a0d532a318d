package common.base.app.sdk;

import android.app.Application;

import com.tencent.tinker.entry.ApplicationLike;

import analytics.events.EventTracker;
import cn.jiguang.api.utils.JCollectionAuth;

/**
 * 第三方SDK初始化。Only called once the user has agreed to the privacy policy: preInit, initBase,
 * setEnabled(true), then init.
 */
public final class SdkInitializer {

    private static Application application;
    private static volatile boolean enabled;

    private SdkInitializer() {
    }

    public static void preInit(ApplicationLike applicationLike) {
        application = applicationLike.getApplication();
    }

    /**
     * 初始化神策统计
     */
    public static void initBase() {
        EventTracker.initSensors(application);
    }

    /**
     * Lets the push SDK collect device data; without consent the application turns it off.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        JCollectionAuth.setAuth(application, enable);
    }

    public static boolean isEnabled() {
        return enabled;
    }


    public static void init(ApplicationLike applicationLike) {
        application = applicationLike.getApplication();
    }
}
