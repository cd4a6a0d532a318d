package common.config.service.client.core;

import common.base.app.sdk.ConfigProvider;

/**
 * 配置服务：holds the provider the application registers at start.
 */
public final class ConfigService {

    private static volatile ConfigProvider provider;

    private ConfigService() {
    }

    public static void setProvider(ConfigProvider configProvider) {
        provider = configProvider;
    }

}
