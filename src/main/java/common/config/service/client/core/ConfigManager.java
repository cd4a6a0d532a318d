package common.config.service.client.core;

import android.app.Application;

/**
 * 配置管理：keeps the application the config service works in.
 */
public final class ConfigManager {

    private static Application application;

    private ConfigManager() {
    }

    public static void init(Application app) {
        application = app;
    }

}
